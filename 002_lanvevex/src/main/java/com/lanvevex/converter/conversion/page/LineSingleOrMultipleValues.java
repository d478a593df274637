/*
 * A field that is either a plain editor for text or an integer, or, when several values exist, a
 * combo that lets the user keep them or pick one. Page 0 holds the editor chosen by the
 * constructor and page 1 holds the combo. setMultipleValues switches between the two pages, and
 * text and value read from whichever page is active.
 */
package com.lanvevex.converter.conversion.page;

import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QCompleter;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QStackedWidget;

import java.util.List;

public class LineSingleOrMultipleValues extends QStackedWidget {

	private static final String KEEP_MULTIPLE_VALUES = "Keep multiple values";
	private static final String SET_TO = "Set to: ";

	QLineEdit edit = new QLineEdit();
	QSpinBox spin = new QSpinBox();
	QComboBox combo = new QComboBox();
	/**
	 * True while the combo page is shown; text and value check it to decide where to read.
	 */
	boolean modeComboActivated = false;

	public LineSingleOrMultipleValues(boolean edit) {
		setMaximumWidth(400);
		combo.setVisible(false);

		if (edit) {
			addWidget(this.edit);
		} else {
			addWidget(this.spin);
		}
		addWidget(this.combo);
	}

	private void setComboMode() {
		modeComboActivated = true;
		setCurrentIndex(1);
	}

	private void setEditMode() {
		modeComboActivated = false;
		setCurrentIndex(0);
	}

	/**
	 * A null list returns to the editor. Otherwise entry 0 means keep the values, followed by one
	 * "Set to: " entry per value.
	 */
	public void setMultipleValues(List<String> values) {

		if (values == null) {
			setEditMode();
			return;
		}

		setComboMode();
		combo.clear();

		combo.addItem(KEEP_MULTIPLE_VALUES);

		for (String value : values) {
			combo.addItem(SET_TO + value);
		}
	}

	/**
	 * Writes the underlying editor only and does not leave combo mode.
	 */
	public void setText(String text) {
		edit.setText(text);
	}

	public void setValue(int value) {
		spin.setValue(value);
	}

	/**
	 * In combo mode, entry 0 yields null and other entries drop the prefix, so "Set to: abc" gives
	 * "abc".
	 */
	public String text() {

		if (modeComboActivated) {

			if (combo.currentIndex() == 0) {
				return null;
			}

			return combo.currentText().substring(SET_TO.length());
		}
		return edit.text();
	}

	/**
	 * Entry 0 and unparsable text both yield -1, while "Set to: 42" yields 42.
	 */
	public int value() {

		if (modeComboActivated) {

			if (combo.currentIndex() == 0) {
				return -1;
			}

			String txt = combo.currentText().substring(SET_TO.length());

			try {
				return Integer.valueOf(txt);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return spin.value();
	}

	public void setMaxLength(int maxLength) {
		edit.setMaxLength(maxLength);
	}

	public void setCompleter(QCompleter completer) {
		edit.setCompleter(completer);
	}

	public void setFont2(QFont font) {
		edit.setFont(font);
	}

	public void setMaximum(int maximum) {
		spin.setMaximum(maximum);
	}
}
