/*
 * Connects an ODESystem to the LSODE solver. It passes the system's method flags and band widths
 * to LSODESolver and, whenever the solver needs derivatives, fills ydot from the system. Jacobian
 * evaluation is left empty, in line with LSODESolver rejecting method flags whose corrector
 * iteration needs a Jacobian.
 */
package anl.ode_model;

import anl.lsode.LSODEFunctionData;
import anl.lsode.LSODEJacobianMatrixFunctionData;
import anl.lsode.LSODESolver;

public class ODEModelSolver extends LSODESolver
{
    ODESystem system;

    public ODEModelSolver(
                    int methodFlags,
                    int numberOfEquations,
                    int ml,
                    int mu,
                    ODESystem odeSystem
                )
    {
        super(methodFlags,numberOfEquations,ml,mu);
        system = odeSystem;
    }
    public ODEModelSolver(
                    int methodFlags,
                    int numberOfEquations,
                    ODESystem odeSystem
                )
    {
        super(methodFlags,numberOfEquations);
        system = odeSystem;
    }

    protected void jacobianMatrixFunction( LSODEJacobianMatrixFunctionData jmfd )
    {
    }

    protected void odeFunction( LSODEFunctionData fd )
    {
        // These arrays belong to the function data object and are written in place; ydot is the
        // output.
        double y[] = fd.getY();
        double ydot[] = fd.getYdot();
        double t = fd.getT();

        //eval dependent vars
        system.setDependentVariableValues( y, t );
        //eval differential equations
        system.computeDependentVariableValues(y, ydot, t);
    }


}
