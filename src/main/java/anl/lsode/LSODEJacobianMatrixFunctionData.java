package anl.lsode;

/**
 * If MITER = 1 or 4, the call is:
 * CALL JAC (NEQ, t, Y, ML, MU, PD, NROWPD)
 */
public class LSODEJacobianMatrixFunctionData
{
    private double t;
    private double y[];
    private int ml;
    private int mu;
    private double pd[][];
    /**
     * Package-private, unlike the other fields.
     */
    int nrowpd;

    public int getMl()
    {
        return ml;
    }

    public int getMu()
    {
        return mu;
    }

    public int getNrowpd()
    {
        return nrowpd;
    }

    public double[][] getPd()
    {
        return pd;
    }

    public double getT()
    {
        return t;
    }

    public double[] getY()
    {
        return y;
    }
}
