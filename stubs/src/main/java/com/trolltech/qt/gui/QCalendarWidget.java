/* Stand-in for Qt Jambi 4 (QCalendarWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QDate;

/** A selected date, today at first; selectionChanged is emitted when it changes. */
public class QCalendarWidget extends QWidget {
    public final Signal0 selectionChanged = new Signal0();

    private QDate selectedDate = QDate.currentDate();

    public QCalendarWidget() {
        this(null);
    }

    public QCalendarWidget(QWidget parent) {
        super(parent);
    }

    public QDate selectedDate() {
        return selectedDate;
    }

    /** An invalid date is refused. */
    public void setSelectedDate(QDate date) {
        if (date == null || !date.isValid() || date.equals(selectedDate)) {
            return;
        }
        selectedDate = date;
        selectionChanged.emit();
    }
}
