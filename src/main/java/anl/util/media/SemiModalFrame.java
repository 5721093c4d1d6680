/*
 * Shows a SemiModalComponent in a frame and runs a background thread that asks a
 * SemiModalController every 250 ms whether the frame should be raised or lowered. show() starts
 * that thread through BlockClosure running toFrontLoop. dispose() stops it by setting disposed and
 * interrupting its sleep, but only once the component agrees to close. Closing from the title bar
 * does nothing by itself: the request goes to the component, which decides whether to call
 * dispose(). Frames sort by priority, and only code in this package links a frame to a controller.
 */
package anl.util.media;

import anl.util.system.BlockClosure;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class SemiModalFrame extends javax.swing.JFrame implements Comparable
{
    /**
     * Read only while initialize() runs, to choose where to center; null centers on the screen.
     */
    Component parentComponent = null;
    private int priority = 0;
    private javax.swing.JPanel ivjJFrameContentPane = null;
    private SemiModalComponent jPanel;
    /**
     * Set by dispose() and cleared by startToFrontLoop(); the inner loop of toFrontLoop runs while
     * it is false.
     */
    private boolean disposed = false;
    /**
     * The thread running toFrontLoop: startToFrontLoop creates it once and dispose() interrupts
     * it.
     */
    public BlockClosure toFront;
    
    private boolean exitVMonDispose = false;
    class IvjEventHandler implements java.awt.event.WindowListener 
    {
        public void windowActivated(java.awt.event.WindowEvent e) {};
        public void windowClosed(java.awt.event.WindowEvent e) {};
        public void windowClosing(java.awt.event.WindowEvent e) 
        {
    		// Only closes of this frame reach the component; with DO_NOTHING_ON_CLOSE set in
    		// initialize, this call is the whole response to a close request.
    		if (e.getSource() == SemiModalFrame.this) 
    			connEtoC1(e);
        };
        public void windowDeactivated(java.awt.event.WindowEvent e) {};
        public void windowDeiconified(java.awt.event.WindowEvent e) {};
        public void windowIconified(java.awt.event.WindowEvent e) {};
        public void windowOpened(java.awt.event.WindowEvent e) {};
    };
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private SemiModalController controller;
            
    public SemiModalFrame() 
    {
        super();
        initialize();
    }
    

    public SemiModalFrame(String title, SemiModalComponent jPanel)
    {
        this (title, jPanel, null);
    }

    public SemiModalFrame(String title, SemiModalComponent jPanel, Component parentComponent)
    {
        super(title);
        this.jPanel = jPanel;
        this.parentComponent = parentComponent;
        initialize();
    }

    /**
     * Centers using c.getBounds(), which is relative to c's parent, so this lines up on screen
     * only when c is a top-level window, and no clamp to the screen is applied. Example: c at
     * (100,100) sized 800x600 and this frame at 426x240 gives (100+400-213, 100+300-120) = (287,
     * 280).
     */
    public void centerOn (Component c)
    {
        Rectangle rect = c.getBounds();
        int x = rect.x + rect.width/2 - this.getSize().width/2;
        int y = rect.y + rect.height/2 - this.getSize().height/2;
        setLocation(x, y);
    }

    /**
     * Example: on a 1920x1080 screen a 426x240 frame goes to (960-213, 540-120) = (747, 420).
     */
    public void centerOnWindow ()
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle rect = new Rectangle(screen);
        int x = rect.x + rect.width/2 - this.getSize().width/2;
        int y = rect.y + rect.height/2 - this.getSize().height/2;

        // Clamps so the frame stays on screen where it fits; for a frame larger than the screen
        // the left and top edges win, pinning it at 0 on that axis.
        Dimension d = getToolkit().getScreenSize();
        if (x < 0)
            x = 0;
        else if (x + getSize().width > d.width)
            x = d.width - getSize().width;
        if (y < 0)
            y = 0;
        else if (y + getSize().height > d.height)
            y = d.height - getSize().height;

        setLocation(x, y);
    }

	public int compareTo(SemiModalFrame o)
	{
		return getPriority() - o.getPriority();
	}

	/**
	 * Any object that is not a SemiModalFrame counts as greater, so the frame sorts before it;
	 * between frames the lower priority comes first.
	 */
	public int compareTo(Object o)
	{
		if (o instanceof SemiModalFrame)
			return compareTo((SemiModalFrame)o);
		else
			return -1;
	}

	/**
	 * Any Throwable from the closing handler is printed to standard output and swallowed, so it
	 * never leaves the window listener.
	 */
	private void connEtoC1(WindowEvent windowEvent) 
	{
		try 
		{
		    this.semiModalFrame_WindowClosing(windowEvent);
		} 
		catch (java.lang.Throwable ivjExc) 
		{
		    handleException(ivjExc);
		}
	}

    /**
     * A refusal from canClose() leaves the frame open and unchanged. On close, disposed ends the
     * loop's inner pass and the interrupt cuts its sleep short. The frame leaves its controller
     * before the native window is released, and System.exit(0) follows only when exitVMonDispose
     * is set.
     */
    public void dispose() 
    {
        // Without a component the frame always closes; the no-argument constructor leaves jPanel null.
        if (jPanel == null || jPanel.canClose()){
            disposed = true;
            if(toFront != null) 
            {
                toFront.interrupt();
            } 
            if (controller != null)
                controller.remove(this);
                
            super.dispose();
		    if (isExitVMonDispose()) 
		    	System.exit(0);
        }
    }

	public SemiModalController getController()
	{
		return controller;
	}

    /**
     * Created on the first call with a GridBagLayout, so initialize and the component placement
     * share one content pane.
     */
    private javax.swing.JPanel getJFrameContentPane()
    {
        if (ivjJFrameContentPane == null) 
        {
            try 
            {
                ivjJFrameContentPane = new javax.swing.JPanel();
                ivjJFrameContentPane.setName("JFrameContentPane");
                ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());
            } catch (java.lang.Throwable ivjExc) 
            {
                handleException(ivjExc);
            }
        }
        return ivjJFrameContentPane;
    }

	public int getPriority()
	{
		return priority;
	}

	public SemiModalComponent getSemiModalComponent()
	{
		return jPanel;
	}

    private void handleException(java.lang.Throwable exception)
    {
        System.out.println("--------- UNCAUGHT EXCEPTION ---------");
        exception.printStackTrace(System.out);
    }

    private void initConnections() throws java.lang.Exception 
    {
        this.addWindowListener(ivjEventHandler);
    }

    /**
     * The size is set before centering, so the position is computed for 426x240. Swing setup
     * failures are printed and initialisation continues, but the cast to Container below is
     * outside the try: a component that is not a Container throws ClassCastException.
     */
    private void initialize() 
    {
        try 
        {
            setName("SemiModalFrame");
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            setSize(426, 240);
            setContentPane(getJFrameContentPane());
            initConnections();
        } 
        catch (java.lang.Throwable ivjExc) 
        {
            handleException(ivjExc);
        }
        if (jPanel != null)
        {
            // The component gets its back-reference before it is added; the constraints make it
            // fill the pane and take all extra space on resize.
            jPanel.setSemiModalFrame(this);
            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0; 
            constraintsJPanel1.fill = GridBagConstraints.BOTH;
            constraintsJPanel1.weightx = 1.0; 
            constraintsJPanel1.weighty = 1.0;
            getJFrameContentPane().add( (Container) jPanel, constraintsJPanel1);
         }
        if (parentComponent == null)
            centerOnWindow();
        else
            centerOn(parentComponent);
    }

	public boolean isExitVMonDispose()
	{
		return exitVMonDispose;
	}

    /**
     * Demo: a counter label shows the loop passes, and closing the window exits the JVM.
     */
    public static void main(String[] args) 
    {
        try 
        {
            SemiModalFrame aSemiModalFrame;
            // The smallest component: a label counting the passes of the frame's loop.
            class Counter extends javax.swing.JLabel implements SemiModalComponent {
                int steps;
                public boolean canClose() { return true; }
                public boolean canGoToFront() { return true; }
                public boolean loopCanRun() { return true; }
                public void loopStarting() { }
                public void loopStep() { setText("Loop steps: " + ++steps); }
                public void loopStoping() { }
                public void setSemiModalFrame(SemiModalFrame frame) { }
                public void windowClosing() { }
            }
            Counter counter = new Counter();
            counter.setText("Loop steps: 0");
            aSemiModalFrame = new SemiModalFrame("SemiModalFrame", counter);
            aSemiModalFrame.addWindowListener(new java.awt.event.WindowAdapter() 
            {
                public void windowClosing(java.awt.event.WindowEvent e) {System.exit(0);};
            });
            aSemiModalFrame.show();
            // Grows the frame by its insets, known only once it is shown, so the content area gets
            // the full initial size; the frame is not re-centered afterwards.
            java.awt.Insets insets = aSemiModalFrame.getInsets();
            aSemiModalFrame.setSize(aSemiModalFrame.getWidth() + insets.left + insets.right, aSemiModalFrame.getHeight() + insets.top + insets.bottom);
            aSemiModalFrame.setVisible(true);
        } 
        catch (Throwable exception) 
        {
            System.err.println("Exception occurred in main() of javax.swing.JFrame");
            exception.printStackTrace(System.out);
        }
    }

    public void semiModalFrame_WindowClosing(WindowEvent windowEvent) 
    {
        if (jPanel != null)
          jPanel.windowClosing();
    }

	/**
	 * toFrontLoop reads the controller afresh on every pass, so a change here takes effect within
	 * one 250 ms step.
	 */
	void setController(SemiModalController newController)
	{
		controller = newController;
	}

	public void setExitVMonDispose(boolean newExitVMonDispose)
	{
		exitVMonDispose = newExitVMonDispose;
	}


    public void setPriority(int newPriority)
    {
 		priority = newPriority;
    }

    /**
     * setVisible(true) also reaches this override through Component.show(boolean), so main's
     * second call comes here again; startToFrontLoop then starts no second thread.
     */
    public void show() 
    {
        super.show();
        startToFrontLoop();
    }

    /**
     * Only the first call creates and starts the thread. Later calls just clear disposed, which
     * lets the inner loop of a still-running thread start again.
     */
    public void startToFrontLoop() 
    {
        disposed = false; 
        if (toFront == null)
        {
            toFront = new BlockClosure("toFront", this, "toFrontLoop");
            toFront.start();
        }
    }

    /**
     * Runs on the toFront thread. On each inner pass, if the controller wants the frame in front
     * and the component allows it, the frame is deiconified and raised; otherwise the controller
     * may send it back. Without a controller neither happens, but loopStep still runs. The outer
     * loop re-checks loopCanRun whenever an inner loop ends.
     */
    public void toFrontLoop() 
    {
		// Without a component there is no loop to run.
		while (jPanel != null && jPanel.loopCanRun())
		{
			jPanel.loopStarting();
	        while (!disposed) 
	        {
	            SemiModalController controller = getController();
	            if (controller != null && controller.toFront(this) && jPanel.canGoToFront()) 
	            {
	                if (getState() == java.awt.Frame.ICONIFIED) 
	    	            setState(java.awt.Frame.NORMAL);
	                toFront();
	            } 
	            else if (controller != null && controller.toBack(this))
	                toBack();
	
	            jPanel.loopStep();
	            // An interrupt from dispose() only ends this sleep early; the loop stops because
	            // disposed is set, not because of the interrupt.
	            try {anl.util.system.ThreadUtilities.sleep(250);} catch (InterruptedException ie) {}
	        }
			jPanel.loopStoping();
		}
    }
}
