/*
 * Shows hue and saturation as paired controls, a slider and a percent spin box for each, both
 * limited to -100 to 100 and starting at 0. The four value handlers keep each pair in step.
 * Whichever control the user moves copies its value into its partner and calls the inherited
 * changed() once; the partner's own handler then finds the values equal and does nothing.
 * getParams reads the spin boxes and setParams writes them, so the sliders follow through the same
 * handlers.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsHueSaturation extends ProcessingWidget
{
    private QSlider sldHue = new QSlider();
    private QSlider sldSaturation = new QSlider();
    private QSpinBox spinHue = new QSpinBox();
    private QSpinBox spinSaturation = new QSpinBox();
    
    public ParamsHueSaturation(ConvertWidget parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }
    public ParamsHueSaturation(AdvancedPage2 parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }       
    private void init() {
        String strHue = T.tr("Hue");
        String strSaturation = T.tr("Saturation");
        
        sldHue.setOrientation(Qt.Orientation.Horizontal);
        sldHue.setMaximum(100);
        sldHue.setMinimum(-100);
        sldHue.setValue(0);
        spinHue.setMaximum(100);
        spinHue.setMinimum(-100);
        spinHue.setValue(0);
        spinHue.setSuffix("%");
        
        sldSaturation.setOrientation(Qt.Orientation.Horizontal);
        sldSaturation.setMaximum(100);
        sldSaturation.setMinimum(-100);
        sldSaturation.setValue(0);
        spinSaturation.setMaximum(100);
        spinSaturation.setMinimum(-100);
        spinSaturation.setValue(0);
        spinSaturation.setSuffix("%");
        
        // With tracking off, a slider emits valueChanged only when the user releases it, not on
        // every step of a drag, so the spin box and preview update once per drag.
        sldHue.setTracking(false);
        sldSaturation.setTracking(false);
        
        QGridLayout layout = new QGridLayout();        
        layout.addWidget(new QLabel(strHue),0,0,1,1);
        layout.addWidget(sldHue,0,1,1,1);
        layout.addWidget(spinHue,0,2,1,1);
        layout.addWidget(new QLabel(strSaturation),1,0,1,1);
        layout.addWidget(sldSaturation,1,1,1,1);
        layout.addWidget(spinSaturation,1,2,1,1);

        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(layout);        
        vlayout.addStretch();
        setLayout(vlayout);
        
        // These are connected last, after the initial values of 0 are set, so building the panel
        // calls no handler.
        sldHue.valueChanged.connect(this,"hueChanged()");
        spinHue.valueChanged.connect(this,"hueChanged2()");
        sldSaturation.valueChanged.connect(this,"saturationChanged()");
        spinSaturation.valueChanged.connect(this,"saturationChanged2()");
    }
    public void hueChanged() {
        int value = sldHue.value();
        // The inequality test stops the ping-pong between the two controls. Setting the spin box
        // fires hueChanged2, which sees equal values and returns without a second changed() call.
        if (spinHue.value() != value) {
            spinHue.setValue(value);
            changed();
        }
    }
    public void hueChanged2() {
        int value = spinHue.value();
        if (sldHue.value() != value) {
            sldHue.setValue(value);
            changed();
        }
    }    
    public void saturationChanged() {
        int value = sldSaturation.value();
        if (spinSaturation.value() != value) {
            spinSaturation.setValue(value);
            changed();
        }
    }
    public void saturationChanged2() {
        int value = spinSaturation.value();
        if (sldSaturation.value() != value) {
            sldSaturation.setValue(value);
            changed();
        }
    }
    @Override
    public HashMap<String,String> getParams() {
        HashMap<String,String> map = new HashMap<>();
        map.put("hue", "" + spinHue.value());
        map.put("saturation", "" + spinSaturation.value());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map) {
        try {
            // Both numbers are parsed before either spin box is touched. A missing or non-numeric
            // entry throws NumberFormatException (Integer.valueOf does so for null too), and the
            // catch then applies hue 20 and saturation 0.
            int hue = Integer.valueOf(map.get("hue"));
            int saturation = Integer.valueOf(map.get("saturation"));
            // Setting a spin box fires hueChanged2 or saturationChanged2, which moves the matching
            // slider and calls changed() when the value differs.
            spinHue.setValue(hue);
            spinSaturation.setValue(saturation);
        }
        catch (NumberFormatException ex) {
            spinHue.setValue(20);
            spinSaturation.setValue(0);
        }       
    }    
}
