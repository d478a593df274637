package com.lanvevex.commons.ui.select;

import java.util.List;

/**
 * A view of the files to process.
 */
public interface Selection {

    /** Adds the files (in the background; the view is updated afterwards). */
    void addSelection(List<String> lListToAdd);

    /** Removes the selected files. */
    void deleteSelection();

    /** The files, in their order. */
    List<String> selection();

    /** The file of the current row, null if none. */
    String getCurrentPath();

    /**
     * Moves the current row, whose file getCurrentPath returns, one back; selectNext moves it one
     * forward.
     */
    void selectPrevious();

    void selectNext();
}
