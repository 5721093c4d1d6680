package anl.dias.core;

import anl.dias.util.DIASRuntimeException;

/**
 * Thrown when the value for a ParameterizedObject is requested of an aspect not defined by the object's MetaObject
 *
 */
public class NoSuchAspectException extends DIASRuntimeException {
	Class entityClass;
	String aspect;

	public NoSuchAspectException() {
		super();
	}

	/**
	 * entity must be non-null; its runtime class is what gets recorded.
	 */
	public NoSuchAspectException(Entity entity, String s) {
		this(entity.getClass(), s);
	}

	/**
	 * Keeps the class and aspect name as fields as well as in the message.
	 */
	public NoSuchAspectException(Class entityClass, String aspectName) {
		super("Aspect: [" + aspectName + "] not found for entity class: [" + entityClass + "]"); 
		this.entityClass = entityClass; this.aspect = aspectName;
	}
}
