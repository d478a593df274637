/*
 * Shows the file selection as a table whose cell order follows the lColumns list given at
 * construction. Paths arrive from dropped URLs or through addSelection, which asks DynamicConfig
 * for metadata on a worker thread and then fills SelectionTableModel on the GUI thread. Delete,
 * clear and move operations edit the model and then re-select rows, so a current row exists
 * whenever rows remain. After a removal the remaining paths are written back to DynamicConfig, and
 * the AddDelete owner is told through a deferred endAddToSelection call.
 */
package com.lanvevex.commons.ui.select;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.ui.select.SelectionTableModel.COLUMNS;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QDirIterator;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QUrl;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QContextMenuEvent;
import com.trolltech.qt.gui.QDragEnterEvent;
import com.trolltech.qt.gui.QDragMoveEvent;
import com.trolltech.qt.gui.QDropEvent;
import com.trolltech.qt.gui.QHeaderView;
import com.trolltech.qt.gui.QItemSelectionModel;
import com.trolltech.qt.gui.QTableView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Table of the files to process.
 */
public class SelectionView extends QTableView implements Selection {
    private static final Logger logger = Logger.getLogger(SelectionView.class);
    private DeletePopup popup;
    public SelectionTableModel model;
    private final AddDelete parent;
    /**
     * Column order for every row: buildDataList emits cells in this order, and setData maps a
     * COLUMNS value to its position here.
     */
    private List<SelectionTableModel.COLUMNS> lColumns;

    public SelectionView(final AddDelete parent, List<SelectionTableModel.COLUMNS> lColumns_) {
        super();
        this.parent = parent;
        this.lColumns = lColumns_;

        // popup menu
        popup = new DeletePopup();
        // The popup is bound to this view and opened from contextMenuEvent.
        popup.initialize(this);

        // selection behavior
        this.setSelectionMode(QAbstractItemView.SelectionMode.ExtendedSelection);
        this.setSelectionBehavior(QAbstractItemView.SelectionBehavior.SelectRows);

        // drag and drop
        setAcceptDrops(true);
        setDropIndicatorShown(true);
        // DropOnly lets the view receive drops but never start a drag of its own rows.
        setDragDropMode(QAbstractItemView.DragDropMode.DropOnly);

        // columns fit their contents
        horizontalHeader().setResizeMode(QHeaderView.ResizeMode.ResizeToContents);

        // model
        model = new SelectionTableModel(lColumns);
        setModel(model);
    }

