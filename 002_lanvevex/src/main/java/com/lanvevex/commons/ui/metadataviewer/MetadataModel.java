/*
 * Item model for the metadata table whose cells can be selected but not edited.
 */
package com.lanvevex.commons.ui.metadataviewer;

import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QStandardItemModel;

public class MetadataModel extends QStandardItemModel {
	public MetadataModel() {
        super();
	}

	/**
	 * Leaving out ItemIsEditable makes every cell read-only.
	 */
	public Qt.ItemFlags flags(QModelIndex index) {
        Qt.ItemFlags flags = new Qt.ItemFlags();
        flags.set(Qt.ItemFlag.ItemIsSelectable);
        flags.set(Qt.ItemFlag.ItemIsEnabled);
        return flags;
	}
}
