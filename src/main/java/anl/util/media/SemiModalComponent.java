package anl.util.media;

/**
 * Callbacks for a component hosted in a SemiModalFrame. The loop methods are called as
 * loopStarting, then loopStep once per pass, then loopStoping.
 */
public interface SemiModalComponent {
	/**
	 * If the dialog can be closed.
	 *
	 * @return true if the dialog may be closed.
	 */
	public boolean canClose();
	/**
	 * @return if the dialog can move to the front.
	 */
	public boolean canGoToFront();
	/**
	 * @return true if the loop should be run.
	 */
	public boolean loopCanRun();
	/**
	 * Called once at the beginning of the run loop.
	 */
	public void loopStarting();
	/**
	 * Called once per loop.
	 */
	public void loopStep();
	/**
	 * Called when the loop has completed.
	 */
	public void loopStoping();
	/**
	 * Called when the frame used for this dialog changes.
	 */
	public void setSemiModalFrame(SemiModalFrame frame);
	/**
	 * Called when the SemiModalFrame window is closing.
	 */
	public void windowClosing();
}
