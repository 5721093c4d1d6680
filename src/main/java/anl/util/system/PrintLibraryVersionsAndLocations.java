/*
 * Command-line tool that, for each requested OS name, asks LibraryLoader for a loader of every
 * known library and works out the file it would load, preferring the OS subdirectory. Results are
 * grouped per OS in a map of file lists, and afterwards each list is either copied into
 * outdir/osDir or echoed as copy commands. OS names come from args[1] split on commas, or from the
 * host os.name; with no arguments osNames stays empty, so only the argument echo is printed.
 */
package anl.util.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Prints the locations of the libraries used in the application.
 * Arguments: an output directory and an optional comma separated list of
 * OS names.  With -Ddocopy=true the libraries are copied into the output
 * directory, otherwise the copy commands are printed.
 **/

public class PrintLibraryVersionsAndLocations {
    public static void main(String[] args) {
        LibraryLoader loader = null;
        String outdir = null;
        List osNames = new ArrayList();        

	// Each argument is printed in quotes so stray spaces or empty entries show.
	System.out.print("args:");
	for(int i=0; i<args.length; i++) {
		System.out.print(" '"+args[i]+"'");
	}
	System.out.println();
        boolean docopy = false;
        if(args.length >= 1) {
            outdir = args[0];
            // Boolean.getBoolean is true only when the docopy property equals "true", ignoring
            // case; unset means false.
            docopy = Boolean.getBoolean("docopy");
            if(args.length >= 2) {
                String nameList = args[1];
                // Example: "Linux,SunOS" gives two entries; each must be a key in LibraryLoader's
                // OS tables, or getFullLibraryFilename throws IllegalArgumentException and main
                // stops.
                StringTokenizer st = new StringTokenizer(nameList, ",");
                while(st.hasMoreTokens()){
                    osNames.add(st.nextToken());
                }
            }
            else {
                osNames.add(System.getProperty("os.name"));
            }
        }        

        Map cmds = new HashMap();
        Iterator osIter = osNames.iterator();
        while(osIter.hasNext()) {
            // A fresh iterator is taken for each OS because an iterator can only be walked once.
            Iterator libIter = LibraryLoader.knownLibraries();
            String osName = (String) osIter.next();

            List files = new ArrayList();
            // The list goes into the map before it is filled, so files added below end up under
            // this OS.
            cmds.put(osName, files);
            System.out.println( new StringBuffer("OS Name: ").append(osName).toString());

            while (libIter.hasNext()) {
                String libName = (String) libIter.next();                
                System.out.println( new StringBuffer("\nLibrary: ").append(libName).toString());

                try {
                    // getLibraryLoader only constructs the loader and does not call load, so files
                    // for other OSes can be resolved here.
                    loader = LibraryLoader.getLibraryLoader(libName);
                    File file = new File(loader.getFullLibraryFilename(osName, true));
                    // When neither path exists, the path without the OS directory is kept anyway,
                    // and copyFile later reports it as unopenable.
                    if(!file.exists()) {
                        // fall back to the library directory without the OS subdirectory
                        file = new File(loader.getFullLibraryFilename(osName, false));
                    }
                    System.out.println("   File: "+file);
                    if(args.length >= 1) {
                        files.add(file);
                    }
                }
                catch(ClassNotFoundException e) {
                    // A library whose loader class is missing from the classpath is left out of
                    // the file list.
                    System.out.println("loader subclass not found in classpath - not being loaded");
                }
            }
        }

        System.out.println();
        System.out.println();

        // copy the libraries or print the copy commands
        Iterator cmdi = cmds.entrySet().iterator();
        String copyCmd = null;
	// The command word follows the host OS running this tool, not the OS names being listed.
	if(System.getProperty("os.name").startsWith("Win"))
		copyCmd = "copy ";
	else
		copyCmd = "cp ";

	while(cmdi.hasNext()) {
            Map.Entry e = (Map.Entry) cmdi.next();
            String osName = (String) e.getKey();
            List files = (List) e.getValue();
            // Example: outdir "build" with OS name "Linux" targets build/linux, the same OS
            // subdirectory LibraryLoader searches first.
            String osDir = LibraryLoader.getOSDirectory(osName);
            
            Iterator fi = files.iterator();
            while(fi.hasNext()) {
                File file = (File) fi.next();
                if(docopy) {
                    copyFile(file, outdir+"/"+osDir);
                }
                else {
                    System.out.println(copyCmd+" "+file.getAbsoluteFile()+ " "+outdir+File.separator+osDir);
                }
            }
        }
    }

    /**
     * Copies file into directory, creating it if missing, under the same name and gives the copy
     * the source's modification time. Every failure is printed to standard error without throwing;
     * when the output can't be opened, the already opened input is closed before returning.
     */
    private static void copyFile(File file, String directory) {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        File oFile = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
        }
        catch(FileNotFoundException e) {
            System.err.println("Unable to open file: "+file+" for input: "+e);
            return;
        }
        new File(directory).mkdirs();
        oFile = new File(directory+"/"+file.getName());
        try {
            os = new BufferedOutputStream(new FileOutputStream(oFile));
        }
        catch(FileNotFoundException e) {
            System.err.println("Unable to open file: "+oFile+" for output: "+e);
            try {
                is.close();
            }
            catch(IOException ioe) {
                System.err.println("Unable to close file: "+file+" "+ioe);
            }
            return;
        }

        long filetime = file.lastModified();

        byte[] buf = new byte[32768];

        try {
            // The loop ends once available() reports 0, and each pass writes exactly the nread
            // bytes just read.
            while(is.available() > 0) {
                int nread = is.read(buf);
                os.write(buf, 0, nread);
            }
        }
        catch(IOException e) {
            // After a read or write error both streams are still closed below, leaving a partial
            // copy.
            System.err.println("Error reading or writing file: "+e);
        }
        try {
            is.close();
        }        
        catch(IOException e) {
            System.err.println("Unable to close file: "+file+" "+e);
        }
        try {
            os.close();
        }
        catch(IOException e) {
            System.err.println("Unable to close file: "+oFile+" "+e);
        }
        
        // Done after os.close, so the copy ends with the source's last-modified time.
        oFile.setLastModified(filetime);
    }
}
