/*
 * Named, unit-labelled quantity whose value is looked up by time. Subclasses also report, through
 * a package-private method, the times in a range at which that value changes, and the solver uses
 * those times as breakpoints.
 */
package anl.ode_model;

import java.util.Set;

public abstract class ODEParameter 
{
    private String name = null;
    private String units = null;

    public ODEParameter( String name, String units )
    {
        this.name = name;
        this.units = units;
    }
    
    abstract void addParameterChangeTimes( Set parmChangeTimes, double fromTime, double toTime );
    
    public String getName()
    {
        return name;
    }        
    
    public String getUnits()
    {
        return units;
    }
    
    public abstract double getValue( double time );
	
}
