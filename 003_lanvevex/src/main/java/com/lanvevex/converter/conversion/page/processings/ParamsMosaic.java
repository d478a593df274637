/*
 * Offers one horizontal size slider from 2 to 100, shown beside a label holding its current
 * number, and stores its value under the key size. Both constructors connect the changed signal to
 * the parent's loadPreviewSelected slot and then build the panel. Each slider move runs changed2,
 * which refreshes the number and calls the inherited changed().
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

public class ParamsMosaic extends ProcessingWidget
{
    
    private QSlider sliderSize = new QSlider();
    private QLabel lblValueSize = new QLabel();     
    
    public ParamsMosaic(ConvertWidget parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }
    public ParamsMosaic(AdvancedPage2 parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }       
    private void init (){
        sliderSize.setOrientation(Qt.Orientation.Horizontal);
        sliderSize.setMinimum(2);
        sliderSize.setMaximum(100);
        sliderSize.setSingleStep(1);
        
        String strSize = T.tr("Size");
        QLabel label = null;
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strSize);
        QHBoxLayout hlayout1 = new QHBoxLayout();
        hlayout1.addWidget(label);
        hlayout1.addWidget(sliderSize);
        hlayout1.addWidget(lblValueSize);
        
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(hlayout1);
        vlayout.addStretch();
        setLayout(vlayout);
        sliderSize.valueChanged.connect(this,"changed2()");
        // The number label is set directly after setParams(null) because changed2 only runs when
        // the slider's value actually changes.
        setParams(null);
        lblValueSize.setText("" + sliderSize.value());
    }
    public void changed2() {
        lblValueSize.setText("" + sliderSize.value());
        changed();
    }
    
    @Override
    public HashMap<String,String> getParams(){
        HashMap<String,String> map = new HashMap<>();
        // A slider at 25 is stored as the string "25".
        map.put("size","" + sliderSize.value());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map){
        // Passes 10 as the fallback argument for the size key.
        setParam(map,"size",sliderSize,10);
    }
}
