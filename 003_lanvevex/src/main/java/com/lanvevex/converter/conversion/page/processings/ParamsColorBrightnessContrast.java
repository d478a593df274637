/*
 * Edits brightness, contrast, gamma and an invert switch for an image adjustment. Brightness and
 * contrast each pair a slider and an integer spin box over -100..100, while gamma pairs a 0..50
 * slider with a 0.0..5.0 double spin box at a factor of ten. Guarded handlers keep each pair equal
 * and emit changed, which both constructors wire to the owning page's loadPreviewSelected slot,
 * and getParams and setParams move the spin box values and the checkbox to and from a string map.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 *
 * Parameters interface for Brightness/Contrast effects
 *
 */
public class ParamsColorBrightnessContrast extends ProcessingWidget {

	private QSlider sldBrightness = new QSlider();
	private QSlider sldContrast = new QSlider();
	private QSlider sldGamma = new QSlider();

    private QCheckBox chkInvert = new QCheckBox();
    
	private QSpinBox spinBrightness = new QSpinBox();
	private QSpinBox spinContrast = new QSpinBox();
	private QDoubleSpinBox spinGamma = new QDoubleSpinBox();

	public ParamsColorBrightnessContrast(ConvertWidget pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
		init();
    }
    
    public ParamsColorBrightnessContrast(AdvancedPage2 pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
		init();
    }
    
    private void init() {
    	String labelBrightness = T.tr("Brightness");
    	String labelContrast = T.tr("Contrast");
    	String labelGamma = T.tr("Gamma");
    	String labelInvert = T.tr("Invert");
    	
 		sldBrightness.setOrientation(Qt.Orientation.Horizontal);
 		sldBrightness.setMaximum(100);
 		sldBrightness.setMinimum(-100);
 		sldBrightness.setValue(0);

 		spinBrightness.setMaximum(100);
 		spinBrightness.setMinimum(-100);
 		spinBrightness.setValue(0);
		spinBrightness.setSuffix("%");

 		sldContrast.setOrientation(Qt.Orientation.Horizontal);
 		sldContrast.setMaximum(100);
 		sldContrast.setMinimum(-100);
 		sldContrast.setValue(0);

 		spinContrast.setMaximum(100);
 		spinContrast.setMinimum(-100);
 		spinContrast.setValue(0);
		spinContrast.setSuffix("%");

		// Gamma slider works in tenths of the spin box value
 		sldGamma.setOrientation(Qt.Orientation.Horizontal);
 		// 0..50 in tenths covers the spin box's 0.0..5.0; the default 10 matches a gamma of 1.0.
 		sldGamma.setMaximum(50);
 		sldGamma.setMinimum(0);
 		sldGamma.setValue(10);
        // Both steps are one unit, so keys and page clicks move gamma by 0.1, matching the spin
        // box's step.
        sldGamma.setSingleStep(1);
        sldGamma.setPageStep(1);
 		
 		spinGamma.setMaximum(5.0);
 		spinGamma.setMinimum(0.0);
 		spinGamma.setValue(1.0);
		spinGamma.setSingleStep(.1);
		
		// Without tracking the sliders report only on release, so a drag reloads the preview once.
		sldBrightness.setTracking(false);
		sldContrast.setTracking(false);
		sldGamma.setTracking(false);
		
        // Build interface
        QHBoxLayout hboxLayout1 = new QHBoxLayout();
        hboxLayout1.addWidget(new QLabel(labelBrightness));
        hboxLayout1.addWidget(sldBrightness);
        hboxLayout1.addWidget(spinBrightness);

        QHBoxLayout hboxLayout2 = new QHBoxLayout();
        hboxLayout2.addWidget(new QLabel(labelContrast));
        hboxLayout2.addWidget(sldContrast);
        hboxLayout2.addWidget(spinContrast);

        QHBoxLayout hboxLayout3 = new QHBoxLayout();
        hboxLayout3.addWidget(new QLabel(labelGamma));
        hboxLayout3.addWidget(sldGamma);
        hboxLayout3.addWidget(spinGamma);
        
        QHBoxLayout hboxLayout4 = new QHBoxLayout();
        hboxLayout4.addWidget(new QLabel(labelInvert));
        hboxLayout4.addWidget(chkInvert);
        
        QVBoxLayout vboxLayout = new QVBoxLayout();

        vboxLayout.addLayout(hboxLayout1);
        vboxLayout.addLayout(hboxLayout2);
        vboxLayout.addLayout(hboxLayout3);
        vboxLayout.addLayout(hboxLayout4);
        
        vboxLayout.addStretch();

        setLayout(vboxLayout);

        // Connect signals
        sldBrightness.valueChanged.connect(this, "brightnessChanged()");
        spinBrightness.valueChanged.connect(this, "brightnessChanged2()");

        sldContrast.valueChanged.connect(this, "contrastChanged()");
        spinContrast.valueChanged.connect(this, "contrastChanged2()");

        sldGamma.valueChanged.connect(this, "gammaChanged()");
        spinGamma.valueChanged.connect(this, "gammaChanged2()");
        
        // Invert has no spin box to sync, so its toggle emits changed directly.
        chkInvert.toggled.connect(this, "changed()");
    }

