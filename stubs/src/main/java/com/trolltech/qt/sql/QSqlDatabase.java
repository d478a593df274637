/* Stand-in for Qt Jambi 4 (QSqlDatabase): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * Connections are kept by name, but no SQL driver is there: a connection is not valid, open() fails
 * with "Driver not loaded" and every query fails the same way.
 */
public class QSqlDatabase {
    static final String NO_DRIVER = "Driver not loaded";

    private static final Map<String, QSqlDatabase> CONNECTIONS = new HashMap<>();

    private final String type;
    private final String connectionName;
    private String databaseName;
    private String connectOptions = "";
    private QSqlError lastError;

    private QSqlDatabase(String type, String connectionName) {
        this.type = type;
        this.connectionName = connectionName;
    }

    public static QSqlDatabase addDatabase(String type, String connectionName) {
        QSqlDatabase db = new QSqlDatabase(type, connectionName);
        synchronized (CONNECTIONS) {
            CONNECTIONS.put(connectionName, db);
        }
        return db;
    }

    public static void removeDatabase(String connectionName) {
        synchronized (CONNECTIONS) {
            CONNECTIONS.remove(connectionName);
        }
    }

    /** False: there is no driver for the type. */
    public boolean isValid() {
        return false;
    }

    public void setDatabaseName(String name) {
        this.databaseName = name;
    }

    public void setConnectOptions() {
        setConnectOptions("");
    }

    public void setConnectOptions(String options) {
        this.connectOptions = options;
    }

    public boolean open() {
        lastError = new QSqlError(NO_DRIVER, "");
        return false;
    }

    public boolean isOpenError() {
        return lastError != null;
    }

    public void close() {
    }

    public boolean transaction() {
        return false;
    }

    public boolean commit() {
        return false;
    }

    public QSqlQuery exec(String query) {
        QSqlQuery q = new QSqlQuery(this);
        q.exec(query);
        return q;
    }

    public void dispose() {
    }
}
