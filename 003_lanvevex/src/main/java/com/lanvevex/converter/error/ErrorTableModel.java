/*
 * Exposes a list of ConvertError objects to Qt views as a flat, read-only table with two columns:
 * the error path and the error message. setErrors replaces the list and resets the model, so
 * attached views query rowCount and data again. updateRows emits dataChanged for every row without
 * changing the list. Indexes are created only under the root, so no row has children.
 */
package com.lanvevex.converter.error;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.QAbstractItemModel;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model listing conversion errors: the path and the error message.
 * 
 */
public final class ErrorTableModel extends QAbstractItemModel {

	public static final int NAME_COL = 0;
	public static final int PATH_COL = 1;

	/**
	 * Backing rows in display order: table row r shows element r.
	 */
	private List<ConvertError> vSelection;

	/**
	 * Header captions are translated once, in the constructor, so a later language change does not
	 * alter them.
	 */
	final String strPath;
	final String strError;

	/**
	 * The model holds a list of conversion errors.
	 */
	public ErrorTableModel() {
		vSelection = new ArrayList<ConvertError>();
		strPath= T.tr("Path");
		strError= T.tr("Error");
	}

	@Override
	public int columnCount(QModelIndex index) {
		return 2;
	}

	@Override
	public QModelIndex parent(QModelIndex index) {
		return null;
	}

	@Override
	public Object data(QModelIndex index, int role) {

		// row index
		int r = index.row();

		// Guards against an index that is still held by a view after setErrors shrank the list.
		if ( r >= vSelection.size() )
			return null;

		// column index
		int c = index.column();

		// data item
		ConvertError item = vSelection.get(r);

		if (role == Qt.ItemDataRole.DisplayRole ) {

			// Column 0 gives the path and column 1 the message; any other column or role falls
			// through to null.
			if (c == 0)
				return  item.getErrorPath();
			else if (c == 1)
				return item.getErrorMessage();

		}

		return null;
	}

	@Override
	public int rowCount(QModelIndex index) {

		return vSelection.size();
	}

	// errors are read-only
	protected boolean edit(QModelIndex index, QAbstractItemView.EditTrigger trigger,
			QEvent event) {

		return false;

	}

	@Override
	public Object headerData(int section, Qt.Orientation orientation, int role) {

		if (orientation.equals(Qt.Orientation.Horizontal)) {
			// Section 0 gets the path caption and section 1 the error caption; any other section
			// gets an empty string.
			if (role == Qt.ItemDataRole.DisplayRole
					|| role == Qt.ItemDataRole.EditRole) {

				String s = "";
				switch (section) {
				case NAME_COL:
					s = strPath;
					break;
				case PATH_COL:
					s = strError;
					break;
				}

				return s;

			}
		}

		// Vertical headers and other roles are left to the base class.
		return super.headerData(section, orientation, role);

	}

	public void updateRows() {
		int s = vSelection.size();
		for (int ii = 0; ii < s; ii++) {
			this.updateRow(ii);
		}
	}

	/**
	 * Updates a whole row data.
	 */
	public void updateRow(int row) {
		// The changed range spans both columns of the row.
		dataChanged.emit(index(row, 0), index(row, 1));
	}

	@Override
	public QModelIndex index(int row, int column, QModelIndex index) {
		// Only top-level requests (null parent) get an index, which keeps the table flat.
		if ( index == null ) {
			return createIndex( row, column );
		} else {
			return null;
		}
	}

	
	@Override
	public Qt.ItemFlags flags(QModelIndex index) {
		// ItemIsEditable is left out, so rows can be selected but not edited.
		Qt.ItemFlags itemFlags = new Qt.ItemFlags();
		itemFlags.set(Qt.ItemFlag.ItemIsEnabled);
		itemFlags.set(Qt.ItemFlag.ItemIsSelectable);

		return itemFlags;
	}

	public void resetIt() {
		super.reset();
	}

	public void setErrors(List<ConvertError> errors) {
		vSelection.clear();
		vSelection.addAll(errors);
		
		// A reset makes views drop any cached rows instead of receiving row-by-row insert signals.
		this.reset();
	}
}
