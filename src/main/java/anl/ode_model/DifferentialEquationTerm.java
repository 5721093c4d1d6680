/*
 * Base for one additive term of a differential equation: subclasses supply evaluateTerm and a
 * name, and hold their inputs in ODEParameter fields. Those fields are found by reflection on
 * first use and cached, so that addParameterChangeTimes can ask each parameter for the times in a
 * range where its value changes. evaluate returns 0 whenever enabled is false.
 */
package anl.ode_model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class DifferentialEquationTerm 
{
    private boolean enabled = true;
    private List parameters;

    public void addParameterChangeTimes( Set parmChangeTimes, double fromTime, double toTime )
    {
        Iterator parms = getParameters().iterator();
        while( parms.hasNext() )
        {
            ODEParameter parm = (ODEParameter)parms.next();
            parm.addParameterChangeTimes( parmChangeTimes, fromTime, toTime );
        }
    }
    /**
     * Adds to parms the value of each declared field of this term whose type is
     * an ODEParameter.
     */
    protected void addReferencedParameters( List parms )
    {
        // Only fields declared directly on the runtime class are read, not fields inherited from
        // intermediate superclasses.
        Field[] flds = getClass().getDeclaredFields();
        for( int i = 0; i < flds.length; i++ )
        {
            Field fld = flds[i];
            // The ODEParameter class is looked up once and kept in a static field;
            // isAssignableFrom also matches fields typed as any ODEParameter subclass.
            if( (odeParameterClass!=null?odeParameterClass:(odeParameterClass = loadClass("anl.ode_model.ODEParameter"))).isAssignableFrom(fld.getType()) )
                parms.add(fieldValue(fld, this));
        }
    }

    public double evaluate( double y[], double t )
    {
        if( enabled == false ) return 0;
        return evaluateTerm( y, t );
    }
    protected abstract double evaluateTerm( double y[], double t );

    public abstract String getName();

    private List getParameters()
    {
        // The list is built on the first call and reused afterwards, so a field reassigned later
        // is not seen.
        if( parameters == null )
        {
            parameters = new ArrayList();
            addReferencedParameters(parameters);
        }
        return parameters;
    }

    //class references
    static Class odeParameterClass;

    /**
     * The value of a field of obj, whatever its access.
     */
    static Object fieldValue( Field fld, Object obj )
    {
        // setAccessible lets private subclass fields be read; an access failure is rethrown as an
        // unchecked exception.
        fld.setAccessible(true);
        try
        {
            return fld.get(obj);
        }
        catch( IllegalAccessException e )
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    static Class loadClass( String className )
	{
		try
		{
			return Class.forName(className);
		}
		catch( ClassNotFoundException e )
		{
			// A missing class is turned into an Error rather than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
