/*
 * Meta parameter whose parameter instances are of class SDSParameter, as getParameterClass
 * reports.
 */
package anl.dias.core;

class SDSMetaParameter extends MetaParameter {

	private static final long serialVersionUID = 1;

	SDSMetaParameter(String name) {
		super(name);
	}

	SDSMetaParameter(String name, String units) {
		super(name, units);
	}

	protected Class getParameterClass() {
		return SDSParameter.class;
	}
}
