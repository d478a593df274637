package com.lanvevex.commons.imageloading;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.IndexingAPI;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Model for the display of images in the list : serves the thumbnails
 * and the metadata of the pixmaps held by an {@link ImageLoaderData}.</p>
 *  
 */
public final class ImageTableModel extends QAbstractItemModel implements ImageLoaderModel {

    private static final Logger logger = Logger.getLogger(ImageTableModel.class);

    /**
     * The object which contains all the LazyPixmaps
     */
    private ImageLoaderData data;
    /** Index of the Icon column */
    public static final int PIXMAP_COL = 0;
    /** Index of the Name column */
    public static final int NAME_COL = 1;
    /** Index of the Dimension column */
    public static final int DIMENSION_COL = 2;
    /** Index of the Size column */
    public static final int SIZE_COL = 3;

    private int intThumbsW;
    private int intThumbsH;

    /**
     * The number of metadata columns; it stays 0 until updateGenericMetadataKeyList() finds keys
     * for the group.
     */
    private int intMetadataKeySetSize = 0;

    /**
     * The metadata keys of the current group: each entry is a key and
     * whether it is editable.
     */
    private List<String[]> vGenericMetadataKeyList = null;

    /**
     * The metadata keys for each group id.
     */
    private Map<String, List<String[]>> hmMetadataKeys = new HashMap<String, List<String[]>>();

    public ImageTableModel(final ImageLoaderData lloaderData) {
        super();

        data = lloaderData;

        // This only loads the keys map; no group is selected, so columnCount() is 1 until
        // updateGenericMetadataKeyList() runs.
        reloadMetadataKeys();
    }

    public int columnCount(final QModelIndex parent) {
        // Column 0 is the preview and key i is column i+1; with 3 keys, columns 0 to 3.
        return 1 + intMetadataKeySetSize;
    }

    public QModelIndex parent(final QModelIndex index) {
        return null;
    }

    public Object data(final QModelIndex index, final int role) {
        final int intRow = index.row();
        // Rows beyond the data have no content.
        if (intRow >= data.size()) {
            return null;
        }

        final int intCol = index.column();

        final LazyPixmap lpxm = data.pixmap(intRow); 

        if (role == Qt.ItemDataRole.DisplayRole) {
            if (intCol == PIXMAP_COL) {
                // The preview cell shows "loading" as text until the pixmap is valid, and then
                // only its decoration.
                return lpxm.isValid() ? null : tr("loading");
            } else if ((vGenericMetadataKeyList != null) && (intCol <= intMetadataKeySetSize)) {
                // The preview column shifts keys by one: column 1 reads entry 0 of the key list.
                String strKey = (vGenericMetadataKeyList.get(intCol - 1))[0];
                return lpxm.isValid() ? showMetadata(lpxm, strKey) : null;
            }
        } else if (role == Qt.ItemDataRole.DecorationRole) {
            if (intCol == PIXMAP_COL) {
                return lpxm.isValid() ? lpxm.thumbnail(intThumbsW, intThumbsH) : null;
            }
        } else if (role == Qt.ItemDataRole.SizeHintRole) {
            return new QSize(intThumbsW, intThumbsH);
        }

        return null;
    }

    /**
     * The string showing the metadata in the list.
     * @param strKey
     * @return
     */
    private String showMetadata(final LazyPixmap lpxm, String strKey) {
        MetadataMap hmMetadata = lpxm.getMetadata();
        // Metadata not loaded yet shows "loading"; a key that is not found shows an empty string.
        if (hmMetadata == null) return "loading";

        // The match is on the Metadata's own key field, not on the map key, so every entry is
        // scanned.
        for (String str : hmMetadata.keySet()) {
            Metadata metadata = hmMetadata.get(str);
            if (strKey != null && strKey.equals(metadata.key)) {
                return metadata.value;
            }
        }
        return "";
    }

    public int rowCount(final QModelIndex parent) {
        return data.size();
    }

