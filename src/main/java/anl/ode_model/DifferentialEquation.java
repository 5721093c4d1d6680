/*
 * Represents one equation of the system as a list of terms whose values at a given state and time
 * are summed to give that equation's derivative. ODESystem builds it from a term list, asks it to
 * collect parameter change times for integration breakpoints, and calls evaluate for every
 * right-hand-side evaluation. When a debug stream is set, a header row of term names is printed
 * first, and each evaluation then prints a tab-separated row of the time, each term's value and
 * the total.
 */
package anl.ode_model;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DifferentialEquation
{
    
    Object id;
    /**
     * Elements are cast to DifferentialEquationTerm whenever the list is iterated.
     */
    List equationTerms;
    PrintStream debugStr;

    public DifferentialEquation( List listOfTerms, Object id )
    {
        this.equationTerms = listOfTerms;
        this.id = id;
    }

    public void addParameterChangeTimes( Set parmChangeTimes, double fromTime, double toTime )
    {
        Iterator terms = this.equationTerms.iterator();
        while( terms.hasNext() )
        {
            DifferentialEquationTerm term = (DifferentialEquationTerm)terms.next();
            term.addParameterChangeTimes(parmChangeTimes,fromTime,toTime);
        }
    }

    public double evaluate( double y[], double time )
    {
        double val = 0.0;
        double termVal;
        Iterator terms = equationTerms.iterator();

        // Debug output is written only while a stream is set; the row begins with the id and the
        // time.
        if( debugStr != null )
            debugStr.print( id + ":\t" + time );


        while( terms.hasNext() ) {
            DifferentialEquationTerm term = (DifferentialEquationTerm) terms.next();
            termVal = term.evaluate(y, time);
            if( debugStr != null )
                debugStr.print( "\t" + termVal);
            val += termVal;
        }

        if( debugStr != null )
            debugStr.println( "\t" + val);
        return val;
    }

    public Object getId() {
        return id;
    }


    private void printDebugHeader()
    {
        if( debugStr != null )
        {
            Iterator terms = equationTerms.iterator();
            debugStr.print( id + ":" );
            while( terms.hasNext() ) 
            {
                DifferentialEquationTerm term = (DifferentialEquationTerm) terms.next();
                debugStr.print( "\t" + term.getName());
            }
            debugStr.println( );
        }
    }

    
    /**
     * Setting the stream prints the header at once, so later rows line up under the term-name
     * columns; passing null prints nothing and turns logging off.
     */
    void setDebugStr(PrintStream newDebugStr) {
        debugStr = newDebugStr;
        printDebugHeader();
    }
}
