package anl.util.media;

import java.util.ArrayList;

public class SemiModalController {
	private ArrayList dialogs = new ArrayList();
	private boolean modalShowing = false;
	/**
	 * Adds a form to the controller.
	 */
	public void add(SemiModalFrame f) {
		synchronized (dialogs) {
			dialogs.add(f);
			// Sorting requires SemiModalFrame to be Comparable. The last frame in sort order is
			// the only one allowed to the front.
			java.util.Collections.sort(dialogs);
			f.setController(this);
		}
	}
	/**
	 * If there is a modal dialog showing.
	 *
	 * @return if a modal dialog is currently being shown.
	 */
	public boolean isModalShowing() {
		synchronized (dialogs) {
			return modalShowing;
		}
	}
	/**
	 * Removes a form from the controller.
	 */
	public void remove(SemiModalFrame f) {
		synchronized (dialogs) {
			dialogs.remove(f);
			f.setController(null);
		}
	}
	/**
	 * Controls modal state.
	 */
	public void setModalShowing(boolean newModalShowing) {
		synchronized (dialogs) {
			modalShowing = newModalShowing;
		}
	}
	/**
	 * @return if the dialog can move to the back.
	 */
	public boolean toBack(SemiModalFrame f) {
		synchronized (dialogs) {
			// Returns the modal flag for every frame, whatever f is.
			return modalShowing;
		}
	}
	/**
	 * @return if the dialog can move to the front.
	 */
	public boolean toFront(SemiModalFrame f) {
		synchronized (dialogs) {
			// False while a modal is showing, when no frames are registered, or for any frame but
			// the last.
			return !modalShowing && dialogs.size() > 0 && dialogs.get(dialogs.size()-1) == f;
		}
	}
}