    protected boolean edit(final QModelIndex index, final QAbstractItemView.EditTrigger action, final QEvent ev) {
        // Editing is allowed only when the key entry's second element is exactly "true".
        if ("true".equals((vGenericMetadataKeyList.get(index.column() - 1))[1])) {
            return true;
        }

        return false;
    }

    public Object headerData(final int section, final Qt.Orientation orientation, final int role) {

        if (orientation.equals(Qt.Orientation.Horizontal)
                && ((role == Qt.ItemDataRole.DisplayRole) || (role == Qt.ItemDataRole.EditRole))) {
            String strHeader = "";

            if (section == PIXMAP_COL) {
                strHeader = "Preview";
            } else if (vGenericMetadataKeyList != null && section <= intMetadataKeySetSize) {
                strHeader = vGenericMetadataKeyList.get(section - 1)[0];
            }
            return strHeader;
        }

        return super.headerData(section, orientation, role);
    }

    /**
     * Tells the view that all the cells changed.
     */
    public void updateRows() {
        // Covers every cell, from the top-left to the bottom-right index.
        dataChanged.emit(index(0, 0), index(rowCount() - 1, columnCount() - 1));
    }

    /**
     * Implemented as part of the ImageLoaderModel interface.
     * Emits dataChanged in order to let the view know which line must
     * be redrawn
     */
    public void updateRow(int row) {
        dataChanged.emit(index(row, 0), index(row, columnCount() - 1));
    }

    public QModelIndex index(final int row, final int column, final QModelIndex parent) {
        // A flat table: indexes exist only at the top level, which has a null parent.
        if (parent == null) {
            return createIndex(row, column);
        } else {
            return null;
        }
    }

    public Qt.ItemFlags flags(final QModelIndex index) {
        Qt.ItemFlags flags = new Qt.ItemFlags();
        flags.set(new Qt.ItemFlag[] { Qt.ItemFlag.ItemIsSelectable });
        flags.set(new Qt.ItemFlag[] { Qt.ItemFlag.ItemIsEnabled });
        return flags;
    }

    /**
     * Takes the metadata keys of the group id of the config:
     * <ul style="list-style-type: square;">
     * <li>The list of keys for the group is extracted from the metadata keys map.</li>
     * <li>The method notifies the view for a reset, and reloads all the cells
     * in the view.</li>
     * </ul>
     */
    public void updateGenericMetadataKeyList() {
        String strGroupId = CommonConfig.instance().getGroupId();
        // An unknown group returns early, leaving the previous key list and column count in place.
        if (hmMetadataKeys == null) {
            return;
        }

        vGenericMetadataKeyList = hmMetadataKeys.get(strGroupId);
        if (vGenericMetadataKeyList == null) {
            return;
        }

        intMetadataKeySetSize = vGenericMetadataKeyList.size();
        // The reset comes before the header signal because the column count has just changed.
        reset();
        // Sections 0 to size span the preview plus every metadata column; with 3 keys, sections 0
        // to 3.
        headerDataChanged.emit(Qt.Orientation.Horizontal, 0, intMetadataKeySetSize);
        updateRows();
    }

    /**
     * @return the thumbnail Width
     */
    public int getThumbsW() {
        return intThumbsW;
    }

    /**
     * @param thumbnailSize the new thumbnail width
     */
    public void setThumbsW(final int thumbnailSize) {
        this.intThumbsW = thumbnailSize;
    }

    /**
     * @return the thumbnail Height
     */
    public int getThumbsH() {
        return intThumbsH;
    }

    /**
     * @param thumbnailSize the new thumbnail height
     */
    public void setThumbsH(final int thumbnailSize) {
        this.intThumbsH = thumbnailSize;
    }

    @Override
    public void resetIt() {
        super.reset();        
    }

    /**
     * Reload all the metadata keys for all group ids.
     */
    public void reloadMetadataKeys() {
        // The columns stay as they are until updateGenericMetadataKeyList() picks from the new
        // map.
        hmMetadataKeys = IndexingAPI.loadMetadataKeysFromCache();        
    }


}
