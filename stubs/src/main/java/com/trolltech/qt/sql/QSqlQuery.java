/* Stand-in for Qt Jambi 4 (QSqlQuery): headless, written from the calls Contenta Converter makes;
 * hands the work to SQLite through sqlite-jdbc (a PreparedStatement on the connection's JDBC link). */
package com.trolltech.qt.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Qt's semantics: after a successful exec the query is active and placed before the first row; next() moves
 * on; value(i) is the column's value (INTEGER as Long, REAL as Double, TEXT as String, NULL as an empty
 * String as Qt's null QString reaches Java). Errors go to lastError(), nothing is thrown.
 */
public class QSqlQuery {
    private final QSqlDatabase db;
    private final List<Object> boundValues = new ArrayList<>();
    private boolean forwardOnly;
    private PreparedStatement statement;
    private ResultSet rows;
    private boolean active;
    private boolean onRow;
    private QSqlError lastError = new QSqlError("", "");

    public QSqlQuery(QSqlDatabase db) {
        this.db = db;
    }

    public void setForwardOnly(boolean forward) {
        this.forwardOnly = forward;
    }

    public boolean prepare(String query) {
        clear();
        Connection connection = db.connection();
        if (connection == null) {
            lastError = new QSqlError(db.isValid() ? "Database not open" : QSqlDatabase.NO_DRIVER, "");
            return false;
        }
        try {
            statement = connection.prepareStatement(query);
            return true;
        } catch (SQLException e) {
            lastError = QSqlError.of("Unable to execute statement", e);
            return false;
        }
    }

    public void addBindValue(Object value) {
        boundValues.add(value);
    }

    public boolean exec() {
        closeRows();
        active = false;
        if (statement == null) {
            return false;
        }
        try {
            if (statement.getParameterMetaData().getParameterCount() != boundValues.size()) {
                lastError = new QSqlError("Parameter count mismatch", "");
                return false;
            }
            for (int i = 0; i < boundValues.size(); i++) {
                statement.setObject(i + 1, boundValues.get(i));
            }
            if (statement.execute()) {
                rows = statement.getResultSet();
            }
            lastError = new QSqlError("", "");
            active = true;
        } catch (SQLException e) {
            lastError = QSqlError.of("Unable to fetch row", e);
        }
        return active;
    }

    public boolean exec(String query) {
        return prepare(query) && exec();
    }

    public boolean isActive() {
        return active;
    }

    public boolean next() {
        try {
            onRow = rows != null && rows.next();
        } catch (SQLException e) {
            lastError = QSqlError.of("Unable to fetch row", e);
            onRow = false;
        }
        return onRow;
    }

    public QSqlRecord record() {
        List<String> names = new ArrayList<>();
        try {
            ResultSetMetaData meta = rows == null ? null : rows.getMetaData();
            for (int i = 1; meta != null && i <= meta.getColumnCount(); i++) {
                names.add(meta.getColumnName(i));
            }
        } catch (SQLException e) {
            lastError = QSqlError.of("Unable to fetch row", e);
        }
        return new QSqlRecord(names);
    }

    /** The column's value on the current row; null (Qt's invalid QVariant) when not on a row. */
    public Object value(int index) {
        if (!onRow) {
            return null;
        }
        try {
            if (index < 0 || index >= rows.getMetaData().getColumnCount()) {
                return null;
            }
            Object value = rows.getObject(index + 1);
            if (value instanceof Integer) {
                return Long.valueOf((Integer) value);
            }
            return value == null ? "" : value;
        } catch (SQLException e) {
            lastError = QSqlError.of("Unable to fetch row", e);
            return null;
        }
    }

    /** SQLite's last_insert_rowid() of the connection as a Long, null when the query is not active or 0. */
    public Object lastInsertId() {
        if (!active || db.connection() == null) {
            return null;
        }
        try (Statement st = db.connection().createStatement();
                ResultSet rs = st.executeQuery("SELECT last_insert_rowid()")) {
            long id = rs.next() ? rs.getLong(1) : 0;
            return id == 0 ? null : Long.valueOf(id);
        } catch (SQLException e) {
            return null;
        }
    }

    public QSqlError lastError() {
        return lastError;
    }

    private void closeRows() {
        onRow = false;
        if (rows != null) {
            try {
                rows.close();
            } catch (SQLException e) {
                // closed anyway
            }
            rows = null;
        }
    }

    /** Back to an inactive query with no statement, no bound values and no error. */
    public void clear() {
        closeRows();
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                // closed anyway
            }
            statement = null;
        }
        boundValues.clear();
        active = false;
        lastError = new QSqlError("", "");
    }

    public void dispose() {
        clear();
    }
}
