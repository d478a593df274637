package com.lanvevex.converter.previewimage;

import com.lanvevex.converter.conversion.page.MetadataPage;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QWidget;

/**
 * Title line above a group of fields; a checkable title switches the group on
 * and off.
 */
public class TitleToolbar extends QWidget {

	private QCheckBox checkBox;

	public TitleToolbar(String title) {
		this(null, title, false);
	}

	/**
	 * @param page told (dateTimeGroupChecked) when the title is checked or unchecked
	 */
	public TitleToolbar(MetadataPage page, String title, boolean checkable) {
		QHBoxLayout layout = new QHBoxLayout();
		if (checkable) {
			checkBox = new QCheckBox(title);
			if (page != null) {
				checkBox.toggled.connect(page, "dateTimeGroupChecked()");
			}
			layout.addWidget(checkBox);
		} else {
			layout.addWidget(new QLabel(title));
		}
		layout.addStretch();
		setLayout(layout);
	}

	public void setChecked(boolean checked) {
		if (checkBox != null) {
			checkBox.setChecked(checked);
		}
	}

	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}
}
