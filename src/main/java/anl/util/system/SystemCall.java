/*
 * Runs operating-system command lines through the native method system0. The static block loads
 * its library when the class is first initialized. The array form joins its words into one line,
 * and the single-string form echoes the command first when the shared printCmd flag is set.
 */
package anl.util.system;

/**
 * allows system calls to be made from pure java code
 * a native code call is required so use with caution when wrapping in pure java
 * VMs, applets, or anything similar that doesn't allow native method calls
 */
public class SystemCall
{
	static
	{
		LibraryLoader.loadLibrary("ANLUtils");
	}

	/**
	 * Shared by all threads and callers; only the system(String) and system(String[]) overloads
	 * consult it.
	 */
	public static boolean printCmd = false;

	/**
	 * sets whether commands are printed when the system(..) is called
	 * with cmd argument only.
	 *
	 * @param cmd - new setting for printCmd
	 */
	public static void setPrintCmd(boolean cmd)
	{
		printCmd = cmd;
	}

	/**
	 * works like native system call, makes a call out to the operating system
	 * using a String array of command and arguments
	 * @param cmd a string array containing each word in a command line call,
	 * for example new String [] {"ls","-l"}
	 * @return integer containing the operating system return value
	 */
	public static int system(String[] cmd)
	{
		StringBuffer buf = new StringBuffer();

		// Words are joined with single spaces and no quoting, so {"ls","-l"} becomes "ls -l". A
		// word containing spaces cannot be told apart from separate words in the joined line.
		for(int i = 0; i < cmd.length; i++)
		{
			buf.append(cmd[i]);
			if(i < cmd.length - 1)
			{
				buf.append(" ");
			}
		}

		return system(buf.toString());
	}

	public static int system(String cmd)
	{
		return system(cmd,printCmd);
	}
	/**
	 * makes a call out to the operating system using a command line String
	 * @param cmd a string containing the operating system command line
	 * command
	 * @param debug whether the command is printed before it is run
	 * @return integer containing the operating system return value
	 */
	public static int system(String cmd,boolean debug)
	{
		if(debug)
		{
			System.out.println();
			System.out.println("cmd = " + cmd);
			System.out.println();
		}
		return system0(cmd);
	}

	public static native int system0(String cmd);
}
