/*
 * A Document subtype for image files. Its static counter builds a count query from
 * AllImageFilter's extensions with prepareCountByFileType and returns the single result cell as an
 * int, or -1 after logging an error when the result has no rows or its first row does not have
 * exactly one column.
 */
package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.filter.AllImageFilter;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.List;

public class PhotoDocument extends Document {

	public PhotoDocument(String path) {
		super(path);
	}

	/**
	 * Get number of images
	 * 
	 * @param database
	 * @return the count, or -1 on error
	 */
	public static int getTotalNumberPhotos(QSqlDatabase database) {
		String result = null;

		final String query = prepareCountByFileType(AllImageFilter.getExtensions());

		DataBaseAPI dbApi = new DataBaseAPI();
		List<String[]> list = dbApi.select(database, query);

		if (list != null && list.size() > 0 && list.get(0).length == 1) {
			result = list.get(0)[0];
		} else {
			result = "-1";
			DataBaseAPI.error("Error while database.getPhotoCount()");
		}
		// Integer.valueOf throws NumberFormatException if the cell is not a decimal integer.
		return Integer.valueOf(result);
	}

}
