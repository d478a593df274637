/*
 * Declares operations for a selection editor: adding to, clearing, deleting and reordering the
 * selection, progress and cancel reporting, filter checks, preview clearing, and buy/register
 * calls.
 */
package com.lanvevex.commons.ui.select;

import java.util.List;

public interface AddDelete {

	void initProgress();

	void addToSelection(List<String> connName);

	void initProgressIndefinite();

	void clearSelection();

	void deleteSelection();

	boolean isAccepted(String filterConn);

	boolean isCanceled();

	void updateProgress(int value);

	String buildFilters();

	void endAddToSelection(List<String> connName);

	void clearPreview();

	String[] getTexts();

	void moveUp();
	
	void moveDown();

	void buy();

	void register();
	
	boolean isFree();
}
