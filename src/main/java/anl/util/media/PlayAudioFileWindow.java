/*
 * Shows queued messages one at a time in a frame that keeps raising and flashing itself, looping
 * each message's sound until OK is pressed, then playing an optional exit sound and moving on to
 * the next message. addMessage appends to a list whose own monitor guards it, and show starts a
 * background loop, toFrontLoop, that starts the head message, raises and flashes the window every
 * 250 ms, and waits on the list when it is empty. OK, Enter and closing the window all go through
 * oKButton_ActionPerformed, which ends the head message on a worker thread, removes it, and then
 * either starts the next one or disposes. The okClicked flag is shared by these threads: while it
 * is true the OK button is disabled and the window is not raised.
 */
package anl.util.media;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Window that shows a queue of messages one at a time, playing an
 * audio file while each message is displayed.
 */
public class PlayAudioFileWindow extends javax.swing.JFrame
{
	/**
	 * When set by the constructor, initialize centers the window on this component instead of on
	 * the screen.
	 */
	Component parentComponent = null;

	/**
	 * Helper class to store the different data associated with a message.
	 */
	public class MessageData {
		/**
		 * A message carries either a file or a text, depending on the constructor. startMessage
		 * prefers the text when both are present.
		 */
		private File messageFile;
		private String message;
		private String audioFilename;
		private String exitAudioFilename;
		private java.awt.Color color;
		/**
		 * Milliseconds that the OK handler waits while the exit sound plays.
		 */
		private long exitLength;

		public MessageData(File messageFile, String audioFilename, String exitAudioFilename, long exitLength, java.awt.Color color) {
			this.messageFile = messageFile;          
			this.audioFilename = audioFilename;
			this.exitAudioFilename = exitAudioFilename;
			this.exitLength = exitLength;
			this.color = color;
		}

		public MessageData(String message, String audioFilename, String exitAudioFilename, long exitLength, java.awt.Color color) {
			this.message = message;
			this.audioFilename = audioFilename;
			this.exitAudioFilename = exitAudioFilename;
			this.exitLength = exitLength;
			this.color = color;
		}

		public String getMessage() { return message; }
		public File getMessageFile() { return messageFile; }
		public String getAudioFilename() { return audioFilename; }
	    public String getExitAudioFilename() { return exitAudioFilename; }
		public long getExitLength() { return exitLength; }
		public java.awt.Color getColor() { return color; }
	}

	private javax.swing.JPanel ivjJFrameContentPane = null;
	private javax.swing.JTextArea ivjMessageTextArea = null;
	private javax.swing.JButton ivjOKButton = null;
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == PlayAudioFileWindow.this.getOKButton())
				connEtoC1(e);
		};
		public void windowActivated(java.awt.event.WindowEvent e) {};
		public void windowClosed(java.awt.event.WindowEvent e) {};
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == PlayAudioFileWindow.this) 
				connEtoC2(e);
		};
		public void windowDeactivated(java.awt.event.WindowEvent e) {};
		public void windowDeiconified(java.awt.event.WindowEvent e) {};
		public void windowIconified(java.awt.event.WindowEvent e) {};
		public void windowOpened(java.awt.event.WindowEvent e) {};
	};

	/**
	 * audio loops the current message's sound. exitAudio is loaded when a message starts and is
	 * played when it is dismissed.
	 */
	private PlayAudioFile audio = new PlayAudioFile();
	PlayAudioFile exitAudio = new PlayAudioFile();
	/**
	 * Set to true while a message is being started or ended. update turns it into a disabled OK
	 * button, and toFrontLoop stops raising the window.
	 */
	boolean okClicked = false;
	private boolean disposed = false;
	private boolean exitVMonDispose = false;
	/**
	 * disposed or done ends the inner flashing loop of toFrontLoop.
	 */
	private boolean done = false;
	public anl.util.system.BlockClosure toFront;
	private ArrayList messages = new ArrayList();
	private javax.swing.JTextField ivjMessageTextField = null;

	/**
	 * Starts true and becomes false only when removeCurrentMessage empties the queue. This ends
	 * the outer loop of toFrontLoop.
	 */
	private boolean acceptNewMessages = true;
	/**
	 * While true, toFrontLoop neither raises the window nor grabs focus.
	 */
	private boolean modalShowing = false;  
