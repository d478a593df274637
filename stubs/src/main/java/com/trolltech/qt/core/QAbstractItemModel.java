/* Stand-in for Qt Jambi 4 (QAbstractItemModel): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

/**
 * Base of the item models. Subclasses give rowCount/columnCount/data/index/parent; the base gives the
 * convenience overloads, index creation, the change signals and the begin/end notifications.
 */
public abstract class QAbstractItemModel extends QObject {
    public final Signal2<QModelIndex, QModelIndex> dataChanged = new Signal2<QModelIndex, QModelIndex>();
    public final Signal3<Qt.Orientation, Integer, Integer> headerDataChanged =
            new Signal3<Qt.Orientation, Integer, Integer>();
    public final Signal0 layoutChanged = new Signal0();
    public final Signal0 modelReset = new Signal0();
    public final Signal3<QModelIndex, Integer, Integer> rowsInserted = new Signal3<QModelIndex, Integer, Integer>();
    public final Signal3<QModelIndex, Integer, Integer> rowsRemoved = new Signal3<QModelIndex, Integer, Integer>();
    public final Signal3<QModelIndex, Integer, Integer> columnsInserted =
            new Signal3<QModelIndex, Integer, Integer>();
    public final Signal3<QModelIndex, Integer, Integer> columnsRemoved =
            new Signal3<QModelIndex, Integer, Integer>();

    private QModelIndex pendingParent;
    private int pendingFirst;
    private int pendingLast;

    public QAbstractItemModel() {
    }

    public QAbstractItemModel(QObject parent) {
        super(parent);
    }

    public abstract int rowCount(QModelIndex parent);

    public abstract int columnCount(QModelIndex parent);

    public abstract Object data(QModelIndex index, int role);

    public abstract QModelIndex index(int row, int column, QModelIndex parent);

    public abstract QModelIndex parent(QModelIndex child);

    public final int rowCount() {
        return rowCount(null);
    }

    public final int columnCount() {
        return columnCount(null);
    }

    public final QModelIndex index(int row, int column) {
        return index(row, column, null);
    }

    /** Sections are numbered from 1 unless the model says otherwise. */
    public Object headerData(int section, Qt.Orientation orientation, int role) {
        return role == Qt.ItemDataRole.DisplayRole ? Integer.valueOf(section + 1) : null;
    }

    public Qt.ItemFlags flags(QModelIndex index) {
        if (index == null) {
            return new Qt.ItemFlags();
        }
        return new Qt.ItemFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
    }

    public boolean setData(QModelIndex index, Object value, int role) {
        return false;
    }

    public final boolean setData(QModelIndex index, Object value) {
        return setData(index, value, Qt.ItemDataRole.EditRole);
    }

    public final boolean setData(int row, int column, Object value) {
        return setData(index(row, column), value);
    }

    public boolean insertRows(int row, int count, QModelIndex parent) {
        return false;
    }

    public final boolean insertRows(int row, int count) {
        return insertRows(row, count, null);
    }

    public boolean insertColumns(int column, int count, QModelIndex parent) {
        return false;
    }

    public final boolean insertColumns(int column, int count) {
        return insertColumns(column, count, null);
    }

    public boolean removeRows(int row, int count, QModelIndex parent) {
        return false;
    }

    public final boolean removeRow(int row) {
        return removeRows(row, 1, null);
    }

    protected final QModelIndex createIndex(int row, int column) {
        return new QModelIndex(this, row, column, 0);
    }

    /** Tells the views that everything changed: selections and current indexes are dropped. */
    public final void reset() {
        // This stub only emits modelReset, while the reset() of Qt 4 first emits
        // modelAboutToBeReset and invalidates persistent indexes.
        modelReset.emit();
    }

    protected final void beginInsertRows(QModelIndex parent, int first, int last) {
        pending(parent, first, last);
    }

    protected final void endInsertRows() {
        rowsInserted.emit(pendingParent, pendingFirst, pendingLast);
    }

    protected final void beginRemoveRows(QModelIndex parent, int first, int last) {
        pending(parent, first, last);
    }

    protected final void endRemoveRows() {
        rowsRemoved.emit(pendingParent, pendingFirst, pendingLast);
    }

    protected final void beginInsertColumns(QModelIndex parent, int first, int last) {
        pending(parent, first, last);
    }

    protected final void endInsertColumns() {
        columnsInserted.emit(pendingParent, pendingFirst, pendingLast);
    }

    protected final void beginRemoveColumns(QModelIndex parent, int first, int last) {
        pending(parent, first, last);
    }

    protected final void endRemoveColumns() {
        columnsRemoved.emit(pendingParent, pendingFirst, pendingLast);
    }

    /**
     * Each begin* method here only stores the range that the next end* call emits. Qt's begin*
     * methods also emit the matching AboutToBe signal first, which this stub never does.
     */
    private void pending(QModelIndex parent, int first, int last) {
        pendingParent = parent;
        pendingFirst = first;
        pendingLast = last;
    }
}
