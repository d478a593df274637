/* Stand-in for Qt Jambi 4 (QSortFilterProxyModel): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QRegExp;
import com.trolltech.qt.core.Qt;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a flat source model that filterAcceptsRow lets through, in source order, and maps
 * indexes between the two. Structural changes of the source reset the proxy; with a dynamic filter,
 * changed rows are filtered again.
 */
public class QSortFilterProxyModel extends QAbstractItemModel {
    private QAbstractItemModel source;
    /**
     * Rows stay in ascending source order because no sort runs in this stub; Qt can reorder them
     * with sort().
     */
    private List<Integer> proxyToSource;
    private int[] sourceToProxy;
    private boolean dynamicSortFilter;
    private final QRegExp filterRegExp = new QRegExp();

    public QSortFilterProxyModel() {
    }

    public QSortFilterProxyModel(QObject parent) {
        super(parent);
    }

    public void setSourceModel(QAbstractItemModel model) {
        if (source != null) {
            source.dataChanged.disconnect(this);
            source.modelReset.disconnect(this);
            source.layoutChanged.disconnect(this);
            source.rowsInserted.disconnect(this);
            source.rowsRemoved.disconnect(this);
            source.headerDataChanged.disconnect(this);
        }
        source = model;
        if (model != null) {
            model.dataChanged.connect(this, "sourceDataChanged(QModelIndex,QModelIndex)");
            model.modelReset.connect(this, "sourceChanged()");
            model.layoutChanged.connect(this, "sourceChanged()");
            // Insertions and removals in the source reset the whole proxy here, where Qt maps them
            // to row insertions and removals without a reset.
            model.rowsInserted.connect(this, "sourceChanged()");
            model.rowsRemoved.connect(this, "sourceChanged()");
            model.headerDataChanged.connect(this, "sourceHeaderDataChanged(Qt.Orientation,int,int)");
        }
        sourceChanged();
    }

    public QAbstractItemModel sourceModel() {
        return source;
    }

    /** When on, rows whose data changes are filtered again. */
    public void setDynamicSortFilter(boolean enable) {
        dynamicSortFilter = enable;
    }

    public QRegExp filterRegExp() {
        return filterRegExp;
    }

    /** By default a row passes when the filter expression is found in its first column's text. */
    protected boolean filterAcceptsRow(int sourceRow, QModelIndex sourceParent) {
        Object value = source.data(source.index(sourceRow, 0, sourceParent), Qt.ItemDataRole.DisplayRole);
        return filterRegExp.indexIn(value == null ? "" : value.toString()) != -1;
    }

    public QModelIndex mapToSource(QModelIndex proxyIndex) {
        if (proxyIndex == null || source == null) {
            return null;
        }
        map();
        if (proxyIndex.row() >= proxyToSource.size()) {
            return null;
        }
        return source.index(proxyToSource.get(proxyIndex.row()), proxyIndex.column(), null);
    }

    public QModelIndex mapFromSource(QModelIndex sourceIndex) {
        if (sourceIndex == null || source == null) {
            return null;
        }
        map();
        int row = sourceIndex.row();
        if (row < 0 || row >= sourceToProxy.length || sourceToProxy[row] < 0) {
            return null;
        }
        return createIndex(sourceToProxy[row], sourceIndex.column());
    }

    @Override
    public int rowCount(QModelIndex parent) {
        if (parent != null || source == null) {
            return 0;
        }
        map();
        return proxyToSource.size();
    }

    @Override
    public int columnCount(QModelIndex parent) {
        return parent != null || source == null ? 0 : source.columnCount(null);
    }

    @Override
    public QModelIndex index(int row, int column, QModelIndex parent) {
        if (parent != null || row < 0 || row >= rowCount(null) || column < 0 || column >= columnCount(null)) {
            return null;
        }
        return createIndex(row, column);
    }

    @Override
    public QModelIndex parent(QModelIndex child) {
        // Every index is top level in this stub, unlike Qt, which mirrors a tree-shaped source
        // model.
        return null;
    }

    @Override
    public Object data(QModelIndex index, int role) {
        QModelIndex sourceIndex = mapToSource(index);
        return sourceIndex == null ? null : source.data(sourceIndex, role);
    }

    @Override
    public boolean setData(QModelIndex index, Object value, int role) {
        QModelIndex sourceIndex = mapToSource(index);
        return sourceIndex != null && source.setData(sourceIndex, value, role);
    }

    @Override
    public Qt.ItemFlags flags(QModelIndex index) {
        return source == null ? super.flags(index) : source.flags(mapToSource(index));
    }

    /** Column headers come from the source; row headers follow the source rows shown. */
    @Override
    public Object headerData(int section, Qt.Orientation orientation, int role) {
        if (source == null) {
            return super.headerData(section, orientation, role);
        }
        if (orientation == Qt.Orientation.Horizontal) {
            return source.headerData(section, orientation, role);
        }
        map();
        if (section < 0 || section >= proxyToSource.size()) {
            return null;
        }
        return source.headerData(proxyToSource.get(section), orientation, role);
    }

    private void map() {
        if (proxyToSource != null) {
            return;
        }
        int rows = source.rowCount(null);
        proxyToSource = new ArrayList<Integer>();
        sourceToProxy = new int[rows];
        for (int r = 0; r < rows; r++) {
            if (filterAcceptsRow(r, null)) {
                sourceToProxy[r] = proxyToSource.size();
                proxyToSource.add(r);
            } else {
                sourceToProxy[r] = -1;
            }
        }
    }

    private void sourceChanged() {
        proxyToSource = null;
        sourceToProxy = null;
        reset();
    }

    private void sourceHeaderDataChanged(Qt.Orientation orientation, int first, int last) {
        if (orientation == Qt.Orientation.Horizontal) {
            headerDataChanged.emit(orientation, first, last);
        }
    }

    private void sourceDataChanged(QModelIndex topLeft, QModelIndex bottomRight) {
        if (topLeft == null || bottomRight == null) {
            return;
        }
        map();
        if (sourceToProxy.length != source.rowCount(null)) {
            sourceChanged();
            return;
        }
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int r = Math.max(0, topLeft.row()); r <= bottomRight.row() && r < sourceToProxy.length; r++) {
            if (dynamicSortFilter && filterAcceptsRow(r, null) != (sourceToProxy[r] >= 0)) {
                // A row that starts or stops passing the filter resets the whole proxy here; Qt
                // inserts or removes just that row.
                sourceChanged();
                return;
            }
            if (sourceToProxy[r] >= 0) {
                first = Math.min(first, sourceToProxy[r]);
                last = Math.max(last, sourceToProxy[r]);
            }
        }
        if (last >= 0) {
            dataChanged.emit(createIndex(first, topLeft.column()), createIndex(last, bottomRight.column()));
        }
    }
}
