package anl.dias.simulation.gui;

import anl.dias.simulation.Context;
import anl.dias.simulation.Controllable;
import anl.dias.simulation.RegionDefinition;
import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.SimulationManagerThread;
import anl.dias.simulation.SimulationUtilities;
import anl.dias.simulation.test.TestContextBuilder;
import anl.util.system.Log;
import anl.dias.simulation.distributed.ServerMonitor;
import anl.util.window.Component;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Window used to monitor and control a simulation
 * @see anl.dias.simulation.Controllable
 * @see anl.dias.simulation.SimulationManagerThread
 */
public class SimulationManagerWindow extends JFrame implements ServerMonitor {
  private JPanel ivjJFrameContentPane = null;
  private Controllable simulation;
  /**
   * Defaults to false, so Start stays disabled once a simulation is done unless
   * setRestartable(true) is called.
   */
  private boolean restartable;
  private long min;
  private long max;
  private SimpleDateFormat dateFormatter;
  /**
   * One listener for all four buttons, which routes each event by its source.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();
  private JTextField ivjCurrentTimeField = null;
  private JLabel ivjCurrentTimeLabel = null;
  private JButton ivjPauseBtn = null;
  private JButton ivjResumeBtn = null;
  private JButton ivjStartBtn = null;
  private JTextField ivjStatusField = null;
  private JLabel ivjStatusLabel = null;
  private JButton ivjStopBtn = null;
  private JPanel ivjButtonPanel = null;
  private JPanel ivjStatusPanel = null;
  private JProgressBar ivjSimulationProgress = null;
  /**
   * Used as the monitor for termination notifications.
   */
  private Object executionSync;
  /**
   * Set when "Done" or "Terminated" arrives, guarded by executionSync.
   */
  private boolean simulationDone;
/**
 * Constructs the window with no title
 */
public SimulationManagerWindow() {
	super();
	initialize();
}
/**
 * Constructs the window with the specified title.
 * @param title (String)
 */
public SimulationManagerWindow(String title) {
	super(title);
	initialize();
}
/**
 * connEtoC1: (StartBtn.action.actionPerformed(java.awt.event.ActionEvent) --> SimulationManagerWindow.startBtn_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(ActionEvent arg1) {
	try {
		this.startBtn_ActionPerformed(arg1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2: (PauseBtn.action.actionPerformed(java.awt.event.ActionEvent) --> SimulationManagerWindow.pauseBtn_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC2(ActionEvent arg1) {
	try {
		this.pauseBtn_ActionPerformed(arg1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC3: (StopBtn.action.actionPerformed(java.awt.event.ActionEvent) --> SimulationManagerWindow.stopBtn_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC3(ActionEvent arg1) {
	try {
		this.stopBtn_ActionPerformed(arg1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC4: (ResumeBtn.action.actionPerformed(java.awt.event.ActionEvent) --> SimulationManagerWindow.resumeBtn_ActionPerformed(Ljava.awt.event.ActionEvent;)V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC4(ActionEvent arg1) {
	try {
		this.resumeBtn_ActionPerformed(arg1);
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC5:  (SimulationManagerWindow.object. --> SimulationManagerWindow.updateWindowState()V)
 */
private void connEtoC5() {
	try {
		this.updateWindowState();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Updates the date when it changes with newDate
 * @param newDate (Date)
 * @param pctComplete (float)
 */
public void dateChange(Date newDate, float pctComplete) {
	// Relies on initialize having built the field and the formatter, so this must not be called on
	// a half-constructed window.
	ivjCurrentTimeField.setText(dateFormatter.format(newDate));
	newDate.getTime();
	// pctComplete is a fraction from 0 to 1, scaled to the 0..100 range that setSimulation gives
	// the bar. For example, 0.375 gives 37.5, which the int cast truncates to 37.
	ivjSimulationProgress.setValue((int) (pctComplete * 100.0f));
}
/**
 * Returns the ButtonPanel property for this class.
 * @return javax.swing.JPanel
 */
private JPanel getButtonPanel() {
	if (ivjButtonPanel == null) {
		try {
			ivjButtonPanel = new javax.swing.JPanel();
			ivjButtonPanel.setName("ButtonPanel");
			ivjButtonPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsStartBtn = new java.awt.GridBagConstraints();
			constraintsStartBtn.gridx = 0;
			constraintsStartBtn.gridy = 0;
			constraintsStartBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsStartBtn.weightx = 1.0;
			constraintsStartBtn.insets = new java.awt.Insets(4, 4, 4, 4);
			// Calling getButtonPanel here does not recurse, because the field was assigned above.
			// Start and Stop fill column 0 and Pause and Resume fill column 1, giving a 2x2 grid.
			getButtonPanel().add(getStartBtn(), constraintsStartBtn);

			java.awt.GridBagConstraints constraintsStopBtn = new java.awt.GridBagConstraints();
			constraintsStopBtn.gridx = 0;
			constraintsStopBtn.gridy = 1;
			constraintsStopBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsStopBtn.weightx = 1.0;
			constraintsStopBtn.insets = new java.awt.Insets(4, 4, 4, 4);
			getButtonPanel().add(getStopBtn(), constraintsStopBtn);

			java.awt.GridBagConstraints constraintsPauseBtn = new java.awt.GridBagConstraints();
			constraintsPauseBtn.gridx = 1;
			constraintsPauseBtn.gridy = 0;
			constraintsPauseBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsPauseBtn.weightx = 1.0;
			constraintsPauseBtn.insets = new java.awt.Insets(4, 4, 4, 4);
			getButtonPanel().add(getPauseBtn(), constraintsPauseBtn);

			java.awt.GridBagConstraints constraintsResumeBtn = new java.awt.GridBagConstraints();
			constraintsResumeBtn.gridx = 1;
			constraintsResumeBtn.gridy = 1;
			constraintsResumeBtn.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsResumeBtn.weightx = 1.0;
			constraintsResumeBtn.insets = new java.awt.Insets(4, 4, 4, 4);
			getButtonPanel().add(getResumeBtn(), constraintsResumeBtn);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjButtonPanel;
}
/**
 * Return the CurrentTimeField property value.
 * @return javax.swing.JTextField
 */
private JTextField getCurrentTimeField() {
	if (ivjCurrentTimeField == null) {
		try {
			ivjCurrentTimeField = new javax.swing.JTextField();
			ivjCurrentTimeField.setName("CurrentTimeField");
			ivjCurrentTimeField.setEditable(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCurrentTimeField;
}
/**
 * Return the CurrentTimeLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getCurrentTimeLabel() {
	if (ivjCurrentTimeLabel == null) {
		try {
			ivjCurrentTimeLabel = new javax.swing.JLabel();
			ivjCurrentTimeLabel.setName("CurrentTimeLabel");
			ivjCurrentTimeLabel.setText("Current time");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCurrentTimeLabel;
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
			constraintsButtonPanel.gridx = 0;
			constraintsButtonPanel.gridy = 0;
			constraintsButtonPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsButtonPanel.weightx = 1.0;
			constraintsButtonPanel.weighty = 1.0;
			constraintsButtonPanel.insets = new java.awt.Insets(4, 10, 4, 10);
			getJFrameContentPane().add(getButtonPanel(), constraintsButtonPanel);

			java.awt.GridBagConstraints constraintsStatusPanel = new java.awt.GridBagConstraints();
			constraintsStatusPanel.gridx = 0;
			constraintsStatusPanel.gridy = 1;
			constraintsStatusPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsStatusPanel.weightx = 1.0;
			constraintsStatusPanel.weighty = 1.0;
			constraintsStatusPanel.insets = new java.awt.Insets(4, 4, 4, 4);
			getJFrameContentPane().add(getStatusPanel(), constraintsStatusPanel);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Return the PauseBtn property value.
 * @return javax.swing.JButton
 */
private JButton getPauseBtn() {
	if (ivjPauseBtn == null) {
		try {
			ivjPauseBtn = new javax.swing.JButton();
			ivjPauseBtn.setName("PauseBtn");
			ivjPauseBtn.setText("Pause");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjPauseBtn;
}
/**
 * Return the ResumeBtn property value.
 * @return javax.swing.JButton
 */
private JButton getResumeBtn() {
	if (ivjResumeBtn == null) {
		try {
			ivjResumeBtn = new javax.swing.JButton();
			ivjResumeBtn.setName("ResumeBtn");
			ivjResumeBtn.setText("Resume");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjResumeBtn;
}
/**
 * Return the SimulationProgress property value.
 * @return javax.swing.JProgressBar
 */
private JProgressBar getSimulationProgress() {
	if (ivjSimulationProgress == null) {
		try {
			ivjSimulationProgress = new javax.swing.JProgressBar();
			ivjSimulationProgress.setName("SimulationProgress");
			ivjSimulationProgress.setString("");
			ivjSimulationProgress.setStringPainted(true);
			ivjSimulationProgress.setDoubleBuffered(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSimulationProgress;
}
/**
 * Return the StartBtn property value.
 * @return javax.swing.JButton
 */
private JButton getStartBtn() {
	if (ivjStartBtn == null) {
		try {
			ivjStartBtn = new javax.swing.JButton();
			ivjStartBtn.setName("StartBtn");
			ivjStartBtn.setText("Start");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStartBtn;
}
/**
 * Return the StatusField property value.
 * @return javax.swing.JTextField
 */
private JTextField getStatusField() {
	if (ivjStatusField == null) {
		try {
			ivjStatusField = new javax.swing.JTextField();
			ivjStatusField.setName("StatusField");
			ivjStatusField.setEditable(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStatusField;
}
/**
 * Return the StatusLabel property value.
 * @return javax.swing.JLabel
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
 * Return the StatusPanel property value
 * @return javax.swing.JPanel
 */
private JPanel getStatusPanel() {
	if (ivjStatusPanel == null) {
		try {
			ivjStatusPanel = new javax.swing.JPanel();
			ivjStatusPanel.setName("StatusPanel");
			ivjStatusPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsCurrentTimeLabel = new java.awt.GridBagConstraints();
			constraintsCurrentTimeLabel.gridx = 0;
			constraintsCurrentTimeLabel.gridy = 0;
			constraintsCurrentTimeLabel.anchor = GridBagConstraints.WEST;
			constraintsCurrentTimeLabel.insets = new java.awt.Insets(4, 4, 4, 4);
			getStatusPanel().add(getCurrentTimeLabel(), constraintsCurrentTimeLabel);

			java.awt.GridBagConstraints constraintsCurrentTimeField = new java.awt.GridBagConstraints();
			constraintsCurrentTimeField.gridx = 1;
			constraintsCurrentTimeField.gridy = 0;
			constraintsCurrentTimeField.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsCurrentTimeField.weightx = 1.0;
			constraintsCurrentTimeField.insets = new java.awt.Insets(4, 4, 4, 4);
			getStatusPanel().add(getCurrentTimeField(), constraintsCurrentTimeField);

			java.awt.GridBagConstraints constraintsStatusLabel = new java.awt.GridBagConstraints();
			constraintsStatusLabel.gridx = 0;
			constraintsStatusLabel.gridy = 1;
			constraintsStatusLabel.anchor = GridBagConstraints.WEST;
			constraintsStatusLabel.insets = new java.awt.Insets(4, 4, 4, 4);
			getStatusPanel().add(getStatusLabel(), constraintsStatusLabel);

			java.awt.GridBagConstraints constraintsStatusField = new java.awt.GridBagConstraints();
			constraintsStatusField.gridx = 1;
			constraintsStatusField.gridy = 1;
			constraintsStatusField.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsStatusField.weightx = 1.0;
			constraintsStatusField.insets = new java.awt.Insets(4, 4, 4, 4);
			getStatusPanel().add(getStatusField(), constraintsStatusField);

			java.awt.GridBagConstraints constraintsSimulationProgress = new java.awt.GridBagConstraints();
			constraintsSimulationProgress.gridx = 0;
			constraintsSimulationProgress.gridy = 2;
			// Spans both columns so the bar runs under the labels and the fields.
			constraintsSimulationProgress.gridwidth = 2;
			constraintsSimulationProgress.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsSimulationProgress.weightx = 1.0;
			constraintsSimulationProgress.weighty = 1.0;
			constraintsSimulationProgress.insets = new java.awt.Insets(4, 4, 4, 4);
			getStatusPanel().add(getSimulationProgress(), constraintsSimulationProgress);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStatusPanel;
}
/**
 * Return the StopBtn property value.
 * @return javax.swing.JButton
 */
private JButton getStopBtn() {
	if (ivjStopBtn == null) {
		try {
			ivjStopBtn = new javax.swing.JButton();
			ivjStopBtn.setName("StopBtn");
			ivjStopBtn.setText("Stop");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStopBtn;
}
/**
 * handleException, this method will handle the exception that happens inside the application
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
	// Only logs to standard output and does not rethrow. A failed lazy getter therefore returns
	// null, and later code may meet that null.
	System.out.println("--------- UNCAUGHT EXCEPTION ---------");
	exception.printStackTrace(System.out);
}
/**
 * initConnections, this method will init all the connections between UI controls.
 * This method will also add all the listeners to swing controls
 * @throws java.lang.Exception
 */
private void initConnections() throws java.lang.Exception {
	getStartBtn().addActionListener(ivjEventHandler);
	getPauseBtn().addActionListener(ivjEventHandler);
	getStopBtn().addActionListener(ivjEventHandler);
	getResumeBtn().addActionListener(ivjEventHandler);
}
/**
 * initialize, this method will init the main window for this application
 */
private void initialize() {
	try {
		setName("SimulationManagerWindow");
		// Closing disposes this window without ending the program. Only main adds a listener that
		// exits the JVM.
		setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		setSize(255, 202);
		setResizable(true);
		setContentPane(getJFrameContentPane());
		initConnections();
		// Runs before any simulation is set, so updateWindowState takes the no-simulation branch.
		// With restartable still false, every button starts disabled until setSimulation is
		// called.
		connEtoC5();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}

	// Center the window
	Component.center(this);	
	// Obtain a date formatter
	dateFormatter = new SimpleDateFormat();
	// Initialize the progress bar
	ivjSimulationProgress.setString(null);
	// Prepare the execution synchronization
	executionSync = new Object();
}
/**
 * The entry point of this application. You can run this code to test the GUI main window.
 */
public static void main(String[] args) {
	try
	{
		SimulationManagerWindow aSimulationManagerWindow;
		aSimulationManagerWindow = new SimulationManagerWindow();
		// Shows the test simulation, built as anl.dias.simulation.test.TestSimulation builds it.
		RegionDefinition rd = new RegionDefinition("TestRegion", "Test Region for DIAS Test");
		TestContextBuilder bldr = new TestContextBuilder(rd);
		Context ctxt = bldr.buildContext("Test", "A Test", bldr.getModelsForRegionAsList(rd), rd);
		GregorianCalendar cal = new GregorianCalendar(2000, 0, 1);
		ctxt.setStartTime(cal.getTime());
		cal.add(GregorianCalendar.YEAR, 100);
		ctxt.setEndTime(cal.getTime());
		SimulationUtilities.setGlobalLogControl(false, false);
		aSimulationManagerWindow.setSimulationManagerThread(ctxt.createExecutionThread(Log.getLog()));
		// Test entry point only: closing this window ends the whole JVM.
		aSimulationManagerWindow.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {System.exit(0);}});
		aSimulationManagerWindow.setVisible(true);
	}
	catch (Throwable exception)
	{
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
/**
 * Does nothing, presently
 * @param name (String)
 */
public void nameChanged(String name) {
	// ignore name change
}
/**
 * pauseBtn_ActionPerformed(ActionEvent)
 * @param actionEvent java.awt.event.ActionEvent
 */
private void pauseBtn_ActionPerformed(ActionEvent actionEvent) {
	try {
		simulation.pauseSimulation();
	} catch (Exception e) {
		// Ignore any problems
	}
}
/**
 * resumeBtn_ActionPerformed(ActionEvent)
 * @param actionEvent java.awt.event.ActionEvent
 */
private void resumeBtn_ActionPerformed(ActionEvent actionEvent) {
	try {
		simulation.resumeSimulation();
	} catch (Exception e) {
		// Ignore any problems
	}
}
/**
 * Set the date format String of the dateFormatter (SimpleDateFormat) instance
 * @see java.text.SimpleDateFormat
 * @param dateFormat (String)
 */
public void setDateFormat(String dateFormat) {
	// Only valid after construction. An invalid pattern makes applyPattern throw
	// IllegalArgumentException, and the previous pattern is kept.
	dateFormatter.applyPattern(dateFormat);
}
/**
 * Caches and configures the UI to show the simulation activity
 * @param controllable (Controllable)
 * @param startTime (Date)
 * @param endTime (Date)
 */
public void setSimulation(Controllable controllable, Date startTime, Date endTime) {
	simulation = controllable;
	synchronized (executionSync) { simulationDone = false; }
	min = startTime.getTime();
	max = endTime.getTime();
	// The bar is fixed to 0..100 so the percentage from dateChange maps onto it directly.
	ivjSimulationProgress.setMinimum(0);
	ivjSimulationProgress.setMaximum(100); // use percentage complete
	// Resets the time field and the bar to the start of the run before the buttons are refreshed.
	dateChange(startTime, 0.0f);
	updateWindowState();
}
/**
 * Configure the UI to show the simulator activity
 * @param newSimulationManagerThread (SimulationManagerThread)
 */
public void setSimulationManagerThread(SimulationManagerThread newSimulationManagerThread) {
	SimulationManager simMgr = newSimulationManagerThread.getSimulationManager();
	// The thread itself is the Controllable. Its start and end times come from its
	// SimulationManager.
	this.setSimulation(newSimulationManagerThread, simMgr.getStartTime(), simMgr.getEndTime());
}
/**
 * startBtn_ActionPerformed(ActionEvent)
 * @param actionEvent java.awt.event.ActionEvent
 */
private void startBtn_ActionPerformed(ActionEvent actionEvent) {
	try {
		// Passes this window as the monitor, so the simulation can call back stateChange,
		// dateChange and statusChanged.
		synchronized (executionSync) { simulationDone = false; }
		simulation.startSimulation(this);
	} catch (Exception e) {
		e.printStackTrace();
	}
	// Runs whether or not the start call threw, so the buttons reflect whatever state the
	// simulation reached.
	updateWindowState();
}
/**
 * Called by the Controllable instance to handle the UI when the simulation state changes
 * @param newState (String)
 * @see anl.dias.simulation.Controllable
 */
public void stateChange(String newState) {
	getStatusField().setText(newState);
	// "Done" (the end of a local run) and "Terminated" (a server's run cleaned up) release threads
	// blocked in waitForSimulationDone. Any other state text just updates the display.
	if ("Terminated".equals(newState) || "Done".equals(newState)) {
		synchronized (executionSync) {
			simulationDone = true;
			// Notify any waits
			executionSync.notifyAll();
		}
	}
	updateWindowState();
}
/**
 * Called by the ServerMonitor to handle status messages
 * @param newStatus (String)
 * @see anl.dias.simulation.distributed.ServerMonitor
 */
public void statusChanged(String newStatus) {
	// Shares the status field with stateChange, so whichever call comes last is what shows.
	getStatusField().setText(newStatus);
}
/**
 * stopBtn_ActionPerformed(ActionEvent)
 * @param actionEvent java.awt.event.ActionEvent
 */
private void stopBtn_ActionPerformed(ActionEvent actionEvent) {
	try {
		// Stop, pause and resume do not refresh the buttons themselves. The buttons change only
		// when the simulation calls stateChange. A null simulation raises NullPointerException
		// here, which this catch swallows.
		simulation.terminateSimulation();
	} catch (Exception e) {
		// Ignore any problems
	}
}
/**
 * Update the buttons
 */
private void updateWindowState() {
	try {
		// Set up the state of the buttons
		if (simulation != null && ! simulation.isDone()) {
			if (simulation.isInInitialState()) {
				ivjStartBtn.setEnabled(true);
				ivjStopBtn.setEnabled(false);
				ivjPauseBtn.setEnabled(false);
				ivjResumeBtn.setEnabled(false);
			} else if (simulation.isInitializing() || simulation.isRunning()) {
				ivjStartBtn.setEnabled(false);
				ivjStopBtn.setEnabled(true);
				ivjPauseBtn.setEnabled(true);
				ivjResumeBtn.setEnabled(false);				
			} else if (simulation.isPaused()) {
				ivjStartBtn.setEnabled(false);
				ivjStopBtn.setEnabled(true);
				ivjPauseBtn.setEnabled(false);
				ivjResumeBtn.setEnabled(true);				
			}
		} else {
			if (restartable) ivjStartBtn.setEnabled(true);
			else ivjStartBtn.setEnabled(false);
			ivjStopBtn.setEnabled(false);
			ivjPauseBtn.setEnabled(false);
			ivjResumeBtn.setEnabled(false);			
		}
	} catch (Exception e) {
		// Ignore any problems
	}
}
/**
 * Used to obtain a handle to wait on termination of the simulation
 */
public void waitForSimulationDone() {
	// Blocks the caller until stateChange receives "Done" or "Terminated". If that has already
	// happened for the current run, it returns at once. An interrupt also ends the wait, silently, so returning does not prove the
	// simulation finished.
	synchronized (executionSync) {
		try {
			while (!simulationDone) executionSync.wait();
		} catch (InterruptedException e) {
			// Ignore
		}
	}
}

	class IvjEventHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Compares by identity. This works because each getter returns the same cached button
			// on every call.
			if (e.getSource() == SimulationManagerWindow.this.getStartBtn())
				connEtoC1(e);
			if (e.getSource() == SimulationManagerWindow.this.getPauseBtn())
				connEtoC2(e);
			if (e.getSource() == SimulationManagerWindow.this.getStopBtn())
				connEtoC3(e);
			if (e.getSource() == SimulationManagerWindow.this.getResumeBtn())
				connEtoC4(e);
		};
	};
public boolean isRestartable() {
	return restartable;
}

public void setRestartable(boolean b) {
	restartable = b;
}

}
