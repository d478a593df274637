/*
 * Builds a panel with two date-time editors, one for the created date and one for the modified
 * date. Each editor has a calendar, shown in a modal dialog opened by a small "..." button. Signal
 * handlers copy the date between editor and calendar in both directions. getParams exports both
 * editor texts as numbered annotation fields. setParams parses them back with each editor's
 * display format and uses the current time for a missing value.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.trolltech.qt.core.QDate;
import com.trolltech.qt.core.QDateTime;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCalendarWidget;
import com.trolltech.qt.gui.QDateTimeEdit;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;

public class ParamsDateTime extends ProcessingWidget {
    private QCalendarWidget calendar_created;
    private QDateTimeEdit datetimeedit_created;
    private DatePicker datepicker_created;
    private QPushButton butOpenPicker_created;

    /**
     * The modified-date widgets mirror the created-date ones field for field and are wired the
     * same way.
     */
    private QCalendarWidget calendar_modified;
    private QDateTimeEdit datetimeedit_modified;
    private DatePicker datepicker_modified;
    private QPushButton butOpenPicker_modified;

    public ParamsDateTime() {
        String created = com.lanvevex.commons.T.tr("EnterCreated");
        String modified = com.lanvevex.commons.T.tr("EnterModified");

        // Although parented to this panel, the calendar is later added to the DatePicker's layout.
        // That layout takes it over, so it appears inside the dialog, not on the panel.
        calendar_created = new QCalendarWidget(this);
        datetimeedit_created = new QDateTimeEdit(this);
        datepicker_created = new DatePicker(calendar_created);
        butOpenPicker_created = new QPushButton("...");
        // The 20-pixel cap keeps the "..." button narrow beside the editor.
        butOpenPicker_created.setMaximumWidth(20);

        calendar_modified = new QCalendarWidget(this);
        datetimeedit_modified = new QDateTimeEdit(this);
        datepicker_modified = new DatePicker(calendar_modified);
        butOpenPicker_modified = new QPushButton("...");
        butOpenPicker_modified.setMaximumWidth(20);

        Qt.Alignment align = new Qt.Alignment();
        align.set(Qt.AlignmentFlag.AlignLeft);

        // Left alignment plus a trailing stretch keeps the editor and button packed at the left of
        // the row.
        QHBoxLayout c_layout = new QHBoxLayout();
        c_layout.setAlignment(align);
        c_layout.addWidget(datetimeedit_created);
        c_layout.addWidget(butOpenPicker_created);
        c_layout.addStretch();

        QHBoxLayout m_layout = new QHBoxLayout();
        m_layout.setAlignment(align);
        m_layout.addWidget(datetimeedit_modified);
        m_layout.addWidget(butOpenPicker_modified);
        m_layout.addStretch();

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(new QLabel(created));
        layout.addLayout(c_layout);
        layout.addWidget(new QLabel(modified));
        layout.addLayout(m_layout);
        layout.addStretch();

        addMetadataText(layout);
        setLayout(layout);

        // The handlers are connected before the editor's initial value is set. Setting it to now
        // then fires dateChanged, which also moves the calendar to today. With the connection made
        // afterwards, the calendar would start out of step.
        butOpenPicker_created.clicked.connect(this,"openDatePicker_created()");
        calendar_created.selectionChanged.connect(this, "datepickerChanged_created()");
        datetimeedit_created.dateChanged.connect(this, "dateeditChanged_created()");
        datetimeedit_created.setDateTime(QDateTime.currentDateTime());

        butOpenPicker_modified.clicked.connect(this,"openDatePicker_modified()");
        calendar_modified.selectionChanged.connect(this, "datepickerChanged_modified()");
        datetimeedit_modified.dateChanged.connect(this, "dateeditChanged_modified()");
        datetimeedit_modified.setDateTime(QDateTime.currentDateTime());
    }

    /**
     * Each value is the editor's text in its own display format, which is the format setParams
     * uses to parse it. This lets the map round-trip through both methods.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("isAnnotation", "true");

        hm.put("field1", "Date Created");
        hm.put("value1", datetimeedit_created.text());

        hm.put("field2", "Date Modified");
        hm.put("value2", datetimeedit_modified.text());

        return hm;
    }

    /**
     * A null map leaves both editors unchanged. A missing "value1" or "value2" resets that editor
     * to the current date and time.
     */
    public void setParams(HashMap<String, String> hm) {
        if(hm == null)
            return;

        QDateTime date1 = null;
        String d1 = hm.get("value1");
        if (d1 == null) {
            date1 = QDateTime.currentDateTime();
        } else {
            date1 = QDateTime.fromString(d1, datetimeedit_created.displayFormat());
        }
        datetimeedit_created.setDateTime(date1);

        QDateTime date2 = null;
        String d2 = hm.get("value2");
        if (d2 == null) {
            date2 = QDateTime.currentDateTime();
        } else {
            date2 = QDateTime.fromString(d2, datetimeedit_modified.displayFormat());
        }
        datetimeedit_modified.setDateTime(date2);
    }

    /**
     * The inequality check ends the feedback loop. setDate fires dateChanged, whose handler finds
     * the calendar already on that date and stops. Without it, each widget would keep re-setting
     * the other.
     */
    public void datepickerChanged_created() {
        QDate date = calendar_created.selectedDate();
        if (!date.equals(datetimeedit_created.date())) {
            // setDate replaces only the date part, so the time already in the editor is kept.
            datetimeedit_created.setDate(date);
        }
    }

    public void dateeditChanged_created() {
        QDate date = datetimeedit_created.date();
        if (!date.equals(calendar_created.selectedDate())) {
            calendar_created.setSelectedDate(date);
        }
    }

    /**
     * exec shows the dialog modally and blocks until it is closed. Date changes reach the editor
     * live through the selectionChanged connection.
     */
    public void openDatePicker_created() {
        datepicker_created.exec();
    }

    public void datepickerChanged_modified() {
        QDate date = calendar_modified.selectedDate();
        if (!date.equals(datetimeedit_modified.date())) {
            datetimeedit_modified.setDate(date);
        }
    }

    public void dateeditChanged_modified() {
        QDate date = datetimeedit_modified.date();
        if (!date.equals(calendar_modified.selectedDate())) {
            calendar_modified.setSelectedDate(date);
        }
    }

    public void openDatePicker_modified() {
        datepicker_modified.exec();
    }

    /**
     * Wraps the calendar it is given in a dialog with a right-aligned Close button below it,
     * separated by 12 pixels of spacing.
     */
    private class DatePicker extends QDialog {
        public DatePicker(QCalendarWidget calendar) {
            QPushButton close = new QPushButton("Close");

            QWidget widget = new QWidget(this);
            QHBoxLayout hlayout = new QHBoxLayout();
            hlayout.addStretch();
            hlayout.addWidget(close);
            widget.setLayout(hlayout);

            QVBoxLayout vlayout = new QVBoxLayout();
            vlayout.addWidget(calendar);
            vlayout.addSpacing(12);
            vlayout.addWidget(widget);
            setLayout(vlayout);

            setWindowTitle("Pick a date");
            // Closing hides the dialog, which returns control from exec in the open handler.
            close.clicked.connect(this, "close()");
        }
    }
}
