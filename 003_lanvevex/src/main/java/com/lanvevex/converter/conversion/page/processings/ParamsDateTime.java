/*
 * Lets the user edit a creation and a modification date-time and converts both to and from a
 * string map. Each timestamp has a date-time editor beside a small button that opens a modal
 * DatePicker holding a calendar. Paired slots copy the date whichever side changes, so editor and
 * calendar stay in step. getParams exports numbered field/value entries, and setParams reads that
 * form or slash-formatted keys, falling back to the current time.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.QDate;
import com.trolltech.qt.core.QDateTime;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCalendarWidget;
import com.trolltech.qt.gui.QDateTimeEdit;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;

public class ParamsDateTime extends ProcessingWidget {
	
	// data
	private QDateTimeEdit datetimeedit_created;
	private QCalendarWidget calendar_created;
	private QPushButton butOpenPicker_created;
	private DatePicker datepicker_created;
	private QDateTimeEdit datetimeedit_modified;
	private QCalendarWidget calendar_modified;
	private QPushButton butOpenPicker_modified;
	private DatePicker datepicker_modified;
	
	
	public ParamsDateTime() {
		// init words
		String modificationCreated = T.tr("EnterCreated");
		String modificationModified = T.tr("EnterModified");
		
		
		// init properties
		calendar_created = new QCalendarWidget(this);
		datetimeedit_created = new QDateTimeEdit(this);
		// The calendar is then put in the dialog's layout, which makes the dialog its parent, so
		// it is seen only when the picker opens.
		datepicker_created = new DatePicker(calendar_created);
		butOpenPicker_created = new QPushButton("...");
		
		calendar_modified = new QCalendarWidget(this);
		datetimeedit_modified = new QDateTimeEdit(this);
		datepicker_modified = new DatePicker(calendar_modified);
		butOpenPicker_modified = new QPushButton("...");
		
		// Caps the "..." buttons at 20 pixels so they stay compact beside the editors.
		butOpenPicker_created.setMaximumWidth(20);
		butOpenPicker_modified.setMaximumWidth(20);
		
		// create layout
		Qt.Alignment alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignLeft);
		QHBoxLayout hbox_created = new QHBoxLayout();
		hbox_created.setAlignment(alignment);
		hbox_created.addWidget(datetimeedit_created);
		hbox_created.addWidget(butOpenPicker_created);
		hbox_created.addStretch();
		QHBoxLayout hbox_modified = new QHBoxLayout();
		hbox_modified.setAlignment(alignment);
		hbox_modified.addWidget(datetimeedit_modified);
		hbox_modified.addWidget(butOpenPicker_modified);
		hbox_modified.addStretch();
		
		// main layout
		QVBoxLayout p_layout = new QVBoxLayout();
		p_layout.addWidget(new QLabel(modificationCreated));
		p_layout.addLayout(hbox_created);
		p_layout.addWidget(new QLabel(modificationModified));
		p_layout.addLayout(hbox_modified);
		p_layout.addStretch();
		
		setSizePolicy(new QSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding) );
		setLayout(p_layout);
		
		// connections
		butOpenPicker_created.clicked.connect(this, "openDatePicker_created()");
		calendar_created.selectionChanged.connect(this, "datepickerChanged_created()");
		datetimeedit_created.dateChanged.connect(this, "dateeditChanged_created()");
		// Set after dateChanged is connected, so the resulting signal runs dateeditChanged_created
		// and copies the date into the calendar.
		datetimeedit_created.setDateTime(QDateTime.currentDateTime());
		
		butOpenPicker_modified.clicked.connect(this, "openDatePicker_modified()");
		calendar_modified.selectionChanged.connect(this, "datepickerChanged_modified()");
		datetimeedit_modified.dateChanged.connect(this, "dateeditChanged_modified()");
		datetimeedit_modified.setDateTime(QDateTime.currentDateTime());
	}
	
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Both flags are always "true"; the created time goes into field1/value1 and the modified
		// time into field2/value2.
		params.put("isAnnotation", "true");
    	params.put("dateTime", "true");
    	
    	// create
    	QDateTime dateTimeCreated = datetimeedit_created.dateTime();
		// modify
    	QDateTime dateTimeModified = datetimeedit_modified.dateTime();
    	
    	// add date created
    	params.put("field1", "Date Created");
    	// The pattern is year, month and day joined by colons, then hh:mm:ss; setParams parses
    	// value1 and value2 with this same pattern, so the two methods round-trip.
    	params.put("value1", dateTimeCreated.toString("yyyy:MM:dd hh:mm:ss"));
    	// add date modified
    	params.put("field2", "Date Modified");
    	params.put("value2", dateTimeModified.toString("yyyy:MM:dd hh:mm:ss"));
    	
		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// A null map returns at once and leaves both editors unchanged.
		if (params == null) return;
		// date created
		QDateTime dateTimeCreated = null;
		// A "Date Created" entry in month/day/year form wins; value1, in the colon form getParams
		// writes, is used only when that key is absent, and with neither the editor gets the
		// current time.
		String d_c = params.get("Date Created");
		String f_c = "MM/dd/yyyy hh:mm:ss";
		if (d_c == null && params.get("value1") != null) {
			d_c = params.get("value1");
			f_c = "yyyy:MM:dd hh:mm:ss";
		}
		if (d_c == null) {
			dateTimeCreated = QDateTime.currentDateTime();
		}else 
			dateTimeCreated = QDateTime.fromString(d_c, f_c);
		datetimeedit_created.setDateTime(dateTimeCreated);
		// date modified
		QDateTime dateTimeModified = null;
		// Same lookup as the created date, using "Date Modified" and value2.
		String d_m = params.get("Date Modified");
		String f_m = "MM/dd/yyyy hh:mm:ss";
		if (d_m == null && params.get("value2") != null) {
			d_m = params.get("value2");
			f_m = "yyyy:MM:dd hh:mm:ss";
		}
		if (d_m == null) {
			dateTimeModified = QDateTime.currentDateTime();
		}else 
			dateTimeModified = QDateTime.fromString(d_m, f_m);
		datetimeedit_modified.setDateTime(dateTimeModified);
	}
	
	// Slots
	public void datepickerChanged_created() {
		QDate date = calendar_created.selectedDate();
		// Only the date part is copied, so the editor keeps its time of day. The equality check
		// ends the loop: setDate emits dateChanged, dateeditChanged_created then finds the dates
		// equal and stops.
		if (!date.equals(datetimeedit_created.date())) {
		    datetimeedit_created.setDate(date);
		}
	}

	public void dateeditChanged_created() {
		QDate date = datetimeedit_created.date();
		
		// Guarded the same way, so the calendar's selectionChanged does not bounce back.
		if (!date.equals(calendar_created.selectedDate())) {
		    calendar_created.setSelectedDate(date);
		}
	}

	public void openDatePicker_created() {
		// exec blocks until the dialog closes; calendar clicks already reach the editor through
		// selectionChanged, so no result is read afterwards.
		datepicker_created.exec();
	}
	
	// Slots
	public void datepickerChanged_modified() {
		// Same synchronisation as the created pair, for the modification editor and calendar.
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

	// dialog showing a calendar with a close button
	private class DatePicker extends QDialog {
	    /**
	     * The Close button calls close(), which hides the dialog and ends exec, letting
	     * openDatePicker return.
	     */
	    public DatePicker(QCalendarWidget calendar) {
	        QPushButton button = new QPushButton("Close");
	        
	        QWidget bar = new QWidget(this);
	        QHBoxLayout hbox = new QHBoxLayout();
	        hbox.addStretch();
	        hbox.addWidget(button);
	        bar.setLayout(hbox);

	        QVBoxLayout main = new QVBoxLayout();
	        main.addWidget(calendar);
	        main.addSpacing(12);
	        main.addWidget(bar);
	        setLayout(main);

	        setWindowTitle("Pick a date");
	        button.clicked.connect(this, "close()");
	    }
	}
}
