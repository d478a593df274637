/*
 * Lets the user choose where text sits in a box, and stores that choice as one integer from 0 to
 * 8. The value is the horizontal index times three plus the vertical index. Horizontal 0/1/2 means
 * right/center/left and vertical 0/1/2 means bottom/center/top, which matches the order of the
 * combo box items. getPlacement is the entry point: it builds the dialog and fills the combos from
 * the current value through convertValueToAligment. On OK it reads the combos back through a
 * QTextOption into convertAligmentToValue.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QVBoxLayout;

public class TextPlacementWidget extends QDialog {
	private QComboBox cmbVertical;
	private QComboBox cmbHorizontal;

	public TextPlacementWidget() {
		String strLabelHorizontal = T.tr("Horizontal_alignment") + ":";
		String strLabelVertical = T.tr("Vertical_alignment") + ":";

		// The order of the items here is the index that placement() and setPlacement() use, so
		// reordering them changes the meaning of every stored value.
		cmbHorizontal = new QComboBox();
		cmbHorizontal.addItem(T.tr("Right"));
		cmbHorizontal.addItem(T.tr("Center"));
		cmbHorizontal.addItem(T.tr("Left"));
		
		cmbVertical = new QComboBox();
		cmbVertical.addItem(T.tr("Bottom"));
		cmbVertical.addItem(T.tr("Center"));
		cmbVertical.addItem(T.tr("Top"));
		
		QGridLayout layoutGrid = new QGridLayout();
		layoutGrid.addWidget(new QLabel(strLabelHorizontal), 0, 0, 1, 1);
		layoutGrid.addWidget(cmbHorizontal, 0, 1, 1, 1);
		layoutGrid.addWidget(new QLabel(strLabelVertical), 1, 0, 1, 1);
		layoutGrid.addWidget(cmbVertical, 1, 1, 1, 1);
		
		QPushButton buttonCancel = new QPushButton(T.tr("cancel"));
		buttonCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		buttonCancel.setMaximumWidth(120);

		QPushButton buttonOk = new QPushButton(T.tr("ok"));
		buttonOk.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		buttonOk.setMaximumWidth(120);

		QHBoxLayout layoutButtons = new QHBoxLayout();
		layoutButtons.addStretch();
		layoutButtons.addWidget(buttonOk);
		layoutButtons.addWidget(buttonCancel);

		QVBoxLayout layoutMain = new QVBoxLayout();
		layoutMain.addLayout(layoutGrid);
		layoutMain.addStretch();
		layoutMain.addLayout(layoutButtons);

		setLayout(layoutMain);

		buttonOk.clicked.connect(this, "accept()");
		buttonCancel.clicked.connect(this, "reject()");

		setWindowTitle(T.tr("Placement"));
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		resize(400, 200);
	}

	/**
	 * Blocks in exec() until the dialog closes. Cancelling or closing the window returns
	 * currentPlacement unchanged, so a caller can always assign the result.
	 */
	public static int getPlacement(int currentPlacement) {
		TextPlacementWidget dialog = new TextPlacementWidget();
		dialog.setModal(true);
		dialog.setPlacement(currentPlacement);
		if (QDialog.DialogCode.Accepted.value() == dialog.exec()) {
			return dialog.placement();
		} else {
			return currentPlacement;
		}
	}
	
	/**
	 * Combo index 0 falls through to the defaults, right and bottom. Example: Center and Top give
	 * indices 1 and 2, which become AlignHCenter and AlignTop and then the value 1*3+2 = 5.
	 */
	private int placement() {
		Qt.AlignmentFlag horizontalAlignment = Qt.AlignmentFlag.AlignRight;
		if (cmbHorizontal.currentIndex() == 1) {
			horizontalAlignment = Qt.AlignmentFlag.AlignHCenter;
		} else if (cmbHorizontal.currentIndex() == 2) {
			horizontalAlignment = Qt.AlignmentFlag.AlignLeft;				
		}

		Qt.AlignmentFlag verticalAlignment = Qt.AlignmentFlag.AlignBottom;
		if (cmbVertical.currentIndex() == 1) {
			verticalAlignment = Qt.AlignmentFlag.AlignVCenter;
		} else if (cmbVertical.currentIndex() == 2) {
			verticalAlignment = Qt.AlignmentFlag.AlignTop;				
		}

		QTextOption option = new QTextOption();
		option.setAlignment(horizontalAlignment, verticalAlignment);
		return convertAligmentToValue(option);
	}

	/**
	 * Only the horizontal center/left and vertical center/top flags are examined. An alignment
	 * with neither horizontal flag counts as right (0), and one with neither vertical flag counts
	 * as bottom (0).
	 */
	public static int convertAligmentToValue(QTextOption option) {
		int valueHorizontal = 0;
		int valueVertical = 0;
		Qt.Alignment alignment = option.alignment();		
		
		if (alignment.isSet(Qt.AlignmentFlag.AlignHCenter)) {
			valueHorizontal = 1;
		} else if (alignment.isSet(Qt.AlignmentFlag.AlignLeft)) {
			valueHorizontal = 2;
		}
		
		if (alignment.isSet(Qt.AlignmentFlag.AlignVCenter)) {
			valueVertical = 1;
		} else if (alignment.isSet(Qt.AlignmentFlag.AlignTop)) {
			valueVertical = 2;
		}
		return valueHorizontal * 3 + valueVertical; // 0..8
	}
	
	/**
	 * The value divided by three picks the horizontal flag and the remainder picks the vertical
	 * one: 5 gives AlignHCenter, and 5 % 3 = 2 gives AlignTop. Any value of 6 or more is treated
	 * as left. A negative value gives right, and a remainder of -1 or -2 matches no branch, so no
	 * vertical flag is set.
	 */
	public static Qt.Alignment convertValueToAligment(int value) {
		Qt.Alignment result = new Qt.Alignment();
		if (value < 3) {
			result.set(Qt.AlignmentFlag.AlignRight);
		} else if (value < 6) {
			result.set(Qt.AlignmentFlag.AlignHCenter);
		} else {
			result.set(Qt.AlignmentFlag.AlignLeft);
		}
		if (value % 3 == 0) {
			result.set(Qt.AlignmentFlag.AlignBottom);
		} else if (value % 3 == 1) {
			result.set(Qt.AlignmentFlag.AlignVCenter);
		} else if (value % 3 == 2) {
			result.set(Qt.AlignmentFlag.AlignTop);
		}		
		return result;
	}

	/**
	 * Going through the flag form keeps the number-to-alignment mapping in one place. An unmatched
	 * flag selects index 0, which is right or bottom.
	 */
	private void setPlacement(int placement) {
		Qt.Alignment alignment = convertValueToAligment(placement);
		if (alignment.isSet(Qt.AlignmentFlag.AlignHCenter)) {
			cmbHorizontal.setCurrentIndex(1);
		} else if (alignment.isSet(Qt.AlignmentFlag.AlignLeft)) {
			cmbHorizontal.setCurrentIndex(2);
		} else {
			cmbHorizontal.setCurrentIndex(0);
		}
		if (alignment.isSet(Qt.AlignmentFlag.AlignVCenter)) {
			cmbVertical.setCurrentIndex(1);
		} else if (alignment.isSet(Qt.AlignmentFlag.AlignTop)) {
			cmbVertical.setCurrentIndex(2);
		} else {
			cmbVertical.setCurrentIndex(0);
		}
	}
}
