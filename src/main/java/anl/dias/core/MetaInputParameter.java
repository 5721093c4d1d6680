/*
 * Describes one process input parameter and binds it, by reflection, to the process class's
 * parameter-ready method that decides whether the input can be used. The constructor resolves that
 * method once, preferring a public non-static boolean method taking a ParameterReadyData and
 * falling back to the older (String, Object, ParameterizedObject) and (String, Object) forms. A
 * failed lookup becomes an IllegalArgumentException at construction. isReady later invokes the
 * stored method on a process instance, unpacking a ParameterReadyData into whichever argument list
 * the resolved method takes.
 */
package anl.dias.core;

import anl.util.system.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class MetaInputParameter extends ProcessMetaParameter {
	
	/**
	 * Set once in the constructor; its parameter count picks the argument shape in
	 * getParameterReadyArgs.
	 */
	private Method parameterReadyMethod;
	private Boolean optional;

	@SuppressWarnings("unchecked")
	MetaInputParameter(String localName, String pName, Class objectClass, boolean annotated, String parmReadyMethodName, Class processClass, boolean opt) {
		super(localName, pName, objectClass, annotated);
		optional = new Boolean(opt);
		// Resolving here makes a bad method signature fail when the parameter is defined, rather
		// than when readiness is first checked.
		parameterReadyMethod = getMethod(processClass, parmReadyMethodName);	
	}
	
	@SuppressWarnings("unchecked")
	private Method getMethod(Class processClass, String parmReadyMethodName) {
		String errStringHdr = "\n\nParameterReadyMethod: ";
		Method m2Args = null;
		Method m3Args = null;
		Method m1Args = null;
		try {
			// The single-argument form is tried first. A wrong return type or wrong modifiers
			// throws IllegalArgumentException from the helper, which is not caught here, so it
			// ends the search instead of falling back to the older forms.
			m1Args = getMethod(processClass, new Class[] { ParameterReadyData.class }, errStringHdr, parmReadyMethodName);
			return m1Args;
		} catch (NoSuchMethodException nsme) { 
			try { // Old style, use the three argument version
				m3Args = getMethod(processClass, new Class[] { String.class, 
						                                       Object.class,
						                                       ParameterizedObject.class 
                                                           }, errStringHdr, parmReadyMethodName);
				if (m3Args != null) {
					Log.getLog().println("Parameter ready method: " + parmReadyMethodName + " has 3 arguments. You should be using the single argument version");
					return m3Args;
				}
			} catch (NoSuchMethodException e) { }
			try { // Old, old style, use the two argument version
				m2Args = getMethod(processClass, new Class[] { String.class, 
						                                       Object.class
                                                               }, errStringHdr, parmReadyMethodName);
				if (m2Args != null) {
					Log.getLog().println("Parameter ready method: " + parmReadyMethodName + " has 2 arguments. You should be using the single argument version");
					return m2Args;
				}
			} catch (NoSuchMethodException e) { }
			Method[] methods = objectClass.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(parmReadyMethodName))
					throw new IllegalArgumentException(errStringHdr + processClass.getName() + "." + parmReadyMethodName + "(ParameterReadyData prd) not found (check parameter types)\n");
			}
			throw new IllegalArgumentException(errStringHdr + processClass.getName() + "." + parmReadyMethodName + "(ParameterReadyData prd) does not exist\n");
		}
	}
	
	/**
	 * Class.getMethod finds only public methods, inherited ones included, and throws
	 * NoSuchMethodException when the signature is absent, which the caller uses to try the next
	 * form. A method that does not return primitive boolean, or that is static, is rejected with
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	private Method getMethod(Class processClass, Class[] argTypes, String errStringHdr, String parmReadyMethodName) throws NoSuchMethodException  {
		
		Method m = processClass.getMethod(parmReadyMethodName, argTypes);
		int modifiers = m.getModifiers();
		if (m.getReturnType() != boolean.class)
			throw new IllegalArgumentException(errStringHdr + m + " has a return type of: " + m.getReturnType() + ", not boolean\n");
		if (!Modifier.isPublic(modifiers))
			throw new IllegalArgumentException(errStringHdr + m + " is not declared public\n");
		if (Modifier.isStatic(modifiers))
			throw new IllegalArgumentException(errStringHdr + m + " is declared static\n");
		return m;
	}
	
	@SuppressWarnings("unchecked")
	private Method getMethod2Args(Class processClass, String parmReadyMethodName) {
		String errStringHdr = "\n\nParameterReadyMethod: " + objectClass.getName() + ">>" + parmReadyMethodName + "(java.lang.String paramName, java.lang.Object parmValue)";
		try {
			Method m = processClass.getMethod(parmReadyMethodName, new Class[] {String.class, 
																				Object.class
																			   });
			int modifiers = m.getModifiers();
			if (m.getReturnType() != boolean.class)
				throw new IllegalArgumentException(errStringHdr + " has a return type of: " + m.getReturnType() + ", not boolean\n");
			if (!Modifier.isPublic(modifiers))
				throw new IllegalArgumentException(errStringHdr + " is not declared public\n");
			if (Modifier.isStatic(modifiers))
				throw new IllegalArgumentException(errStringHdr + " is declared static\n");
			return m;
		} catch (NoSuchMethodException nsme) { 
			Method[] methods = objectClass.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(parmReadyMethodName))
					throw new IllegalArgumentException(errStringHdr + " not found (check parameter type)\n");
			}
			throw new IllegalArgumentException(errStringHdr + " does not exist\n");
		}
	}

	Boolean isOptional() {
		return optional;
	}

	/**
	 * Calls the resolved method on the given process and unboxes its Boolean result. An
	 * IllegalAccessException, or an exception thrown inside the method, gives false; the second
	 * case is first logged as a framed block. So a failing ready check reads as not ready.
	 */
	protected boolean isReady(Process process, ParameterReadyData prd) {
		Object[] args = getParameterReadyArgs(prd);
		try {
			return ((Boolean)parameterReadyMethod.invoke(process, args)).booleanValue();
		} catch (IllegalAccessException e) {
			return false;
		} catch (InvocationTargetException ite) {
			Log log = Log.getLog();
			Throwable exc = ite.getTargetException();
			log.println(); log.println("***--- Exception ----------------------------------------------***");
			if (exc == null || (!(exc instanceof RuntimeException))) {
				log.println("InvocationTargetException with null target exception!");
				log.printStackTrace(ite);
			} else {
				log.println("The runtime exception:");
				log.println("  "  + exc);
				log.println("has occurred in the parameter ready method:");
				log.println("  " + process.getClass().getName() + ">>" + parameterReadyMethod.getName());
			}
			log.println("***------------------------------------------------------------***"); log.println();
		}
		return false;
	}
	
	/**
	 * Builds the argument array to match the resolved method's parameter count: with 1 it passes
	 * prd itself, with 2 the local name and value, and with 3 it adds the ParameterizedObject. For
	 * example, a (String, Object) method receives prd.getLocalParameterName() and
	 * prd.getParmValue().
	 */
	private Object[] getParameterReadyArgs(ParameterReadyData prd) {
		Object[] args;
		switch (parameterReadyMethod.getParameterTypes().length) {
			case 1:
				args = new Object[] { prd };
				break;
			case 2:
				args = new Object[] { prd.getLocalParameterName(), prd.getParmValue() };
				break;
			case 3:
				args = new Object[] { prd.getLocalParameterName(), prd.getParmValue(), prd.getParameterizedObject() };
				break;
			default:
				args = null;
		}
		return args;
	}
}
