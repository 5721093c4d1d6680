/*
 * Holds one object's parameters as a map from name to either a single Parameter or an
 * AnnotatedParameter that groups per-annotation parameters. Lookups report three failures
 * separately: unknown names, names declared in metadata but not instantiated, and plain parameters
 * used as annotated. ParameterizedObject delegates all per-instance access here and passes itself
 * in so the store can check metadata.
 */
package anl.dias.core;

import anl.util.system.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class Parameters implements Serializable {

	private static final long serialVersionUID = 1L;

	Map parameters;

	Parameters() {
		super();
		parameters = new HashMap();
	}

	void addParameter(SDSParameter parm){
		// Annotated spatial parameters are grouped under one AnnotatedParameter, created on first
		// use from the parameter's metadata; an unannotated one replaces any existing entry.
		if (parm.getAnnotation() != null){
			if (!parameters.containsKey(parm.getName())){
				parameters.put(parm.getName(), new AnnotatedParameter(parm.getMetaParameter()));
			}
			AnnotatedParameter parms = (AnnotatedParameter)parameters.get(parm.getName());
			parms.addParameter(parm);
		} else {
			parameters.put(parm.getName(),parm);
		}
	}

	AnnotatedParameter getAnnotatedParameter(String name, ParameterizedObject parameterizedObject) {
		if (parameters.containsKey(name)) {
			try {
				return (AnnotatedParameter) parameters.get(name);
			} catch (ClassCastException cce) {
				// The entry exists but is a plain parameter, so it cannot hold annotations.
				throw new ParameterNotAnnotatedException(name);
			}
		} else if (parameterizedObject.hasMetaParameter(name)) {
			throw new ParameterNotInstantiatedException(name);
		} else {
			throw new NoSuchParameterException(name);
		}
	}
	
	Iterator getAnnotations(String name, ParameterizedObject obj) {
		return getAnnotatedParameter(name, obj).getAnnotations();
	}

	Iterator getParameterNames() {
		return new ReadOnlyIterator(parameters.keySet().iterator(),
				"Parameter names cannot be deleted");
	}

	Parameter getParameterObject(String name, ParameterizedObject parameterizedObject,
			Object annotationObject, boolean add) {
		if (parameters.containsKey(name)) {
			if (annotationObject != null) {
				// The add flag is only passed on when an annotation is given. A null annotation
				// returns the stored entry as is.
				return getAnnotatedParameter(name, parameterizedObject).parameterForAnnotation(annotationObject,add);
			} else {
				return (Parameter) parameters.get(name);
			}
		} else if (parameterizedObject.hasMetaParameter(name)) {
			throw new ParameterNotInstantiatedException(name);
		} else {
			throw new NoSuchParameterException(name);
		}
	}

	boolean includes(SDSParameter parm) {
		Object p = parameters.get(parm.getName());
		if (p instanceof AnnotatedParameter){
			return ((AnnotatedParameter)p).includesParameter(parm);
		} else {
			// Compares by identity, so an equal but separate parameter object does not count.
			if (parm == p) return true;
			else return false;
		}
	}

	void instantiateParameter(String paramName, boolean isAnnotated, ParameterizedObject obj){
		// Throws NoSuchParameterException if the name is not declared on the object's class or its
		// ancestors.
		MetaParameter metaParm = 
			ParameterizedObject.getMetaParameter(obj.getClass(), paramName);
		if (isAnnotated) {
			// Puts replace any existing entry, so re-instantiating a parameter discards its
			// previous values.
			parameters.put(paramName, new AnnotatedParameter(metaParm));
		} else {
			parameters.put(paramName, metaParm.newParameter());
		}
	}

	Parameter parameterAt(String pName, ParameterizedObject object) {
		return parameterAt(pName,object,null,false);
	}

	Parameter parameterAt(String pName, ParameterizedObject object,
			Object annotationObject, boolean add) {
		return getParameterObject(pName,object,annotationObject,add);
	}

	public boolean parameterInstantiated(String paramName) {
		return parameters.containsKey(paramName);
	}

	void removeAnnotation(String paramName,ParameterizedObject object, Object annotation) {
		getAnnotatedParameter(paramName, object).removeAnnotation(annotation);
	}

	public void removeHistoricalKey(String paramName, ParameterizedObject object, Object annotation,
			Object historicalKey) {
		// Removal does not create entries: the add flag is false.
		Parameter parm = getParameterObject(paramName,object,annotation,false);
		parm.removeHistoricalValue(historicalKey);
	}
}
