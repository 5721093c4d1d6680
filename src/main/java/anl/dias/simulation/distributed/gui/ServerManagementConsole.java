/*
 * A Swing window that mirrors a simulation server manager, showing its servers in one list and the
 * clients waiting for a server in another. When built with a manager it registers itself as that
 * manager's update listener, and the callbacks edit both lists and the serverNameMap that the
 * server renderer reads names from. Selecting a server goes through IvjEventHandler and connEtoC1
 * to serverList_ValueChanged, which fills the info panel from remote calls on that server. Each
 * widget is built once by its getter, on the first call. main starts the manager, makes sure an
 * RMI registry runs on the URL's port, and creates this console before the manager is exported.
 */
package anl.dias.simulation.distributed.gui;

import anl.dias.simulation.distributed.ServerManagerUpdateListener;
import anl.dias.simulation.distributed.SimulationClient;
import anl.dias.simulation.distributed.SimulationServer;
import anl.dias.simulation.distributed.SimulationServerManagerImpl;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ServerManagementConsole extends JFrame implements
		ServerManagerUpdateListener {
	/**
	 * Maps each server to the name given to serverAdded. It is created in initialize, read by
	 * ServerCellRenderer on every paint, and an entry is dropped by serverRemoved. Keys are
	 * matched through the server objects' equals and hashCode.
	 */
	private Map serverNameMap;

	/**
	 * Stays null when the no-argument constructor is used; then initialize registers no listener,
	 * and the lists change only through direct calls to the callback methods.
	 */
	private SimulationServerManagerImpl svrMgr = null;

	/**
	 * Draws each waiting client as "name - type". This makes two remote calls on every repaint of
	 * a row.
	 */
	private static class ClientCellRenderer extends DefaultListCellRenderer {

		final ServerManagementConsole console;

		ClientCellRenderer(ServerManagementConsole console) {
			this.console = console;
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			// The cast holds because serverRequested is the only method shown that adds to the
			// waiting-client model, and it adds SimulationClient objects.
			SimulationClient client = (SimulationClient) value;
			// The superclass call sets the colours, font and selection highlight first; the
			// setText that follows then replaces the text it took from toString.
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			try {
				setText(client.getName() + " - " + client.getType());
			} catch (RemoteException e) {
				// A failed remote call keeps the row visible with placeholder text instead of
				// letting the exception escape from painting.
				setText("unknown client - probably dead");
			}
			return this;
		}
	}

	// Implementation of ListCellRenderer interface for the list
	// of Simulation Servers.

	private static class ServerCellRenderer extends DefaultListCellRenderer {
		/**
		 * Each icon is loaded on its first use and cached in this renderer. getServerList installs
		 * one renderer for the list, so each image is read once.
		 */
		private ImageIcon inUseIcon;

		private ImageIcon availableIcon;

		private ImageIcon unknownStatusIcon;

		final ServerManagementConsole console;

		ServerCellRenderer(ServerManagementConsole console) {
			this.console = console;
		}

		private ImageIcon getInUseIcon() {
			if (inUseIcon == null)
				inUseIcon = console.getIconResource("images/red-ball.gif");

			return inUseIcon;
		}

		private ImageIcon getUnknownStatusIcon() {
			if (unknownStatusIcon == null)
				unknownStatusIcon = console
						.getIconResource("images/yellow-ball.gif");

			return unknownStatusIcon;
		}

		private ImageIcon getAvailableIcon() {
			if (availableIcon == null)
				availableIcon = console.getIconResource("images/green-ball.gif");

			return availableIcon;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// Rows hold the server objects themselves; the display name comes from the console's
			// map, not from the server.
			SimulationServer server = (SimulationServer) value;
			String serverName = (String) console.serverNameMap.get(server);
			super.getListCellRendererComponent(list, value, index, isSelected,
					cellHasFocus);
			try {
				// One remote call picks both the text and the icon. With a client the row is red
				// and reads "s1 (X)" for a server named s1 whose client type is X. With no client
				// it is green and shows the bare name. A RemoteException gives yellow with the
				// bare name.
				SimulationClient client = server.getClient();
				if (client != null) {
					setText(serverName + " (" + client.getType() + ")");
					setIcon(getInUseIcon());
				} else {
					setText(serverName);
					setIcon(getAvailableIcon());
				}

			} catch (RemoteException e) {
				setText(serverName);
				setIcon(getUnknownStatusIcon());
			}

			return this;
		}
	}

	/**
	 * Each widget field stays null until its getter first runs. After that the getter returns the
	 * same instance.
	 */
	private javax.swing.JLabel ivjServers = null;

	private javax.swing.JLabel ivjWaitingClients = null;

	private javax.swing.JPanel ivjClientPanel = null;

	private javax.swing.JList ivjServerList = null;

	private javax.swing.JPanel ivjServerPanel = null;

	private javax.swing.JList ivjWaitingClientList = null;

	private javax.swing.JPanel ivjInfoPanel = null;

	private javax.swing.JLabel ivjClientLabel = null;

	private javax.swing.JTextField ivjClientNameField = null;

	private javax.swing.JTextField ivjTypeField = null;

	private javax.swing.JLabel ivjTypeLabel = null;

	private javax.swing.JScrollPane ivjServerListScrollPane = null;

	private javax.swing.JScrollPane ivjWaitingClientListScrollPane = null;

	private javax.swing.JPanel ivjMainContentPane = null;

	/**
	 * One handler instance; initConnections attaches it to the server list only.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	private JPanel ivjJPanel1 = null;

	private JLabel ivjStatusLabel = null;

	private JTextField ivjStatusField = null;

	class IvjEventHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// The source check lets only server-list selections reach the info panel.
			if (e.getSource() == ServerManagementConsole.this.getServerList())
				connEtoC1(e);
		}
	};

	/**
	 * Creates a Server Management Console without a server manager.
	 */
	public ServerManagementConsole() {
		super();
		// With no manager, initialize builds the window but registers with nothing.
		initialize();
	}

	/**
	 * Creates a Server Management Console with the given simulation server
	 * manager.
	 * 
	 * @param serverManager
	 *            SimulationServerManagerImpl
	 */
	public ServerManagementConsole(
			SimulationServerManagerImpl serverManager) {
		super();
		// The manager must be stored before initialize runs, because initialize registers this
		// console with svrMgr only when it is non-null.
		svrMgr = serverManager;
		initialize();
	}

	/**
	 * Clears the server information panel.
	 */
	public void clearServerInfoPanel() {
		// Runs at the start of every selection change, so a deselection leaves all three fields
		// blank.
		getClientNameField().setText("");
		getTypeField().setText("");
		getStatusField().setText("");
	}

	/**
	 * Any Throwable from the handler is printed by handleException instead of propagating into the
	 * Swing event thread.
	 */
	private void connEtoC1(ListSelectionEvent arg1) {
		try {
			this.serverList_ValueChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the ClientLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getClientLabel() {
		// Every widget getter follows this pattern: build and configure on the first call, then
		// return the cached field. If configuration throws, the exception is printed and the
		// widget is returned as far as it got.
		if (ivjClientLabel == null) {
			try {
				ivjClientLabel = new javax.swing.JLabel();
				ivjClientLabel.setName("ClientLabel");
				ivjClientLabel.setText("Client:");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjClientLabel;
	}

	/**
	 * Return the ClientNameField property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getClientNameField() {
		if (ivjClientNameField == null) {
			try {
				ivjClientNameField = new javax.swing.JTextField();
				ivjClientNameField.setName("ClientNameField");
				ivjClientNameField.setPreferredSize(new java.awt.Dimension(100,
						20));
				ivjClientNameField.setMinimumSize(new java.awt.Dimension(100,
						20));
				ivjClientNameField.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjClientNameField;
	}

	/**
	 * Return the ClientPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getClientPanel() {
		if (ivjClientPanel == null) {
			try {
				ivjClientPanel = new javax.swing.JPanel();
				ivjClientPanel.setName("ClientPanel");
				// The panel has a grid of two rows. Row 0 holds the label, which fills only
				// horizontally. Row 1 holds the scroll pane with weighty 1, so it takes all the
				// extra height.
				ivjClientPanel.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsWaitingClients = new java.awt.GridBagConstraints();
				constraintsWaitingClients.gridx = 0;
				constraintsWaitingClients.gridy = 0;
				constraintsWaitingClients.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsWaitingClients.weightx = 1.0;
				constraintsWaitingClients.insets = new java.awt.Insets(4, 4, 4,
						4);
				// Calling getClientPanel here does not recurse, because the field was already
				// assigned above and the getter returns it at once.
				getClientPanel().add(getWaitingClients(),
						constraintsWaitingClients);

				java.awt.GridBagConstraints constraintsWaitingClientListScrollPane = new java.awt.GridBagConstraints();
				constraintsWaitingClientListScrollPane.gridx = 0;
				constraintsWaitingClientListScrollPane.gridy = 1;
				constraintsWaitingClientListScrollPane.fill = java.awt.GridBagConstraints.BOTH;
				constraintsWaitingClientListScrollPane.weightx = 1.0;
				constraintsWaitingClientListScrollPane.weighty = 1.0;
				constraintsWaitingClientListScrollPane.insets = new java.awt.Insets(
						4, 4, 4, 4);
				getClientPanel().add(getWaitingClientListScrollPane(),
						constraintsWaitingClientListScrollPane);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjClientPanel;
	}

	private ImageIcon getIconResource(String iconResource) {
		// Class.getResource resolves a relative name against this class's package, so
		// "images/red-ball.gif" is looked up in an images folder beside this class on the
		// classpath.
		ImageIcon icon = new ImageIcon(getClass().getResource(iconResource));
		return icon;
	}

	/**
	 * Return the InfoPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getInfoPanel() {
		if (ivjInfoPanel == null) {
			try {
				ivjInfoPanel = new javax.swing.JPanel();
				ivjInfoPanel.setName("InfoPanel");
				// The grid has two columns. Labels sit in column 0, anchored west; fields sit in
				// column 1 and stretch with weightx 1. Rows 0 to 2 hold client, type and status.
				ivjInfoPanel.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsClientNameField = new java.awt.GridBagConstraints();
				constraintsClientNameField.gridx = 1;
				constraintsClientNameField.gridy = 0;
				constraintsClientNameField.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsClientNameField.weightx = 1.0;
				constraintsClientNameField.insets = new java.awt.Insets(4, 4,
						4, 4);
				getInfoPanel().add(getClientNameField(),
						constraintsClientNameField);

				java.awt.GridBagConstraints constraintsClientLabel = new java.awt.GridBagConstraints();
				constraintsClientLabel.gridx = 0;
				constraintsClientLabel.gridy = 0;
				constraintsClientLabel.anchor = java.awt.GridBagConstraints.WEST;
				constraintsClientLabel.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getClientLabel(), constraintsClientLabel);

				java.awt.GridBagConstraints constraintsTypeLabel = new java.awt.GridBagConstraints();
				constraintsTypeLabel.gridx = 0;
				constraintsTypeLabel.gridy = 1;
				constraintsTypeLabel.anchor = java.awt.GridBagConstraints.WEST;
				constraintsTypeLabel.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getTypeLabel(), constraintsTypeLabel);

				java.awt.GridBagConstraints constraintsTypeField = new java.awt.GridBagConstraints();
				constraintsTypeField.gridx = 1;
				constraintsTypeField.gridy = 1;
				constraintsTypeField.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsTypeField.anchor = java.awt.GridBagConstraints.NORTH;
				constraintsTypeField.weightx = 1.0;
				constraintsTypeField.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getTypeField(), constraintsTypeField);

				java.awt.GridBagConstraints constraintsStatusLabel = new java.awt.GridBagConstraints();
				constraintsStatusLabel.gridx = 0;
				constraintsStatusLabel.gridy = 2;
				constraintsStatusLabel.anchor = java.awt.GridBagConstraints.WEST;
				constraintsStatusLabel.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getStatusLabel(), constraintsStatusLabel);

				java.awt.GridBagConstraints constraintsStatusField = new java.awt.GridBagConstraints();
				constraintsStatusField.gridx = 1;
				constraintsStatusField.gridy = 2;
				constraintsStatusField.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsStatusField.anchor = java.awt.GridBagConstraints.NORTH;
				constraintsStatusField.weightx = 1.0;
				constraintsStatusField.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getStatusField(), constraintsStatusField);

				// Row 3 spans both columns and has weighty 1, so this empty panel takes the spare
				// height and keeps the three rows at the top.
				java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
				constraintsJPanel1.gridx = 0;
				constraintsJPanel1.gridy = 3;
				constraintsJPanel1.gridwidth = 2;
				constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
				constraintsJPanel1.weightx = 1.0;
				constraintsJPanel1.weighty = 1.0;
				constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
				getInfoPanel().add(getJPanel1(), constraintsJPanel1);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjInfoPanel;
	}

	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			try {
				ivjJPanel1 = new JPanel();
				ivjJPanel1.setName("JPanel1");
				// A null layout with no children; the panel only fills space.
				ivjJPanel1.setLayout(null);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJPanel1;
	}

	/**
	 * Return the MainContentPane property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getMainContentPane() {
		if (ivjMainContentPane == null) {
			try {
				ivjMainContentPane = new javax.swing.JPanel();
				ivjMainContentPane.setName("MainContentPane");
				ivjMainContentPane.setLayout(new java.awt.GridBagLayout());

				// The server panel and the client panel both have weighty 1, so extra window
				// height is split equally between them.
				java.awt.GridBagConstraints constraintsServerPanel = new java.awt.GridBagConstraints();
				constraintsServerPanel.gridx = 0;
				constraintsServerPanel.gridy = 0;
				constraintsServerPanel.fill = java.awt.GridBagConstraints.BOTH;
				constraintsServerPanel.weightx = 1.0;
				constraintsServerPanel.weighty = 1.0;
				constraintsServerPanel.insets = new java.awt.Insets(4, 4, 4, 4);
				getMainContentPane().add(getServerPanel(),
						constraintsServerPanel);

				java.awt.GridBagConstraints constraintsClientPanel = new java.awt.GridBagConstraints();
				constraintsClientPanel.gridx = 0;
				constraintsClientPanel.gridy = 1;
				constraintsClientPanel.fill = java.awt.GridBagConstraints.BOTH;
				constraintsClientPanel.weightx = 1.0;
				constraintsClientPanel.weighty = 1.0;
				constraintsClientPanel.insets = new java.awt.Insets(4, 4, 4, 4);
				getMainContentPane().add(getClientPanel(),
						constraintsClientPanel);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjMainContentPane;
	}

	/**
	 * Return the ServerList property value.
	 * 
	 * @return javax.swing.JList
	 */
	private javax.swing.JList getServerList() {
		if (ivjServerList == null) {
			try {
				ivjServerList = new javax.swing.JList();
				ivjServerList.setName("ServerList");
				// The callbacks cast this model to DefaultListModel, so it must stay a
				// DefaultListModel.
				ivjServerList
						.setModel(new javax.swing.DefaultListModel());
				ivjServerList.setCellRenderer(new ServerCellRenderer(this));
				ivjServerList
						.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
				ivjServerList.setBounds(0, 0, 208, 82);
				// With single selection, a selection event covers at most the old and new indices,
				// and updateServerInfoPanel fills the fields for at most one row.
				ivjServerList
						.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjServerList;
	}

	/**
	 * Return the ServerListScrollPane property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getServerListScrollPane() {
		if (ivjServerListScrollPane == null) {
			try {
				ivjServerListScrollPane = new javax.swing.JScrollPane();
				ivjServerListScrollPane.setName("ServerListScrollPane");
				ivjServerListScrollPane
						.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				getServerListScrollPane().setViewportView(getServerList());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjServerListScrollPane;
	}

	/**
	 * Return the ServerPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getServerPanel() {
		if (ivjServerPanel == null) {
			try {
				ivjServerPanel = new javax.swing.JPanel();
				ivjServerPanel.setName("ServerPanel");
				// Row 0 holds the Servers label in column 0. Row 1 holds the list in column 0 and
				// the info panel in column 1. Both have weightx 1, so they share extra width
				// equally.
				ivjServerPanel.setLayout(new java.awt.GridBagLayout());

				java.awt.GridBagConstraints constraintsServers = new java.awt.GridBagConstraints();
				constraintsServers.gridx = 0;
				constraintsServers.gridy = 0;
				constraintsServers.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsServers.weightx = 1.0;
				constraintsServers.insets = new java.awt.Insets(4, 4, 4, 4);
				getServerPanel().add(getServers(), constraintsServers);

				java.awt.GridBagConstraints constraintsServerListScrollPane = new java.awt.GridBagConstraints();
				constraintsServerListScrollPane.gridx = 0;
				constraintsServerListScrollPane.gridy = 1;
				constraintsServerListScrollPane.fill = java.awt.GridBagConstraints.BOTH;
				constraintsServerListScrollPane.weightx = 1.0;
				constraintsServerListScrollPane.weighty = 1.0;
				constraintsServerListScrollPane.insets = new java.awt.Insets(
						4, 4, 4, 4);
				getServerPanel().add(getServerListScrollPane(),
						constraintsServerListScrollPane);

				java.awt.GridBagConstraints constraintsInfoPanel = new java.awt.GridBagConstraints();
				constraintsInfoPanel.gridx = 1;
				constraintsInfoPanel.gridy = 1;
				constraintsInfoPanel.fill = java.awt.GridBagConstraints.BOTH;
				constraintsInfoPanel.weightx = 1.0;
				constraintsInfoPanel.weighty = 1.0;
				constraintsInfoPanel.insets = new java.awt.Insets(4, 4, 4, 4);
				getServerPanel().add(getInfoPanel(), constraintsInfoPanel);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjServerPanel;
	}

	/**
	 * Return the Servers property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getServers() {
		if (ivjServers == null) {
			try {
				ivjServers = new javax.swing.JLabel();
				ivjServers.setName("Servers");
				ivjServers.setText("Servers");
				// Equal minimum, preferred and maximum sizes pin the label at 85 by 14 pixels.
				ivjServers.setMaximumSize(new java.awt.Dimension(85, 14));
				ivjServers.setHorizontalTextPosition(SwingConstants.LEFT);
				ivjServers.setPreferredSize(new java.awt.Dimension(85, 14));
				ivjServers.setMinimumSize(new java.awt.Dimension(85, 14));
				ivjServers.setHorizontalAlignment(SwingConstants.LEFT);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjServers;
	}

	private JTextField getStatusField() {
		if (ivjStatusField == null) {
			try {
				ivjStatusField = new JTextField();
				ivjStatusField.setName("StatusField");
				ivjStatusField.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusField;
	}

	private JLabel getStatusLabel() {
		if (ivjStatusLabel == null) {
			try {
				ivjStatusLabel = new JLabel();
				ivjStatusLabel.setName("StatusLabel");
				ivjStatusLabel.setText("Status:");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjStatusLabel;
	}

	/**
	 * Return the TypeField property value.
	 * 
	 * @return javax.swing.JTextField
	 */
	private javax.swing.JTextField getTypeField() {
		if (ivjTypeField == null) {
			try {
				ivjTypeField = new javax.swing.JTextField();
				ivjTypeField.setName("TypeField");
				ivjTypeField.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTypeField;
	}

	/**
	 * Return the TypeLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getTypeLabel() {
		if (ivjTypeLabel == null) {
			try {
				ivjTypeLabel = new javax.swing.JLabel();
				ivjTypeLabel.setName("TypeLabel");
				ivjTypeLabel.setText("Type:");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTypeLabel;
	}

	/**
	 * Return the WaitingClientList property value.
	 * 
	 * @return javax.swing.JList
	 */
	private javax.swing.JList getWaitingClientList() {
		if (ivjWaitingClientList == null) {
			try {
				ivjWaitingClientList = new javax.swing.JList();
				ivjWaitingClientList.setName("WaitingClientList");
				// serverRequested and serverObtained cast this model to DefaultListModel. No
				// listener is attached, so selecting a client changes nothing else.
				ivjWaitingClientList
						.setModel(new javax.swing.DefaultListModel());
				ivjWaitingClientList
						.setCellRenderer(new ClientCellRenderer(this));
				ivjWaitingClientList.setBounds(0, 0, 121, 99);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjWaitingClientList;
	}

	/**
	 * Return the WaitingClientListScrollPane property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getWaitingClientListScrollPane() {
		if (ivjWaitingClientListScrollPane == null) {
			try {
				ivjWaitingClientListScrollPane = new javax.swing.JScrollPane();
				ivjWaitingClientListScrollPane
						.setName("WaitingClientListScrollPane");
				getWaitingClientListScrollPane().setViewportView(
						getWaitingClientList());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjWaitingClientListScrollPane;
	}

	/**
	 * Return the WaitingClients property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getWaitingClients() {
		if (ivjWaitingClients == null) {
			try {
				ivjWaitingClients = new javax.swing.JLabel();
				ivjWaitingClients.setName("WaitingClients");
				ivjWaitingClients.setText("Clients Waiting");
				ivjWaitingClients.setHorizontalTextPosition(SwingConstants.LEFT);
				ivjWaitingClients
						.setHorizontalAlignment(SwingConstants.LEFT);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjWaitingClients;
	}

	/**
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {

		// Prints to standard output and returns; the caller carries on with whatever state exists.
		System.out.println("--------- UNCAUGHT EXCEPTION ---------");
		exception.printStackTrace(System.out);

	}

	/**
	 * Registers the event listeners.
	 */
	private void initConnections() throws java.lang.Exception {
		// The only listener registration in the window itself.
		getServerList().addListSelectionListener(ivjEventHandler);
	}

	/**
	 * Initializes the simulation server console.
	 */
	private void initialize() {
		try {
			// The map is created first, so it exists before any manager callback can put names
			// into it.
			serverNameMap = new HashMap();
			setName("RCWServerManagementConsole");
			// Closing only disposes the frame; main adds a listener that exits the JVM instead.
			setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
			setSize(474, 373);
			setTitle("RCW Simulation Server Management Console");
			setContentPane(getMainContentPane());
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Outside the try, so the console registers even if building the widgets failed.
		// Registering last means callbacks arrive after the lists exist.
		if (svrMgr != null) {
			svrMgr.addUpdateListener(this);
		}
	}

	private void initializeLists() {
		if (svrMgr == null)
			return;
	}

	/**
	 * The URL of the simulation server manager: the first argument, else the system property
	 * anl.dias.server_manager_url, else a manager on this machine.
	 */
	public static String managerURL(String[] args) {
		// The arguments are checked before the property, so the property is used only when the
		// array is empty. For example, {"//host:2000/Mgr"} returns that string.
		return args.length > 0 ? args[0] : System.getProperty("anl.dias.server_manager_url",
				"//localhost:1099/SimulationServerManager");
	}

	/**
	 * Starts the application.
	 * The simulation server manager starts with an RMI registry at its URL's port when none
	 * runs there, and this console showing it.
	 * 
	 * @param args
	 *            an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		try {
			String url = managerURL(args);
			SimulationServerManagerImpl.initialize(true, true, null, url);
			// Prefixing "rmi:" turns "//localhost:1099/SimulationServerManager" into a URI with
			// authority localhost:1099, so getPort gives 1099. A URL with no port, such as
			// "//localhost/Mgr", gives -1, and the standard registry port 1099 is used.
			int port = new java.net.URI("rmi:" + url).getPort();
			if (port < 0)
				port = java.rmi.registry.Registry.REGISTRY_PORT;
			try {
				// getRegistry only builds a stub for this host; list forces a real call. That call
				// throws RemoteException when nothing answers on the port, and then a registry is
				// created inside this JVM.
				java.rmi.registry.LocateRegistry.getRegistry(port).list();
			} catch (java.rmi.RemoteException e) {
				java.rmi.registry.LocateRegistry.createRegistry(port);
			}
			SimulationServerManagerImpl manager = new SimulationServerManagerImpl();
			/* Create part */
			// Created before the manager is exported, so it hears every server.
			ServerManagementConsole aServerManagementConsole = new ServerManagementConsole(
					manager);
			manager.export(0);
			// Exits the whole JVM on close, which also stops the manager and any registry created
			// above.
			aServerManagementConsole.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			aServerManagementConsole.show();
			// The insets are known only once show has made the frame displayable. For example,
			// with a 30-pixel title bar and 8-pixel borders, 474 by 373 becomes 490 by 411, so the
			// content area keeps the size set in initialize.
			java.awt.Insets insets = aServerManagementConsole.getInsets();
			aServerManagementConsole.setSize(aServerManagementConsole.getWidth()
					+ insets.left + insets.right,
					aServerManagementConsole.getHeight() + insets.top
							+ insets.bottom);
			aServerManagementConsole.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of javax.swing.JFrame");
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Adds the given server to the list of available servers.
	 * 
	 * @param server
	 *            SimulationServer
	 */
	public void serverAdded(SimulationServer server, String name) {
		((javax.swing.DefaultListModel) getServerList().getModel())
				.addElement(server);
		// Adding the same server twice adds a second row but overwrites the single map entry.
		serverNameMap.put(server, name);
	}

	/**
	 * Refreshes the server information panel after a selection change.
	 */
	public void serverList_ValueChanged(ListSelectionEvent listSelectionEvent) {
		clearServerInfoPanel();

		// The event gives the range of rows whose selection changed. For example, moving the
		// selection from row 2 to row 5 gives indices 2 to 5. Only row 5 is selected, so only it
		// fills the fields.
		for (int idx = listSelectionEvent.getFirstIndex(); idx <= listSelectionEvent
				.getLastIndex(); idx++) {
			updateServerInfoPanel(idx);
		}

		return;
	}

	/**
	 * Removes the given client from the waiting list and sets the status of the
	 * given server to in use.
	 */
	public void serverObtained(SimulationClient client, SimulationServer server) {
		((javax.swing.DefaultListModel) getWaitingClientList().getModel())
				.removeElement(client);
		// serverObtained, serverReleased and serverRemoved all lock this model, so none of them
		// can remove a row between another's indexOf and its use of that index.
		DefaultListModel model = ((javax.swing.DefaultListModel) getServerList()
				.getModel());
		synchronized (model) {
			int idx = model.indexOf(server);
			// Setting the same object back fires a contents-changed event, so the list repaints
			// that row and the renderer queries the server's status again.
			model.set(idx, server);
			// Refreshes the fields only when this row is the selected one.
			updateServerInfoPanel(idx);
		}

	}

	/**
	 * Sets the given server to idle.
	 * 
	 * @param server
	 */
	public void serverReleased(SimulationServer server) {
		// If a server was released then the server should exist in this
		// list.
		DefaultListModel model = ((javax.swing.DefaultListModel) getServerList()
				.getModel());
		synchronized (model) {
			int idx = model.indexOf(server);
			// A server that is not in the list gives -1 and is ignored.
			if (idx > -1) {
				model.set(idx, server);
				updateServerInfoPanel(idx);

			}
		}
	}

	/**
	 * Removes the given server from the list.
	 * 
	 * @param server
	 *            SimulationServer
	 */
	public void serverRemoved(SimulationServer server) {
		DefaultListModel model = ((javax.swing.DefaultListModel) getServerList()
				.getModel());
		// The name is removed before the row.
		serverNameMap.remove(server);
		synchronized (model) {
			int idx = model.indexOf(server);
			// Clearing the selection fires a selection event, which blanks the info panel before
			// the row goes away. A server that is not listed gives index -1, which is never
			// selected.
			if (getServerList().isSelectedIndex(idx))
				getServerList().clearSelection();

			model.removeElement(server);
		}

	}

	/**
	 * Adds the client to the list of waiting clients.
	 */
	public void serverRequested(SimulationClient client) {
		((javax.swing.DefaultListModel) getWaitingClientList().getModel())
				.addElement(client);
	}

	/**
	 * Updates the Server Information Panel with the selected entry in the
	 * server list.
	 * 
	 * @param idx
	 *            int - the index into the server list.
	 */
	public void updateServerInfoPanel(int idx) {
		SimulationServer server = null;
		// Unselected or negative indices change nothing, so an update to another server leaves the
		// panel showing the selected one.
		if (idx > -1 && getServerList().isSelectedIndex(idx)) {
			server = (SimulationServer) getServerList().getModel()
					.getElementAt(idx);

			String clientName;
			String clientType;
			String serverStatus;
			SimulationClient client;
			try {
				// Failures are handled at two levels. If getClient fails, the status is Unknown
				// and the name and type are blank. If the client is obtained but its name or type
				// call fails, the status stays In Use and both fields read Unknown.
				client = server.getClient();
				if (client != null) {
					try {
						clientName = client.getName();
						clientType = client.getType();
					} catch (RemoteException re) {
						clientName = "Unknown";
						clientType = "Unknown";
					}
					serverStatus = "In Use";
				} else {
					clientName = "";
					clientType = "";
					serverStatus = "Available";
				}
			} catch (RemoteException e) {
				clientName = "";
				clientType = "";
				serverStatus = "Unknown";
			}

			getClientNameField().setText(clientName);
			getTypeField().setText(clientType);
			getStatusField().setText(serverStatus);
		}
	}
}
