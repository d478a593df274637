/*
 * Holds the files to process as a flat Qt table whose rows are lists of texts, one per column of
 * the layout given at construction. Adding, deleting and moving rows each end with reset(), so
 * attached views reload everything. When the layout has a FILENAME column, that text identifies a
 * row for duplicate checks, lookups and selection(). Move and delete turn Qt selections into
 * sorted, deduplicated row numbers first.
 */
package com.lanvevex.commons.ui.select;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QItemSelectionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Table model of the files to process: one row per file, one text per column.
 */
public class SelectionTableModel extends QAbstractItemModel {

    /**
     * Possible columns; toString translates the key through T.tr, and headerData shows that text
     * as the column title.
     */
    public enum COLUMNS {
        FILENAME("FileName"),
        FILETYPE("FileType"),
        FILESIZE("Size"),
        DURATION("Duration"),
        WIDTH("Width"),
        HEIGHT("Height"),
        SUMMARY_STATUS("Status");

        private final String key;

        COLUMNS(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return T.tr(key);
        }
    }

    /**
     * Column layout fixed at construction and copied, so later changes to the caller's list do not
     * alter it. Its order is the order of the texts in each row.
     */
    private final List<COLUMNS> lColumns;
    /**
     * Each inner list is expected to hold one text per entry of lColumns, in the same order; data,
     * getFilename and setMyData index into it by column.
     */
    private final List<List<String>> rows = new ArrayList<List<String>>();

    public SelectionTableModel(List<COLUMNS> lColumns) {
        this.lColumns = new ArrayList<COLUMNS>(lColumns);
    }

    @Override
    public int columnCount(QModelIndex index) {
        return lColumns.size();
    }

    @Override
    public int rowCount(QModelIndex index) {
        return rows.size();
    }

    @Override
    public QModelIndex parent(QModelIndex index) {
        return null;
    }

    @Override
    public QModelIndex index(int row, int column, QModelIndex parent) {
        // Only top-level cells inside the table get an index; a non-null parent or an out-of-range
        // row or column yields null.
        if (parent != null || row < 0 || row >= rows.size() || column < 0 || column >= lColumns.size()) {
            return null;
        }
        return createIndex(row, column);
    }

    @Override
    public Object data(QModelIndex index, int role) {
        if (index == null || index.row() >= rows.size() || index.column() >= lColumns.size()) {
            return null;
        }
        if (role == Qt.ItemDataRole.DisplayRole) {
            return rows.get(index.row()).get(index.column());
        }
        return null;
    }

    @Override
    public Object headerData(int section, Qt.Orientation orientation, int role) {
        if (orientation.equals(Qt.Orientation.Horizontal) && role == Qt.ItemDataRole.DisplayRole
                && section >= 0 && section < lColumns.size()) {
            return lColumns.get(section).toString();
        }
        return super.headerData(section, orientation, role);
    }

    @Override
    public Qt.ItemFlags flags(QModelIndex index) {
        // Cells can be selected but not edited or dragged, since no other flag is set.
        Qt.ItemFlags itemFlags = new Qt.ItemFlags();
        itemFlags.set(Qt.ItemFlag.ItemIsEnabled);
        itemFlags.set(Qt.ItemFlag.ItemIsSelectable);
        return itemFlags;
    }

    // ----------------------------------------------
    // Content
    // ----------------------------------------------

    /** The file names, in the order of the table. */
    public List<String> selection() {
        List<String> result = new ArrayList<String>();
        for (int row = 0; row < rows.size(); row++) {
            result.add(getFilename(row));
        }
        return result;
    }

    /** Adds rows (one text per column) for files not yet in the table. */
    public void addSelection(List<List<String>> lData) {
        // Computed once; -1 when the layout has no file name column, and then every row is added
        // without a duplicate check.
        int column = lColumns.indexOf(COLUMNS.FILENAME);
        for (List<String> row : lData) {
            // Rows added earlier in this loop are already in rows, so duplicates inside lData are
            // skipped too: two rows for a.avi add only one.
            if (column >= 0 && getRowForFilename(row.get(column)) >= 0) {
                continue;
            }
            rows.add(new ArrayList<String>(row));
        }
        reset();
    }

    /** Removes the rows of the given indexes. */
    public void deleteSelection(List<QModelIndex> lSelection) {
        SortedSet<Integer> selected = selectedRows(lSelection);
        // removed from the last one so that the other rows keep their number
        List<Integer> descending = new ArrayList<Integer>(selected);
        // Example: selected {1, 3} removes row 3 first, then row 1; removing 1 first would shift
        // the old row 3 to index 2.
        for (int i = descending.size() - 1; i >= 0; i--) {
            // The cast makes this List.remove(int), removing by position, not remove(Object),
            // which would look for an equal Integer.
            rows.remove((int) descending.get(i));
        }
        reset();
    }

