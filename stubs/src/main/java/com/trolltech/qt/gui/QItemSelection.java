/* Stand-in for Qt Jambi 4 (QItemSelection): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QModelIndex;

import java.util.ArrayList;
import java.util.List;

/** A set of selected model indexes, as QItemSelectionModel hands it out. */
public class QItemSelection {
    private final List<QModelIndex> indexes;

    QItemSelection(List<QModelIndex> indexes) {
        this.indexes = new ArrayList<QModelIndex>(indexes);
    }

    public List<QModelIndex> indexes() {
        return new ArrayList<QModelIndex>(indexes);
    }
}
