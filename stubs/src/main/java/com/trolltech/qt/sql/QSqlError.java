/* Stand-in for Qt Jambi 4 (QSqlError): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.sql;

public class QSqlError {
    private final String driverText;
    private final String databaseText;

    QSqlError(String driverText, String databaseText) {
        this.driverText = driverText;
        this.databaseText = databaseText;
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
