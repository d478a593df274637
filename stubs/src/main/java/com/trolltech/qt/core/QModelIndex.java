/* Stand-in for Qt Jambi 4 (QModelIndex): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.util.Objects;

/** A position (row, column) in a model; Jambi uses null for the invalid (root) index. */
public final class QModelIndex {
    private final QAbstractItemModel model;
    private final int row;
    private final int column;
    private final long internalId;

    QModelIndex(QAbstractItemModel model, int row, int column, long internalId) {
        this.model = model;
        this.row = row;
        this.column = column;
        this.internalId = internalId;
    }

    public int row() {
        return row;
    }

    public int column() {
        return column;
    }

    public QAbstractItemModel model() {
        return model;
    }

    /** The index at (row, column) under the same parent, as the model gives it. */
    public QModelIndex sibling(int row, int column) {
        return model.index(row, column, model.parent(this));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QModelIndex)) {
            return false;
        }
        QModelIndex other = (QModelIndex) o;
        return other.model == model && other.row == row && other.column == column
                && other.internalId == internalId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(model), row, column, internalId);
    }

    @Override
    public String toString() {
        return "QModelIndex(" + row + "," + column + ")";
    }
}
