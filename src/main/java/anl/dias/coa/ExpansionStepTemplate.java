/*
 * Step template that holds a nested COA model and a local-name map, and produces ExpansionStep
 * objects that read both back.
 */
package anl.dias.coa;

import java.util.Map;

public class ExpansionStepTemplate extends StepTemplate {

	private CourseOfActionModel expansionCOAModel;
	private Map localNameMap;

	CourseOfActionModel getExpansionCOAModel() {
		return expansionCOAModel;
	}
	Map getLocalNameMap() {
		return localNameMap;
	}
	Step instantiateCOAStep(CourseOfAction coa) {
		return new ExpansionStep(this, coa);
	}
}
