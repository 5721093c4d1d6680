/*
 * Single hook a progress view calls when the user cancels a task.
 */
package anl.util.window;

public interface TaskCallback {
    public void cancelTask();
}
