/*
 * Offers one horizontal slider with a caller-chosen range and fallback, shown beside a label
 * holding its current number, and stores its value under the key level. The constructors record
 * min, max and defaut before calling init, because init reads the range and setParams reads the
 * fallback. Moving the slider runs changed2, which refreshes the number and calls the inherited
 * changed().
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

public class ParamsLevel extends ProcessingWidget {
    private QSlider sliderLevel = new QSlider();
    private QLabel lblValue = new QLabel();     
    /**
     * These hold the range bounds and fallback from the constructor, and are read by init and
     * setParams.
     */
    private int min;
    private int max;
    private int defaut;
    
    public ParamsLevel(ConvertWidget parent,int min,int max,int defaut) {
        this.min = min;
        this.max = max;
        this.defaut = defaut;
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }
    public ParamsLevel(AdvancedPage2 parent,int min,int max,int defaut) {
        this.min = min;
        this.max = max;
        this.defaut = defaut;
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }       
    /**
     * min and max must already hold the constructor values here; with their default of 0, the
     * slider would get the range 0 to 0.
     */
    private void init (){
        sliderLevel.setOrientation(Qt.Orientation.Horizontal);
        sliderLevel.setMinimum(min);
        sliderLevel.setMaximum(max);
        sliderLevel.setSingleStep(1);
        String strLevel = T.tr("Level");
        QLabel label = null;
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strLevel);
        QHBoxLayout hlayout1 = new QHBoxLayout();
        hlayout1.addWidget(label);
        hlayout1.addWidget(sliderLevel);
        hlayout1.addWidget(lblValue);
        
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(hlayout1);
        vlayout.addStretch();
        setLayout(vlayout);
        sliderLevel.valueChanged.connect(this,"changed2()");
        // The label is set directly afterwards because changed2 only runs when the slider's value
        // actually changes.
        setParams(null);
        lblValue.setText("" + sliderLevel.value());
    }
    public void changed2() {
        lblValue.setText("" + sliderLevel.value());
        changed();
    }
    
    @Override
    public HashMap<String,String> getParams(){
        HashMap<String,String> map = new HashMap<>();
        map.put("level","" + sliderLevel.value());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map){
        // The constructor's defaut is the fallback argument here, where the fixed-range panels
        // pass a literal such as 10.
        setParam(map,"level",sliderLevel,defaut);
    }
}
