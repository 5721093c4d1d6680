/*
 * Step that stands for a nested course of action, reading the expansion model and local-name map
 * from its template.
 */
package anl.dias.coa;

import java.util.Map;

public class ExpansionStep extends Step {
	public ExpansionStep(
		StepTemplate stepTemplate,
		CourseOfAction coa
	) {
		super(stepTemplate,coa);
	}
	CourseOfActionModel getExpansionCOAModel() {
		// The cast holds because ExpansionStepTemplate builds these steps.
		return ((ExpansionStepTemplate)stepTemplate).getExpansionCOAModel();
	}
	Map getLocalNameMap() {
		return ((ExpansionStepTemplate)stepTemplate).getLocalNameMap();
	}
	boolean isExpansion() { return true; }
}