    public void deleteSelection(int row) {
        if (row >= 0 && row < rows.size()) {
            rows.remove(row);
            reset();
        }
    }

    public void clear() {
        rows.clear();
        reset();
    }

    public String getFilename(int row) {
        int column = lColumns.indexOf(COLUMNS.FILENAME);
        if (row < 0 || row >= rows.size() || column < 0) {
            return null;
        }
        return rows.get(row).get(column);
    }

    /** @return the row of the file, -1 if it is not in the table */
    public int getRowForFilename(String fileName) {
        // Linear scan returning the first matching row; the comparison is exact and
        // case-sensitive.
        int column = lColumns.indexOf(COLUMNS.FILENAME);
        if (column < 0 || fileName == null) {
            return -1;
        }
        for (int row = 0; row < rows.size(); row++) {
            if (fileName.equals(rows.get(row).get(column))) {
                return row;
            }
        }
        return -1;
    }

    /** @return the status shown for the file, null if it is not in the table */
    public String getFilenameWithStatus(String fileName) {
        int row = getRowForFilename(fileName);
        int column = lColumns.indexOf(COLUMNS.SUMMARY_STATUS);
        if (row < 0 || column < 0) {
            return null;
        }
        return rows.get(row).get(column);
    }

    public void setMyData(int row, int column, String value) {
        // Out-of-range coordinates are ignored; no reset() follows, unlike the methods that add,
        // remove or move rows.
        if (row >= 0 && row < rows.size() && column >= 0 && column < lColumns.size()) {
            rows.get(row).set(column, value);
        }
    }

    // ----------------------------------------------
    // Move up/down
    // ----------------------------------------------

    /**
     * Moves the selected rows one place up (a row already at the top stays).
     * 
     * @return the indexes of the moved rows at their new place
     */
    public List<QModelIndex> moveUp(QItemSelectionModel selectionModel) {
        // Rows are visited in ascending order, and firstFree is the first place a moved row may
        // take. With {0, 1, 3}, rows 0 and 1 cannot move and push firstFree to 2, then 3 moves to
        // 2, giving [0, 1, 2].
        List<Integer> selected = new ArrayList<Integer>(selectedRows(selectionModel.selection().indexes()));
        List<Integer> newRows = new ArrayList<Integer>();
        int firstFree = 0;
        for (int row : selected) {
            if (row > firstFree) {
                rows.add(row - 1, rows.remove(row));
                newRows.add(row - 1);
            } else {
                newRows.add(row);
                firstFree = row + 1;
            }
        }
        reset();
        return indexes(newRows);
    }

    /**
     * Moves the selected rows one place down (a row already at the bottom stays).
     * 
     * @return the indexes of the moved rows at their new place
     */
    public List<QModelIndex> moveDown(QItemSelectionModel selectionModel) {
        List<Integer> selected = new ArrayList<Integer>(selectedRows(selectionModel.selection().indexes()));
        List<Integer> newRows = new ArrayList<Integer>();
        // Mirror of moveUp: rows are visited from the bottom, and lastFree is the last place a
        // moved row may take. With 5 rows and {3, 4}, row 4 stays and lastFree becomes 3, so row 3
        // stays too.
        int lastFree = rows.size() - 1;
        for (int i = selected.size() - 1; i >= 0; i--) {
            int row = selected.get(i);
            if (row < lastFree) {
                rows.add(row + 1, rows.remove(row));
                // Inserting at the front keeps newRows ascending although rows are visited in
                // descending order.
                newRows.add(0, row + 1);
            } else {
                newRows.add(0, row);
                lastFree = row - 1;
            }
        }
        reset();
        return indexes(newRows);
    }

    private SortedSet<Integer> selectedRows(List<QModelIndex> lSelection) {
        // A sorted set merges the indexes of several columns of one row and orders the rows; a
        // null list, null indexes and out-of-range rows are dropped.
        SortedSet<Integer> selected = new TreeSet<Integer>();
        if (lSelection != null) {
            for (QModelIndex index : lSelection) {
                if (index != null && index.row() >= 0 && index.row() < rows.size()) {
                    selected.add(index.row());
                }
            }
        }
        return selected;
    }

    private List<QModelIndex> indexes(List<Integer> lRows) {
        List<QModelIndex> result = new ArrayList<QModelIndex>();
        for (int row : lRows) {
            result.add(index(row, 0));
        }
        return result;
    }
}
