/* Stand-in for Qt Jambi 4 (QSqlError): headless, written from the calls Contenta Converter makes;
 * carries the errors of SQLite (through sqlite-jdbc) the way Qt's QSQLITE driver reports them. */
package com.trolltech.qt.sql;

import java.sql.SQLException;

/** driverText: what the driver was doing ("Unable to fetch row"); databaseText: SQLite's own message. */
public class QSqlError {
    private final String driverText;
    private final String databaseText;

    QSqlError(String driverText, String databaseText) {
        this.driverText = driverText;
        this.databaseText = databaseText;
    }

    /** SQLite's message from sqlite-jdbc's "[SQLITE_ERROR] SQL error or missing database (message)". */
    static QSqlError of(String driverText, SQLException e) {
        String text = String.valueOf(e.getMessage());
        if (text.matches("(?s)\\[\\w+\\].*\\(.*\\)")) {
            text = text.substring(text.indexOf('(') + 1, text.length() - 1);
        }
        return new QSqlError(driverText, text);
    }

    public String driverText() {
        return driverText;
    }

    public String databaseText() {
        return databaseText;
    }

    @Override
    public String toString() {
        return driverText + " " + databaseText;
    }
}
