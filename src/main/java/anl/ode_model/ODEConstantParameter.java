/*
 * Parameter holding one settable value that it returns for every time. It reports no change times,
 * so it never adds integration breakpoints.
 */
package anl.ode_model;

import java.util.Set;

public class ODEConstantParameter extends ODEParameter 
{
    private double value;

    public ODEConstantParameter( String name, String units )
    {
        super( name, units );
        value = 0.0D;
    }    
    
    public ODEConstantParameter( String name, String units, double value )
    {
        super( name, units );
        this.value = value;
    }
    
    /**
     * The set is left untouched because the value does not depend on time.
     */
    void addParameterChangeTimes( Set parmChangeTimes, double fromTime, double toTime )
    {
        return;
    }
    
    public double getValue( double time )
    {
        return value;
    }
    
    public void setValue( double newValue )
    {
        value = newValue;
    }
}
