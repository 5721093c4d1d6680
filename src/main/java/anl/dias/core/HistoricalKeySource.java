package anl.dias.core;

/**
 *  Interface to define  classes that can provide the current 
 *  historical data key
 */


public interface HistoricalKeySource
{
  /**
   *  Return the current historical data key
   */
  
  Object currentHistoricalKey();
}
