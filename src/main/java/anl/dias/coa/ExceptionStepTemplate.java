/*
 * Perform-step template whose instances become exception-handler steps; the default global
 * handlers pass a null model.
 */
package anl.dias.coa;

public class ExceptionStepTemplate extends PerformStepTemplate {
	public ExceptionStepTemplate(
		String stepName,
		CourseOfActionModel model,
		String  nextStepMethodName,
		String  performMethodName
	) {
		super(stepName,model,nextStepMethodName,performMethodName);
	}
	/**
	 * Each call creates a new step bound to the given COA.
	 */
	Step instantiateCOAStep(CourseOfAction coa) {
		return new ExceptionStep(this,coa);
	}
}
