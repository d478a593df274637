/* Stand-in for Qt Jambi 4 (QAbstractItemView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QSize;

/** A view holds its model and a selection model over it; nothing is drawn. */
public abstract class QAbstractItemView extends QAbstractScrollArea {

    public enum SelectionMode implements QtEnumerator {
        SingleSelection(1), ExtendedSelection(3);

        private final int value;

        SelectionMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum SelectionBehavior implements QtEnumerator {
        SelectItems(0), SelectRows(1);

        private final int value;

        SelectionBehavior(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ScrollMode implements QtEnumerator {
        ScrollPerPixel(1);

        private final int value;

        ScrollMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum DragDropMode implements QtEnumerator {
        DropOnly(2);

        private final int value;

        DragDropMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum EditTrigger implements QtEnumerator {
        NoEditTriggers(0);

        private final int value;

        EditTrigger(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public final Signal1<QModelIndex> clicked = new Signal1<QModelIndex>();

    private QAbstractItemModel model;
    private QItemSelectionModel selectionModel;
    private SelectionMode selectionMode = SelectionMode.SingleSelection;
    private SelectionBehavior selectionBehavior = SelectionBehavior.SelectItems;
    private ScrollMode verticalScrollMode;
    private DragDropMode dragDropMode;
    private boolean dropIndicatorShown = true;
    private boolean dragEnabled;
    private QSize iconSize;

    public QAbstractItemView() {
    }

    public QAbstractItemView(QWidget parent) {
        super(parent);
    }

    /** Shows the model; the view gets a new selection model over it. */
    public void setModel(QAbstractItemModel model) {
        this.model = model;
        this.selectionModel = model == null ? null : new QItemSelectionModel(model);
    }

    public QAbstractItemModel model() {
        return model;
    }

    public QItemSelectionModel selectionModel() {
        return selectionModel;
    }

    public QModelIndex currentIndex() {
        return selectionModel == null ? null : selectionModel.currentIndex();
    }

    public void setCurrentIndex(QModelIndex index) {
        if (selectionModel != null) {
            selectionModel.setCurrentIndex(index, QItemSelectionModel.SelectionFlag.ClearAndSelect);
        }
    }

    /** The root of a flat model is the invalid index, null in Jambi. */
    public QModelIndex rootIndex() {
        return null;
    }

    /** The index of the item at the given viewport position, or null. */
    public abstract QModelIndex indexAt(QPoint point);

    /** Nothing is drawn, so there is nothing to scroll. */
    public void scrollTo(QModelIndex index) {
    }

    /**
     * Does nothing here. In Qt it moves the vertical scroll bar to its minimum.
     */
    public void scrollToTop() {
    }

    public void setSelectionMode(SelectionMode mode) {
        selectionMode = mode;
    }

    public void setSelectionBehavior(SelectionBehavior behavior) {
        selectionBehavior = behavior;
    }

    public void setVerticalScrollMode(ScrollMode mode) {
        verticalScrollMode = mode;
    }

    /**
     * Only stores the mode. Qt also turns dragging and drops on or off from it, so DropOnly would
     * disable drags and accept drops.
     */
    public void setDragDropMode(DragDropMode mode) {
        dragDropMode = mode;
    }

    public void setDropIndicatorShown(boolean shown) {
        dropIndicatorShown = shown;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setIconSize(QSize size) {
        iconSize = size;
    }
}
