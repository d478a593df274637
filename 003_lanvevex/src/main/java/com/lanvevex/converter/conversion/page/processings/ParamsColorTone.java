/*
 * Builds the panel for a color-tone adjustment: four horizontal sliders for red, green, blue and
 * saturation, each 0–255, each with a label showing its current number. Any slider move runs
 * changed2(), which refreshes all four labels and then calls changed(). The constructor routes
 * that signal to the parent's loadPreviewSelected(). getParams exports the slider values as
 * strings, and setParams loads them through setParam with a fallback number per key.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.core.Qt.Orientation;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsColorTone extends ProcessingWidget {
	
	private QSlider sliderRed = new QSlider();
	private QSlider sliderGreen = new QSlider();
	private QSlider sliderBlue = new QSlider();
	private QSlider sliderSaturation = new QSlider();
		
	private QLabel lblValueRed = new QLabel();
	private QLabel lblValueGreen = new QLabel();
	private QLabel lblValueBlue = new QLabel();
	private QLabel lblValueSaturation = new QLabel();
	
	/**
	 * Both constructors do the same work for the two hosting parent types: connect changed to the
	 * parent's loadPreviewSelected() and build the widgets.
	 */
	public ParamsColorTone(ConvertWidget parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }
	
	public ParamsColorTone(AdvancedPage2 parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }
	
	private void init(){
		sliderRed.setOrientation(Orientation.Horizontal);
		sliderRed.setMinimum(0);
		sliderRed.setMaximum(255);
		sliderRed.setSingleStep(1);
		
		sliderGreen.setOrientation(Orientation.Horizontal);
		sliderGreen.setMinimum(0);
		sliderGreen.setMaximum(255);
		sliderGreen.setSingleStep(1);
		
		sliderBlue.setOrientation(Orientation.Horizontal);
		sliderBlue.setMinimum(0);
		sliderBlue.setMaximum(255);
		sliderBlue.setSingleStep(1);
		
		sliderSaturation.setOrientation(Orientation.Horizontal);
		sliderSaturation.setMinimum(0);
		sliderSaturation.setMaximum(255);
		sliderSaturation.setSingleStep(1);
		
		QLabel lblRed = new QLabel();
		lblRed.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblRed.setText(T.tr("Red"));

		QLabel lblGreen = new QLabel();
		lblGreen.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblGreen.setText(T.tr("Green"));
		
		QLabel lblBlue = new QLabel();
		lblBlue.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblBlue.setText(T.tr("Blue"));
		
		QLabel lblSaturation = new QLabel();
		lblSaturation.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		lblSaturation.setText(T.tr("Saturation"));
		
		
		QGridLayout gl = new QGridLayout();
		gl.addWidget(lblRed, 0, 0, 1, 1);
		gl.addWidget(sliderRed, 0, 1, 1, 1);
		gl.addWidget(lblValueRed, 0, 2, 1, 1);
		
		gl.addWidget(lblGreen, 1, 0, 1, 1);
		gl.addWidget(sliderGreen, 1, 1, 1, 1);
		gl.addWidget(lblValueGreen, 1, 2, 1, 1);
		
		gl.addWidget(lblBlue, 2, 0, 1, 1);
		gl.addWidget(sliderBlue, 2, 1, 1, 1);
		gl.addWidget(lblValueBlue, 2, 2, 1, 1);
		
		gl.addWidget(lblSaturation, 3, 0, 1, 1);
		gl.addWidget(sliderSaturation, 3, 1, 1, 1);
		gl.addWidget(lblValueSaturation, 3, 2, 1, 1);
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(gl);
		layout.addStretch();
		this.setLayout(layout);
		
		
		// Ponemos los eventos.
		sliderSaturation.valueChanged.connect(this, "changed2()");
		// All four sliders share one handler. Tracking stays at Qt's default, so valueChanged
		// fires while dragging and each step reaches changed().
		sliderBlue.valueChanged.connect(this, "changed2()");
		sliderGreen.valueChanged.connect(this, "changed2()");
		sliderRed.valueChanged.connect(this, "changed2()");
		
		// Runs after the sliders are connected and passes a null map, so the numbers given to
		// setParam in setParams are what a fresh panel is handed. Any slider this moves runs
		// changed2().
		setParams(null);
		// Labels are filled here because valueChanged fires only on an actual change. A slider
		// left at its initial 0 never runs changed2(), and its label would otherwise stay blank.
		lblValueRed.setText(sliderRed.value()+"");
		lblValueGreen.setText(sliderGreen.value()+"");
		lblValueBlue.setText(sliderBlue.value()+"");
		lblValueSaturation.setText(sliderSaturation.value()+"");
	}
	
	/**
	 * Refreshes every label rather than only the moved slider, then signals the change.
	 */
	public void changed2(){
		lblValueRed.setText(sliderRed.value()+"");
		lblValueGreen.setText(sliderGreen.value()+"");
		lblValueBlue.setText(sliderBlue.value()+"");
		lblValueSaturation.setText(sliderSaturation.value()+"");
		changed();
	}
	
	/**
	 * OBTENER(R) O ESTABLECER(W) PARAMETROS
	 */
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> p = new HashMap<String, String>();  
		// Values are decimal strings 0–255 under the keys red, green, blue and saturation, the
		// same keys setParams passes to setParam.
		p.put("red", ""+sliderRed.value());
		p.put("green", ""+sliderGreen.value());
		p.put("blue", ""+sliderBlue.value());
		p.put("saturation", ""+sliderSaturation.value());
		return p;
	}
	
	@Override
	public void setParams(HashMap<String, String> params) {
		// Each call pairs a key with its slider and a fallback number: 255, 187, 0 and 160 for
		// red, green, blue and saturation.
		setParam(params, "red", sliderRed, 255);
		setParam(params, "green", sliderGreen, 187);
		setParam(params, "blue", sliderBlue, 0);
		setParam(params, "saturation", sliderSaturation, 160);
	}
	
}
