/*
 * Abstract model of a system of ODEs. A subclass builds its equations in buildEquations, maps
 * solver state onto its own variables in setDependentVariableValues, and gives the Jacobian band
 * widths. Construction calls buildEquations before the solver exists, then creates an
 * ODEModelSolver sized to the equations it found. solve integrates from the solver's current time
 * to a target time in segments that stop at every parameter change time in between, so a step
 * never spans such a point. Each equation's list index is its position in the y and ydot vectors.
 */
package anl.ode_model;

import anl.lsode.LSODEException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class ODESystem 
{
	List odeSystem;
	ODEModelSolver solver;
	int methodFlags;
	PrintStream debugStr;

	public ODESystem( int methodFlags )
	{
		this.methodFlags = methodFlags;
		// initialize runs inside this constructor, so fields that a subclass assigns in its own
		// constructor are not yet set when buildEquations, getML and getMU run.
		initialize();
	}

	public int addEquation(List equation, Object equationID)
	{
		DifferentialEquation de = new DifferentialEquation(equation,equationID);
		odeSystem.add(de);
		// Needs both the list and the solver to exist, so inside buildEquations equations are
		// supplied through setODESystem. Each call resizes the solver, which reallocates its work
		// and state arrays, so dependent-variable values set earlier are lost.
		solver.setNumberOfEquations(odeSystem.size());
		// The equation was just appended, so this returns its position at the end of the list.
		return odeSystem.indexOf(de);
	}

	protected abstract void buildEquations();

	public void cleanUp()
	{
		if( debugStr != null ) debugStr.close();
	}

	public void computeDependentVariableValues( double[] y, double ydot[], double t )
	{
		//foreach deq
		for( int i = 0; i < odeSystem.size(); i++ )
		{
			DifferentialEquation de = (DifferentialEquation)odeSystem.get(i);
			// Equation i fills ydot[i], so the list order fixes which state component each
			// equation drives.
			ydot[i] = de.evaluate(y,t);
		}
	}
	private void flushDebug()
	{
		if( debugStr != null ) debugStr.flush();
	}
	public PrintStream getDebugStr()
	{
		return debugStr;
	}
	public double[] getDependentVariables()
	{
		return solver.getDependentVariables();
	}
	protected double getDependentVariableValue( int i )
	{
		return solver.getDependentVariables()[i];
	}
	protected int getMethodFlags()
	{
		return methodFlags;
	}

	protected abstract int getML();
	protected abstract int getMU();

	private void initialize()
	{
		int size;

		buildEquations();
		// A null list from buildEquations gives a solver with zero equations.
		size = (odeSystem == null)?0:odeSystem.size();
		solver = new ODEModelSolver( getMethodFlags(), size, getML(), getMU(), this );
	}
	public void reorderEquations(int[] newOrder)
	{
		// rebundle equations
		List newEqs = new ArrayList();
		// Position i of the new list holds odeSystem.get(newOrder[i]), so its length is
		// newOrder.length; the solver size is not changed here.
		for (int i = 0; i < newOrder.length; i++)
			newEqs.add(odeSystem.get(newOrder[i]));
		odeSystem = newEqs;
	}

	public void setDebugStream( PrintStream newDebugStr )
	{
		debugStr = newDebugStr;
		//Set in all the equations
		Iterator i = odeSystem.iterator();
		while( i.hasNext() )
			((DifferentialEquation)i.next()).setDebugStr(debugStr);
	}

	public void setDependentVariable( int idx, double value )
	{
		solver.setY( idx, value );
	}

	protected abstract void setDependentVariableValues( double y[], double t );

	public void setMaxSteps( int maxSteps )
	{
		solver.setMaxSteps(maxSteps);
	}

	protected void setODESystem( List newODESystem )
	{
		odeSystem = newODESystem;
	}

	public void setTolerance( double rel, double abs )
	{
		solver.setTolerance( rel, abs );
	}
	public boolean solve( double time )
	{
		Iterator deqs = this.odeSystem.iterator();
		Set parmChangeTimes = new HashSet();
		// The target time is always a breakpoint, so the loop below runs at least once.
		parmChangeTimes.add( new Double(time) );

		double curTime = solver.getTOUT();

		while( deqs.hasNext() )
		{
			DifferentialEquation de = (DifferentialEquation)deqs.next();
			de.addParameterChangeTimes(parmChangeTimes, curTime, time );
		}
		//Now pass the parameter times so we can integrate through break points
		parmChangeTimes = new TreeSet(parmChangeTimes);
		// The TreeSet sorts times in ascending order, so the solver advances through breakpoints
		// in order. For example, going from 0 to 10 with a series point at 4 solves to 4 and then
		// to 10.
		Iterator times = parmChangeTimes.iterator();
		while( times.hasNext() )
		{
			double solveToTime = ((Double)times.next()).doubleValue();
			try
			{
				solver.solve( solveToTime );
				flushDebug();
			}
			catch( LSODEException e )
			{
				e.printStackTrace(System.out);
				// Any solver failure stops the remaining segments; the trace is printed and false
				// is returned.
				return false;
			}
		}
		// Make sure the solver reaches the requested time
		if( solver.getTOUT() < time )
		{
			// Runs only when the time reached after all the segments is still short of the target.
			try
			{
				solver.solve( time );
				flushDebug();
			}
			catch( LSODEException e )
			{
				e.printStackTrace(System.out);
				return false;
			}
		}
		return true;
	}
	    
}
