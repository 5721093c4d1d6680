package anl.lsode;

import anl.util.system.LibraryLoader;

/**
 * Wraps one LSODE problem. MF is split into two digits: mf=22 means basic method 2 (BDF) with
 * corrector iteration 2.
 */
public abstract class LSODESolver 
{
	private int mf;
	private int neq;
    private double rwork[];
    private int iwork[];
    private double y[];
    private int toleranceType;
    private double relativeTolerance[];
    private double absoluteTolerance[];
    private double t;
    private int istate;
    private boolean useOptionalInputs;
	LSODELibrary library;

	/**
	 * The native library must be loaded before any constructor calls LSODELibrary.getLibrary.
	 */
	static
	{
		LibraryLoader.loadLibrary( "LSODE" );
	}

	public LSODESolver( int methodFlags, int numberOfEquations )
	{
		this( methodFlags, numberOfEquations, 0, 0 );
	}

	/**
	 * Creates a LSODESolver with the specified parameters.
	 *
	 * @param methodFlags the method flags to use in the solution of the ODE
	 * @param numberOfEquations the number of equation in the ODE
	 * @param ml lower Jacobian matrix band width
	 * @param mu upper Jacobian matrix band width
	 */
	public LSODESolver( int methodFlags, int numberOfEquations, int ml, int mu )
	{
		// For example, methodFlags=21 gives iterMethod 1 and linMultMethod 2.
		int iterMethod = methodFlags % 10;
		int linMultMethod = methodFlags / 10;

		//Throw IllegalArgumentException for unsupported usages
		if ( iterMethod == 1 || iterMethod == 4) // requires Jacobian matrix function
			throw new IllegalArgumentException("Solver usage that requires Jacobian matrix functionality is not yet supported");
		// Negative flags fail here because linMultMethod is below 1.
		if (linMultMethod < 1 || linMultMethod > 2 || iterMethod > 5)
			throw new IllegalArgumentException("Value for MF is not valid");
		// Since MITER 4 is already rejected, only MITER 5 reaches this band-width check.
		if ((iterMethod == 4 || iterMethod == 5) && (ml == 0 || mu == 0))
			throw new IllegalArgumentException("MITER is 4 or 5 and MU and/or ML are not specified");

		mf = methodFlags;
		neq = numberOfEquations;
		library = LSODELibrary.getLibrary();

		//Initialize the iwork, rwork, and y arrays
		initialize(ml, mu);
	}

    /**
     * initialize never sets slots 16 and 17, so they read 0 until the native solve writes them.
     */
    public int getActualIWorkLength()
    {
        return iwork[17];
    }

    public int getActualRWorkLength()
    {
        return iwork[16];
    }

    public double[] getATOL()
    {
        return absoluteTolerance;
    }

	private int getBasicLinearMultistepMethod()
	{
		return mf / 10;
	}

	private int getCorrectorIterationMethod()
	{
		return mf % 10;
	}

    public double[] getDependentVariables()
    {
		return y;
    }

	public double getLastStepSize()
	{
		return rwork[10];
	}

	/**
	 * Size of the matrix workspace in rwork. It depends on MITER: none, full, diagonal or banded.
	 * Example: ml=1, mu=1, neq=10 gives (2+1+1)*10+2 = 42.
	 */
	private int getLWM()
	{
		int iterMethod = getCorrectorIterationMethod();
		switch( iterMethod )
					{
						case 0:
							return 0;
						case 1:
						case 2:
							return neq*neq + 2;
						case 3:
							return neq + 2;
						case 4:
						case 5:
							// Reads ml and mu from iwork, so initialize must store them before
							// calling this.
							return (2*getML()+getMU()+1)*neq + 2;
						default:
							return 0;
					}
	}

	/**
	 * Maximum order: 12 for Adams (method 1), 5 for BDF.
	 */
	private int getMaxOrd()
	{
		  if (getBasicLinearMultistepMethod() == 1)
			  return 12;    //ADAMS METHOD:
		  else
			  return 5;    //BDF methods:
	}

	public int getMethodOrderLastUsed()
	{
		return iwork[13];
	}

	private int getML()
	{
		return iwork[0];
	}

	private int getMU()
	{
		return iwork[1];
	}
    public int getNumberOfEquations()
    {
        return neq;
    }

    public int getNumberOfFunctionEvals()
    {
        return iwork[11];
    }

    public int getNumberOfJacobianEvals()
    {
        return iwork[12];
    }

    public int getNumberOfSteps()
    {
        return iwork[10];
    }

    public double[] getRTOL()
    {
        return relativeTolerance;
    }

    public int getToleranceType()
    {
        return toleranceType;
    }

	/**
	 * Nothing in Java assigns t, so this is 0 until the native solve changes it.
	 */
	public double getTOUT()
	{
		return t;
	}

