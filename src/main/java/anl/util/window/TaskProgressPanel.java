/*
 * Lays out two progress bars, a read-only status field and a Cancel button, and lets a task report
 * into them through update. The constructors pass layout settings to JPanel and then run
 * initialize, which creates each child through a lazy getter, places it on a GridBagLayout grid
 * and wires Cancel to an action handler. Each update call stores the caller's TaskCallback, copies
 * the overall and file ranges, values and texts into the widgets, and finally enables Cancel only
 * when that callback is set. Pressing Cancel reaches cancelTask on the stored callback through the
 * handler, connEtoC1 and cancelButton_ActionPerformed.
 */
package anl.util.window;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Monitors a running process.  Displays a text description of the
 * process and a progress indicator.
 *
 */
public class TaskProgressPanel extends JPanel {
    private JButton ivjCancelButton = null;
    /**
     * Created by the field initializer, which runs after the JPanel constructor and before
     * initialize, so it exists when initConnections registers it.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private JProgressBar ivjFileProgressBar = null;
    private JLabel ivjJLabel2 = null;
    private JLabel ivjOverallLabel = null;
    private JProgressBar ivjOverallProgressBar = null;
    /**
     * Replaced on every update call; null means Cancel is disabled and pressing it does nothing.
     */
    TaskCallback taskCallback = null;
    private JTextField ivjStatusTextField = null;
    private JLabel ivjStatusLabel = null;

