/*
 * Progress display contract: init, update values, poll cancellation, then end.
 */
package com.lanvevex.commons.ui;

public interface ProgressWindow {
	public void initProgress();
	public void initProgressIndefinite();
	public boolean isCanceled();
	public void updateProgress(int value);
	public void endProgress();

}
