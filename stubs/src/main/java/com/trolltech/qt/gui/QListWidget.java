/* Stand-in for Qt Jambi 4 (QListWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;

import java.util.ArrayList;
import java.util.List;

/** A list view holding its own items, in a one-column model of its own. */
public class QListWidget extends QListView {
    public final Signal2<QListWidgetItem, QListWidgetItem> currentItemChanged =
            new Signal2<QListWidgetItem, QListWidgetItem>();
    public final Signal0 itemSelectionChanged = new Signal0();

    private final ItemModel items = new ItemModel();
    private QListWidgetItem currentItem;

    public QListWidget() {
        this(null);
    }

    public QListWidget(QWidget parent) {
        super(parent);
        super.setModel(items);
        selectionModel().currentChanged.connect(this, "currentIndexChanged(QModelIndex,QModelIndex)");
        selectionModel().selectionChanged.connect(itemSelectionChanged);
    }

    public void addItem(QListWidgetItem item) {
        insertItem(items.list.size(), item);
    }

    public void addItem(String label) {
        QListWidgetItem item = new QListWidgetItem();
        item.setText(label);
        addItem(item);
    }

    public void insertItem(int row, QListWidgetItem item) {
        if (item == null || item.listWidget != null) {
            return;
        }
        row = Math.max(0, Math.min(row, items.list.size()));
        item.listWidget = this;
        items.insert(row, item);
    }

    /** Removes the item at row from the list and hands it back. */
    public QListWidgetItem takeItem(int row) {
        if (row < 0 || row >= items.list.size()) {
            return null;
        }
        QListWidgetItem item = items.take(row);
        item.listWidget = null;
        return item;
    }

    /**
     * The items are only unhooked from this list and stay usable; Qt deletes every item on clear.
     */
    public void clear() {
        for (QListWidgetItem item : items.list) {
            item.listWidget = null;
        }
        items.list.clear();
        items.reset();
        currentItem = null;
    }

    public int count() {
        return items.list.size();
    }

    public QListWidgetItem item(int row) {
        return row >= 0 && row < items.list.size() ? items.list.get(row) : null;
    }

    public int row(QListWidgetItem item) {
        return items.list.indexOf(item);
    }

    public int currentRow() {
        QModelIndex current = currentIndex();
        return current == null ? -1 : current.row();
    }

    public void setCurrentRow(int row) {
        setCurrentIndex(items.index(row, 0, null));
    }

    public void setCurrentItem(QListWidgetItem item) {
        setCurrentRow(row(item));
    }

    public List<QListWidgetItem> selectedItems() {
        List<QListWidgetItem> selected = new ArrayList<QListWidgetItem>();
        for (QModelIndex index : selectionModel().selectedIndexes()) {
            selected.add(items.list.get(index.row()));
        }
        return selected;
    }

    void selectItem(QListWidgetItem item, boolean select) {
        QModelIndex index = items.index(row(item), 0, null);
        if (index != null) {
            selectionModel().select(index, select ? QItemSelectionModel.SelectionFlag.Select
                    : QItemSelectionModel.SelectionFlag.Deselect);
        }
    }

    void itemChanged(QListWidgetItem item) {
        QModelIndex index = items.index(row(item), 0, null);
        if (index != null) {
            items.dataChanged.emit(index, index);
        }
    }

    /* The previous item is remembered: it may have just left the list. */
    private void currentIndexChanged(QModelIndex current, QModelIndex previous) {
        QListWidgetItem before = currentItem;
        currentItem = current == null ? null : item(current.row());
        currentItemChanged.emit(currentItem, before);
    }

    /** The items as a one-column model: text for display, icon for decoration. */
    private static final class ItemModel extends QAbstractItemModel {
        final List<QListWidgetItem> list = new ArrayList<QListWidgetItem>();

        @Override
        public int rowCount(QModelIndex parent) {
            return parent == null ? list.size() : 0;
        }

        @Override
        public int columnCount(QModelIndex parent) {
            return parent == null ? 1 : 0;
        }

        @Override
        public Object data(QModelIndex index, int role) {
            if (index == null || index.row() >= list.size()) {
                return null;
            }
            QListWidgetItem item = list.get(index.row());
            if (role == Qt.ItemDataRole.DisplayRole || role == Qt.ItemDataRole.EditRole) {
                return item.text();
            }
            if (role == Qt.ItemDataRole.DecorationRole) {
                return item.icon();
            }
            // Roles other than display, edit and decoration give null here, since items hold only
            // text, icon and flags; Qt's items keep a value for each role set on them.
            return null;
        }

        @Override
        public QModelIndex index(int row, int column, QModelIndex parent) {
            if (parent != null || row < 0 || row >= list.size() || column != 0) {
                return null;
            }
            return createIndex(row, column);
        }

        @Override
        public QModelIndex parent(QModelIndex child) {
            return null;
        }

        @Override
        public Qt.ItemFlags flags(QModelIndex index) {
            return index == null || index.row() >= list.size() ? new Qt.ItemFlags() : list.get(index.row()).flags();
        }

        void insert(int row, QListWidgetItem item) {
            beginInsertRows(null, row, row);
            list.add(row, item);
            endInsertRows();
        }

        QListWidgetItem take(int row) {
            beginRemoveRows(null, row, row);
            QListWidgetItem item = list.remove(row);
            endRemoveRows();
            return item;
        }
    }
}
