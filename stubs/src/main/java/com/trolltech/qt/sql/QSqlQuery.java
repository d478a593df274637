/* Stand-in for Qt Jambi 4 (QSqlQuery): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.sql;

import java.util.ArrayList;
import java.util.List;

/** A query on a connection without a driver: it never runs and tells "Driver not loaded". */
public class QSqlQuery {
    private final QSqlDatabase db;
    private String query;
    private final List<Object> boundValues = new ArrayList<>();
    private boolean forwardOnly;
    private QSqlError lastError = new QSqlError("", "");

    public QSqlQuery(QSqlDatabase db) {
        this.db = db;
    }

    public void setForwardOnly(boolean forward) {
        this.forwardOnly = forward;
    }

    public boolean prepare(String query) {
        this.query = query;
        boundValues.clear();
        lastError = new QSqlError(QSqlDatabase.NO_DRIVER, "");
        return false;
    }

    public void addBindValue(Object value) {
        boundValues.add(value);
    }

    public boolean exec() {
        lastError = new QSqlError(QSqlDatabase.NO_DRIVER, "");
        return false;
    }

    public boolean exec(String query) {
        this.query = query;
        return exec();
    }

    public boolean isActive() {
        return false;
    }

    public boolean next() {
        return false;
    }

    public QSqlRecord record() {
        return new QSqlRecord();
    }

    /** No value: Qt's invalid QVariant is null in Qt Jambi. */
    public Object value(int index) {
        return null;
    }

    public Object lastInsertId() {
        return null;
    }

    public QSqlError lastError() {
        return lastError;
    }

    public void clear() {
        query = null;
        boundValues.clear();
    }

    public void dispose() {
    }
}