    /**
     * Allocates the integer and real work arrays required by LSODE
     * and the dependent variables vector.
     *
     * @param ml lower Jacobian matrix band width
     * @param mu upper Jacobian matrix band width
     */
    public void initialize( int ml, int mu )
    {
        // Discards y, the counters and any setMaxSteps or setMinTimeStep value. Tolerances are
        // kept.
        int rworkSize;
        int extra = 20;
		int basicLinMult = getBasicLinearMultistepMethod();
		// The constructor admits only 1 or 2 here, so iwork always gets 20 + neq slots.
		if (basicLinMult == 0 || basicLinMult == 3)
			extra = 20;
		else
			extra = 20 + neq;
		iwork = new int[extra];
		// ml and mu must be stored before getLWM reads them.
		iwork[0] = ml;
		iwork[1] = mu;
		// Example: neq=3, mf=22 gives 20 + 3*6 + 9 + 11 = 58 slots.
		rworkSize = 20 + neq * (getMaxOrd() + 1) + 3 * neq + getLWM();
		rwork = new double[rworkSize];
		y = new double[neq];
        // State 1 marks the next solve as a first call.
        istate = 1;
        useOptionalInputs = true;
    }

    protected abstract void jacobianMatrixFunction(LSODEJacobianMatrixFunctionData jmfd);

    protected abstract void odeFunction(LSODEFunctionData fd);

    public void setMaxSteps( int mxstep )
    {
        iwork[5] = mxstep;
    }

    public void setMinTimeStep( double minStep )
    {
        rwork[6] = minStep;
    }

	/**
	 * Reallocates every work array and y. Set initial values after the final equation count is
	 * known.
	 */
	public void setNumberOfEquations(int neq)
	{
		this.neq = neq;
		initialize(this.getML(), this.getMU());
	}

	/**
     * Both toleranceTypes specified
     *
     * @param rtol relative error tolerance
     * @param atol absolute error tolerance
     */
    public void setTolerance( double rtol[], double atol[] )
    {
		// Tolerance arrays must match neq. Set them after all equations are added.
		if (rtol.length != neq)
			throw new IllegalArgumentException("Relative tolerance array length is " +
				"not equal to neq");
		if (atol.length != neq)
			throw new IllegalArgumentException("Absolute tolerance array length is " +
				"not equal to neq");
        // toleranceType 1 to 4 follows the LSODE ITOL codes. Scalars are passed as one-element
        // arrays.
        toleranceType = 4;
        relativeTolerance = rtol;
        absoluteTolerance = atol;
    }

    /**
     * Vector relative tolerance, scalar absolute tolerance
     *
     * @param rtol relative error tolerance
     * @param atol absolute error tolerance
     */
    public void setTolerance( double rtol[], double atol )
    {
		if (rtol.length != neq)
			throw new IllegalArgumentException("Relative tolerance array length is " +
				"not equal to neq");
        toleranceType = 3;
        relativeTolerance = rtol;
        absoluteTolerance = new double[1];
        absoluteTolerance[0] = atol;
    }

    /**
     * Vector tolerance, scalar relative tolerance
     *
     * @param rtol relative error tolerance
     * @param atol absolute error tolerance
     */
    public void setTolerance( double rtol, double atol[] )
    {
		if (atol.length != neq)
			throw new IllegalArgumentException("Absolute tolerance array length is " +
				"not equal to neq");
        toleranceType = 2;
        relativeTolerance = new double[1];
        relativeTolerance[0] = rtol;
        absoluteTolerance = atol;
    }

    /**
     * Scalar tolerances
     *
     * @param rtol relative error tolerance
     * @param atol absolute error tolerance
     */
    public void setTolerance( double rtol, double atol)
    {
        toleranceType = 1;
        relativeTolerance = new double[1];
        relativeTolerance[0] = rtol;
        absoluteTolerance = new double[1];
        absoluteTolerance[0] = atol;
    }

    /**
     * Set a value in the dependent variables vector
     *
     * @param idx index in the vector
     * @param val value to set
     */
    public void setY( int idx, double val )
    {
        y[idx] = val;
    }

    public void solve( double tout ) throws LSODEException
    {
		// Both data objects are reused across the restarts below.
		LSODEFunctionData fd = new LSODEFunctionData(neq);
		LSODEJacobianMatrixFunctionData jmfd = new LSODEJacobianMatrixFunctionData();
        library.solve( this, fd, jmfd, tout );
        // The native call leaves its return state in istate. -1 means the step limit was reached,
        // so the run continues with state 2.
        while( istate == -1 )
        {
            istate = 2; // CONTINUE CALCULATION
            library.solve( this, fd, jmfd, tout );
        }
        // Any other negative state is a failure and leaves istate negative.
        if( istate < 0 )
        {
            throw new LSODEException("ISTATE = " + istate);
        }
    }
}
