/*
 * Shows a live status window for one simulation server: its name, manager, status, a progress bar
 * and the current simulation date. The server side calls the ServerMonitor methods (nameChanged,
 * updateManager, statusChanged, stateChange) to fill the read-only fields. The executing and
 * executionDone methods attach and detach the window as a listener on a SimulationManager, so that
 * dateChange can move the progress bar and date between those two calls. Every component is built
 * lazily by its getter on first use, and initialize assembles them into a two-column grid before
 * creating the date formatter that dateChange needs.
 */
package anl.dias.simulation.distributed.gui;

import anl.dias.simulation.SimulationManager;
import anl.dias.simulation.distributed.ServerMonitor;
import anl.dias.simulation.distributed.SimulationServer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Frame that acts as the monitor; all displayed state lives in the Swing components, so the
 * callbacks only write into them.
 */
public class SimulationServerWindow extends JFrame implements
		ServerMonitor {
	private SimulationServer server;
	/**
	 * Created at the end of initialize with SimpleDateFormat's default pattern and locale;
	 * dateChange relies on it being set.
	 */
	private SimpleDateFormat dateFormatter;

	private JPanel contentPane = null;

	private JTextField serverName = null;
	private JLabel serverNameLabel = null;
	private JLabel serverMgrLabel = null;
	private JTextField serverManager = null;
	private JTextField serverStatus = null;
	private JLabel serverStatusLabel = null;
	private JLabel progressLabel = null;
	private JProgressBar simulationProgress = null;
	private JTextField currentDate = null;
	private JLabel dateLabel = null;
	/**
	 * Kept in step with the frame title by setWindowTitle; initialize starts it at the default
	 * title.
	 */
	private String windowTitle;

	public SimulationServerWindow() {
		super();
		// Builds the window with the default title set by initialize.
		initialize();
	}

	/**
	 * Creates the frame with the given title.
	 */
	public SimulationServerWindow(String title) {
		super(title);
		initialize();
		// Needed because initialize overwrites the title passed to super with the default one;
		// this restores the caller's title and records it in windowTitle.
		setWindowTitle(title);
	}

	/**
	 * listener method on simulation date change.
	 * 
	 * @param newDate
	 *            The date the simulation execution changed to.
	 * @param pctComplete
	 *            fraction of the simulation completed (0 to 1).
	 */
	public void dateChange(Date newDate, float pctComplete) {
		// The date text is formatted with the shared formatter, so its layout follows
		// SimpleDateFormat's default pattern.
		getCurrentDate().setText(this.dateFormatter.format(newDate));
		// Scales the fraction to the progress bar's default 0 to 100 range; the cast truncates, so
		// 0.375 shows 37 and 0.999 shows 99.
		getSimulationProgress()
				.setValue((int) (pctComplete * 100));
	}

	/**
	 * Registers this window as a listener of the executing simulation.
	 * 
	 * @param simMgr
	 *            the simulation manager being executed.
	 */
	public void executing(SimulationManager simMgr) {
		// From here on the manager calls dateChange on this window until executionDone removes it.
		simMgr.addListener(this);
	}

	/**
	 * Resets the progress and stops listening to the simulation.
	 * 
	 * @param simMgr
	 *            the simulation manager that finished.
	 */
	public void executionDone(SimulationManager simMgr) {
		// Clearing the bar leaves it empty for the next run; the date field is left as is here and
		// is cleared only by status or state changes.
		getSimulationProgress().setValue(0);
		simMgr.removeListener(this);
	}

	/**
	 * Lazy getter like the others below: builds the component once, caches it in its field and
	 * returns the cached one after that; if construction throws, the error is printed, the field
	 * stays null and the next call tries again.
	 */
	private JTextField getCurrentDate() {
		if (currentDate == null) {
			try {
				currentDate = new JTextField();
				currentDate.setName("CurrentDate");
				// Read-only, as are the other text fields, since they only report values pushed by
				// the callbacks.
				currentDate.setEditable(false);
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return currentDate;
	}

	private JLabel getDateLabel() {
		if (dateLabel == null) {
			try {
				dateLabel = new JLabel();
				dateLabel.setName("DateLabel");
				dateLabel.setText("Current Date");
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return dateLabel;
	}

	/**
	 * Return the JFrameContentPane property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJFrameContentPane() {
		if (contentPane == null) {
			try {
				// The panel is stored before the children are added, so the nested
				// getJFrameContentPane calls below return this same panel instead of building it
				// again.
				contentPane = new JPanel();
				contentPane.setName("JFrameContentPane");
				contentPane.setLayout(new GridBagLayout());

				// Column 0 holds the labels at their natural size; rows 0 to 4 are name, manager,
				// status, progress and date.
				GridBagConstraints constraintsServerNameLabel = new GridBagConstraints();
				constraintsServerNameLabel.gridx = 0;
				constraintsServerNameLabel.gridy = 0;
				constraintsServerNameLabel.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerNameLabel(),
						constraintsServerNameLabel);

				GridBagConstraints constraintsServerName = new GridBagConstraints();
				constraintsServerName.gridx = 1;
				constraintsServerName.gridy = 0;
				constraintsServerName.fill = GridBagConstraints.HORIZONTAL;
				// Each field in column 1 fills horizontally with weightx 1, so it takes all extra
				// width when the window widens.
				constraintsServerName.weightx = 1.0;
				constraintsServerName.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerName(),
						constraintsServerName);

				GridBagConstraints constraintsServerMgrLabel = new GridBagConstraints();
				constraintsServerMgrLabel.gridx = 0;
				constraintsServerMgrLabel.gridy = 1;
				constraintsServerMgrLabel.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerMgrLabel(),
						constraintsServerMgrLabel);

				GridBagConstraints constraintsServerManager = new GridBagConstraints();
				constraintsServerManager.gridx = 1;
				constraintsServerManager.gridy = 1;
				constraintsServerManager.fill = GridBagConstraints.HORIZONTAL;
				constraintsServerManager.weightx = 1.0;
				constraintsServerManager.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerManager(),
						constraintsServerManager);

				GridBagConstraints constraintsServerStatusLabel = new GridBagConstraints();
				constraintsServerStatusLabel.gridx = 0;
				constraintsServerStatusLabel.gridy = 2;
				constraintsServerStatusLabel.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerStatusLabel(),
						constraintsServerStatusLabel);

				GridBagConstraints constraintsServerStatus = new GridBagConstraints();
				constraintsServerStatus.gridx = 1;
				constraintsServerStatus.gridy = 2;
				constraintsServerStatus.fill = GridBagConstraints.HORIZONTAL;
				constraintsServerStatus.weightx = 1.0;
				constraintsServerStatus.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getServerStatus(),
						constraintsServerStatus);

				GridBagConstraints constraintsProgressLabel = new GridBagConstraints();
				constraintsProgressLabel.gridx = 0;
				constraintsProgressLabel.gridy = 3;
				constraintsProgressLabel.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getProgressLabel(),
						constraintsProgressLabel);

				GridBagConstraints constraintsSimulationProgress = new GridBagConstraints();
				constraintsSimulationProgress.gridx = 1;
				constraintsSimulationProgress.gridy = 3;
				constraintsSimulationProgress.fill = GridBagConstraints.HORIZONTAL;
				constraintsSimulationProgress.weightx = 1.0;
				constraintsSimulationProgress.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getSimulationProgress(),
						constraintsSimulationProgress);

				GridBagConstraints constraintsDateLabel = new GridBagConstraints();
				constraintsDateLabel.gridx = 0;
				constraintsDateLabel.gridy = 4;
				constraintsDateLabel.anchor = GridBagConstraints.NORTH;
				// The last row alone gets weighty 1, so it absorbs any extra height; anchoring
				// north keeps the label and field at the top of that row instead of centring them
				// vertically.
				constraintsDateLabel.weighty = 1.0;
				constraintsDateLabel.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getDateLabel(),
						constraintsDateLabel);

				GridBagConstraints constraintsCurrentDate = new GridBagConstraints();
				constraintsCurrentDate.gridx = 1;
				constraintsCurrentDate.gridy = 4;
				constraintsCurrentDate.fill = GridBagConstraints.HORIZONTAL;
				constraintsCurrentDate.anchor = GridBagConstraints.NORTHWEST;
				constraintsCurrentDate.weightx = 1.0;
				constraintsCurrentDate.weighty = 1.0;
				constraintsCurrentDate.insets = new Insets(4, 4, 4, 4);
				getJFrameContentPane().add(getCurrentDate(),
						constraintsCurrentDate);

			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return contentPane;
	}

	private JLabel getProgressLabel() {
		if (progressLabel == null) {
			try {
				progressLabel = new JLabel();
				progressLabel.setName("ProgressLabel");
				progressLabel.setText("Progress:");
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return progressLabel;
	}

	private JTextField getServerManager() {
		if (serverManager == null) {
			try {
				serverManager = new JTextField();
				serverManager.setName("ServerManager");
				serverManager.setEditable(false);
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverManager;
	}

	private JLabel getServerMgrLabel() {
		if (serverMgrLabel == null) {
			try {
				serverMgrLabel = new JLabel();
				serverMgrLabel.setName("ServerMgrLabel");
				serverMgrLabel.setText("Manager:");
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverMgrLabel;
	}

	private JTextField getServerName() {
		if (serverName == null) {
			try {
				serverName = new JTextField();
				serverName.setName("ServerName");
				serverName.setEditable(false);
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverName;
	}

	private JLabel getServerNameLabel() {
		if (serverNameLabel == null) {
			try {
				serverNameLabel = new JLabel();
				serverNameLabel.setName("ServerNameLabel");
				serverNameLabel.setText("Name:");
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverNameLabel;
	}

	private JTextField getServerStatus() {
		if (serverStatus == null) {
			try {
				serverStatus = new JTextField();
				serverStatus.setName("ServerStatus");
				serverStatus.setEditable(false);
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverStatus;
	}

	private JLabel getServerStatusLabel() {
		if (serverStatusLabel == null) {
			try {
				serverStatusLabel = new JLabel();
				serverStatusLabel.setName("ServerStatusLabel");
				serverStatusLabel.setText("Status:");
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return serverStatusLabel;
	}

	private JProgressBar getSimulationProgress() {
		if (simulationProgress == null) {
			try {
				simulationProgress = new JProgressBar();
				simulationProgress.setName("SimulationProgress");
				simulationProgress.setBorderPainted(true);
				// GridBagLayout uses the preferred size when there is room and falls back to the
				// minimum size when the window is too small.
				simulationProgress.setPreferredSize(new java.awt.Dimension(
						148, 20));
				simulationProgress
						.setMinimumSize(new java.awt.Dimension(200, 20));
			} catch (Throwable exc) {
				handleException(exc);
			}
		}
		return simulationProgress;
	}

	/**
	 * Method to handle uncaught exceptions.
	 * 
	 * @param exception
	 *            Throwable is the uncaught exception
	 */
	private void handleException(Throwable exception) {
		// Every getter and initialize route caught Throwables here; the error is only printed to
		// standard output, so construction carries on with whatever components were built.
		System.out.println("--------- UNCAUGHT EXCEPTION ---------");
		exception.printStackTrace(System.out);
	}

	/**
	 * Builds the window contents and the date formatter.
	 */
	private void initialize() {
		try {
			windowTitle = "Simulation Server";
			setName("SimulationServerWindow");
			// Closing disposes of this frame only; it does not end the program.
			setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			// Initial size of 367 by 142 pixels; the layout then stretches column 1 and the last
			// row to fill it.
			setSize(367, 142);
			setTitle(windowTitle);
			// Building the content pane here triggers every component getter through
			// getJFrameContentPane.
			setContentPane(getJFrameContentPane());
		} catch (Throwable exc) {
			handleException(exc);
		}
		// Outside the try so the formatter exists even if building the window failed, which keeps
		// dateChange from finding it null.
		this.dateFormatter = new SimpleDateFormat();
	}

	/**
	 * listener method on simulation server change name.
	 * 
	 * @param name
	 *            the new server name.
	 */
	public void nameChanged(String name) {
		getServerName().setText(name);
	}

	/**
	 * listener method on simulation server state change.
	 * 
	 * @param newState
	 *            the new server state.
	 */
	public void stateChange(String newState) {
		// Only the "Done" state clears the progress and date; other states change nothing on
		// screen. newState must not be null, since equals is called on it.
		if (newState.equals("Done")) {
			getSimulationProgress().setValue(0);
			getCurrentDate().setText(null);
		}
	}

	/**
	 * listener method on simulation server status change.
	 * 
	 * @param newStatus
	 *            the new server status.
	 */
	public void statusChanged(String newStatus) {
		// For "Done" or "Available" the bar is reset to 0 and the date emptied; any other status
		// leaves them untouched. newStatus must not be null, since equals is called on it.
		if (newStatus.equals("Done")
				|| newStatus.equals("Available")) {
			getSimulationProgress().setValue(0);
			getCurrentDate().setText(null);
		}
		// The status text is shown in every case, after any reset.
		getServerStatus().setText(newStatus);
	}

	/**
	 * listener method on simulation server change manager.
	 * 
	 * @param mgrString
	 *            description of the new manager.
	 */
	public void updateManager(String mgrString) {
		// The manager description is shown as given, replacing the previous one.
		getServerManager().setText(mgrString);
	}

	public void setWindowTitle(String windowTitle) {
		// Stored before setTitle so the field and the frame title match after this call.
		this.windowTitle = windowTitle;
		this.setTitle(windowTitle);
	}
}
