/* Stand-in for Qt Jambi 4 (QStandardItemModel): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A table of cells, each holding its data by role, with horizontal header labels. */
public class QStandardItemModel extends QAbstractItemModel {
    private final List<List<Map<Integer, Object>>> rows = new ArrayList<List<Map<Integer, Object>>>();
    private final List<String> headerLabels = new ArrayList<String>();
    private int columns;

    public QStandardItemModel() {
    }

    public QStandardItemModel(QObject parent) {
        super(parent);
    }

    @Override
    public int rowCount(QModelIndex parent) {
        // Rows hold no child rows in this stub: a non-null parent gives 0 here and in columnCount,
        // and null from index, unlike Qt, where every item can hold rows and columns of its own
        // under it.
        return parent == null ? rows.size() : 0;
    }

    @Override
    public int columnCount(QModelIndex parent) {
        return parent == null ? columns : 0;
    }

    @Override
    public QModelIndex index(int row, int column, QModelIndex parent) {
        if (parent != null || row < 0 || row >= rows.size() || column < 0 || column >= columns) {
            return null;
        }
        return createIndex(row, column);
    }

    @Override
    public QModelIndex parent(QModelIndex child) {
        return null;
    }

    /** Display and edit share one value, as in Qt. */
    @Override
    public Object data(QModelIndex index, int role) {
        Map<Integer, Object> cell = cell(index);
        return cell == null ? null : cell.get(role(role));
    }

    @Override
    public boolean setData(QModelIndex index, Object value, int role) {
        Map<Integer, Object> cell = cell(index);
        if (cell == null) {
            return false;
        }
        cell.put(role(role), value);
        dataChanged.emit(index, index);
        return true;
    }

    @Override
    public Object headerData(int section, Qt.Orientation orientation, int role) {
        if (orientation == Qt.Orientation.Horizontal && section >= 0 && section < headerLabels.size()
                && (role == Qt.ItemDataRole.DisplayRole || role == Qt.ItemDataRole.EditRole)
                && headerLabels.get(section) != null) {
            return headerLabels.get(section);
        }
        return super.headerData(section, orientation, role);
    }

    @Override
    public boolean insertRows(int row, int count, QModelIndex parent) {
        if (parent != null || row < 0 || row > rows.size() || count < 1) {
            return false;
        }
        beginInsertRows(null, row, row + count - 1);
        for (int i = 0; i < count; i++) {
            rows.add(row, newRow());
        }
        endInsertRows();
        return true;
    }

    @Override
    public boolean insertColumns(int column, int count, QModelIndex parent) {
        if (parent != null || column < 0 || column > columns || count < 1) {
            return false;
        }
        beginInsertColumns(null, column, column + count - 1);
        for (List<Map<Integer, Object>> r : rows) {
            for (int i = 0; i < count; i++) {
                r.add(column, new HashMap<Integer, Object>());
            }
        }
        for (int i = 0; i < count && column < headerLabels.size(); i++) {
            headerLabels.add(column, null);
        }
        columns += count;
        endInsertColumns();
        return true;
    }

    @Override
    public boolean removeRows(int row, int count, QModelIndex parent) {
        if (parent != null || row < 0 || count < 1 || row + count > rows.size()) {
            return false;
        }
        beginRemoveRows(null, row, row + count - 1);
        rows.subList(row, row + count).clear();
        endRemoveRows();
        return true;
    }

    /** Labels the columns, adding columns when there are more labels than columns. */
    public void setHorizontalHeaderLabels(List<String> labels) {
        if (labels.size() > columns) {
            insertColumns(columns, labels.size() - columns, null);
        }
        for (int i = 0; i < labels.size(); i++) {
            while (headerLabels.size() <= i) {
                headerLabels.add(null);
            }
            headerLabels.set(i, labels.get(i));
        }
        headerDataChanged.emit(Qt.Orientation.Horizontal, 0, labels.size() - 1);
    }

    /** Removes every row, column and header label. */
    public void clear() {
        rows.clear();
        headerLabels.clear();
        columns = 0;
        reset();
    }

    private List<Map<Integer, Object>> newRow() {
        List<Map<Integer, Object>> r = new ArrayList<Map<Integer, Object>>();
        for (int c = 0; c < columns; c++) {
            r.add(new HashMap<Integer, Object>());
        }
        return r;
    }

    private Map<Integer, Object> cell(QModelIndex index) {
        if (index == null || index.model() != this || index.row() >= rows.size() || index.column() >= columns) {
            return null;
        }
        return rows.get(index.row()).get(index.column());
    }

    private static int role(int role) {
        return role == Qt.ItemDataRole.EditRole ? Qt.ItemDataRole.DisplayRole : role;
    }
}