public PlayAudioFileWindow() {
	super();
	initialize();
}
public PlayAudioFileWindow(Component parentComponent) {
	this.parentComponent = parentComponent;
	initialize();
}
public PlayAudioFileWindow(String title) {
	super(title);
	initialize();
}
/**
 * The notifyAll wakes toFrontLoop if it is waiting for a message. The head of the list is the
 * displayed message, so a message added while another shows only updates the waiting-count text.
 */
public void addMessage(MessageData data) {
	synchronized (messages) {
		messages.add(data);
		messages.notifyAll();
	}
	update();
	if (!isShowing()) {
		show();
		// After the window is shown, the frame insets plus one pixel are added to the current
		// size. For example, 500x254 with insets of 30 top and 4 on the other sides becomes
		// 509x288.
		java.awt.Insets insets = getInsets();
		setSize(getWidth() + 1 + insets.left + insets.right, getHeight() + insets.top + insets.bottom);
		setVisible(true);
	}
}
/**
 * Centers this window on the component.
 */
public void centerOn(Component c) {
	Rectangle rect = c.getBounds();
	// Places the window's center on c's center. For example, c at x=100 with width 800 and a
	// window 500 wide gives x = 100 + 400 - 250 = 250.
	int x = rect.x + (rect.width / 2) - (getSize().width /2);
	int y = rect.y + (rect.height / 2) - (getSize().height /2);
	setLocation(x, y);
}
/**
 * Centers this window on the screen.
 */
public void centerOnWindow() {
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Rectangle rect = new Rectangle(screen);
	// A 1024-pixel-wide screen and a 500-pixel window give x = 0 + 512 - 250 = 262.
	int x = rect.x + (rect.width / 2) - (getSize().width /2);
	int y = rect.y + (rect.height / 2) - (getSize().height /2);

	//Ensure the window is fully visible on the screen.
	java.awt.Dimension d = getToolkit().getScreenSize();
	// Clamps to the screen edges, so a window larger than the screen ends up at 0 on the left or
	// top.
	if (x < 0)
		x = 0;
	else if ((x + getSize().width) > d.width) {
		x = d.width - getSize().width;
	}
	if (y < 0)
		y = 0;
	else if ((y + getSize().height) > d.height) {
		y = d.height - getSize().height;
	}

	setLocation(x, y);
}
/**
 * connEtoC1:  (javax.swing.JButton.actionPerformed(java.awt.event.ActionEvent) --> PlayAudioFileWindow.oKButton_ActionPerformed()V)
 * @param arg1 java.awt.event.ActionEvent
 */
