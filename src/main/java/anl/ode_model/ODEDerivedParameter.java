/*
 * Base for a parameter computed from other parameters: subclasses implement calculateValue and
 * hold their inputs in ODEParameter fields. Those fields are collected by reflection and used to
 * pass change-time queries down to the inputs, so a derived value takes on its inputs'
 * breakpoints. getValue keeps the last computed time and value, and recomputes only when it is
 * asked for a different time.
 */
package anl.ode_model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ODEDerivedParameter extends CachedODEParameter
{
    private List parameters;

    public ODEDerivedParameter( String name, String units )
    {
        super( name, units );
    }

    void addParameterChangeTimes( Set parmChangeTimes, double fromTime, double toTime )
    {
        // The input list is built on the first query and reused for every later one.
        if( parameters == null ) buildParameterList();
        Iterator parms = parameters.iterator();
        while( parms.hasNext() )
        {
                ODEParameter parm = (ODEParameter)parms.next();
                parm.addParameterChangeTimes(parmChangeTimes,fromTime,toTime);
        }
    }

    private void buildParameterList()
    {
        parameters = new ArrayList();
        // Walks from the concrete class up through each superclass, stopping at
        // ODEDerivedParameter. Fields of intermediate subclasses are therefore included, but
        // fields of this class and its parents are not. For example, with C extends B extends
        // ODEDerivedParameter, the fields of C and then of B are read.
        for(
                Class cls = this.getClass();
                cls != (odeDerivedParameterClass==null?(odeDerivedParameterClass = loadClass("anl.ode_model.ODEDerivedParameter")):odeDerivedParameterClass);
                cls = cls.getSuperclass()
        )
        {
            Field[] flds = cls.getDeclaredFields();
            for( int i = 0; i < flds.length; i++ )
            {
                if( (odeParameterClass==null?(odeParameterClass = loadClass("anl.ode_model.ODEParameter")):odeParameterClass).isAssignableFrom(flds[i].getType()) )
                    parameters.add(DifferentialEquationTerm.fieldValue(flds[i], this));
            }
        }
    }
    
    /**
     * Get a value at a given time, cached for that time.  An
     * IllegalArgumentException from calculateValue is reported
     * and the value 0 is used.
     */
    public double getValue( double time )
    {
        double v = 0;
        // The times are compared exactly as doubles, so only a repeat of the very same time hits
        // the cache. The cached time starts at negative infinity, so the first call with a finite
        // time always computes.
        if( getCachedTime() != time )
        {
            try
            {
                // On IllegalArgumentException the message is printed, and v stays 0 and is cached
                // for this time, so repeated calls at that time do not try again.
                v = calculateValue(time);
            }
            catch( IllegalArgumentException e )
            {
                System.err.println("ODEDerivedParameter IllegalArgumentException in finding a value:" );
                System.err.println(e.getMessage());
            }
            cacheValues(time,v);
        }
        return getCachedValue();
    }
    //class references
    static Class odeParameterClass;
    /**
     * Class lookups are kept in static fields so that Class.forName is not repeated on every
     * reflection pass.
     */
    static Class odeDerivedParameterClass;
    
    static Class loadClass( String className )
	{
		try
		{
			return Class.forName(className);
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
