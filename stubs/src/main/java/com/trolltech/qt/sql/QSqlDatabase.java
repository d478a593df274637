/* Stand-in for Qt Jambi 4 (QSqlDatabase): headless, written from the calls Contenta Converter makes;
 * hands the work to SQLite through sqlite-jdbc (org.xerial). */
package com.trolltech.qt.sql;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.sqlite.SQLiteConfig;
import org.sqlite.util.OSInfo;

/**
 * Named connections as Qt keeps them. The "QSQLITE" type opens the database file (or ":memory:") through
 * JDBC; other types have no driver. Failures are reported through isOpenError()/return values, never thrown.
 */
public class QSqlDatabase {
    static final String NO_DRIVER = "Driver not loaded";

    private static final Map<String, QSqlDatabase> CONNECTIONS = new HashMap<>();

    static {
        useNativeLibraryOfThisMachine();
    }

    private boolean valid;
    private String databaseName = "";
    private String connectOptions = "";
    private Connection connection;
    private boolean openError;

    /**
     * sqlite-jdbc picks its native library by os.name; a Linux JVM run with os.name "Mac OS X" (the Mac
     * host stand-in) would look for the Mac one. Hand it the library of the system the JVM really runs on,
     * known from the JVM's own library naming (".so").
     */
    private static void useNativeLibraryOfThisMachine() {
        if (System.getProperty("org.sqlite.lib.path") != null || !System.mapLibraryName("x").endsWith(".so")
                || System.getProperty("os.name", "").startsWith("Linux")) {
            return;
        }
        String resource = "/org/sqlite/native/" + (OSInfo.isMusl() ? "Linux-Musl/" : "Linux/")
                + OSInfo.getArchName() + "/libsqlitejdbc.so";
        try (InputStream in = SQLiteConfig.class.getResourceAsStream(resource)) {
            File dir = Files.createTempDirectory("sqlite-jdbc").toFile();
            dir.deleteOnExit(); // deleted after the library below (reverse order)
            File lib = new File(dir, "libsqlitejdbc.so");
            Files.copy(in, lib.toPath());
            lib.deleteOnExit();
            System.setProperty("org.sqlite.lib.path", dir.getPath());
            System.setProperty("org.sqlite.lib.name", lib.getName());
        } catch (IOException | NullPointerException e) {
            System.err.println("QSqlDatabase: no SQLite library for this machine in sqlite-jdbc: " + e);
        }
    }

    private QSqlDatabase(String type) {
        this.valid = "QSQLITE".equals(type);
    }

    /** As in Qt, a connection added under a name in use replaces (and drops) the old one. */
    public static QSqlDatabase addDatabase(String type, String connectionName) {
        QSqlDatabase db = new QSqlDatabase(type);
        QSqlDatabase old;
        synchronized (CONNECTIONS) {
            old = CONNECTIONS.put(connectionName, db);
        }
        if (old != null) {
            old.drop();
        }
        return db;
    }

    public static void removeDatabase(String connectionName) {
        QSqlDatabase old;
        synchronized (CONNECTIONS) {
            old = CONNECTIONS.remove(connectionName);
        }
        if (old != null) {
            old.drop();
        }
    }

    private void drop() {
        close();
        valid = false;
    }

    /** True while the driver for the type is there (QSQLITE) and the connection was not removed. */
    public boolean isValid() {
        return valid;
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
        close();
        openError = true;
        if (!valid) {
            return false;
        }
        SQLiteConfig config = new SQLiteConfig();
        int busyTimeout = 5000; // Qt's QSQLITE default
        for (String option : connectOptions.split(";")) {
            if (option.trim().matches("QSQLITE_BUSY_TIMEOUT=\\d+")) {
                busyTimeout = Integer.parseInt(option.trim().substring("QSQLITE_BUSY_TIMEOUT=".length()));
            }
        }
        config.setBusyTimeout(busyTimeout);
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + databaseName, config.toProperties());
            openError = false;
        } catch (SQLException e) {
            System.err.println("QSqlDatabase: Error opening database " + databaseName + ": " + e.getMessage());
        }
        return !openError;
    }

    public boolean isOpenError() {
        return openError;
    }

    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // closed anyway
            }
            connection = null;
        }
    }

    /** The open JDBC connection, or null when closed. */
    Connection connection() {
        return connection;
    }

    public boolean transaction() {
        if (connection == null) {
            return false;
        }
        try {
            connection.setAutoCommit(false);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public boolean commit() {
        if (connection == null) {
            return false;
        }
        try {
            connection.commit();
            connection.setAutoCommit(true);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public QSqlQuery exec(String query) {
        QSqlQuery q = new QSqlQuery(this);
        q.exec(query);
        return q;
    }

    public void dispose() {
    }
}
