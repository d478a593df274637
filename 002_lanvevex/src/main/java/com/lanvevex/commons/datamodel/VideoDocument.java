/*
 * Counts video files in the given database by building a count query from VideoFilter's extensions
 * and reading the single value in its first row.
 */
package com.lanvevex.commons.datamodel;

import com.lanvevex.commons.filter.VideoFilter;
import com.trolltech.qt.sql.QSqlDatabase;

import java.util.List;

public class VideoDocument extends Document {

    public VideoDocument(String path) {
        super(path);
    }

    public static int getTotalNumberVideos(QSqlDatabase database){
        String res;
        String query = prepareCountByFileType(VideoFilter.getExtensions());
        DataBaseAPI dataBaseAPI = new DataBaseAPI();
        List<String[]> tags = dataBaseAPI.select(database, query);
        if (tags != null && tags.size() > 0 && tags.get(0).length == 1){
            res = tags.get(0)[0];
        }
        else{
            // Any result other than one column in the first row is reported and becomes -1, not an
            // exception.
            res = "-1";
            DataBaseAPI.error("Error while database.getVideoCount()");
        }
        return Integer.valueOf(res);
    }
}
