package anl.ode_model;

/**
 * Caches the single most recent time/value pair. Hits need exact double equality on time.
 */
public abstract class CachedODEParameter extends ODEParameter 
{
    /**
     * Negative infinity makes the first real lookup always compute.
     */
    private double cachedTime = Double.NEGATIVE_INFINITY;
    private double cachedValue = Double.NEGATIVE_INFINITY;

    public CachedODEParameter( String name, String units )
    {
        super(name, units);   
    }
    void cacheValues( double time, double value )
    {
        this.cachedTime = time;
        this.cachedValue = value;
    }
    /**
     * Calculate the value at the given time.
     */
    protected abstract double calculateValue( double time ) throws IllegalArgumentException;

    double getCachedTime()
    {
        return cachedTime;
    }
    double getCachedValue()
    {
        return cachedValue;
    }
    /**
     * Get a value at a given time, cached for that time.  An
     * IllegalArgumentException from calculateValue is reported
     * and the value 0 is used.
     */
    public double getValue( double time )
    {
        double v = 0;
        if( getCachedTime() != time )
        {
            try
            {
                v = calculateValue(time);
            }
            catch( IllegalArgumentException e )
            {
                System.err.println(this.getClass().getName() + " IllegalArgumentException in finding a value:" );
                System.err.println(e.getMessage());
            }
            // A failed calculation caches 0, so asking again for the same time does not re-report
            // the error.
            cacheValues(time,v);
        }
        return getCachedValue();
    }
}