    /**
     * Guard against the echo: moving the slider to 20 sets the spin box, whose handler finds the
     * slider already at 20 and stops, so changed fires once.
     */
    public void brightnessChanged() {
        int i = sldBrightness.value();
        if (spinBrightness.value() != i) {
        	spinBrightness.setValue(i);
            changed();
        }
    }
    
    public void brightnessChanged2() {
        int i = spinBrightness.value();
        if (sldBrightness.value() != i) {
            sldBrightness.setValue(i);
            changed();
        }
    }
    
    /**
     * Same guarded two-way sync as brightness, for contrast.
     */
    public void contrastChanged() {
        int i = sldContrast.value();
        if (spinContrast.value() != i) {
        	spinContrast.setValue(i);
            changed();
        }
    }
    
    public void contrastChanged2() {
        int i = spinContrast.value();
        if (sldContrast.value() != i) {
        	sldContrast.setValue(i);
            changed();
        }
    }

    public void gammaChanged() {
        // Slider 15 becomes 1.5; dividing by 10.0 keeps the fraction that integer division would
        // drop.
        double i = sldGamma.value() / 10.;
        if (spinGamma.value() != i) {
        	spinGamma.setValue(i);
            changed();
        }
    }
    
    public void gammaChanged2() {
        // The cast truncates toward zero, so a typed 1.25 gives 12.5 and then slider 12.
        int i = (int)(spinGamma.value() * 10.);
        if (sldGamma.value() != i) {
        	sldGamma.setValue(i);
            changed();
        }
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> v = new HashMap<String, String>();
        
        // Spin boxes are the source because they already hold each released slider value; gamma is
        // written as a decimal such as 1.0.
        v.put("brightness", "" + spinBrightness.value());
        v.put("contrast", "" + spinContrast.value());
        v.put("gamma", "" + spinGamma.value());
        v.put("invert", "" + chkInvert.isChecked());
        return v;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
        try {
        	// All parsing happens before any widget is set, so non-numeric brightness, contrast or
        	// gamma text is caught and leaves the panel unchanged.
        	int brightness = Integer.valueOf(params.get("brightness"));
        	int contrast = Integer.valueOf(params.get("contrast"));
            double gamma = Double.valueOf(params.get("gamma"));
            
            // Comparing against the literal means a missing invert key reads as false rather than
            // throwing.
            boolean bInvert = "true".equals(params.get("invert"));
        	
            // Setting the spin boxes runs the sync handlers, moving the sliders and emitting
            // changed wherever a value differs.
            spinBrightness.setValue(brightness);
            spinContrast.setValue(contrast);
            spinGamma.setValue(gamma);

            chkInvert.setChecked(bInvert);
        } catch (NumberFormatException nfe) {
        }
    }
}
