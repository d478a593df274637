/*
 * Builds the panel for a color-levels adjustment. It has four slider and spin-box pairs, input
 * low/high and output low/high, each 0–255, plus a channel choice of Red, Green, Blue or RGB. Each
 * slider and its spin box mirror each other. A real change or a channel click calls changed(),
 * whose signal the constructor connects to the parent's loadPreviewSelected(). getParams turns the
 * widget state into a string map, and setParams writes such a map back into the widgets.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt.Orientation;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsColorLevels extends ProcessingWidget {
	
	
	private QSlider sldInputLow = new QSlider();
	private QSlider sldInputHigh = new QSlider();
	private QSpinBox spinInputLow = new QSpinBox();
	private QSpinBox spinInputHigh = new QSpinBox();
	
	private QSlider sldOutputLow = new QSlider();
	private QSlider sldOutputHigh = new QSlider();
	private QSpinBox spinOutputLow = new QSpinBox();
	private QSpinBox spinOutputHigh = new QSpinBox();

	private QRadioButton radioRed;
	private QRadioButton radioGreen;
	private QRadioButton radioBlue;
	private QRadioButton radioRGB;
	
	
	/**
	 * Both constructors do the same work for the two parent types that host this panel: they route
	 * the changed signal to the parent's loadPreviewSelected() and then build the widgets.
	 */
	public ParamsColorLevels(ConvertWidget parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }
	
	public ParamsColorLevels(AdvancedPage2 parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }

	private void init(){
		
		radioRed = new QRadioButton(T.tr("Red"));
		radioGreen = new QRadioButton(T.tr("Green"));
		radioBlue = new QRadioButton(T.tr("Blue"));
		radioRGB = new QRadioButton(T.tr("RGB"));
		
		// RGB starts selected, so a fresh panel reports color_channel 3 from getParams.
		radioRGB.setChecked(true);
		
		sldInputLow.setOrientation(Orientation.Horizontal);
		sldInputLow.setMaximum(255);
		sldInputLow.setMinimum(0);	
		sldInputLow.setValue(0);
		
		spinInputLow.setMaximum(255);
		spinInputLow.setMinimum(0);
		spinInputLow.setValue(0);
		
		sldInputHigh.setOrientation(Orientation.Horizontal);
		sldInputHigh.setMaximum(255);
		sldInputHigh.setMinimum(0);	
		sldInputHigh.setValue(255);
		
		spinInputHigh.setMaximum(255);
		spinInputHigh.setMinimum(0);
		spinInputHigh.setValue(255);
		
		// With tracking off, a slider emits valueChanged only when it is released. Dragging
		// therefore does not sync the spin box or reload the preview on every step.
		sldInputLow.setTracking(false);
		sldInputHigh.setTracking(false);
		
		sldOutputLow.setOrientation(Orientation.Horizontal);
		sldOutputLow.setMaximum(255);
		sldOutputLow.setMinimum(0);	
		sldOutputLow.setValue(0);
		
		spinOutputLow.setMaximum(255);
		spinOutputLow.setMinimum(0);
		spinOutputLow.setValue(0);
		
		sldOutputHigh.setOrientation(Orientation.Horizontal);
		sldOutputHigh.setMaximum(255);
		sldOutputHigh.setMinimum(0);	
		sldOutputHigh.setValue(255);
		
		spinOutputHigh.setMaximum(255);
		spinOutputHigh.setMinimum(0);
		spinOutputHigh.setValue(255);
		
		sldOutputLow.setTracking(false);
		sldOutputHigh.setTracking(false);
		
		QHBoxLayout radioLayout = new QHBoxLayout();
		radioLayout.addWidget(new QLabel(T.tr("Channel")+":"));
		radioLayout.addWidget(radioRed);
		radioLayout.addWidget(radioBlue);
		radioLayout.addWidget(radioGreen);
		radioLayout.addWidget(radioRGB);
		
		QGridLayout gridLayout = new QGridLayout();
		gridLayout.addWidget(new QLabel(T.tr("InputLow")), 0, 0, 1, 1);
		gridLayout.addWidget(sldInputLow, 0, 1, 1, 1);
		gridLayout.addWidget(spinInputLow, 0, 2, 1, 1);
		gridLayout.addWidget(new QLabel(T.tr("InputHigh")), 1, 0, 1, 1);
		gridLayout.addWidget(sldInputHigh, 1, 1, 1, 1);
		gridLayout.addWidget(spinInputHigh, 1, 2, 1, 1);
		gridLayout.addWidget(new QLabel(T.tr("OutputLow")), 2, 0, 1, 1);
		gridLayout.addWidget(sldOutputLow, 2, 1, 1, 1);
		gridLayout.addWidget(spinOutputLow, 2, 2, 1, 1);
		gridLayout.addWidget(new QLabel(T.tr("OutputHigh")), 3, 0, 1, 1);
		gridLayout.addWidget(sldOutputHigh, 3, 1, 1, 1);
		gridLayout.addWidget(spinOutputHigh, 3, 2, 1, 1);
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addLayout(radioLayout);
		layout.addLayout(gridLayout);
		layout.addStretch();
		this.setLayout(layout);

		// Each widget gets its own handler. A handler copies the value to its partner and stops
		// when it sees its own echo (see InputLowChanged).
		sldInputLow.valueChanged.connect(this, "InputLowChanged()");
		spinInputLow.valueChanged.connect(this, "InputLowChanged2()");
		sldInputHigh.valueChanged.connect(this, "InputHighChanged()");
		spinInputHigh.valueChanged.connect(this, "InputHighChanged2()");
		sldOutputLow.valueChanged.connect(this, "OutputLowChanged()");
		spinOutputLow.valueChanged.connect(this, "OutputLowChanged2()");
		sldOutputHigh.valueChanged.connect(this, "OutputHighChanged()");
		spinOutputHigh.valueChanged.connect(this, "OutputHighChanged2()");
		
		// Channel clicks call changed() directly, as there is no partner widget to keep in step.
		radioRed.clicked.connect(this, "changed()");
		radioGreen.clicked.connect(this, "changed()");
		radioBlue.clicked.connect(this, "changed()");
		radioRGB.clicked.connect(this, "changed()");
	}
	
	/**
	 * Copies the slider value to the spin box and signals only when the two differ. Setting the
	 * spin box fires InputLowChanged2, which finds the slider already equal and returns. One user
	 * edit therefore yields one changed(). Example: the slider is released at 40 while the spin
	 * box shows 0, so the spin box becomes 40, changed() runs once and the echo ends there.
	 */
	public void InputLowChanged(){
		int value = sldInputLow.value();
		if (spinInputLow.value()!=value){
			spinInputLow.setValue(value);
			changed();
		}
	}
	/**
	 * Mirror of InputLowChanged for edits typed in the spin box; the same equality check ends the
	 * round trip.
	 */
	public void InputLowChanged2(){
		int value = spinInputLow.value();
		if (sldInputLow.value()!=value){
			sldInputLow.setValue(value);
			changed();
		}
	}
	/**
	 * The input-high and output pairs repeat the same slider-to-spin and spin-to-slider pattern
	 * with their own widgets.
	 */
	public void InputHighChanged(){
		int value = sldInputHigh.value();
		if (spinInputHigh.value()!=value){
			spinInputHigh.setValue(value);
			changed();
		}
	}
	public void InputHighChanged2(){
		int value = spinInputHigh.value();
		if (sldInputHigh.value()!=value){
			sldInputHigh.setValue(value);
			changed();
		}
	}
	public void OutputLowChanged(){
		int value = sldOutputLow.value();
		if (spinOutputLow.value()!=value){
			spinOutputLow.setValue(value);
			changed();
		}
	}
	public void OutputLowChanged2(){
		int value = spinOutputLow.value();
		if (sldOutputLow.value()!=value){
			sldOutputLow.setValue(value);
			changed();
		}
	}
	public void OutputHighChanged(){
		int value = sldOutputHigh.value();
		if (spinOutputHigh.value()!=value){
			spinOutputHigh.setValue(value);
			changed();
		}
	}
	public void OutputHighChanged2(){
		int value = spinOutputHigh.value();
		if (sldOutputHigh.value()!=value){
			sldOutputHigh.setValue(value);
			changed();
		}
	}

	/**
	 * OBTENER(R) O ESTABLECER(W) PARAMETROS
	 */
	@Override
	public HashMap<String, String> getParams() {
		// Values are read from the spin boxes, which match their sliders once the sync handlers
		// have run.
		HashMap<String, String> p = new HashMap<String, String>();  
		p.put("input_low", ""+spinInputLow.value());
		p.put("input_high", ""+spinInputHigh.value());
		p.put("output_low", ""+spinOutputLow.value());
		p.put("output_high", ""+spinOutputHigh.value());
		// Gamma is fixed at 1.0, as the panel has no control for it.
		p.put("gamma", "1.0");
		// Channel codes are 0 Red, 1 Green, 2 Blue, 3 RGB. If no button is checked, the code stays
		// 0. setParams reads the same codes back.
		int csel = 0;
		if (radioRed.isChecked()) csel=0;
		else if (radioGreen.isChecked()) csel=1;
		else if (radioBlue.isChecked()) csel=2;
		else if (radioRGB.isChecked()) csel=3;
		p.put("color_channel", ""+csel);
		return p;
	}
	
	@Override
	public void setParams(HashMap<String, String> params) {
		try {
			// Every value is parsed before any widget is touched. A missing key (Integer.valueOf
			// on null) or a non-numeric entry throws NumberFormatException, and the panel is left
			// unchanged.
			int input_low = Integer.valueOf(params.get("input_low"));
			int input_high = Integer.valueOf(params.get("input_high"));
			
			int output_low = Integer.valueOf(params.get("output_low"));
			int output_high = Integer.valueOf(params.get("output_high"));
			
			int csel= Integer.valueOf(params.get("color_channel"));
			
			// When a spin box value actually changes, its handler moves the matching slider and
			// calls changed(), so restoring parameters can trigger several preview reloads.
			// QSpinBox clamps numbers outside 0–255, e.g. 300 becomes 255.
			spinInputLow.setValue(input_low);
			spinInputHigh.setValue(input_high);
			
			spinOutputLow.setValue(output_low);
			spinOutputHigh.setValue(output_high);
			
			radioRed.setChecked(false);
			radioGreen.setChecked(false);
			radioBlue.setChecked(false);
			radioRGB.setChecked(false);
			
			// Cases follow the codes getParams writes; any other number matches no case.
			switch(csel){
				case 0:radioRed.setChecked(true); break;
				case 1:radioGreen.setChecked(true); break;
				case 2:radioBlue.setChecked(true); break;
				case 3:radioRGB.setChecked(true); break;
			}
		} catch (NumberFormatException err){
			// Nothing to do...
		}
		
	}
	
}
