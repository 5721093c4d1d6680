/*
 * Loads properties files into a Properties object, expanding {name} references inside values. Each
 * file is read into a temporary set. evaluateProperty is applied to every value, repeatedly, until
 * no value changes; a name is looked up first in that file and then in the passed-in properties.
 * checkForUndefinedParameterReferences then strips any reference still left, reduces doubled
 * braces to single literal ones and collects the names it stripped. Only if no names are left are
 * the file's values copied over the passed-in properties. The no-argument and single-Properties
 * entry points take the file list from the anl.property.files system property.
 */
package anl.util.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class PropertiesUtils
{
	/**
	 * checkForUndefinedParameterReferences
	 * @param propValue the property value containing zero or more
	 * property references
	 * @param refs output parameter - Set that must be instantiated before
	 * the call, on return will contain a list of undefined property
	 * references from the property value
	 * @return the property value with the references removed and doubled
	 * braces reduced to single braces
	 */
	private static String checkForUndefinedParameterReferences(String propValue, Set refs)
	{
		int open = -1;
		StringBuffer newValue = new StringBuffer();
		StringBuffer propRef = new StringBuffer();
		int len = propValue.length();
		for (int i = 0;i<len;++i)
		{
			char c = propValue.charAt(i);
			char next = (i+1)<len ? propValue.charAt(i+1) : 0;
			char prev = i>0 ? propValue.charAt(i-1) : 0;
			// A brace delimits a reference only when neither neighbour is the same brace; for
			// example "a{x}b{{c" returns "ab{c" and adds "x" to refs.
			if (c=='{' && next != '{' && prev != '{' )
			{
				open = i;
			} else if (c=='}' && next != '}' && prev != '}')
			{
				int close = i;
				// A closing brace with no open reference adds an empty name, which still counts as
				// undefined.
				refs.add(propRef.toString());
				propRef.setLength(0);
				open = -1;
				close = -1;
			} else
			{
				if ( (c=='{' || c=='}') && c==prev)
				{
					// second brace of a doubled pair is dropped, leaving a single literal brace
				} else
				if (open > -1)
				{
					propRef.append(c);
				} else
				{
					newValue.append(c);
				}
			}
		}
		return newValue.toString();
	}

	/**
	 * evaluate Property - substitutes property references in the property value
	 * with properly resolved values or leaves them unresolved (unchanged) if not
	 * @param propName the property name, used for error messages if
	 * mismatched braces are present in the property value
	 * @param propValue the property value containing zero or more
	 * property references
	 * @param tempProps Properties containing properties as they are evaluated,
	 * will also be used to resolve self references in the properties
	 * @param props Properties containing external properties to be used for
	 * reference resolution but not self references, ie properties from the
	 * application
	 * @return manipulated property value
	 */
	private static String evaluateProperty(String propName, String propValue, Properties tempProps, Properties props)
	{
		int open = -1;
		StringBuffer newValue = new StringBuffer();
		StringBuffer propRef = new StringBuffer();
		int len = propValue.length();
		for (int i = 0;i<len;++i)
		{
			char c = propValue.charAt(i);
			char next = (i+1)<len ? propValue.charAt(i+1) : 0;
			char prev = i>0 ? propValue.charAt(i-1) : 0;
			// Doubled braces fall through to the plain-character branch and are copied unchanged,
			// so they stay literal across repeated passes; only
			// checkForUndefinedParameterReferences collapses them.
			if (c=='{' && next != '{' && prev != '{' )
			{
				// Only a second opening brace before a close is reported; a reference still open
				// at the end of the value is dropped from the result.
				if (open > -1)
					throw new IllegalArgumentException("Missing closing brace: " + propName + "=" + propValue);
				open = i;
			} else if (c=='}' && next != '}' && prev != '}')
			{
				if (open == -1)
					throw new IllegalArgumentException("Missing opening brace: " + propName + "=" + propValue);
				int close = i;
				// A reference to the property's own name can only come from outside the file.
				String refVal = propRef.toString().equals(propName) ? props.getProperty(propName) : evaluateReference(propRef.toString(), tempProps, props);
				// An unresolved reference is written back as {name}, so the value is unchanged and
				// the loop in loadProperties can settle; with tempProps x=1 and no y anywhere,
				// "{x}-{y}" becomes "1-{y}".
				if (refVal != null)
				{
					newValue.append(refVal);
				} else
				{
					newValue.append("{").append(propRef.toString()).append("}");
				}
				propRef.setLength(0);
				open = -1;
				close = -1;
			} else
			{
				if (open > -1)
				{
					propRef.append(c);
				} else
				{
					newValue.append(c);
				}
			}
		}
		return newValue.toString();
	}
	
	private static String evaluateReference(String propRef, Properties tempProps, Properties props)
	{
		// Values from the file being loaded take precedence over the passed-in properties, whose
		// getProperty also consults their defaults.
		String refEval = tempProps.getProperty(propRef);
		if (refEval == null)
			refEval = props.getProperty(propRef);
		if (refEval == null) return null;
		return refEval;
	}
	
	/**
	 * routine to list all of the properties contained in a property object
	 * @param props the Properties object
	 * @param ps the PrintStream to use for printing the list
	 */
	public static void listProperties(Properties props, PrintStream ps)
	{
		// first sort a copy
		Set sortedProps = new TreeSet(props.keySet());
		String prop;
		ps.println();
		// size and keySet cover only the object's own entries, so values inherited through
		// defaults are neither counted nor listed. This includes the system properties behind
		// loadProperties(String).
		ps.println("Listing properties (" + props.size() + ")");
		for (Iterator it = sortedProps.iterator(); it.hasNext();)
		{
			prop = (String)it.next();
			ps.println(prop + "=" + props.getProperty(prop));
		}
		ps.println();
	}

	public static void loadProperties()
	{
		// Loads straight into the JVM-wide system properties, so loaded values become visible
		// through System.getProperty everywhere.
		loadProperties(System.getProperties());
	}

	/**
	 * routine that loads properties from the given file
	 * @param fileName name of the properties file
	 * @return new Properties object holding the file's properties, with the
	 * system properties as defaults
	 */
	public static Properties loadProperties(String fileName)
	{
		// The file's values are set on the new object while the system properties stay as its
		// defaults, so lookups and self references in the file fall back to them.
		return loadProperties(new Properties(System.getProperties()), fileName);
	}

	/**
	 * routine that loads properties from the anl.property.files system property
	 * into passed-in properties; if the anl.property.files property is null,
	 * no properties are loaded
	 * @param props Properties object with predefined properties, will be
	 * modified with properties found in the files listed in the
	 * anl.property.files system property
	 */
	public static void loadProperties(Properties props)
	{
		if (Boolean.getBoolean("anl.property.debug"))
		{
			PropertiesUtils.listProperties(props, System.out);
		}
		
		// files listed in anl.property.files override the passed-in properties
		String propertiesFiles = System.getProperty("anl.property.files");
		if (propertiesFiles != null)
		{
			// Files are loaded in list order into the same object; a later file overrides an
			// earlier one's keys and can reference its values through props.
			StringTokenizer st = new StringTokenizer(propertiesFiles,",;");
			while(st.hasMoreTokens())
			{
				loadProperties(props, st.nextToken());
				if (Boolean.getBoolean("anl.property.debug"))
				{
					PropertiesUtils.listProperties(props, System.out);
				}
			}
		}
	}

	/**
	 * routine that loads properties from a file into the passed in
	 * Properties object
	 * @param props Properties object with predefined properties, will be
	 * modified with properties found in the properties file
	 * @param fileName String containing the name of the properties file,
	 * currently restricted to being readable from the filesystem
	 * @return the passed in Properties object
	 */
	public static Properties loadProperties(Properties props, String fileName)
	{
		// Holds only this file's entries so they can be resolved and checked before anything
		// reaches props.
		Properties tempProps = new Properties();
		FileInputStream in = null;
		if(Boolean.getBoolean("anl.property.debug")){
			System.out.println("Loading properties from file: " + new File(fileName).getAbsoluteFile());
		}
		// If the file cannot be opened, read or closed, the error is printed and props is returned
		// as it was, with nothing from the file applied.
		try
		{
			in = new FileInputStream(fileName);
		} catch (IOException e)
		{
			System.out.println("Unable to open properties file: " + fileName);
			System.out.println();
			e.printStackTrace();
			return props;
		}
		
		try
		{
			tempProps.load(in);
		} catch (IOException e)
		{
			System.out.println("Error occurred while loading properties file: " + fileName);
			System.out.println();
			e.printStackTrace();
			return props;
		}
		
		try
		{
			in.close();
		} catch (IOException e)
		{
			System.out.println("Error occurred while closing the properties file: " + fileName);
			System.out.println();
			e.printStackTrace();
			return props;
		}
		
		/* Property references have the form {x}; doubled braces are
		 * treated as literal braces
		 */
		boolean changed;
		// Each pass rewrites changed values in place, so later entries in the same pass may
		// already see resolved values; the loop ends only through the return or the exception
		// below.
		while (true)
		{
			changed = false;
			for (Iterator i = tempProps.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry)i.next();

				String propName = (String)e.getKey();
				String propValue = (String)e.getValue();
				String newValue = evaluateProperty(propName, propValue, tempProps, props);
				if (newValue != null && !newValue.equals(propValue))
				{
					changed = true;
					tempProps.setProperty(propName, newValue);
				}
			}
			// repeat substitution until no value changes any more
			if (changed) continue;
			Set refs;
			// final test for undefined property references, throw error if found any
			Iterator it = tempProps.entrySet().iterator();
			// A TreeSet keeps the reported names sorted and lists each once, even if several
			// values reference it.
			refs = new TreeSet();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry)it.next();

				String propName = (String)e.getKey();
				String propValue = (String)e.getValue();
				String newValue = checkForUndefinedParameterReferences(propValue, refs);
				if (newValue != null && !newValue.equals(propValue))
				{
					// Writes the brace-collapsed value back through the entry, so tempProps ends
					// up holding the final values.
					e.setValue(newValue);
				}
			}
			if (refs.size() > 0)
			{
				StringBuffer sb = new StringBuffer("Undefined property references: \n");
				Iterator refIt = refs.iterator();
				while (refIt.hasNext())
					sb.append("\t").append((String)refIt.next()).append("\n");
				// Thrown before the copy below, so props receives none of this file's values when
				// any reference is unresolved.
				throw new UndefinedPropertyReferences(sb.toString());
			}
			
			// final iteration, add the loaded properties to the props
			it = tempProps.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry)it.next();

				String propName = (String)e.getKey();
				String propValue = (String)e.getValue();
				props.setProperty(propName, propValue);
			}
		
			return props;
		}		
		
	}
}
