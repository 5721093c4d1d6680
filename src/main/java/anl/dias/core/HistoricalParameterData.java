package anl.dias.core;

import anl.util.system.ReadOnlyIterator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** 
 *  Class to keep historical parameter data for a
 *  <code>ParameterizedObject</code> 
 */

class HistoricalParameterData implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * When null, callers must supply every key. When non-null, keys come only from the source, and
   * the two addDataElement forms are mutually exclusive.
   */
  HistoricalKeySource keySource;
  /**
   * A repeated key overwrites the earlier datum.
   */
  Map data;    // map <key> <Object>


  /** 
   * Create a new <code>HistoricalParameterData</code>.  The
   * <code>keySource</code> defines an object that answers the current key
   * to apply to the data for the parameter.  The <code>keySource</code> can
   * be set to <code>null</code> meaning that keys for each datum must be
   * specified.
   */

  HistoricalParameterData(HistoricalKeySource keySource)
  {    
    this.keySource = keySource;
    this.initializeData();
  }

  /** 
   * Add a new data element to this parameter's history using the currently
   * defined key in the key source. 
   */

  void addDataElement(Object datum)
  {
    if (keySource != null)
    {
      Object key = keySource.currentHistoricalKey();
      // A null key is rejected, so data never holds a null key.
      if (key != null)
        data.put(key,datum);
      else
        throw new IllegalStateException("Historical key is null");
    }
    else
    {
      throw new IllegalStateException("Key source is null and no key is specified");
    }
  }

  /** 
   * Add a new data element to this parameter's history using the given key as
   * the parameter's key.  An error occurs if the <code>keySource</code> is
   * not null.
   */

  void addDataElement(Object datum, Object key)
  {   
    // Null is checked first, so a null key gives IllegalArgumentException even when a key source
    // exists.
    if (key == null)
      throw new IllegalArgumentException("Historical key is null");
    else if (keySource != null)
      throw new IllegalStateException("Attepting to specify a historical key when a key source exists.");
    else
      data.put(key,datum);
  }

  /** 
   * Clear all historical data for this parameter.
   **/

  void clearAllData()
  {
    // A new map, so iterators already returned by getHistoricalKeys keep the old keys.
    initializeData();
  }

  /**
   * Return the historical data for the object with the given key.
   */

  Object getDataElement(Object key)
  {
    if (key == null)
    {
      throw new IllegalArgumentException("key is null");
    }
    else if (data.containsKey(key))
    {
      return data.get(key);
    }
    else
    {
      // report if the system is setup for debug
      if (Boolean.getBoolean("anl.dias.debug.display_keys_on_error"))
      {
       System.out.println(new StringBuffer("key: ").append(key).append(" does not exist").toString());
       System.out.println("  Available keys:");
       Set keys = null;
       try
       {
         // Sorted when the keys are mutually Comparable; otherwise ClassCastException falls back
         // to an unsorted HashSet.
         keys = new TreeSet(this.data.keySet());
       } catch (ClassCastException e)
       {
         keys = new HashSet(this.data.keySet());
       }
       for (Iterator ki = keys.iterator(); ki.hasNext(); )
       {
        Object k = ki.next();
        System.out.println(new StringBuffer("    ").append(k).toString());
       }
      }
      throw new IllegalArgumentException(new StringBuffer("key: ").append(key).append(" does not exist").toString());
    }
 }

/**
 *  Return an iterator over the historical keys for this parameter
 */

 Iterator getHistoricalKeys()
 {
   return new ReadOnlyIterator(data.keySet().iterator(),
                               "To remove historical keys from the parameter, use one of the ParameterizedObject>>removeHistoricalKey(...) methods");
 }

  /** 
   * Initialize the data structure for this 'Historical Data'.
   **/

  private void initializeData()
  {
    data = new HashMap();
  }

  /**
   * Remove the historical data for the object with the given key.
   */

  Object removeDataElement(Object key)
  {
    if (key == null)
    {
      throw new IllegalArgumentException("key is null");
    }
    else if (data.containsKey(key))
    {
      // Returns the removed datum, which may be null if null was stored.
      return data.remove(key);
    }
    else
    {
      throw new IllegalArgumentException("key does not exist");
    }
  }
}
