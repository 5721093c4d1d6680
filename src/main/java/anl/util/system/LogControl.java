package anl.util.system;

public class LogControl {
    /**
     * This class only stores the two output switches and writes nothing itself.
     */
    boolean writeToConsole;
    boolean writeToFile;

    /** Creates a new logger.
     *
     *  @param consoleOutput write log output to the console, true or false
     *  @param fileOutput write log output to a file, true or false
     */
    public LogControl(boolean consoleOutput, boolean fileOutput) {
        writeToConsole = consoleOutput;
        writeToFile = fileOutput;
        
    }

    public void setWriteToConsole(boolean consoleOutput) {
        writeToConsole = consoleOutput;
    }

    public void setWriteToFile(boolean fileOutput) {
        writeToFile = fileOutput;
    }
}
