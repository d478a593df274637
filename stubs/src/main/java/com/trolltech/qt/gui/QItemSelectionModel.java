/* Stand-in for Qt Jambi 4 (QItemSelectionModel): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps the selected indexes and the current index of a view's model, follows rows inserted into or
 * removed from the model, and forgets everything when the model is reset.
 */
public class QItemSelectionModel extends QObject {

    public enum SelectionFlag implements QtEnumerator {
        Clear(0x1), Select(0x2), Deselect(0x4), SelectCurrent(0x12), ClearAndSelect(0x3);

        private final int value;

        SelectionFlag(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public final Signal2<QModelIndex, QModelIndex> currentChanged = new Signal2<QModelIndex, QModelIndex>();
    public final Signal2<QItemSelection, QItemSelection> selectionChanged =
            new Signal2<QItemSelection, QItemSelection>();

    private static final int CLEAR = 0x1;
    private static final int SELECT = 0x2;
    private static final int DESELECT = 0x4;

    private final QAbstractItemModel model;
    private final Set<QModelIndex> selected = new LinkedHashSet<QModelIndex>();
    private QModelIndex current;

    public QItemSelectionModel(QAbstractItemModel model) {
        this.model = model;
        if (model != null) {
            model.rowsInserted.connect(this, "modelRowsInserted(QModelIndex,int,int)");
            model.rowsRemoved.connect(this, "modelRowsRemoved(QModelIndex,int,int)");
            model.modelReset.connect(this, "modelWasReset()");
        }
    }

    public QAbstractItemModel model() {
        return model;
    }

    /**
     * Only the Clear, Select and Deselect bits act here, and the Current bit inside SelectCurrent
     * is ignored; Qt also offers Toggle, Rows and Columns, which this stub lacks.
     */
    public void select(QModelIndex index, SelectionFlag... command) {
        int bits = bits(command);
        List<QModelIndex> added = new ArrayList<QModelIndex>();
        List<QModelIndex> removed = new ArrayList<QModelIndex>();
        if ((bits & CLEAR) != 0) {
            for (QModelIndex i : selected) {
                if (!((bits & SELECT) != 0 && i.equals(index))) {
                    removed.add(i);
                }
            }
            selected.removeAll(removed);
        }
        if (index != null) {
            if ((bits & SELECT) != 0) {
                if (selected.add(index)) {
                    added.add(index);
                }
            } else if ((bits & DESELECT) != 0) {
                if (selected.remove(index)) {
                    removed.add(index);
                }
            }
        }
        if (!added.isEmpty() || !removed.isEmpty()) {
            selectionChanged.emit(new QItemSelection(added), new QItemSelection(removed));
        }
    }

    /**
     * Only currentChanged is sent here; Qt also emits currentRowChanged and currentColumnChanged
     * when the row or column changes.
     */
    public void setCurrentIndex(QModelIndex index, SelectionFlag... command) {
        if (bits(command) != 0) {
            select(index, command);
        }
        QModelIndex previous = current;
        current = index;
        if (index == null ? previous != null : !index.equals(previous)) {
            currentChanged.emit(index, previous);
        }
    }

    public QModelIndex currentIndex() {
        return current;
    }

    /** Drops the selection and the current index, telling whoever listens. */
    public void clear() {
        select(null, SelectionFlag.Clear);
        setCurrentIndex(null);
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public List<QModelIndex> selectedIndexes() {
        return new ArrayList<QModelIndex>(selected);
    }

    /** The first-column index of every row whose columns are all selected. */
    public List<QModelIndex> selectedRows() {
        List<QModelIndex> rows = new ArrayList<QModelIndex>();
        Set<Integer> seen = new LinkedHashSet<Integer>();
        for (QModelIndex i : selected) {
            if (seen.add(i.row()) && isRowSelected(i.row(), null)) {
                rows.add(model.index(i.row(), 0, null));
            }
        }
        return rows;
    }

    /**
     * Every column must be in the selection here, unlike Qt, which ignores unselectable items when
     * it checks a row.
     */
    public boolean isRowSelected(int row, QModelIndex parent) {
        int columns = model.columnCount(parent);
        if (columns <= 0) {
            return false;
        }
        for (int c = 0; c < columns; c++) {
            if (!selected.contains(model.index(row, c, parent))) {
                return false;
            }
        }
        return true;
    }

    public QItemSelection selection() {
        return new QItemSelection(new ArrayList<QModelIndex>(selected));
    }

    boolean isSelected(QModelIndex index) {
        return selected.contains(index);
    }

    private static int bits(SelectionFlag... command) {
        int bits = 0;
        for (SelectionFlag f : command) {
            bits |= f.value();
        }
        return bits;
    }

    /* Rows from first to last came in: indexes at or below first move down. */
    private void modelRowsInserted(QModelIndex parent, int first, int last) {
        // Changes under a parent are ignored in this stub, while Qt's selection follows inserted
        // rows at every level of the model.
        if (parent != null) {
            return;
        }
        int n = last - first + 1;
        List<QModelIndex> moved = new ArrayList<QModelIndex>();
        for (QModelIndex i : selected) {
            moved.add(i.row() >= first ? model.index(i.row() + n, i.column(), null) : i);
        }
        moved.removeIf(Objects::isNull);
        selected.clear();
        selected.addAll(moved);
        if (current != null && current.row() >= first) {
            current = model.index(current.row() + n, current.column(), null);
        }
    }

    /* Rows from first to last went away: their indexes leave the selection, the ones below move up. */
    private void modelRowsRemoved(QModelIndex parent, int first, int last) {
        // Removals under a parent leave the selection untouched here, unlike Qt, which drops or
        // shifts selected children too.
        if (parent != null) {
            return;
        }
        int n = last - first + 1;
        List<QModelIndex> kept = new ArrayList<QModelIndex>();
        List<QModelIndex> gone = new ArrayList<QModelIndex>();
        for (QModelIndex i : selected) {
            if (i.row() < first) {
                kept.add(i);
            } else if (i.row() > last) {
                kept.add(model.index(i.row() - n, i.column(), null));
            } else {
                gone.add(i);
            }
        }
        kept.removeIf(Objects::isNull);
        selected.clear();
        selected.addAll(kept);
        if (!gone.isEmpty()) {
            selectionChanged.emit(new QItemSelection(new ArrayList<QModelIndex>()), new QItemSelection(gone));
        }
        if (current == null || current.row() < first) {
            return;
        }
        if (current.row() > last) {
            current = model.index(current.row() - n, current.column(), null);
            return;
        }
        QModelIndex previous = current;
        int rows = model.rowCount(null);
        if (first < rows) {
            current = model.index(first, previous.column(), null);
        } else if (first > 0 && rows > 0) {
            current = model.index(first - 1, previous.column(), null);
        } else {
            current = null;
        }
        currentChanged.emit(current, previous);
    }

    /* As Qt 4 does on a reset: everything is forgotten, without signals. */
    private void modelWasReset() {
        selected.clear();
        current = null;
    }
}
