package anl.dias.coa;

import anl.dias.core.Entity;
import anl.util.system.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/** The requestee is the entity that resource requests are placed to.
 * It is either taken from the course of action input data by key,
 * or obtained by invoking a method on the entity (or on an object
 * taken from the input data by key).
 */
public class Requestee
    {
    /** The method to invoke to ask the targeted object to be the requestee. */
    Method requesteeMethod;

    /** The key into the data for the entity to whom the requestee method
     *  should be sent.
     */
    String localNameKey;


    /** Constructs a new instance of this class with the given key into the data.
     * The requestee is the input data object stored under this key.
     * @param localNameKey a key into the data
     */
    public Requestee
        (
        String localNameKey
        )
        {
        super();
        // With no method, the requestee is the input data value stored under the key.
        this.requesteeMethod = null;
        this.localNameKey = localNameKey;
        }

    /** Constructs a new instance of this class with the given method and class.
     * @param methodName method to invoke to get this requestee instance
     * @param objectClass class to which this class pertains
     */
    public Requestee(String methodName, Class objectClass)
        {
        this(methodName, objectClass, null);
        }

   /** Constructs a new instance of this class with the given method, class
    * and key into the data.
    * @param methodName method to invoke to get this requestee instance
    * @param objectClass class to which this class pertains
    * @param localNameKey key into the data for the object on which the
    * method is invoked, or <tt>null</tt> to invoke it on the entity
    */
   public Requestee
       (
       String methodName, Class objectClass, String localNameKey
       )
       {
       super();
       // The method is resolved and checked at construction, so a bad name or signature throws
       // IllegalArgumentException here rather than at request time.
       this.requesteeMethod = getRequesteeMethod(objectClass, methodName);
       this.localNameKey = localNameKey;
       }


    /** Returns the requestee for this entity and coa.
     * @param entity the entity the requestee method is invoked on when no key is given
     * @param coa the course of action whose input data is consulted
     * @return the requestee associated with this object
     */
    ResourceManagerOwner getRequestee(Entity entity, CourseOfAction coa)
    {
    	Object obj;
        // The input data must be a Map; a missing key gives a null requestee, and a value that is
        // not a ResourceManagerOwner fails the cast.
        if (requesteeMethod == null)
            return (ResourceManagerOwner) ((Map)coa.getInputData()).get(localNameKey);
        else
            {
                // A null key sends the method to the entity itself.
                if (localNameKey == null)
                    obj = entity;
                else
                    // locate the object to send the message
                    obj = ((Map)coa.getInputData()).get(localNameKey);
                try
                    {
                    // The method takes no arguments, as enforced by getRequesteeMethod.
                    return (ResourceManagerOwner) requesteeMethod.invoke(obj, null);
                    }
                catch (IllegalAccessException e) {}
                catch (InvocationTargetException ite)
                    {
                    // A RuntimeException thrown by the method gets the detailed log with the
                    // target object; any other cause takes the shorter path.
                    Throwable exc = ite.getTargetException();
                    Log log = Log.getLog();
                    if (exc != null && (exc instanceof RuntimeException))
                        {
                        log.println();
                        log.println("***--- Exception ----------------------------------------------***");
                        log.println("The runtime exception:");
                        log.println("  " + exc);
                        log.println("has occurred in the requestee accessing method:");
                        log.println("  " + obj.getClass().getName() + ">>" + requesteeMethod.getName());
                    	log.println("  for the object: " + obj + "\n");
                        log.printStackTrace(exc);
                        log.println("***------------------------------------------------------------***");
                        log.println();
                        }
                    else
                        {
                        log.println("InvocationTargetException with null target exception!");
                        log.printStackTrace(ite);
                        }
                    }

                // Every failed invocation ends here, so callers must handle a null requestee.
                return null;
            }
    }


    /**
     * Gets the Method object for the given #requesteeMethodName method name
     * (with no arguments)
     *  and errors out
     * if this is not possible due to the method not being found, not
     * returning a ResourceManagerOwner, not being
     * declared public, or being declared static.
     * @param requesteeMethodName String requesteeMethodName name of the method
     * to get
     * @param objectClass class of which the method is to be called
     */
    private Method getRequesteeMethod(Class objectClass, String requesteeMethodName)
    {
        requesteeMethod = null;

        Class[] args = new Class[0];

        // Every error message starts with a header like "Requestee method: SomeClass>>name()".
        String errStringHdr = new StringBuffer().
            append("\n\nRequestee method: ").append(objectClass.getName()).append(">>").append(requesteeMethodName).append("()").toString();
        try
            {
                // attempt do this the fast way
                Method m = objectClass.getMethod(requesteeMethodName, args);
                int modifiers = m.getModifiers();
                Class returnType = m.getReturnType();
                // The class is cached in a static field after the first lookup.
                Class ownerClazz = resourceManagerOwnerClass;
                if (ownerClazz == null)
                {
                	try
                    {
                	ownerClazz = Class.forName("anl.dias.coa.ResourceManagerOwner");
                    }
                    catch (ClassNotFoundException e)
                    {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                	resourceManagerOwnerClass = ownerClazz;
                }
                // The return type may be ResourceManagerOwner or any subtype of it.
                if (!ownerClazz.isAssignableFrom(returnType))
                {
                    throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).append(" has a return type of: ").
                                                       append(m.getReturnType()).append(", not ResourceManagerOwner\n").toString());
                }
                if (!Modifier.isPublic(modifiers))
                    {
                    throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).append(" is not declared public\n").toString());
                    }
                // Static methods are rejected because the method is always invoked on an object.
                if (Modifier.isStatic(modifiers))
                    {
                    throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).append(" is declared static\n").toString());
                    }
                return m;
            }
        catch (NoSuchMethodException e)
            {
                // the slow way: the method may not be public or may take arguments
                Class clazz = objectClass;
                // This search only picks the error message: the first declared method with the
                // name, walking up the superclasses, decides between "not public" and "not found
                // with proper arguments".
                while (clazz != null)
                    {
                    Method[] m = clazz.getDeclaredMethods();
                    for (int i = 0; i < m.length; i++)
                        {
                        if (m[i].getName().equals(requesteeMethodName))
                            {
                            int modifiers = m[i].getModifiers();
                            if (!Modifier.isPublic(modifiers))
                                {
                                throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).
                                                                   append(" is not declared public\n").toString());
                                }
                            throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).
                                                               append(" not found with proper arguments\n").toString());
                            }
                        } // end for each declared method
                    clazz = clazz.getSuperclass();
                    } // end for each class
            }
        // Reached only when no class in the hierarchy declares a method of that name.
        throw new IllegalArgumentException(new StringBuffer().append(errStringHdr).append(" not found\n").toString());
    }


    //--- static data ---
    /** Cached reference to the #ResourceManagerOwner class used by getRequesteeMethod.
     */
    static Class resourceManagerOwnerClass;
    }
