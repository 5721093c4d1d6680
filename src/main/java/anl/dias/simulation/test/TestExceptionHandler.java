/*
 * Listens for simulation exceptions, answering each with the code 1 and declining to have its
 * message printed.
 */
package anl.dias.simulation.test;

import anl.dias.simulation.ExceptionListener;

/**
  * Class TestExceptionHandler
  * implements ExceptionListener
  */

class TestExceptionHandler implements ExceptionListener {
  
  // Constructors
  public TestExceptionHandler () { }
  
  public int exceptionOccurred(Throwable e) {
    return 1;    
  }

  public boolean printExceptionMessage() {
    return false;    
  }

}
