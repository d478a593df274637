/*
 * Context menu with one action that removes the files of a selection; initialize stores the
 * selection and adds the action, so it must be called before the menu is shown.
 */
package com.lanvevex.commons.ui.select;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QMenu;

/**
 * Context menu of a selection: removes the selected files.
 */
public class DeletePopup extends QMenu {

    private Selection selection;

    public void initialize(Selection selection) {
        this.selection = selection;
        QAction actionDelete = new QAction(T.tr("Remove_from_selection"), this);
        actionDelete.triggered.connect(this, "deleteSelection()");
        addAction(actionDelete);
    }

    public void deleteSelection() {
        // Guards direct calls made before initialize has stored a selection.
        if (selection != null) {
            selection.deleteSelection();
        }
    }
}
