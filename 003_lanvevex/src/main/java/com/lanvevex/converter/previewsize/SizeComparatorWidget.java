/*
 * Compares a file's original size with its estimated converted size as two pie charts with
 * captions, and offers an error report button. updateValues scales the larger size to a full pie
 * and the smaller in proportion, and writes the captions from the estimation progress. It also
 * stores the error list that showErrors later passes to ErrorView, and shows the button only when
 * a finished estimate has errors.
 */
package com.lanvevex.converter.previewsize;

import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.error.ConvertError;
import com.lanvevex.converter.error.ErrorView;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

public class SizeComparatorWidget extends QWidget {

	private PieWidget viewOriginal;
	private PieWidget viewEstimated;

	private QLabel lblOriginal;
	private QLabel lblEstimated;

	private QPushButton butErrors;
	/**
	 * Set by each updateValues call and read by showErrors; may be null.
	 */
	private List<ConvertError> errors;

	public SizeComparatorWidget(QWidget parent) {

		super(parent);

		String before = T.tr("Before");
		String after = T.tr("After");
		String error = T.tr("Show_error_report");

		Qt.Alignment alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);

		lblOriginal = new QLabel(before);
		lblOriginal.setMaximumHeight(42);
		lblOriginal.setAlignment(alignment);
		// The size hint is ignored, so the caption text does not set the label's width in the
		// layout.
		lblOriginal
				.setSizePolicy(
						QSizePolicy.Policy.Ignored,
						QSizePolicy.Policy.Ignored);

		lblEstimated = new QLabel(after);
		lblEstimated.setMaximumHeight(42);
		lblEstimated.setAlignment(alignment);

		lblEstimated
				.setSizePolicy(
						QSizePolicy.Policy.Ignored,
						QSizePolicy.Policy.Ignored);

		butErrors = new QPushButton(error);

		viewOriginal = new PieWidget();
		viewEstimated = new PieWidget();

		QHBoxLayout hl1 = new QHBoxLayout();
		hl1.addWidget(viewOriginal);
		hl1.addWidget(viewEstimated);

		QHBoxLayout hl2 = new QHBoxLayout();
		hl2.addWidget(lblOriginal);
		hl2.addWidget(lblEstimated);

		QHBoxLayout hl3 = new QHBoxLayout();
		hl3.addStretch();
		hl3.addWidget(butErrors);

		QVBoxLayout vl = new QVBoxLayout();
		vl.addLayout(hl1);
		vl.addLayout(hl2);
		vl.addLayout(hl3);

		setLayout(vl);

		QPalette palette = this.palette();

		palette.setColor(QPalette.ColorGroup.Active,
				QPalette.ColorRole.Window, QColor.white);
		palette.setColor(QPalette.ColorGroup.Inactive,
				QPalette.ColorRole.Window, QColor.white);
		this.setPalette(palette);

		this.setAutoFillBackground(true);

		butErrors.clicked.connect(this, "showErrors()");

	}

	public void showErrors() {

		// Does nothing before updateValues has supplied a list.
		if (errors == null)
			return;

		ErrorView.show(errors);

	}

	public void updateValues(long original, long estimated, int percentage,
			List<ConvertError> err) {

		String before = T.tr("Before");
		String after = T.tr("After");
		String noEstimation = T.tr("No_estimation");
		String estimating = T.tr("Estimating");

		this.errors = err;

		// The button shows only for a finished estimate (100) with at least one error.
		if (percentage == 100 && err != null && err.size() > 0) {
			butErrors.setVisible(true);
		} else
			butErrors.setVisible(false);

		/*
		 * no estimation has been made
		 */
		if (percentage == 0) {

			lblOriginal.setText(before + "\n" + FileUtil.getSizeString(original));

			if (original == 0) {
				viewOriginal.setValue(100);
				viewEstimated.setValue(100);
			} else {
				viewOriginal.setValue(100);
				viewEstimated.setValue(100);
			}

			lblEstimated.setText(after + "\n" + noEstimation);
			return;
		}

		// The larger size fills its pie and the smaller is shown as a percentage of it, rounded
		// down: 200 MB original and 50 MB estimated give 100 and 25.
		if (original > estimated) {

			viewOriginal.setValue(100);
			int per = 0;
			if (original != 0)
				per = (int) (100 * estimated / original);

			viewEstimated.setValue(per);

		} else {
			viewEstimated.setValue(100);
			int per = 0;
			// In this branch estimated is at least original, so estimated is 0 only when both are
			// 0, and the pie stays at 0.
			if (estimated != 0)
				per = (int) (100 * original / estimated);

			viewOriginal.setValue(per);
		}

		String size = FileUtil.getSizeString(estimated);

		String text = after;

		// While estimating, the caption shows progress, such as "Estimating 40%", above the size
		// estimated so far.
		if (percentage == 100) {
			text = text + "\n" + size;
		} else {
			text = estimating + " " + percentage + "%" + "\n" + size;
		}

		lblOriginal.setText(before + "\n" + FileUtil.getSizeString(original));

		lblEstimated.setText(text);
	}
}
