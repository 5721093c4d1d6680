/*
 * Output-side binding of meta parameter, parameter and owner object; it adds no behavior.
 */
package anl.dias.core;

final class ProcessOutputParameter extends ProcessParameter {

	ProcessOutputParameter(MetaOutputParameter metaParm, Parameter parm, ParameterizedObject obj) {
		super(metaParm, parm, obj);
	}
}
