/*
 * Holds the shared description of a process parameter: its local name, the owner's parameter name,
 * the required owner class and whether it is annotated.
 */
package anl.dias.core;

abstract class ProcessMetaParameter {

	protected String localName;
	protected String parameterName;
	protected Class objectClass;
	protected Boolean annotated;

	ProcessMetaParameter(String localName, String pName, Class objectClass, boolean annotated) {
		super();

		this.localName = localName;
		this.parameterName = pName;
		this.objectClass = objectClass;
		// Boxed so it can go straight into the Object[] args built in the meta parameter walks.
		this.annotated = new Boolean(annotated);
	}

	String getLocalName() {
		return localName;
	}

	Class getObjectClass() {
		return objectClass;
	}

	String getParameterName() {
		return parameterName;
	}

	Boolean isAnnotated() {
		return annotated;
	}
}