private void connEtoC1(java.awt.event.ActionEvent arg1) {
	try {
		oKButton_ActionPerformed();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2:  (PlayAudioFileWindow.windowClosing(java.awt.event.WindowEvent) --> PlayAudioFileWindow.oKButton_ActionPerformed()V)
 * @param arg1 java.awt.event.WindowEvent
 */
private void connEtoC2(java.awt.event.WindowEvent arg1) {
	try {
		oKButton_ActionPerformed();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Real disposal happens only once the queue is empty. Otherwise this behaves like OK, whose worker
 * thread calls dispose again after removing the last message. Interrupting toFront wakes the
 * background loop, and with exitVMonDispose set the JVM exits.
 */
public void dispose() {
	if (getCurrentMessage() == null) {
		disposed = true;
		done = true;
		super.dispose();
		if (toFront != null)
			toFront.interrupt();
		if (isExitVMonDispose())
			System.exit(0);
	} else {
		oKButton_ActionPerformed();
	}
}
/**
 * Retrieves the current MessageData being displayed.
 */
public MessageData getCurrentMessage() {
	synchronized (messages) {
		if (messages.isEmpty())
			return null;
		// Index 0 is always the message being shown. removeCurrentMessage removes from the same
		// end.
		return (MessageData)messages.get(0);
	}
}
/**
 * Return the JFrameContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJFrameContentPane() {
	if (ivjJFrameContentPane == null) {
		try {
			// The field is assigned before the children are added, so the nested
			// getJFrameContentPane calls below return this panel instead of recursing. The layout
			// is text area, waiting-count field and OK button in rows 1 to 3 of one column, and
			// only the text area grows vertically.
			ivjJFrameContentPane = new javax.swing.JPanel();
			ivjJFrameContentPane.setName("JFrameContentPane");
			ivjJFrameContentPane.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsMessageTextArea = new java.awt.GridBagConstraints();
			constraintsMessageTextArea.gridx = 1; constraintsMessageTextArea.gridy = 1;
			constraintsMessageTextArea.fill = java.awt.GridBagConstraints.BOTH;
			constraintsMessageTextArea.weightx = 1.0;
			constraintsMessageTextArea.weighty = 1.0;
			constraintsMessageTextArea.insets = new java.awt.Insets(4, 4, 0, 4);
			getJFrameContentPane().add(getMessageTextArea(), constraintsMessageTextArea);

			java.awt.GridBagConstraints constraintsOKButton = new java.awt.GridBagConstraints();
			constraintsOKButton.gridx = 1; constraintsOKButton.gridy = 3;
			constraintsOKButton.insets = new java.awt.Insets(4, 4, 4, 4);
			getJFrameContentPane().add(getOKButton(), constraintsOKButton);

			java.awt.GridBagConstraints constraintsMessageTextField = new java.awt.GridBagConstraints();
			constraintsMessageTextField.gridx = 1; constraintsMessageTextField.gridy = 2;
			constraintsMessageTextField.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsMessageTextField.weightx = 1.0;
			constraintsMessageTextField.insets = new java.awt.Insets(0, 4, 0, 4);
			getJFrameContentPane().add(getMessageTextField(), constraintsMessageTextField);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJFrameContentPane;
}
/**
 * Read the entire message file and return it as
 * a String.
 */
public String getMessageFile(File messageFile) { 
	BufferedReader br = null;
	try {
		// A missing file yields null, which startMessage shows as empty text.
		br = new BufferedReader(new FileReader(messageFile));
	} catch (FileNotFoundException e) {
		return null;
	}
	StringBuffer buff = new StringBuffer();
	try {
		String temp = null;
		// Reading stops as soon as ready reports false. Each line gains a trailing newline, so a
		// file with lines "a" and "b" gives "a\nb\n".
		while (br.ready()) {
			temp = br.readLine();
			if (temp != null)
				buff.append(temp + "\n");
		}
	} catch (IOException e2) {
		return null;
	}
	finally {
		try {
			br.close();
		} catch (IOException e2) {}
	}
	if (buff != null)
		return buff.toString();
	else
		return null;
}
/**
 * Return the MessageTextArea property value.
 * @return javax.swing.JTextArea
 */
private javax.swing.JTextArea getMessageTextArea() {
	if (ivjMessageTextArea == null) {
		try {
			ivjMessageTextArea = new javax.swing.JTextArea();
			ivjMessageTextArea.setName("MessageTextArea");
			ivjMessageTextArea.setLineWrap(true);
			ivjMessageTextArea.setFont(new Font("Arial", Font.BOLD, 18));
			ivjMessageTextArea.setWrapStyleWord(true);
			ivjMessageTextArea.setEditable(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageTextArea;
}
/**
 * Return the MessageTextField property value.
 * @return javax.swing.JTextField
 */
private javax.swing.JTextField getMessageTextField() {
	if (ivjMessageTextField == null) {
		try {
			ivjMessageTextField = new javax.swing.JTextField();
			ivjMessageTextField.setName("MessageTextField");
			ivjMessageTextField.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
			ivjMessageTextField.setBackground(java.awt.SystemColor.window);
			ivjMessageTextField.setFont(new Font("Arial", Font.BOLD, 14));
			ivjMessageTextField.setEditable(false);
			ivjMessageTextField.setHorizontalAlignment(ivjMessageTextField.CENTER);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjMessageTextField;
}
/**
 * Return the OKButton property value.
 * @return javax.swing.JButton
 */
private javax.swing.JButton getOKButton() {
	if (ivjOKButton == null) {
		try {
			ivjOKButton = new javax.swing.JButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText("OK");
			ivjOKButton.setActionCommand("OKButton");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjOKButton;
}
/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	getOKButton().addActionListener(ivjEventHandler);
	this.addWindowListener(ivjEventHandler);
}
/**
 * Initializes the content pane.
 */
private void initialize() {
	try {
		setName("PlayAudioFileWindow");
		// Closing is routed through windowClosing to the OK handler, so the frame is never closed
		// directly by the window system.
		setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
		// The size must be set before centering, because both centering methods use getSize.
		setSize(500, 254);
		// A title given to the constructor is kept.
		if (getTitle() == null || getTitle().length() == 0)
			setTitle("Important Message");
		setContentPane(getJFrameContentPane());
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
	if (parentComponent == null)
		centerOnWindow();
	else
		centerOn(parentComponent);
	toFront();
	// Makes Enter press OK.
	getRootPane().setDefaultButton(getOKButton());
}
/**
 * Returns true if there are messages to display.
 */
public boolean isAcceptNewMessages() {
	synchronized (messages) {
		return acceptNewMessages;
	}
}
public boolean isExitVMonDispose() {
	return exitVMonDispose;
}
public boolean isModalShowing() {
	return modalShowing;
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		PlayAudioFileWindow aPlayAudioFileWindow;
		aPlayAudioFileWindow = new PlayAudioFileWindow();
		int i = 0;
		MessageData data = null;
		// Arguments are consumed in groups: file, sound, exit sound, exit length. A tail of one
		// argument gives a file only, and a tail of two gives a file and a sound. For example,
		// "a.txt b.wav c.wav 3000 d.txt" queues a.txt with sounds and a 3000 ms exit, then d.txt
		// alone.
		while (i < args.length) {
			data = null;
			if ((args.length - i) == 1) {
				data = aPlayAudioFileWindow.new MessageData(new File(args[i++]), null, null, 0, Color.red);
			} else if ((args.length - i) == 2) {
				data = aPlayAudioFileWindow.new MessageData(new File(args[i++]), args[i++], null, 0, Color.red);
			} else if ((args.length - i) > 2) {
				long sleep;
				try {
					// With only three arguments left there is no length, and 5000 is used.
					sleep = (args.length - i) > 3 ? Long.parseLong(args[i+3]) : 5000;
				} catch (NumberFormatException e) {
					sleep = 5000;
				}
				data = aPlayAudioFileWindow.new MessageData(new File(args[i]), args[i+1], args[i+2], sleep, Color.red);
				// Also advances past the end when only three arguments remained, which ends the
				// loop.
				i+= 4;
			}
			if (data != null)
				aPlayAudioFileWindow.addMessage(data);
		}
		// Dismissing the last message then exits the JVM.
		aPlayAudioFileWindow.setExitVMonDispose(true);
		aPlayAudioFileWindow.show();
	} catch (java.lang.Throwable exception) {
		System.err.println("Exception occurred in main() of javax.swing.JFrame");
		exception.printStackTrace(System.out);
	}
}
/**
 * Stops the current message, plays its exit audio and moves on to the next message.
 */
public void oKButton_ActionPerformed() {
	// A disabled button means a message is already being started or ended, so a second press or a
	// second close does nothing more.
	okClicked = true;
	if (!getOKButton().isEnabled())
		return;
	update();
	audio.stop();
	// The exit sound and its wait run off the calling thread, so the event thread is not blocked
	// for the exit length.
	Thread t = new Thread() {
		public void run() {
			MessageData m = getCurrentMessage();
			if (m != null) {
				if (m.getExitAudioFilename() != null) {
					long t0 = System.currentTimeMillis();
					exitAudio.play(m.getExitAudioFilename(), m.getExitLength());
					try {
						// play already sleeps for the whole exit length. If it woke early, this
						// polls every 250 ms until the length has passed.
						while ((System.currentTimeMillis() - t0) < m.getExitLength()) {
							Thread.sleep(250);  // okClicked has already been trigged, only wait for the length left in the file.
						}
					} catch (InterruptedException e2) { }
				}
			}
			// If the queue becomes empty, dispose now really closes the window. Otherwise the next
			// message starts, and okClicked is cleared to re-enable OK and resume raising the
			// window.
			removeCurrentMessage();
			if (getCurrentMessage() == null) 
				dispose();
			else {
				startMessage(getCurrentMessage());
				okClicked = false;
				update();
			}
		}
	};
	t.start();
}
/**
 * Removes the currently displayed MessageData.
 */
public void removeCurrentMessage() {
	synchronized (messages) {
		if (!messages.isEmpty())
			messages.remove(0);
		if (messages.isEmpty())
			acceptNewMessages = false;
		messages.notifyAll();
	}
	update();
}
public void setExitVMonDispose(boolean newExitVMonDispose) {
	exitVMonDispose = newExitVMonDispose;
}
public void setMessage(String newMessage) {
	getMessageTextArea().setText(newMessage);
}
public void setModalShowing(boolean newModalShowing) {
	modalShowing = newModalShowing;
}
public void show() {
	// toFront is created only once, so repeated show calls, such as the one from addMessage, do
	// not start a second background loop. The loop is started by name through BlockClosure.
	disposed = false;
	super.show();
	update();
	done = false;
	if (toFront == null) {
		toFront = new anl.util.system.BlockClosure("toFront", this, "toFrontLoop");
		toFront.start();
	}
}
/**
 * Starts each message, starting with the audio noise.
 */
final void startMessage(MessageData m) {
	// The text area only changes when the message has a text or a file. An unreadable file shows
	// empty text.
	if (m != null) {
		if (m.getMessage() != null)
			getMessageTextArea().setText(m.getMessage());
		else if (m.getMessageFile() != null) {
			String str = getMessageFile(m.getMessageFile());
			if (str == null)
				getMessageTextArea().setText("");
			else
				getMessageTextArea().setText(str);
		}
		// Any still-playing exit sound of the previous message is stopped before the new one's
		// exit sound is loaded.
		exitAudio.stop();
		if (m.getExitAudioFilename() != null)
			exitAudio.load(m.getExitAudioFilename());
		audio.stop();
		// A message without a sound is shown silently, and the previous loop has already been
		// stopped.
		if (m.getAudioFilename() != null) {
			audio.load(m.getAudioFilename());
			audio.loop(m.getAudioFilename(), 0);
		}
	}
}
public void toFrontLoop() {
	boolean red = false;
	int count = 0;
	java.awt.Color bkgrnd = getMessageTextArea().getBackground();
	// Each pass starts the head message on its own thread, flashes until the window is disposed,
	// and then waits for more messages.
	while (acceptNewMessages) {
		// okClicked keeps OK disabled while the message loads, so it cannot be dismissed
		// half-started.
		Thread t = new Thread() {
			public void run() {
				okClicked = true;
				update();
				startMessage(getCurrentMessage());
				okClicked = false;
				update();
			}
		};
		t.start();
		while (!disposed && !done) {
			if (!isModalShowing()) {
				if (!okClicked) {
					if (getState() == JFrame.ICONIFIED)
						setState(JFrame.NORMAL);
					toFront();
				}
				
				if (!getOKButton().hasFocus())
					getOKButton().grabFocus();
			}
			// count alternates between 0 and 1, so the colour changes every second pass, about
			// every 500 ms. It toggles between the message's colour and the original background.
			if (count > 0) {
				MessageData data = getCurrentMessage();
				java.awt.Color c;
				if (red) {
					if (data != null)
						c = data.getColor();
					else
						c = bkgrnd;
					red = false;
				}
				else {
					c = bkgrnd;
					red = true;
				}
				getMessageTextArea().setBackground(c);
				getMessageTextField().setBackground(c);
				count = 0;
			} else
				count ++;
			try {
				anl.util.system.ThreadUtilities.sleep(250);
			} catch (InterruptedException e) { }
		}
		// Only the text area's background is restored here. The text field keeps its last colour.
		getMessageTextArea().setBackground(bkgrnd);
		// wait for next message
		synchronized (messages) {
			// Woken by notifyAll from addMessage or removeCurrentMessage. It stops waiting when a
			// message arrives or when acceptNewMessages has gone false.
			while (getCurrentMessage() == null && acceptNewMessages) {
				try {
					messages.wait();
				} catch (InterruptedException e) {}
			}
		}
	}
}
/**
 * Update the state of this window to reflect the current state.
 */
public void update() {
	getOKButton().setEnabled(!okClicked);
	int num = 0;
	synchronized (messages) {
		num = messages.size();
	}
	if (num > 1) {
		// Counts messages beyond the one shown. Two in the list gives "Additional Message
		// Waiting", and three or more gives "Additional Messages Waiting".
		getMessageTextField().setText("Additional Message" + (num > 2 ? "s" : "") + " Waiting");
	} else {
		getMessageTextField().setText("");
	}
}
}
