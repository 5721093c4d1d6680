package anl.dias.core;

import java.io.Serializable;

/**
** Class used to connect a Process to an Entity.
**/

class Aspect implements Serializable
{
    private static final long serialVersionUID = 1L;

    // MetaData:
    MetaAspect metaAspect;

    /**
     * May be null; every lifecycle method below then throws IllegalStateException.
     */
    Process process;

/** Create a new Aspect.
*/

  Aspect(MetaAspect metaAspect, Process process)
  {
    this.metaAspect = metaAspect;
    this.process = process;
  }

/** Return the description of this Aspect **/

   String getDescription()
   {
     return metaAspect.getDescription();
   }

/** Return the name of this Aspect **/

   String getName()
   {
     return metaAspect.getName();
   }

/** Return the Process associated with this Aspect **/

 Process getProcess()
  {
    return process;
  }

   /** 
   ** Initialize the Aspect, and the Process of the Aspect, if desired.
   **/
  void initializeAspect()
  {    
     if (process != null)
     {
       // Only processes that initialize at simulation start are initialized here; the others are
       // initialized in perform.
       if (process.initializeAtSimulationStart())
         process.initializeProcess();
     } else
     {
        throw new IllegalStateException(new StringBuffer("No Process Connected for Aspect: ").append(this.getName()).toString());
     }
   }

   /** 
   ** Request execution of the Process of the Aspect.
   **/
  void perform()
  {
     if (process != null)
     {
       // Runs on every perform call, immediately before each execution request.
       if (!process.initializeAtSimulationStart())
         // initialize once for this aspect.
         process.initializeProcess();
  
       process.requestExecution();
     } else
     {
        throw new IllegalStateException(new StringBuffer("No Process Connected for Aspect: ").append(this.getName()).toString());
     }
   }

   /** 
   ** Terminate the Aspect and the Process of the Aspect. 
   **/

  void terminateAspect()
  {
     if (process != null)
     {
       // Ends the process itself; terminateAspectExecution only stops its current run.
       process.terminateProcess();
     } 
     else 
     {
        throw new IllegalStateException(new StringBuffer("No Process Connected for Aspect: ").append(this.getName()).toString());
     }
  }

   /** 
   ** Terminate execution of the Process of the Aspect, but do not terminate the
   ** process itself.
   **/

  void terminateAspectExecution()
  {
     if (process != null)
     {
       process.terminateProcessExecution();
     } 
     else 
     {
        throw new IllegalStateException(new StringBuffer("No Process Connected for Aspect: ").append(this.getName()).toString());
     }
  }
}