    // --------- Drag and drop ------------------
    /*
     * (non-Javadoc)
     * @see com.trolltech.qt.gui.QWidget#dragEnterEvent(com.trolltech.qt.gui.
     * QDragEnterEvent)
     */
    @Override
    public void dragEnterEvent(QDragEnterEvent event) {
        if (event.mimeData().hasUrls()) {
            // A drag whose source is one of this view's children is treated as a move; external
            // drags keep the action they proposed.
            if (this.children().contains(event.source())) {
                event.setDropAction(Qt.DropAction.MoveAction);
                event.accept();
            } else {
                event.acceptProposedAction();
            }
        } else {
            // Drags that carry no URLs are rejected, so only file drops reach dropEvent.
            event.ignore();
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * com.trolltech.qt.gui.QWidget#dragMoveEvent(com.trolltech.qt.gui.QDragMoveEvent
     * )
     */
    @Override
    public void dragMoveEvent(QDragMoveEvent event) {
        if (event.mimeData().hasUrls()) {
            if (this.children().contains(event.source())) {
                event.setDropAction(Qt.DropAction.MoveAction);
                event.accept();
            } else {
                event.acceptProposedAction();
            }
        } else {
            event.ignore();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.trolltech.qt.gui.QWidget#dropEvent(com.trolltech.qt.gui.QDropEvent)
     */
    @Override
    public void dropEvent(QDropEvent event) {
        if (event.mimeData().hasUrls()) {
            @SuppressWarnings("unchecked")
            List<QUrl> lUrls = event.mimeData().urls();
            List<String> list = new ArrayList<String>();
            for (QUrl url : lUrls) {
                final String localFile = url.toLocalFile();
                final File file = new File(localFile);
                // A dropped directory is scanned one level deep and added in its own
                // addToSelection call. Its path still goes through the isAccepted test below like
                // any other URL.
                if (file.isDirectory()) {
                    addFolder(localFile);
                }
                if (parent.isAccepted(localFile)) {
                    list.add(localFile);
                }
            }
            // Plain files from one drop are sent together, even when the list is empty.
            parent.addToSelection(list);

            // fires the move or copy
            if (this.children().contains(event.source())) {
                event.setDropAction(Qt.DropAction.MoveAction);
                event.accept();
            } else {
                event.acceptProposedAction();
            }

        } else {
            event.ignore();
        }
    }

    /**
     * Collects only the top-level files of the folder, with no progress updates or cancel checks,
     * and adds them in one call.
     */
    private void addFolder(String localFile) {
        final List<String> list = new ArrayList<String>();
        // process files
        final QDir.Filters ff = new QDir.Filters();
        ff.set(QDir.Filter.NoDotAndDotDot);
        ff.set(QDir.Filter.Files);
        final QDirIterator it = new QDirIterator(localFile, ff);
        while (it.hasNext()) {
            final String next = it.next();
            if (parent.isAccepted(next)) {
                list.add(next);
            }
        }
        parent.addToSelection(list);
    }

    // --------- Drag and drop ------------------

    @Override
    public void addSelection(final List<String> lListToAdd) {
        // call asyncrhonously dynamic code
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread. The list that addPaths returns, not the input
                    // list, is what gets displayed and passed to endAddToSelection. createData
                    // also runs here, so metadata lookups stay off the GUI thread.
                    final List<String> lSelectedWithMetadata = DynamicConfig.instance().addPaths(lListToAdd);
                    // add data after function returns
                    final List<List<String>> lData = createData(lSelectedWithMetadata);

                    // call model refresh in GUI thread
                    QApplication.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // select first row if no selection
                                final int nb = model.selection().size();

                                model.addSelection(lData);
                                // Processing events lets the view lay out the new rows, so
                                // indexAt(5, 5) hits the first row rather than an empty area.
                                QApplication.processEvents();
                                if (nb == 0) {
                                    final QModelIndex index = indexAt(new QPoint(5, 5));
                                    selectionModel().select(index,
                                            QItemSelectionModel.SelectionFlag.ClearAndSelect);
                                    selectionModel().setCurrentIndex(index,
                                            QItemSelectionModel.SelectionFlag.ClearAndSelect);
                                }
                                // call end add to selection
                                parent.endAddToSelection(lSelectedWithMetadata);

                                // Sizing to contents once, then switching to Interactive, fits the
                                // columns to the new data but leaves them resizable by the user
                                // afterwards.
                                horizontalHeader().setResizeMode(
                                        QHeaderView.ResizeMode.ResizeToContents);
                                QApplication.processEvents();
                                horizontalHeader().setResizeMode(QHeaderView.ResizeMode.Interactive);
                            } catch (Throwable t) {
                                // Failures in either thread are only logged at debug level, so a
                                // failed add leaves the table unchanged without any visible error.
                                logger.debug(t.getMessage());
                            }
                        }
                    });
                } catch (Throwable t) {
                    logger.debug(t.getMessage());
                }
            }
        }).start();
    }

    /**
     * Builds one row per path. With no metadata the row holds name, size from the file length and
     * upper-cased extension, with blank duration, width, height and status; for example photo.jpg
     * yields type JPG. With metadata, empty type or size fields fall back the same way, and status
     * starts as "Waiting...".
     */
    private List<List<String>> createData(final List<String> lFiles) {
        final List<List<String>> data = new ArrayList<List<String>>();
        for (String imageName : lFiles) {
            final MetadataMap metadatas = DynamicConfig.instance().getMetadatas(imageName);
            List<String> row = null;
            if (metadatas == null) {
                final String ext = FileUtil.getExtension(imageName).toUpperCase();
                row = buildDataList(imageName, FileUtil.getSizeString(new File(imageName).length()),
                        ext, "", "", "", "");
            } else {
                String fileType = metadatas.getFileType();
                if (fileType.length() == 0) {
                    fileType = FileUtil.getExtension(imageName).toUpperCase();
                }
                String fileSize = metadatas.getFileSize();
                String duration = metadatas.getDuration();
                String imageWidth = metadatas.getImageWidth();
                String imageHeight = metadatas.getImageHeight();
                String status = "Waiting...";
                if (fileSize.length() == 0) {
                    fileSize = FileUtil.getSizeString(new File(imageName).length());
                }
                if (fileType.length() == 0) {
                    fileType = FileUtil.getExtension(imageName).toUpperCase();
                }

                row = buildDataList(imageName, fileSize, fileType, duration, imageWidth,
                        imageHeight, status);
            }
            data.add(row);
        }
        return data;
    }

    /**
     * Emits cells in lColumns order, and a column not matched below gets "". For example, lColumns
     * [FILENAME, FILESIZE] yields [imageName, sSize].
     */
    private List<String> buildDataList(final String imageName, final String sSize, final String sExt, final String duration, final String width, final String height, final String status) {
        final List<String> tmp = new ArrayList<String>();
        for (COLUMNS col : lColumns) {
            String val = "";
            if (COLUMNS.FILENAME.equals(col)) {
                val = imageName;
            } else if (COLUMNS.DURATION.equals(col)) {
                val = duration;
            } else if (COLUMNS.FILESIZE.equals(col)) {
                val = sSize;
            } else if (COLUMNS.HEIGHT.equals(col)) {
                val = height;
            } else if (COLUMNS.WIDTH.equals(col)) {
                val = width;
            } else if (COLUMNS.SUMMARY_STATUS.equals(col)) {
                val = status;
            } else if (COLUMNS.FILETYPE.equals(col)) {
                val = sExt;
            }
            tmp.add(val);
        }
        return tmp;
    }

    // ----------------------------------------------
    // Delete
    // ----------------------------------------------
    @Override
    public void deleteSelection() {
        // With row selection, every cell of a selected row appears here, so the list can hold
        // several indexes per row.
        List<QModelIndex> lSelection = selectionModel().selection().indexes();
        if ((lSelection == null) || (lSelection.size() == 0)) {
            return;
        }

        // new selection
        QModelIndex selection = null;
        final int nMinRowSelected = findSmallestRow(lSelection);
        // The row to select after deletion is the first selected index's row minus one, computed
        // before deleting. For example, if rows 3 to 5 are selected and the first index is in row
        // 3, row 2 is chosen; since it lies above the deleted rows it keeps its position. When row
        // 0 is selected, nothing is chosen here and the first visible row is used later.
        if (nMinRowSelected > 0) {
            final int row = lSelection.get(0).row() - 1;
            selection = model().index(row, 0);
        }

        // delete rows
        model.deleteSelection(lSelection);

        // new selection
        if (model.selection().size() == 0) {
            // With no rows left, the preview is cleared instead of selecting anything.
            parent.clearPreview();
        } else {
            if (selection == null) {
                // position on first row
                final QModelIndex index = indexAt(new QPoint(5, 5));
                selectionModel().select(index, QItemSelectionModel.SelectionFlag.ClearAndSelect);
                selectionModel().setCurrentIndex(index,
                        QItemSelectionModel.SelectionFlag.ClearAndSelect);
            } else {
                selectionModel().select(selection, QItemSelectionModel.SelectionFlag.ClearAndSelect);
                selectionModel().setCurrentIndex(selection,
                        QItemSelectionModel.SelectionFlag.ClearAndSelect);
            }
        }
        // fire preview refresh
        DynamicConfig.instance().setPaths(selection());
        
        // Deferring the call lets the current event handler finish first. The paths are read from
        // DynamicConfig when the deferred call runs.
        QApplication.invokeLater(new Runnable() {
            @Override
            public void run() {
                parent.endAddToSelection(DynamicConfig.instance().getPaths());                    
            }
        });
    }

    public void deleteAll() {
        // Clears every row and the preview, then pushes the now-empty path list to DynamicConfig
        // and notifies the owner later, just as deleteSelection does.
        model.clear();
        parent.clearPreview();

        DynamicConfig.instance().setPaths(selection());
        
        QApplication.invokeLater(new Runnable() {
            @Override
            public void run() {
                parent.endAddToSelection(DynamicConfig.instance().getPaths());                    
            }
        });
        
    }

    private int findSmallestRow(List<QModelIndex> lSelection) {
        // Null yields 0, and an empty list yields Integer.MAX_VALUE; deleteSelection returns early
        // on empty input, so it never sees that value.
        if (lSelection == null) {
            return 0;
        }
        int nMin = Integer.MAX_VALUE;
        for (final QModelIndex qModelIndex : lSelection) {
            if (qModelIndex.row() < nMin) {
                nMin = qModelIndex.row();
            }
        }
        return nMin;
    }

    // ----------------------------------------------
    // Getters/Setters
    // ----------------------------------------------
    /*
     * (non-Javadoc)
     * @see com.trolltech.qt.gui.QWidget#contextMenuEvent(com.trolltech.qt.gui
     * .QContextMenuEvent)
     */
    @Override
    public void contextMenuEvent(QContextMenuEvent event) {
        // Opens the delete popup at the cursor's screen position, wherever the click landed.
        popup.exec(event.globalPos());
    }

    @Override
    public List<String> selection() {
        return model.selection();
    }

    @Override
    public String getCurrentPath() {
        // The filename comes from the row of the current index, which may differ from the set of
        // highlighted rows.
        final QModelIndex index = selectionModel().currentIndex();
        if (index == null) {
            return null;
        }
        final int row = index.row();
        return this.model.getFilename(row);
    }

    @Override
    public void selectPrevious() {
        final QModelIndex index = selectionModel().currentIndex();
        if (index == null) {
            return;
        }
        int row = index.row();
        row--;
        if (row < 0) {
            // Stepping back from row 0 wraps to the last row. For example, with 5 rows, row 0
            // becomes row 4.
            row = model.rowCount(index) - 1;
        }
        final QModelIndex newIndex = model.index(row, 0);

        selectionModel().select(newIndex, QItemSelectionModel.SelectionFlag.SelectCurrent);
        selectionModel().setCurrentIndex(newIndex,
                QItemSelectionModel.SelectionFlag.ClearAndSelect);
    }

    @Override
    public void selectNext() {
        final QModelIndex index = selectionModel().currentIndex();
        if (index == null) {
            return;
        }
        int row = index.row();
        row++;
        if (row >= model.rowCount(index)) {
            // Stepping past the last row wraps to row 0.
            row = 0;
        }
        final QModelIndex newIndex = model.index(row, 0);
        selectionModel().select(newIndex, QItemSelectionModel.SelectionFlag.SelectCurrent);
        selectionModel().setCurrentIndex(newIndex,
                QItemSelectionModel.SelectionFlag.ClearAndSelect);
    }

    public void selectFilename(String filename) {
        if (selectionModel().currentIndex() == null) {
            return;
        }
        int indexOf = selection().indexOf(filename);
        if (indexOf < 0) {
            // An unknown filename falls back to row 0.
            indexOf = 0;
        }
        final QModelIndex newIndex = model.index(indexOf, 0);
        selectionModel().select(newIndex, QItemSelectionModel.SelectionFlag.SelectCurrent);
        selectionModel().setCurrentIndex(newIndex,
                QItemSelectionModel.SelectionFlag.ClearAndSelect);
    }

    public void setData(final String fileName, final COLUMNS col, final String value) {
        final int row = model.getRowForFilename(fileName);
        // A column not in lColumns gives -1, and the update is skipped.
        final int column = lColumns.indexOf(col);
        if (column >= 0) {
            model.setMyData(row, column, value);
            // dataChanged is emitted for just that one cell, so the view repaints only that cell.
            model.dataChanged.emit(model.index(row, column), model.index(row, column));
        }
    }

    /**
     * Does the same as setData with the column fixed to SUMMARY_STATUS.
     */
    public void setSummaryStatus(final String fileName, final String status) {
        final int row = model.getRowForFilename(fileName);
        final int column = lColumns.indexOf(SelectionTableModel.COLUMNS.SUMMARY_STATUS);
        if (column >= 0) {
            model.setMyData(row, column, status);
            model.dataChanged.emit(model.index(row, column), model.index(row, column));
        }
    }

    public String getSummaryStatus(final String fileName) {
        return model.getFilenameWithStatus(fileName);
    }

    public void removeRow(final String fileName) {
        final int row = model.getRowForFilename(fileName);
        model.deleteSelection(row);
    }

    public boolean isSelected(final String fileName) {
        final int row = model.getRowForFilename(fileName);
        // -1 means the filename is not in the model.
        if (row == -1) {
            return false;
        }
        final boolean rowSelected = selectionModel().isRowSelected(row, null);
        if (rowSelected) {
            return true;
        }
        return false;
    }

    public String getFilename(final int row) {
        return model.getFilename(row);
    }

    // ----------------------------------------------
    // Move up/down
    // ----------------------------------------------
    public void moveDown() {
        // The model returns the indexes of the moved rows at their new positions, and these are
        // re-selected below.
        final List<QModelIndex> model_indexes = model.moveDown(selectionModel());

        // Pending events are handled first, so the model change is applied before the selection is
        // restored.
        QApplication.processEvents();
        // restore selection
        restoreSelection(model_indexes);
    }

    public void moveUp() {
        // move
        final List<QModelIndex> model_indexes = model.moveUp(selectionModel());

        QApplication.processEvents();
        // restore selection
        restoreSelection(model_indexes);
    }

    /**
     * The first index uses SelectCurrent and the rest use Select, so the selections add up rather
     * than replace each other.
     */
    private void restoreSelection(final List<QModelIndex> model_indexes) {
        int i = 0;
        for (QModelIndex index : model_indexes) {
            if (i == 0) {
                selectionModel().select(index, QItemSelectionModel.SelectionFlag.SelectCurrent);
            } else {
                selectionModel().select(index, QItemSelectionModel.SelectionFlag.Select);
            }
            i++;
        }
    }
}
