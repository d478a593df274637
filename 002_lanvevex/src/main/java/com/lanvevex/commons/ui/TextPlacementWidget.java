/*
 * Dialog for choosing text alignment with two combo boxes, plus static conversions between a Qt
 * alignment and one int code. getPlacement opens the dialog preset from a code; it returns the new
 * code on OK and the given code otherwise. The code is horizontal*3 + vertical. Horizontal 0/1/2
 * means right/center/left, and vertical 0/1/2 means bottom/center/top, matching the combo item
 * order.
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
		String lblHorizontalAlignment = T.tr("Horizontal_alignment") + ":";
		String lblVerticalAlignment = T.tr("Vertical alignment") + ":";

		// Item order matters: indexes 0, 1 and 2 are what placement and setPlacement map to right,
		// center and left; the vertical box likewise uses bottom, center, top.
		cmbHorizontal = new QComboBox();
		cmbHorizontal.addItem(T.tr("Right"));
		cmbHorizontal.addItem(T.tr("Center"));
		cmbHorizontal.addItem(T.tr("Left"));
		cmbVertical = new QComboBox();
		cmbVertical.addItem(T.tr("Bottom"));
		cmbVertical.addItem(T.tr("Center"));
		cmbVertical.addItem(T.tr("Top"));
		QPushButton butCancel = new QPushButton(
				T.tr("cancel"));
		QPushButton butOk = new QPushButton(
				T.tr("ok"));

		QHBoxLayout hl = new QHBoxLayout();
		hl.addStretch();
		hl.addWidget(butCancel);
		hl.addWidget(butOk);

		QGridLayout gl = new QGridLayout();
		gl.addWidget(new QLabel(lblHorizontalAlignment), 0, 0, 1, 1);
		gl.addWidget(cmbHorizontal, 0, 1, 1, 1);
		gl.addWidget(new QLabel(lblVerticalAlignment), 1, 0, 1, 1);
		gl.addWidget(cmbVertical, 1, 1, 1, 1);

		QVBoxLayout vl = new QVBoxLayout();
		vl.addLayout(gl);
		vl.addLayout(hl);
		setLayout(vl);

		butOk.clicked.connect(this, "accept()");
		butCancel.clicked.connect(this, "reject()");

		setWindowTitle(T.tr("Placement"));
		QIcon icon = new QIcon(Icons.WINDOW_ICON(""));
		setWindowIcon(icon);
	}

	public static int getPlacement(int defPlacement) {
		TextPlacementWidget placeWidget = new TextPlacementWidget();
		placeWidget.setModal(true);
		placeWidget.setPlacement(defPlacement);
		// exec blocks until the dialog closes; only OK, wired to accept, yields a new code.
		if (QDialog.DialogCode.Accepted.value() == placeWidget.exec()) {
			return placeWidget.placement();
		}
		return defPlacement;
	}

	private int placement() {
		// Index 0, or any other index, falls back to right alignment; vertical falls back to
		// bottom the same way.
		Qt.AlignmentFlag horizontal = Qt.AlignmentFlag.AlignRight;
		if (cmbHorizontal.currentIndex() == 1)
			horizontal = Qt.AlignmentFlag.AlignHCenter;
		else if (cmbHorizontal.currentIndex() == 2)
			horizontal = Qt.AlignmentFlag.AlignLeft;

		Qt.AlignmentFlag vertical = Qt.AlignmentFlag.AlignBottom;
		if (cmbVertical.currentIndex() == 1)
			vertical = Qt.AlignmentFlag.AlignVCenter;
		else if (cmbVertical.currentIndex() == 2)
			vertical = Qt.AlignmentFlag.AlignTop;

		QTextOption opt = new QTextOption();
		opt.setAlignment(horizontal, vertical);

		// For example, center (1) with top (2) packs to 1*3+2 = 5.
		return convertAligmentToValue(opt);
	}
	
	public static int convertAligmentToValue(QTextOption opt){
		int horizontal = 0;
		int vertical = 0;
		Qt.Alignment align = opt.alignment();
		// HCenter is checked before AlignLeft; an alignment with neither flag counts as right (0).
		if (align.isSet(Qt.AlignmentFlag.AlignHCenter))
			horizontal = 1;
		else if (align.isSet(Qt.AlignmentFlag.AlignLeft))
			horizontal = 2;

		if (align.isSet(Qt.AlignmentFlag.AlignVCenter))
			vertical = 1;
		else if (align.isSet(Qt.AlignmentFlag.AlignTop))
			vertical = 2;
		
		// For example, left (2) with vertical center (1) gives 2*3+1 = 7; valid codes run from 0
		// to 8.
		return horizontal * 3 + vertical;
	}
	
	public static Qt.Alignment convertValueToAligment(int value){
		Qt.Alignment result = new Qt.Alignment();
		
		// Inverse of convertAligmentToValue. For 7: 7 >= 6 gives left, and 7 % 3 = 1 gives
		// vertical center. Codes above 8 map to left. Negative codes map to right, and since
		// Java's % keeps the sign, some of them set no vertical flag.
		if (value < 3)
			result.set(Qt.AlignmentFlag.AlignRight);
		else if (value < 6)
			result.set(Qt.AlignmentFlag.AlignHCenter);
		else
			result.set(Qt.AlignmentFlag.AlignLeft);
		
		if (value % 3 == 0)
			result.set(Qt.AlignmentFlag.AlignBottom);
		else if (value % 3 == 1)
			result.set(Qt.AlignmentFlag.AlignVCenter);
		else if (value % 3 == 2)
			result.set(Qt.AlignmentFlag.AlignTop);
		
		return result;
	}

	private void setPlacement(int align) {
		// Decodes the code and selects the matching combo indexes; any other flag combination
		// falls back to index 0.
		Qt.Alignment al = convertValueToAligment(align);

		if (al.isSet(Qt.AlignmentFlag.AlignHCenter)) {
			cmbHorizontal.setCurrentIndex(1);
		} else if (al.isSet(Qt.AlignmentFlag.AlignLeft)) {
			cmbHorizontal.setCurrentIndex(2);
		} else {
			cmbHorizontal.setCurrentIndex(0);
		}

		if (al.isSet(Qt.AlignmentFlag.AlignVCenter)) {
			cmbVertical.setCurrentIndex(1);
		} else if (al.isSet(Qt.AlignmentFlag.AlignTop)) {
			cmbVertical.setCurrentIndex(2);
		} else {
			cmbVertical.setCurrentIndex(0);
		}
	}
}
