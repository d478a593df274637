/*
 * Builds an option panel of three horizontal sliders, soft from 1 to 16 and brightness and
 * contrast from -100 to 100, each with a label that shows its current number. Any slider move goes
 * through changed2, which refreshes all three number labels and then calls the inherited
 * changed(). getParams and setParams turn the slider positions into and out of a string map keyed
 * soft, brightness and contrast. The constructors wire the changed signal to the parent's
 * loadPreviewSelected slot before building the widgets.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsGlow extends ProcessingWidget
{
    private QSlider sliderSoft = new QSlider();
    private QLabel lblValueSoft = new QLabel();   

    private QSlider sliderBrightness = new QSlider();
    private QLabel lblValueBrightness = new QLabel();   

    private QSlider sliderContrast = new QSlider();
    private QLabel lblValueContrast = new QLabel();
    
    /**
     * Connects the changed signal to the parent's loadPreviewSelected slot, then builds the panel;
     * the AdvancedPage2 overload below does the same for the other parent type.
     */
    public ParamsGlow(ConvertWidget parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }
    public ParamsGlow(AdvancedPage2 parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }       
    private void init (){
        sliderSoft.setOrientation(Qt.Orientation.Horizontal);
        sliderSoft.setMinimum(1);
        sliderSoft.setMaximum(16);
        sliderSoft.setSingleStep(1);
        
        sliderBrightness.setOrientation(Qt.Orientation.Horizontal);
        sliderBrightness.setMinimum(-100);
        sliderBrightness.setMaximum(100);
        sliderBrightness.setSingleStep(1);
        
        sliderContrast.setOrientation(Qt.Orientation.Horizontal);
        sliderContrast.setMinimum(-100);
        sliderContrast.setMaximum(100);
        sliderContrast.setSingleStep(1);
        
        // One label variable is reused for the three captions; each new QLabel is handed to its
        // row layout before the variable is reassigned.
        QLabel label = null;
        String strSoft = T.tr("Soft");
        String strBrightness = T.tr("Brightness");
        String strContrast = T.tr("Contrast");
        
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strSoft);
        QHBoxLayout hlayout1 = new QHBoxLayout();
        hlayout1.addWidget(label);
        hlayout1.addWidget(sliderSoft);
        hlayout1.addWidget(lblValueSoft);
       
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strBrightness);
        QHBoxLayout hlayout2 = new QHBoxLayout();
        hlayout2.addWidget(label);
        hlayout2.addWidget(sliderBrightness);
        hlayout2.addWidget(lblValueBrightness);
        
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strContrast);
        QHBoxLayout hlayout3 = new QHBoxLayout();
        hlayout3.addWidget(label);
        hlayout3.addWidget(sliderContrast);
        hlayout3.addWidget(lblValueContrast);
        
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(hlayout1);
        vlayout.addLayout(hlayout2);
        vlayout.addLayout(hlayout3);
        vlayout.addStretch();
        setLayout(vlayout);
        
        // The three sliders share one handler, so moving any of them refreshes every number label.
        sliderSoft.valueChanged.connect(this,"changed2()");
        sliderBrightness.valueChanged.connect(this,"changed2()");
        sliderContrast.valueChanged.connect(this,"changed2()");
        // setParams(null) runs after the connections. The labels are then set directly because
        // valueChanged only fires when a slider's value actually changes, so a value that stays
        // put would otherwise leave its label without text.
        setParams(null);
        lblValueSoft.setText("" + sliderSoft.value());
        lblValueBrightness.setText("" + sliderBrightness.value());
        lblValueContrast.setText("" + sliderContrast.value());
    }
    public void changed2() {
        lblValueSoft.setText("" + sliderSoft.value());
        lblValueBrightness.setText("" + sliderBrightness.value());
        lblValueContrast.setText("" + sliderContrast.value());
        changed(); 
    }
    
    @Override
    public HashMap<String,String> getParams() {
        HashMap<String,String> map = new HashMap<>();
        // Values are stored as decimal strings; for example, a contrast slider at -25 gives
        // "contrast" -> "-25".
        map.put("soft","" + sliderSoft.value());
        map.put("brightness","" + sliderBrightness.value());
        map.put("contrast","" + sliderContrast.value());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map) {
        // Each key is read with setParam, and all three sliders pass 10 as the fallback argument.
        setParam(map,"soft",sliderSoft,10);
        setParam(map,"brightness",sliderBrightness,10);
        setParam(map,"contrast",sliderContrast,10);
    }    
}
