/*
 * Filters the rows of a source model by matching each row's pixmap metadata text against the
 * proxy's filter regular expression. A row passes if there is no data, no pixmap, an invalid
 * pixmap or null metadata.
 */
package com.lanvevex.commons.imageloading;

import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QRegExp;
import com.trolltech.qt.gui.QSortFilterProxyModel;

public final class SortFilterProxyModel extends QSortFilterProxyModel {

	private final ImageLoaderData data;

	/**
	 * Creates a new sort filter proxy model.
	 */
	public SortFilterProxyModel(QObject parent, ImageLoaderData data) {
		super(parent);
		this.data = data;		
		// Dynamic filtering makes the proxy filter again when the source reports changes, so a row
		// that passed while invalid is checked again later.
		setDynamicSortFilter(true);
	}

	@Override
	protected boolean filterAcceptsRow(int sourceRow, QModelIndex sourceParent) {
		boolean ret = true;
		
		if (data == null) {
			return true;
		}
		LazyPixmap pix = data.pixmap(sourceRow);
		
		if (!filterFromMetadataString(pix)) {
			ret = false;
		}

		return ret;
	}


	/**
	 * Accepts the pixmap if its metadata text matches the filter expression.
	 */
	private boolean filterFromMetadataString(LazyPixmap pix) {
		if ((pix == null) || !pix.isValid() ) {
			return true;
		}
				
		QRegExp regExp = filterRegExp();
		
		String strMetadata = pix.imageMetadataAsString();
	
		if (strMetadata != null) {
			// indexIn gives -1 only when nothing matches, so a match anywhere in the text accepts
			// the row.
			return regExp.indexIn(strMetadata) != -1;
		}

		return true;
	}

}
