/*
 * A Document subtype for music files. Its static counter builds a count query from MusicFilter's
 * extensions with prepareCountByFileType and returns the single result cell as an int, or -1 after
 * logging an error when the result has no rows or its first row does not have exactly one column.
 */
package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.filter.MusicFilter;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.List;

public class MusicDocument extends Document {

	public MusicDocument(String path) {
		super(path);
	}

	/**
	 * Get number of musics
	 * 
	 * @param database
	 * @return the count, or -1 on error
	 */
	public static int getTotalNumberMusics(QSqlDatabase database) {
		String result = null;

		final String query = prepareCountByFileType(MusicFilter.getExtensions());

		DataBaseAPI dbApi = new DataBaseAPI();
		List<String[]> list = dbApi.select(database, query);

		if (list != null && list.size() > 0 && list.get(0).length == 1) {
			result = list.get(0)[0];
		} else {
			result = "-1";
			DataBaseAPI.error("Error while database.getMusicCount()");
		}
		// Integer.valueOf throws NumberFormatException if the cell is not a decimal integer.
		return Integer.valueOf(result);
	}

}
