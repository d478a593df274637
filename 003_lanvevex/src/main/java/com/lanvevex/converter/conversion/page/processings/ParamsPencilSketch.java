/*
 * Settings panel for a pencil sketch effect, with pen size and roughness sliders, each followed by
 * a label that shows its number. The constructors connect the changed signal to the parent's
 * loadPreviewSelected slot before init builds the layout. changed2 refreshes both labels and then
 * calls the inherited changed(). getParams and setParams convert between the sliders and a map
 * keyed pensize and rough.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsPencilSketch extends ProcessingWidget {
	private QSlider sliderPenSize = new QSlider();
	private QLabel lblValuePenSize = new QLabel();
	private QSlider sliderRough = new QSlider();
	private QLabel lblValueRough = new QLabel();

	public ParamsPencilSketch(ConvertWidget parent) {
		super();
		this.changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	public ParamsPencilSketch(AdvancedPage2 parent) {
		super();
		this.changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	private void init() {
		sliderPenSize.setOrientation(Qt.Orientation.Horizontal);
		sliderPenSize.setMinimum(1);
		sliderPenSize.setMaximum(20);
		sliderPenSize.setSingleStep(1);

		sliderRough.setOrientation(Qt.Orientation.Horizontal);
		// Rough is the only signed range here, -20 to 20, so its text can carry a minus sign, e.g.
		// a value of -5 is sent as rough=-5.
		sliderRough.setMinimum(-20);
		sliderRough.setMaximum(20);
		sliderRough.setSingleStep(1);

		String tPenSize = com.lanvevex.commons.T.tr("Pen_Size");
		String tRough = com.lanvevex.commons.T.tr("Rough");
		QLabel lblPenSize = new QLabel();
		lblPenSize.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblPenSize.setText(tPenSize);
		QLabel lblRough = new QLabel();
		lblRough.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblRough.setText(tRough);

		QHBoxLayout lrPenSize = new QHBoxLayout();
		lrPenSize.addWidget(lblPenSize);
		lrPenSize.addWidget(sliderPenSize);
		lrPenSize.addWidget(lblValuePenSize);

		QHBoxLayout lrRough = new QHBoxLayout();
		lrRough.addWidget(lblRough);
		lrRough.addWidget(sliderRough);
		lrRough.addWidget(lblValueRough);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(lrPenSize);
		layout.addLayout(lrRough);

		layout.addStretch();
		this.setLayout(layout);

		// Both sliders share one handler, so moving either one rewrites both labels.
		sliderPenSize.valueChanged.connect(this, "changed2()");
		sliderRough.valueChanged.connect(this, "changed2()");

		// This runs after the connects, so any slider that setParam moves triggers changed2 during
		// construction.
		setParams(null);

		// Set directly because no valueChanged arrives for a slider whose value setParam leaves
		// unchanged.
		lblValuePenSize.setText("" + (sliderPenSize.value()));
		lblValueRough.setText("" + (sliderRough.value()));
	}

	public void changed2() {
		lblValuePenSize.setText("" + (sliderPenSize.value()));
		lblValueRough.setText("" + (sliderRough.value()));

		changed();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("pensize", "" + sliderPenSize.value());
		params.put("rough", "" + sliderRough.value());

		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		setParam(params, "pensize", sliderPenSize, 3);
		// The last arguments are 3 for pensize and 0 for rough, which is the middle of rough's
		// range.
		setParam(params, "rough", sliderRough, 0);
	}
}
