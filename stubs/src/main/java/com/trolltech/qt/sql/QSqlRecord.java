/* Stand-in for Qt Jambi 4 (QSqlRecord): headless, written from the calls Contenta Converter makes;
 * holds the column names of a result that SQLite returned through sqlite-jdbc. */
package com.trolltech.qt.sql;

import java.util.ArrayList;
import java.util.List;

/** The fields of a result row (empty when the query is not an active SELECT). */
public class QSqlRecord {
    private final List<String> fieldNames;

    QSqlRecord(List<String> fieldNames) {
        this.fieldNames = new ArrayList<>(fieldNames);
    }

    public int count() {
        return fieldNames.size();
    }
}
