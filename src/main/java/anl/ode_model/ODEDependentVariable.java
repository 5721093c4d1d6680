/*
 * Constant-style parameter for a state variable that starts at 0 unless an initial value is given;
 * setValue only forwards to the parent.
 */
package anl.ode_model;

public class ODEDependentVariable extends ODEConstantParameter 
{

    public ODEDependentVariable( String name, String units )
    {
        super( name, units, 0.0D );
    }    
    
    public ODEDependentVariable( String name, String units, double initialValue )
    {
        super( name, units, initialValue );
    }    
    
    public void setValue( double newValue )
    {
        super.setValue( newValue );
    }
}
