/*
 * Unchecked error raised when a preemptive event name already has a registered handler.
 */
package anl.dias.coa;

import anl.dias.util.DIASRuntimeException;

public class DuplicatePreemptiveEventHandlerException extends DIASRuntimeException {
	public DuplicatePreemptiveEventHandlerException() {
	}
	public DuplicatePreemptiveEventHandlerException(String s) {
		super(s);
	}
}
