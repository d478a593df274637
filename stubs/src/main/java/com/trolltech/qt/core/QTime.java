/* Stand-in for Qt Jambi 4 (QTime): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.time.LocalTime;
import java.util.Objects;

/** A time of day (java.time); invalid (toString gives "") when out of range, as in Qt. */
public class QTime {
    private final LocalTime value;

    public QTime(int h, int m, int s, int ms) {
        boolean valid = h >= 0 && h < 24 && m >= 0 && m < 60 && s >= 0 && s < 60 && ms >= 0 && ms < 1000;
        value = valid ? LocalTime.of(h, m, s, ms * 1_000_000) : null;
    }

    QTime(LocalTime value) {
        this.value = value;
    }

    /** Formats with a Qt format (hh, mm, ss, zzz, AP, '...'); "" when invalid. */
    public final String toString(String format) {
        return value == null ? "" : QDateTime.formatter(format).format(value);
    }

    @Override
    public String toString() {
        return toString("hh:mm:ss");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QTime && Objects.equals(((QTime) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    LocalTime value() {
        return value;
    }
}
