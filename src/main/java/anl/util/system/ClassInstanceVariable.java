/*
 * Holds one value per class in a hierarchy rooted at rootClass, much like a static field of which
 * each subclass has its own copy. Values are keyed by the exact class, so a subclass with no entry
 * reads null rather than its parent's value. getValue first forces the class to initialise, so
 * values a class stores from its own static initialiser are present at the first read.
 * invokeInitializer separately calls a named static method of a class and logs what it throws.
 */
package anl.util.system;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClassInstanceVariable
{
	private Class rootClass;
	private Map data;

	public ClassInstanceVariable(Class rootClass)
	{
		this.rootClass = rootClass;
		this.data = new HashMap();
	}

	public Class getRootClass()
	{
		return rootClass;
	}

	public Object getValue(Class subclass)
	{
		// Classes outside the hierarchy are rejected with IllegalArgumentException, both here and
		// in setValue.
		if (rootClass.isAssignableFrom(subclass))
		{
			// The class registers its values in its static block, so it is initialised first.
			try {
				// The class's own loader is used so that it resolves; a class that is already
				// initialised does not run its initialiser again.
				Class.forName(subclass.getName(), true, subclass.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e.toString());
			}
			if (data.containsKey(subclass))
				return data.get(subclass);
			else
				return null;
		}
		else
			throw new IllegalArgumentException (subclass.getName() + " is not " + rootClass.getName() + " or one of its subclasses");
	}

	/**
	 * Uses the runtime class of the instance, so a null instance throws NullPointerException.
	 */
	public Object getValue(Object instanceOfSubclass)
	{
		return getValue(instanceOfSubclass.getClass());
	}

	/**
	 * Only a no-parameter method declared in cls itself is found; inherited ones are not, and a
	 * non-static one raises IllegalStateException. A missing method is skipped quietly unless
	 * required. Anything the method throws is logged, not rethrown, so the caller continues.
	 */
	public static void invokeInitializer(Class cls, String methodName, boolean required)
	{
		try
		{
			Method m = cls.getDeclaredMethod(methodName);

			if (!Modifier.isStatic(m.getModifiers()))
				throw new IllegalStateException("\nMethod " + methodName + " is not a static method of the class: " 
					+ cls.getName() + ".");
			else
				m.invoke(null);
		}
		catch (NoSuchMethodException nsme)
		{
			if (required)
				throw new MissingRequiredMethodException("Method: public static void " + methodName + "() does not exist in class " 
					+ cls.getName());
		}
		catch (IllegalAccessException iae)
		{
			Log.getLog().printStackTrace(iae);
		}
		catch (InvocationTargetException ite)
		{
			Throwable exc = ite.getTargetException();
			Log log = Log.getLog();
			log.println();
			log.println("***--- Exception ----------------------------------------------***");
			// Runtime exceptions get a message naming the class and method; otherwise the
			// wrapper's full stack trace is logged.
			if (exc != null && exc instanceof RuntimeException)
			{
				log.println("The runtime exception:");
				log.println("  " + exc);
				log.println("has occurred in the static method :");
				log.println("  " + cls.getName() + ">>" + methodName);
				log.println("which was called during the static initialization");
				log.println("of the class" + cls.getName());
			}
			else
			{
				log.println("InvocationTargetException with null target exception!");
				log.printStackTrace(ite);
			}
			log.println("***------------------------------------------------------------***");
			log.println();
		}
		catch (ExceptionInInitializerError eiie)
		{
			Throwable exc = eiie.getException();
			Log log = Log.getLog();
			log.println();
			log.println("***--- Exception ----------------------------------------------***");
			if (exc != null && exc instanceof RuntimeException)
			{
				log.println("The runtime exception:");
				log.println("  " + exc);
				log.println("has occurred in the static method :");
				log.println("  " + cls.getName() + ">>" + methodName);
				log.println("which was called during the static initialization");
				log.println("of the class" + cls.getName());
			}
			else
			{
				log.println("ExceptionInInitializerError with null target exception!");
				log.printStackTrace(eiie);
			}
			log.println("***------------------------------------------------------------***");
			log.println();
		}
	}

	public void setValue(Class subclass, Object value)
	{
		if (rootClass.isAssignableFrom(subclass))
			data.put(subclass, value);
		else
			throw new IllegalArgumentException (subclass.getName() + " is not " + rootClass.getName() + " or one of its subclasses");
	}

	public void setValue(Object instanceOfSubclass, Object value)
	{
		setValue(instanceOfSubclass.getClass(), value);
	}

	public int size()
	{
		return data.size();
	}

	/**
	 * The values come wrapped in ReadOnlyIterator, which is given a message refusing removal.
	 */
	public Iterator values()
	{
		return new ReadOnlyIterator(data.values().iterator(), "Removal not allowed from ClassInstanceVariable");
	}
}
