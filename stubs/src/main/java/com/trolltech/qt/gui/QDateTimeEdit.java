/* Stand-in for Qt Jambi 4 (QDateTimeEdit): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QDate;
import com.trolltech.qt.core.QDateTime;

/** A date and time, 2000-01-01 00:00:00 at first (as in Qt); dateChanged is emitted when the date changes. */
public class QDateTimeEdit extends QAbstractSpinBox {
    public final Signal1<QDate> dateChanged = new Signal1<QDate>();

    private QDateTime dateTime = QDateTime.fromString("2000-01-01 00:00:00", "yyyy-MM-dd hh:mm:ss");

    public QDateTimeEdit() {
        this(null);
    }

    public QDateTimeEdit(QWidget parent) {
        super(parent);
    }

    public QDateTime dateTime() {
        return dateTime;
    }

    public QDate date() {
        return dateTime.date();
    }

    /** An invalid date-time is refused. */
    public void setDateTime(QDateTime dateTime) {
        if (dateTime == null || !dateTime.isValid() || dateTime.equals(this.dateTime)) {
            return;
        }
        QDate before = date();
        this.dateTime = dateTime;
        if (!before.equals(date())) {
            dateChanged.emit(date());
        }
    }

    /** Keeps the time of day. */
    public void setDate(QDate date) {
        if (date != null && date.isValid()) {
            setDateTime(new QDateTime(date, dateTime.time()));
        }
    }
}
