package anl.dias.core;

/**
 * ParameterReadyData stores parameter data such as the parameter name and associated value.
 * This class is passed to parameter ready methods.
 * 
 * @see anl.dias.core.Process
 * 
 *
 */
public class ParameterReadyData {
	private Object parmValue;
	private String parameterName;
	private String localParameterName;
	private ParameterizedObject obj;
	private Object annotation;
	
	/**
	 * Takes the parameter's current value and global name at construction; later setData calls on
	 * parm are not seen. parm must be non-null.
	 */
	public ParameterReadyData(Parameter parm, String localParameterName, ParameterizedObject obj, Object annotation) {
		parmValue = parm.getCurrentValue();
		parameterName = parm.getName();
		this.localParameterName = localParameterName;
		this.obj = obj;
		this.annotation = annotation;
	}
	
	public Object getAnnotation() {
		return annotation;
	}

	public ParameterizedObject getParameterizedObject() {
		return obj;
	}
	
	/**
	 * The name older two- and three-argument ready methods receive; getParameterName gives the
	 * global one.
	 */
	public String getLocalParameterName() {
		return localParameterName;
	}
	
	/**
	 * Get the value of the parameter
	 */
	public Object getParmValue() {
		return parmValue;
	}
	/**
	 * Get the global name of the parameter
	 */
	public String getParameterName() {
		return parameterName;
	}

}
