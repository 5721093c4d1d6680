/*
 * Wraps one TaskProgressPanel in a dialog so a running task's progress can be shown in its own
 * window. Every constructor passes its owner, title, modality and graphics configuration to
 * JDialog and then runs initialize, which sizes the dialog, fills in a default title and installs
 * a content pane holding the panel. Callers push progress through update, which forwards every
 * argument to the panel, and close the dialog themselves with dispose.
 */
package anl.util.window;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Presents the user with a window containing task status information.
 *
 */
public class TaskProgressDialog extends JDialog {
    /**
     * Created on first use by getJDialogContentPane; holds the panel that fills the whole dialog.
     */
    private JPanel ivjJDialogContentPane = null;
    /**
     * Created lazily by getTaskProgressPanel1 and reused for every update call.
     */
    private TaskProgressPanel ivjTaskProgressPanel1 = null;

    public TaskProgressDialog() throws HeadlessException {
        super();
        initialize();
    }
    public TaskProgressDialog(Dialog owner) throws HeadlessException {
        super(owner);
        initialize();
    }
    public TaskProgressDialog(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
        initialize();
    }
    public TaskProgressDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initialize();
    }
    public TaskProgressDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
        super(owner, title, modal, gc);
        initialize();
    }
    public TaskProgressDialog(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initialize();
    }
    public TaskProgressDialog(Frame owner) throws HeadlessException {
        super(owner);
        initialize();
    }
    public TaskProgressDialog(Frame owner, String title) throws HeadlessException {
        super(owner, title);
        initialize();
    }
    public TaskProgressDialog(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
        initialize();
    }
    public TaskProgressDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        initialize();
    }
    public TaskProgressDialog(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
        initialize();
    }

    /**
     * Return the JDialogContentPane property value.
     *
     * @return JPanel
     */
    private JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            try {
                ivjJDialogContentPane = new JPanel();
                ivjJDialogContentPane.setName("JDialogContentPane");
                ivjJDialogContentPane.setLayout(new GridBagLayout());

                GridBagConstraints constraintsTaskProgressPanel1 = new GridBagConstraints();
                constraintsTaskProgressPanel1.gridx = 0; constraintsTaskProgressPanel1.gridy = 0;
                constraintsTaskProgressPanel1.fill = GridBagConstraints.BOTH;
                constraintsTaskProgressPanel1.weightx = 1.0;
                constraintsTaskProgressPanel1.weighty = 1.0;
                // The field is already set at this point, so this nested getter call returns the
                // new panel rather than recursing; weights of 1.0 with BOTH fill let the progress
                // panel take all the space the dialog gives it.
                getJDialogContentPane().add(getTaskProgressPanel1(), constraintsTaskProgressPanel1);
            } catch (java.lang.Throwable ivjExc) {
                // handleException is empty, so a failure here is swallowed and the getter may
                // return a pane without the progress panel in it.
                handleException(ivjExc);
            }
        }
        return ivjJDialogContentPane;
    }

    /**
     * Return the TaskProgressPanel1 property value.
     *
     * @return TaskProgressPanel
     */
    private TaskProgressPanel getTaskProgressPanel1() {
        if (ivjTaskProgressPanel1 == null) {
            try {
                ivjTaskProgressPanel1 = new TaskProgressPanel();
                ivjTaskProgressPanel1.setName("TaskProgressPanel1");
            } catch (java.lang.Throwable ivjExc) {
                // If TaskProgressPanel construction throws, the failure is swallowed and the field
                // stays null, so this getter returns null.
                handleException(ivjExc);
            }
        }
        return ivjTaskProgressPanel1;
    }

    /**
     * Called whenever the part throws an exception; exceptions are ignored.
     *
     * @param exception the exception thrown
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Initializes the dialog.
     */
    private void initialize() {
        try {
            setName("TaskProgressDialog");
            // Closing from the window frame does nothing; the dialog goes away only when code
            // hides or disposes it.
            setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
            setSize(426, 164);
            // A title given to the constructor is kept.
            if (getTitle() == null || getTitle().length() == 0)
                setTitle("Task Status");
            // This first call to the getter builds the content pane together with its progress
            // panel.
            setContentPane(getJDialogContentPane());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Forwards every argument unchanged; the panel keeps cb as its cancel callback, and a null cb
     * disables its Cancel button.
     */
    public void update(TaskCallback cb, int overallValue, int overallMin, int overallMax, String overallString, int fileValue, int fileMin, int fileMax, String fileString, String status) {
        getTaskProgressPanel1().update(cb, overallValue, overallMin, overallMax, overallString,
            fileValue, fileMin, fileMax, fileString, status);
    }

    /**
     * Shows the dialog counting through ten steps; Cancel ends the program.
     */
    public static void main(String[] args) throws InterruptedException {
        // JDialog with an owner and title but no modal flag is modeless, so setVisible returns at
        // once and the loop below runs while the dialog shows.
        TaskProgressDialog dialog = new TaskProgressDialog((Frame) null, "Copying files");
        TaskCallback cb = new TaskCallback() {
            public void cancelTask() {
                System.exit(0);
            }
        };
        dialog.setVisible(true);
        for (int i = 0; i <= 10; i++) {
            // The overall bar moves from 0 to 10 of 10 while the file bar stays full at 100 of
            // 0..100, labelled file0.dat through file10.dat.
            dialog.update(cb, i, 0, 10, "file " + i + " of 10", 100, 0, 100, "file" + i + ".dat", "Copying");
            Thread.sleep(1000);
        }
        // Reached after eleven one-second steps unless Cancel has exited first.
        dialog.dispose();
    }
}
