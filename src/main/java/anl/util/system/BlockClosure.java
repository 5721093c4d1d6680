/*
 * Runs one method on a separate thread through reflection. The target is an object, or a Class for
 * static methods, with either a Method or a method name plus an argument array. A name is resolved
 * on the new thread when run() starts, by matching the arguments' runtime classes, or the given
 * classes, against methods declared in the target's class and then its superclasses. Failures are
 * printed to standard error and the thread just ends; any return value is discarded.
 */
package anl.util.system;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlockClosure extends Thread 
{
    private Method method;
    private Class[] classes;
    private Object[] args;
    /**
     * A Class here means the method is looked up on that class; for a static method, invoke
     * ignores the receiver.
     */
    public Object object;
    private String methodName;
    
    public BlockClosure(Object obj, Method m)
    {
        this(obj, m, null);
    }
    
    public BlockClosure(Object _object, Method _method, Object[] _args) 
    {
        object = _object;
        method = _method;
        args = _args;
    }

	public BlockClosure(Object _object, String _methodName)
	{
		this (_object, (Method)null, (Object[])null);
		methodName = _methodName;
	}

	public BlockClosure(Object _object, String _methodName, Object[] _args)
	{
		this (_object, (Method)null, _args);
		methodName = _methodName;
	}

    public BlockClosure(String threadName, Object obj, Method m)
    {
        this(threadName, obj, m, null);
    }
    
    public BlockClosure(String threadName, Object _object, Method _method, Object[] _args) 
    {
        super(threadName);
        object = _object;
        method = _method;
        args = _args;
    }
    
	public BlockClosure(String threadName, Object _object, String _methodName)
	{
		this (threadName, _object, (Method)null, (Object[])null);
		methodName = _methodName;
	}

	public BlockClosure(String threadName, Object _object, String _methodName, Object[] _args)
	{
		this (threadName, _object, (Method)null, _args);
		methodName = _methodName;
	}

	public BlockClosure(String threadName, Object _object, String _methodName, Object[] _args, Class[] _classes)
	{
		this (threadName, _object, (Method)null, _args);
		methodName = _methodName;
		classes = _classes;
	}

    /**
     * Without args the method must take no parameters. Given classes win over inferred ones, and
     * inferred types are exact runtime classes, so in this first search a String argument does not
     * match a parameter declared Object.
     */
    private Method getMethod()
    {       
		if (args == null)
			classes = new Class[0];
		else if (classes == null)
		{
	        classes = new Class[args.length];
	        for (int i = 0; i < args.length; i++)
	            if (args[i] != null)
	                classes [i] = args[i].getClass();
	            else
	                classes [i] = null;
        }
        
        try 
        {
        	if (object instanceof Class)
        		return getMethod((Class)object, classes);
        	else
	            return getMethod(object.getClass(), classes);
        } 
        catch (NoSuchMethodException ex) 
        {
            ex.printStackTrace(System.err);
            return null;
        }
    }

	/**
	 * getDeclaredMethod sees private methods but not inherited ones, so the search climbs the
	 * superclasses itself and rethrows once it passes Object.
	 */
	private Method getMethod (Class cls, Class[] classes) throws NoSuchMethodException
	{
        Method m = null;
        try 
        {
            return cls.getDeclaredMethod (methodName, classes);
        } 
        catch (NoSuchMethodException ex) 
        {
        	Class superCls = cls.getSuperclass();
        	if (superCls == null)
        		throw ex;

        	try 
        	{
        		return getMethod (superCls, classes);
        	}
        	catch (NoSuchMethodException ex1)
        	{
	            // If the exact types fail in the superclasses too, this class is retried with
	            // every parameter typed as the element type of the args array, which is Object for
	            // a plain Object[].
	            if (args != null && args.length != 0)
	            {
	                Class[] argClasses = new Class[classes.length];
	                for (int i = 0; i < argClasses.length; i++)
	                    argClasses [i] = args.getClass().getComponentType();
	                    
					try 
					{
						return cls.getDeclaredMethod (methodName, argClasses);
					} 
					catch (NoSuchMethodException ex2) 
					{
						// try the superclass
						if (superCls == null)
							throw ex;
						else
							return getMethod (superCls, classes);
					}
				}
				else
        			throw ex1;
			}
		}
	}

    public void run() 
    {
        // Resolution waits until the first run and its result is kept; a null result ends the
        // thread without calling anything.
        if (method == null)
            method = getMethod();
            
        if (method == null)
            return;

        try 
        {
            // A public method of a non-public class can only be called once made accessible.
            method.setAccessible(true);
            method.invoke(object, args);
        } 
        catch (IllegalAccessException ex) 
        {
            ex.printStackTrace(System.err);
        } 
        catch (InvocationTargetException ex) 
        {
            ex.printStackTrace(System.err);
        }
    }
}
