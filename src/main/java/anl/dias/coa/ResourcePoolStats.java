package anl.dias.coa;

/**
 * Data class used to represent stats for the resource pool.
 * The values of this class are returned from #ResourcePool>>getStats.
 */
public class ResourcePoolStats
    implements
    	Cloneable
{
    /** The number of resources that make up this pool. */
    private int numResources;

    /** Percentage of the resources that are available. */
    private float pctAvailable;

    /**
     * Number of unsatisfied requests left.
     */
    private int queueLength;

    /**
     * Constructor for the ResourcePoolStats object.
     *
     * @param numResources    number of resources in the pool
     * @param pctAvailable    percentage of available resources
     * @param queueLength    number of unsatisfied requests
     */
    ResourcePoolStats
    (
        int numResources, float pctAvailable, int queueLength
    )
    {
        super();
        this.numResources = numResources;
        this.pctAvailable = pctAvailable;
        this.queueLength = queueLength;
    }


    /** Creates a new stats object with all values set to zero.
     */
    ResourcePoolStats()
    {
        // Starts at zero and is built up through the adjust methods.
        numResources = 0;
        pctAvailable = 0.0f;
        queueLength = 0;
    }


    /**
     * Returns a copy of this object.
     *
     * @return    copy of this object
     */
    public ResourcePoolStats copy()
    {
        try
        {
            // Since the class implements Cloneable, Object.clone returns a field-by-field copy
            // here and the catch does not run.
            return (ResourcePoolStats) clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }


    /**
     * Returns the percentage of available resources.
     *
     * @return    percentage of available resources
     */
    public float getPctAvailable()
    {
        return pctAvailable;
    }


    /** Describes the number of discrete resources that make up the pool.
     * @return instances in the pool
     */
    public int getNumResources()
    {
        return numResources;
    }

    /**
     * Returns the number of unsatisfied requests.
     *
     * @return    value of queueLength
     */
    public int getQueueLength()
    {
        return queueLength;
    }

	/**
	 * Adjusts the number of resources by the given amount.
	 * @param delta A number representing the number to adjust by.
	 */
	void adjustNumResources(int delta)
	{
        // The delta may be negative; the count is not bounded.
        numResources += delta;
	}

	/**
	 * Adjusts the queue length by the given amount.
	 * @param delta A number representing the number to adjust by.
	 */
	void adjustQueueLength(int delta)
	{
        queueLength += delta;
	}

	/**
	 * Adjusts the percentage available by the given amount.
	 * @param delta A number representing the number to adjust by.
	 */
	void adjustPctAvailable(float delta)
	{
        // The delta is added in the same units as the value given to the constructor.
        pctAvailable += delta;
	}
}
