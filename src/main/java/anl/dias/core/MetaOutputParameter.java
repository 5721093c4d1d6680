/*
 * Marks a process output parameter, adding nothing to the inherited ProcessMetaParameter state.
 */
package anl.dias.core;

final class MetaOutputParameter extends ProcessMetaParameter {
	
	MetaOutputParameter(String localName, String pName, Class objectClass, boolean annotated) {
		super(localName, pName, objectClass, annotated);
	}
}
