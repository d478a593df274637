/* Stand-in for Qt Jambi 4 (QDate): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.time.LocalDate;
import java.util.Objects;

/** A calendar date (java.time); invalid when it holds none. */
public class QDate {
    private final LocalDate value;

    QDate(LocalDate value) {
        this.value = value;
    }

    public static QDate currentDate() {
        return new QDate(LocalDate.now());
    }

    public final boolean isValid() {
        return value != null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QDate && Objects.equals(((QDate) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "" : QDateTime.formatter("ddd MMM d yyyy").format(value);
    }

    LocalDate value() {
        return value;
    }
}
