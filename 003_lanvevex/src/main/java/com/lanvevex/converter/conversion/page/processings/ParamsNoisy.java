/*
 * Settings panel for a noise effect, with a slider for the amount and a checkbox for color. Both
 * constructors connect the panel's changed signal to the parent's loadPreviewSelected slot, then
 * call init to build the widgets. changed2 refreshes the number label and then calls the inherited
 * changed(). getParams turns the widget state into a string map, and setParams writes such a map
 * back into the widgets.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsNoisy extends ProcessingWidget {
	private QSlider sliderAmount = new QSlider();
	private QLabel lblValueAmount = new QLabel();
	private QCheckBox chkColor = new QCheckBox();

	public ParamsNoisy(ConvertWidget parent) {
		super();
		this.changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	public ParamsNoisy(AdvancedPage2 parent) {
		super();
		this.changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	private void init() {
		sliderAmount.setOrientation(Qt.Orientation.Horizontal);
		// The amount runs from 1 to 20 in steps of 1, and the slider clamps to that range, so
		// getParams only reports amounts inside it.
		sliderAmount.setMinimum(1);
		sliderAmount.setMaximum(20);
		sliderAmount.setSingleStep(1);

		String tAmount = com.lanvevex.commons.T.tr("Amount");
		String tIsColor = com.lanvevex.commons.T.tr("isColor");
		QLabel lblAmount = new QLabel();
		lblAmount.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblAmount.setText(tAmount);
		QLabel lblIsColor = new QLabel();
		lblIsColor.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblIsColor.setText(tIsColor);

		QHBoxLayout lrPenSize = new QHBoxLayout();
		lrPenSize.addWidget(lblAmount);
		lrPenSize.addWidget(sliderAmount);
		lrPenSize.addWidget(lblValueAmount);

		QHBoxLayout lrRough = new QHBoxLayout();
		lrRough.addWidget(lblIsColor);
		lrRough.addWidget(chkColor);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(lrPenSize);
		layout.addLayout(lrRough);

		layout.addStretch();
		this.setLayout(layout);

		// These are connected before setParams(null), so if setParam moves the slider, changed2
		// already runs during construction. clicked fires only on user clicks, not on setChecked,
		// so setting the box from code does not reach changed2.
		sliderAmount.valueChanged.connect(this, "changed2()");
		chkColor.clicked.connect(this, "changed2()");

		setParams(null);

		// Filled in here because valueChanged does not fire when the slider already holds the
		// value that setParam gives it.
		lblValueAmount.setText("" + (sliderAmount.value()));
	}

	public void changed2() {
		lblValueAmount.setText("" + (sliderAmount.value()));

		changed();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		// Values go out as text, e.g. a slider at 7 with the box ticked gives amount=7 and
		// iscolor=true.
		params.put("amount", "" + sliderAmount.value());
		params.put("iscolor", "" + chkColor.isChecked());

		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// Each key is passed with a last argument, 3 for amount and false for iscolor; init calls
		// this with a null map.
		setParam(params, "amount", sliderAmount, 3);
		setParam(params, "iscolor", chkColor, false);
	}
}
