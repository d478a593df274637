/* Stand-in for Qt Jambi 4 (QListView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QSize;

/**
 * A list of the model's first column. Items are laid out as Qt would with uniform sizes: in a grid
 * when a grid size is set, flowing left to right or top to bottom, wrapping when asked.
 */
public class QListView extends QAbstractItemView {
    /**
     * Every item is taken to be 100 by 20 pixels, plus twice the spacing; Qt's list view sizes
     * each item from its delegate's size hint instead.
     */
    private static final int ITEM_WIDTH = 100;
    private static final int ITEM_HEIGHT = 20;

    public enum Flow implements QtEnumerator {
        LeftToRight(0), TopToBottom(1);

        private final int value;

        Flow(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum LayoutMode implements QtEnumerator {
        Batched(1);

        private final int value;

        LayoutMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Movement implements QtEnumerator {
        Static(0), Free(1);

        private final int value;

        Movement(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ResizeMode implements QtEnumerator {
        Adjust(1);

        private final int value;

        ResizeMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ViewMode implements QtEnumerator {
        ListMode(0), IconMode(1);

        private final int value;

        ViewMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private Flow flow = Flow.TopToBottom;
    private boolean wrapping;
    private int spacing;
    private QSize gridSize;
    private LayoutMode layoutMode;
    private int batchSize = 100;
    private ResizeMode resizeMode;
    private ViewMode viewMode = ViewMode.ListMode;
    private Movement movement = Movement.Static;
    private boolean selectionRectVisible;
    private boolean uniformItemSizes;
    private boolean wordWrap;

    public QListView() {
    }

    public QListView(QWidget parent) {
        super(parent);
    }

    public void setFlow(Flow flow) {
        this.flow = flow;
    }

    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setGridSize(QSize size) {
        gridSize = size;
    }

    /**
     * Layout mode, batch size, resize mode, movement, the selection rectangle, uniform sizes and
     * word wrap are only stored here and nothing reads them, whereas Qt lays out and draws items
     * by them.
     */
    public void setLayoutMode(LayoutMode mode) {
        layoutMode = mode;
    }

    public void setBatchSize(int size) {
        batchSize = size;
    }

    public void setResizeMode(ResizeMode mode) {
        resizeMode = mode;
    }

    /** As in Qt, icon mode lays items left to right and wraps; list mode goes top to bottom. */
    public void setViewMode(ViewMode mode) {
        viewMode = mode;
        boolean icons = mode == ViewMode.IconMode;
        flow = icons ? Flow.LeftToRight : Flow.TopToBottom;
        wrapping = icons;
        movement = icons ? Movement.Free : Movement.Static;
    }

    public void setMovement(Movement movement) {
        this.movement = movement;
    }

    public void setSelectionRectVisible(boolean visible) {
        selectionRectVisible = visible;
    }

    public void setUniformItemSizes(boolean uniform) {
        uniformItemSizes = uniform;
    }

    public void setWordWrap(boolean on) {
        wordWrap = on;
    }

    /**
     * Scroll offsets are not added to the point, unlike in Qt, so a scrolled view answers as if it
     * were at the top.
     */
    @Override
    public QModelIndex indexAt(QPoint point) {
        QAbstractItemModel m = model();
        if (m == null || point.x() < 0 || point.y() < 0) {
            return null;
        }
        QWidget port = viewport();
        int portWidth = Math.max(1, port.width());
        int portHeight = Math.max(1, port.height());
        boolean grid = gridSize != null && gridSize.width() > 0 && gridSize.height() > 0;
        int cellWidth = grid ? gridSize.width() : (flow == Flow.TopToBottom ? portWidth : ITEM_WIDTH + 2 * spacing);
        int cellHeight = grid ? gridSize.height() : ITEM_HEIGHT + 2 * spacing;
        int row;
        if (flow == Flow.LeftToRight) {
            int perLine = wrapping ? Math.max(1, portWidth / cellWidth) : Integer.MAX_VALUE;
            int column = point.x() / cellWidth;
            int line = point.y() / cellHeight;
            if (column >= perLine || (!wrapping && line > 0)) {
                return null;
            }
            row = line * perLine + column;
        } else {
            int perLine = wrapping ? Math.max(1, portHeight / cellHeight) : Integer.MAX_VALUE;
            int line = point.x() / cellWidth;
            int position = point.y() / cellHeight;
            if (position >= perLine || (!wrapping && line > 0)) {
                return null;
            }
            row = line * perLine + position;
        }
        if (row < 0 || row >= m.rowCount(null)) {
            return null;
        }
        return m.index(row, 0, null);
    }
}
