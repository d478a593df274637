/* Stand-in for Qt Jambi 4 (QSqlRecord): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.sql;

/** The fields of a result row: none, as no query runs. */
public class QSqlRecord {
    QSqlRecord() {
    }

    public int count() {
        return 0;
    }
}
