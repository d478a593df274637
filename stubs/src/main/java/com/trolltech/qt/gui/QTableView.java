/* Stand-in for Qt Jambi 4 (QTableView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;

/** A table over a model, with its two headers; rows and columns have Qt's default sizes. */
public class QTableView extends QAbstractItemView {
    private static final int ROW_HEIGHT = 30;
    private static final int COLUMN_WIDTH = 100;

    private final QHeaderView horizontalHeader;
    private final QHeaderView verticalHeader;

    public QTableView() {
        this(null);
    }

    public QTableView(QWidget parent) {
        super(parent);
        horizontalHeader = new QHeaderView(this);
        verticalHeader = new QHeaderView(this);
    }

    public QHeaderView horizontalHeader() {
        return horizontalHeader;
    }

    public QHeaderView verticalHeader() {
        return verticalHeader;
    }

    @Override
    public QModelIndex indexAt(QPoint point) {
        QAbstractItemModel m = model();
        if (m == null || point.x() < 0 || point.y() < 0) {
            return null;
        }
        int row = point.y() / ROW_HEIGHT;
        int column = point.x() / COLUMN_WIDTH;
        if (row >= m.rowCount(null) || column >= m.columnCount(null)) {
            return null;
        }
        return m.index(row, column, null);
    }
}