    /**
     * Only events whose source is the Cancel button are routed on; any other source is ignored.
     */
    class IvjEventHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == TaskProgressPanel.this.getCancelButton()) {
                connEtoC1(e);
            }
        }
    }

    public TaskProgressPanel() {
        super();
        initialize();
    }
    public TaskProgressPanel(LayoutManager layout) {
        super(layout);
        initialize();
    }
    public TaskProgressPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initialize();
    }
    public TaskProgressPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initialize();
    }

    /**
     * Notifies the task callback, if any, that the task should be cancelled.
     * @param actionEvent java.awt.event.ActionEvent
     */
    public void cancelButton_ActionPerformed(ActionEvent actionEvent) {
        // Checked because update may have been given a null callback, and a new JButton is enabled
        // before the first update call.
        if (taskCallback != null) {
            taskCallback.cancelTask();
        }
    }

    /**
     * connEtoC1:  (CancelButton.action.actionPerformed(java.awt.event.ActionEvent) --> TaskProgressPanel.cancelButton_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
     * @param arg1 java.awt.event.ActionEvent
     */
    private void connEtoC1(ActionEvent arg1) {
        try {
            // Any Throwable from cancelTask is caught and handed to the empty handleException, so
            // it goes no further than this method.
            this.cancelButton_ActionPerformed(arg1);
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Return the CancelButton property value.
     *
     * @return JButton
     */
    private JButton getCancelButton() {
        // Every getter here follows one pattern: build the widget once, name it, and on failure
        // leave the field null, since handleException discards the error.
        if (ivjCancelButton == null) {
            try {
                ivjCancelButton = new javax.swing.JButton();
                ivjCancelButton.setName("CancelButton");
                ivjCancelButton.setText("Cancel");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCancelButton;
    }

    /**
     * Return the FileProgressBar property value.
     *
     * @return JProgressBar
     */
    private JProgressBar getFileProgressBar() {
        if (ivjFileProgressBar == null) {
            try {
                ivjFileProgressBar = new javax.swing.JProgressBar();
                ivjFileProgressBar.setName("FileProgressBar");
                // String painting shows the bar's text: the string set by update, or the
                // percentage when that string is null.
                ivjFileProgressBar.setStringPainted(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjFileProgressBar;
    }

    /**
     * Return the JLabel2 property value.
     *
     * @return JLabel
     */
    private JLabel getJLabel2() {
        if (ivjJLabel2 == null) {
            try {
                ivjJLabel2 = new javax.swing.JLabel();
                ivjJLabel2.setName("JLabel2");
                ivjJLabel2.setText("File:");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjJLabel2;
    }

    /**
     * Return the OverallLabel property value.
     *
     * @return JLabel
     */
    private JLabel getOverallLabel() {
        if (ivjOverallLabel == null) {
            try {
                ivjOverallLabel = new javax.swing.JLabel();
                ivjOverallLabel.setName("OverallLabel");
                ivjOverallLabel.setText("Overall:");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjOverallLabel;
    }

    /**
     * Return the OverallProgressBar property value.
     *
     * @return JProgressBar
     */
    private JProgressBar getOverallProgressBar() {
        if (ivjOverallProgressBar == null) {
            try {
                ivjOverallProgressBar = new javax.swing.JProgressBar();
                ivjOverallProgressBar.setName("OverallProgressBar");
                ivjOverallProgressBar.setToolTipText("Overall Progress");
                ivjOverallProgressBar.setStringPainted(true);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjOverallProgressBar;
    }

    /**
     * Return the StatusLabel property value.
     *
     * @return JLabel
     */
    private JLabel getStatusLabel() {
        if (ivjStatusLabel == null) {
            try {
                ivjStatusLabel = new javax.swing.JLabel();
                ivjStatusLabel.setName("StatusLabel");
                ivjStatusLabel.setText("Status");
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjStatusLabel;
    }

    /**
     * Return the StatusTextField property value.
     *
     * @return JTextField
     */
    private JTextField getStatusTextField() {
        if (ivjStatusTextField == null) {
            try {
                ivjStatusTextField = new javax.swing.JTextField();
                ivjStatusTextField.setName("StatusTextField");
                ivjStatusTextField.setEnabled(true);
                // Enabled but not editable, so the status text stays readable and selectable while
                // the user cannot type into it.
                ivjStatusTextField.setEditable(false);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjStatusTextField;
    }

    /**
     * Called whenever the part throws an exception; exceptions are ignored.
     *
     * @param exception the exception thrown
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Initializes connections.
     */
    private void initConnections() throws java.lang.Exception {
        // Only the Cancel button gets a listener; the bars and status field change solely through
        // update.
        getCancelButton().addActionListener(ivjEventHandler);
    }

    /**
     * Initializes the JPanel.
     */
    private void initialize() {
        try {
            setName("TaskProgressPanel");
            setLayout(new GridBagLayout());
            setSize(160, 120);

            // Grid column 0 holds the three right-aligned labels and column 1 the bars and status
            // field, which take all extra width through weightx 1.0; rows 0 to 2 are overall, file
            // and status.
            GridBagConstraints constraintsOverallProgressBar = new GridBagConstraints();
            constraintsOverallProgressBar.gridx = 1; constraintsOverallProgressBar.gridy = 0;
            constraintsOverallProgressBar.fill = GridBagConstraints.HORIZONTAL;
            constraintsOverallProgressBar.anchor = GridBagConstraints.NORTH;
            constraintsOverallProgressBar.weightx = 1.0;
            constraintsOverallProgressBar.insets = new Insets(4, 4, 4, 4);
            add(getOverallProgressBar(), constraintsOverallProgressBar);

            GridBagConstraints constraintsFileProgressBar = new GridBagConstraints();
            constraintsFileProgressBar.gridx = 1; constraintsFileProgressBar.gridy = 1;
            constraintsFileProgressBar.fill = GridBagConstraints.HORIZONTAL;
            constraintsFileProgressBar.anchor = GridBagConstraints.NORTH;
            constraintsFileProgressBar.weightx = 1.0;
            constraintsFileProgressBar.insets = new Insets(4, 4, 4, 4);
            add(getFileProgressBar(), constraintsFileProgressBar);

            GridBagConstraints constraintsCancelButton = new GridBagConstraints();
            constraintsCancelButton.gridx = 0; constraintsCancelButton.gridy = 3;
            constraintsCancelButton.gridwidth = 2;
            constraintsCancelButton.anchor = GridBagConstraints.SOUTH;
            // As the only component with vertical weight, row 3 gets all extra height, and SOUTH
            // anchoring keeps Cancel at the bottom, centred across both columns.
            constraintsCancelButton.weighty = 1.0;
            constraintsCancelButton.insets = new Insets(4, 4, 4, 4);
            add(getCancelButton(), constraintsCancelButton);

            GridBagConstraints constraintsOverallLabel = new GridBagConstraints();
            constraintsOverallLabel.gridx = 0; constraintsOverallLabel.gridy = 0;
            constraintsOverallLabel.anchor = GridBagConstraints.NORTHEAST;
            constraintsOverallLabel.insets = new Insets(4, 4, 4, 4);
            add(getOverallLabel(), constraintsOverallLabel);

            GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
            constraintsJLabel2.gridx = 0; constraintsJLabel2.gridy = 1;
            constraintsJLabel2.anchor = GridBagConstraints.NORTHEAST;
            constraintsJLabel2.insets = new Insets(4, 4, 4, 4);
            add(getJLabel2(), constraintsJLabel2);

            GridBagConstraints constraintsStatusTextField = new GridBagConstraints();
            constraintsStatusTextField.gridx = 1; constraintsStatusTextField.gridy = 2;
            constraintsStatusTextField.fill = GridBagConstraints.HORIZONTAL;
            constraintsStatusTextField.weightx = 1.0;
            constraintsStatusTextField.insets = new Insets(4, 4, 4, 4);
            add(getStatusTextField(), constraintsStatusTextField);

            GridBagConstraints constraintsStatusLabel = new GridBagConstraints();
            constraintsStatusLabel.gridx = 0; constraintsStatusLabel.gridy = 2;
            constraintsStatusLabel.anchor = GridBagConstraints.NORTHEAST;
            constraintsStatusLabel.insets = new Insets(4, 4, 4, 4);
            add(getStatusLabel(), constraintsStatusLabel);
            // Runs last, so if any earlier step throws, the catch skips listener registration and
            // Cancel stays unconnected.
            initConnections();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Shows the panel in a frame, counting through ten steps; Cancel ends the program.
     */
    public static void main(String[] args) throws InterruptedException {
        TaskProgressPanel panel = new TaskProgressPanel();
        javax.swing.JFrame frame = new javax.swing.JFrame("Task Status");
        TaskCallback cb = new TaskCallback() {
            public void cancelTask() {
                System.exit(0);
            }
        };
        frame.setContentPane(panel);
        frame.setSize(426, 164);
        // Closing the frame ends the program, as Cancel does through the callback.
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
        for (int i = 0; i <= 10; i++) {
            // The file text is null, so the file bar paints its percentage; for example step 3
            // shows 30% beside the overall text step 3 of 10.
            panel.update(cb, i, 0, 10, "step " + i + " of 10", i * 10, 0, 100, null, "Working");
            Thread.sleep(1000);
        }
        frame.dispose();
    }

    /**
     * Called at the end of each full update; keeps Cancel usable exactly when a callback is
     * stored.
     */
    public void update() {
        getCancelButton().setEnabled(taskCallback != null);
    }

    public void update(TaskCallback cb, int overallValue, int overallMin, int overallMax, String overallString, int fileValue, int fileMin, int fileMax, String fileString, String status) {
        taskCallback = cb;

        // The range is set before the value because the bar clamps a value to its current range:
        // from the default 0..100, a call with min 200, max 300 and value 250 would clamp 250 to
        // 100 if the value came first, but here setMinimum(200) and setMaximum(300) run before it
        // and 250 is kept.
        if (getOverallProgressBar().getMinimum() != overallMin) {
            getOverallProgressBar().setMinimum(overallMin);
        }
        if (getOverallProgressBar().getMaximum() != overallMax) {
            getOverallProgressBar().setMaximum(overallMax);
        }
        // Each property is written only when it differs, so repeating a call with unchanged values
        // leaves the bars untouched.
        if (getOverallProgressBar().getValue() != overallValue) {
            getOverallProgressBar().setValue(overallValue);
        }
        // getString returns the percentage text when no string is set, which never equals null, so
        // a null overallString is written again on each call and the bar keeps showing the
        // percentage.
        if (!getOverallProgressBar().getString().equals(overallString)) {
            getOverallProgressBar().setString(overallString);
        }
        if (getFileProgressBar().getMinimum() != fileMin) {
            getFileProgressBar().setMinimum(fileMin);
        }
        if (getFileProgressBar().getMaximum() != fileMax) {
            getFileProgressBar().setMaximum(fileMax);
        }
        if (getFileProgressBar().getValue() != fileValue) {
            getFileProgressBar().setValue(fileValue);
        }
        if (!getFileProgressBar().getString().equals(fileString)) {
            getFileProgressBar().setString(fileString);
        }
        // A new text field starts empty, so an empty status leaves it as is; a null status fails
        // the equals test and clears the field through setText(null).
        if (!getStatusTextField().getText().equals(status)) {
            getStatusTextField().setText(status);
        }

        // Re-checks Cancel against the callback just stored.
        update();
    }
}
