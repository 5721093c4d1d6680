/*
 * Binds a meta input parameter to a concrete parameter and its owner, and answers readiness by
 * passing both, with any annotation, to the meta parameter's check.
 */
package anl.dias.core;

final class ProcessInputParameter extends ProcessParameter {

	ProcessInputParameter(MetaInputParameter metaParm, Parameter parm, ParameterizedObject obj) {
		super(metaParm, parm, obj);
	}

	boolean isReady(Process process, Object annotation) {
		ParameterReadyData prd = new ParameterReadyData(parameter, metaParameter.getLocalName(), object, annotation);

		return ((MetaInputParameter)metaParameter).isReady(process, prd);
	}
}
