/*
 * The common binding of meta parameter, concrete Parameter and owning object. Names come from the
 * meta parameter, and the value is read live from the parameter on each call.
 */
package anl.dias.core;

abstract class ProcessParameter {

	ProcessMetaParameter metaParameter;
	Parameter parameter;
	ParameterizedObject object;

	protected ProcessParameter(ProcessMetaParameter metaParm, Parameter parm, ParameterizedObject obj) {
		super();
		this.metaParameter = metaParm;
		this.parameter = parm;
		this.object = obj;
	}

	String getLocalName() {
		return metaParameter.getLocalName();
	}

	String getParameterName() {
		return metaParameter.getParameterName();
	}

	Object getParameterValue() {
		return parameter.getCurrentValue();
	}

	public String toString() {
		return getClass().getName() + "(" + getLocalName() + " / " + parameter;
	}
}
