/*
 * Holds a parameter's name and units, with units defaulting to "none", and creates Parameter
 * instances that point back to it. Subclasses can override getParameterClass to choose which
 * Parameter type is built.
 */
package anl.dias.core;

import anl.util.system.Log;

import java.io.Serializable;
import java.lang.reflect.Constructor;

class MetaParameter implements Serializable {
	private static final long serialVersionUID = 1L;
	String name, units;

	MetaParameter(String name) {
		this(name, "none");
	}

	MetaParameter(String name, String units) {
		this.name = name; this.units = units;
	}
	
	protected Class getParameterClass() {
		return Parameter.class;
	}
	
	public String getParameterName() {
		return name;
	}

	Parameter newParameter() {
		return newParameter(null);
	}
	
	/**
	 * Looks up a (MetaParameter, Object) constructor on getParameterClass() and passes this object
	 * and the annotation. A missing constructor or a failed instantiation is logged and yields
	 * null.
	 */
	@SuppressWarnings("unchecked")
	Parameter newParameter(Object annotationObject) {
		Parameter parm = null;
		Class[] argTypes = new Class[] { MetaParameter.class, 
				                         Object.class
                                         };
		try {
			Constructor constructor = getParameterClass().getDeclaredConstructor(argTypes);
			Object[] args = new Object[] { this, annotationObject };
			try {
				parm = (Parameter) constructor.newInstance(args);
			} catch (Exception e) {Log.getLog().printStackTrace(e);}
		} catch (NoSuchMethodException nsme) { Log.getLog().printStackTrace(nsme); }
		return parm;
	}
}
