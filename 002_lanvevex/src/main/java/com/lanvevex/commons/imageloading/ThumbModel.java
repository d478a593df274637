/*
 * Exposes ImageLoaderData as a flat Qt item model, one row per pixmap, answering display text,
 * thumbnail image and size hint roles. Indexes exist only under a null parent, so the model has no
 * hierarchy. Thumbnail width and height are plain fields that start at 0 and are used for both the
 * scaled image and the cell size, so they should be set before views ask for data. The loader
 * calls updateRow when one pixmap changes and resetIt when the whole list changes.
 */
package com.lanvevex.commons.imageloading;

import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QImage;

import org.apache.log4j.Logger;

public final class ThumbModel extends QAbstractItemModel implements ImageLoaderModel {

	private static final Logger logger = Logger.getLogger(ThumbModel.class);

	private static final String END_OF_LINE = "\n";

	public final static int PIXMAP_COL = 0;

	public final static int NAME_COL = 1;

	public final static int DIMENSION_COL = 2;

	public final static int SIZE_COL = 3;

	private ImageLoaderData data;

	private int intThumbsW;

	private int intThumbsH;

	public ThumbModel(ImageLoaderData data) {
		this.data = data;
	}

	@Override
	public int columnCount(QModelIndex parent) {
		return 1;
	}

	@Override
	public QModelIndex parent(QModelIndex index) {
		return null;
	}

	@Override
	public Object data(QModelIndex index, int role) {
		int intRow = index.row();
		// A view may ask for a row the data no longer holds, and null tells it there is nothing to
		// show.
		if (intRow >= data.size()) {
			return null;
		}
		LazyPixmap pix = data.pixmap(intRow);
		if (role == Qt.ItemDataRole.DisplayRole) {

			if (!pix.isValid()) {
				return "loading...";
			}
			
			String ret = pix.filename();
			double dist = pix.getDistanceToQuery();
			// The distance is appended only when it is nonzero, e.g. "a.jpg" with 0.5 shows "a.jpg
			// - 0.5".
			if (dist != 0) {
				ret += " - " + dist;
			}

			return ret;
		}
		if (role == Qt.ItemDataRole.DecorationRole) {
			QImage image;
			if ((pix == null) || !pix.isValid()) {
				image = null;
			} else {
				image = pix.thumbnail(intThumbsW, intThumbsH);

			}

			return image;
		}

		if (role == Qt.ItemDataRole.SizeHintRole) {

			// The height is 16 pixels more than the thumbnail, e.g. 100x80 thumbs give a 100x96
			// cell.
			return new QSize(intThumbsW, intThumbsH + 16);
		}

		return null;
	}

	@Override
	public int rowCount(QModelIndex parent) {
		int intSize = data.size();
		return intSize;
	}

	@Override
	public Object headerData(int section, Qt.Orientation orientation, int role) {
		if (Qt.Orientation.Horizontal.equals(orientation)) {
			if ((role == Qt.ItemDataRole.DisplayRole)
					|| (role == (Qt.ItemDataRole.EditRole))) {
				switch (section) {
				case PIXMAP_COL:
					return "Preview";
				case SIZE_COL:
					return "Size";
				case DIMENSION_COL:
					return "Dimension";
				case NAME_COL:
					return "Name";
				}
			}
		}
		// Other sections, vertical headers and other roles fall back to the base class.
		return super.headerData(section, orientation, role);
	}

	@Override
	public void updateRow(int intRow) {
		// tells the views to repaint this row
		dataChanged.emit(index(intRow, PIXMAP_COL), index(intRow, NAME_COL));

	}

	@Override
	public QModelIndex index(int row, int column, QModelIndex parent) {
		if (parent == null) {
			// Rows are only top-level, so any non-null parent has no children.
			return createIndex(row, column);
		} else {
			return null;
		}
	}

	public int getThumbsW() {
		return intThumbsW;
	}

	public void setThumbsW(int intThumbsW) {
		this.intThumbsW = intThumbsW;
	}

	public int getThumbsH() {
		return intThumbsH;
	}

	public void setThumbsH(int intThumbsH) {
		this.intThumbsH = intThumbsH;
	}

	@Override
	public Qt.ItemFlags flags(QModelIndex index) {
		Qt.ItemFlags flags = super.flags(index);
		// The base flags are extended so that every item can be clicked and selected.
		flags.set(Qt.ItemFlag.ItemIsEnabled);
		flags.set(Qt.ItemFlag.ItemIsSelectable);
		return flags;
	}

	@Override
	public void resetIt() {
		// Reset makes attached views drop everything and query rowCount and data again.
		super.reset();
	}

}
