/*
 * Settings panel for a ribbon effect, with amplitude and frequency sliders, each followed by a
 * label that shows its number. Both constructors connect the changed signal to the parent's
 * loadPreviewSelected slot and then call init. init lays out the rows, hooks both sliders to
 * changed2 and loads the starting values through setParams(null). changed2 refreshes both labels
 * and then calls the inherited changed(). getParams and setParams convert to and from a map keyed
 * amplitude and frequency.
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

public class ParamsRibbon extends ProcessingWidget {
	private QSlider sliderAmplitude = new QSlider();
	private QLabel lblValueAmplitude = new QLabel();
	private QSlider sliderFrequency = new QSlider();
	private QLabel lblvalueFrequency = new QLabel();

	public ParamsRibbon(ConvertWidget parent) {
		super();
		changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	public ParamsRibbon(AdvancedPage2 parent) {
		super();
		changed.connect(parent, "loadPreviewSelected()");
		init();
	}

	private void init() {
		sliderAmplitude.setOrientation(Qt.Orientation.Horizontal);
		// Both sliders run from 0 to 100, so a value of 0 can be reported, unlike with the pen
		// size slider.
		sliderAmplitude.setMinimum(0);
		sliderAmplitude.setMaximum(100);
		sliderAmplitude.setSingleStep(1);

		sliderFrequency.setOrientation(Qt.Orientation.Horizontal);
		sliderFrequency.setMinimum(0);
		sliderFrequency.setMaximum(100);
		sliderFrequency.setSingleStep(1);

		String tAmplitude = com.lanvevex.commons.T.tr("Amplitude");
		String tFrequency = com.lanvevex.commons.T.tr("Frequency");
		QLabel lblAmplitude = new QLabel();
		lblAmplitude.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblAmplitude.setText(tAmplitude);
		QLabel lblFrequency = new QLabel();
		lblFrequency.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblFrequency.setText(tFrequency);

		QHBoxLayout lrAmplitude = new QHBoxLayout();
		lrAmplitude.addWidget(lblAmplitude);
		lrAmplitude.addWidget(sliderAmplitude);
		lrAmplitude.addWidget(lblValueAmplitude);

		QHBoxLayout lrFrequency = new QHBoxLayout();
		lrFrequency.addWidget(lblFrequency);
		lrFrequency.addWidget(sliderFrequency);
		lrFrequency.addWidget(lblvalueFrequency);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(lrAmplitude);
		layout.addLayout(lrFrequency);

		layout.addStretch();
		this.setLayout(layout);

		sliderAmplitude.valueChanged.connect(this, "changed2()");
		sliderFrequency.valueChanged.connect(this, "changed2()");

		// This runs after the connects, so if setParam moves a slider, changed2 fires during
		// construction.
		setParams(null);

		// Set directly because no valueChanged arrives for a slider that already holds the value
		// setParam applies.
		lblValueAmplitude.setText("" + (sliderAmplitude.value()));
		lblvalueFrequency.setText("" + (sliderFrequency.value()));
	}

	public void changed2() {
		lblValueAmplitude.setText("" + (sliderAmplitude.value()));
		lblvalueFrequency.setText("" + (sliderFrequency.value()));

		changed();
	}

	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		// E.g. amplitude 35 and frequency 25 give the map amplitude=35 and frequency=25, both as
		// text.
		params.put("amplitude", "" + sliderAmplitude.value());
		params.put("frequency", "" + sliderFrequency.value());

		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// 35 and 25 are the last arguments passed with each key; init calls this with a null map.
		setParam(params, "amplitude", sliderAmplitude, 35);
		setParam(params, "frequency", sliderFrequency, 25);
	}
}
