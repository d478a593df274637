/*
 * Offers a speed slider from 1 to 200 and an angle slider from 0 to 360, each shown beside a label
 * holding its current number, and maps them to the keys speed and angle. The constructors connect
 * the changed signal to the parent's loadPreviewSelected slot before building. A move on either
 * slider runs changed2, which refreshes both numbers and calls the inherited changed().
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

public  class ParamsMotionBlur extends ProcessingWidget {
    
    private QSlider sliderSpeed = new QSlider();
    private QLabel lblValueSpeed = new QLabel();   

    private QSlider sliderAngle = new QSlider();
    private QLabel lblValueAngle = new QLabel();     
    
    public ParamsMotionBlur(ConvertWidget parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }
    public ParamsMotionBlur(AdvancedPage2 parent) {
        changed.connect(parent,"loadPreviewSelected()");
        init();
    }       
    private void init (){
        sliderSpeed.setOrientation(Qt.Orientation.Horizontal);
        sliderSpeed.setMinimum(1);
        sliderSpeed.setMaximum(200);
        sliderSpeed.setSingleStep(1);
        
        sliderAngle.setOrientation(Qt.Orientation.Horizontal);
        sliderAngle.setMinimum(0);
        // Both 0 and 360 are selectable, which gives 361 slider positions.
        sliderAngle.setMaximum(360);
        sliderAngle.setSingleStep(1);
        
        // One label variable is reused for both captions; each QLabel goes into its row before the
        // variable is reassigned.
        QLabel label = null;
        String strSpeed = T.tr("Speed");
        String strAngle = T.tr("Angle");
        
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strSpeed);
        QHBoxLayout hlayout1 = new QHBoxLayout();
        hlayout1.addWidget(label);
        hlayout1.addWidget(sliderSpeed);
        hlayout1.addWidget(lblValueSpeed);
       
        label = new QLabel();
        label.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);        
        label.setText(strAngle);
        QHBoxLayout hlayout2 = new QHBoxLayout();
        hlayout2.addWidget(label);
        hlayout2.addWidget(sliderAngle);
        hlayout2.addWidget(lblValueAngle);
        
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addLayout(hlayout1);
        vlayout.addLayout(hlayout2);
        vlayout.addStretch();
        setLayout(vlayout);
        
        // Both sliders share changed2, which rewrites both labels whichever one moved.
        sliderSpeed.valueChanged.connect(this,"changed2()");
        sliderAngle.valueChanged.connect(this,"changed2()");
        // The labels are filled directly afterwards because changed2 only runs when a slider's
        // value actually changes.
        setParams(null);
        lblValueSpeed.setText("" + sliderSpeed.value());
        lblValueAngle.setText("" + sliderAngle.value());
    }
    public void changed2() {
        lblValueSpeed.setText("" + sliderSpeed.value());        
        lblValueAngle.setText("" + sliderAngle.value());
        changed();
    }
    
    @Override
    public HashMap<String,String> getParams() {
        HashMap<String,String> map = new HashMap<>();
        // Values are stored as decimal strings; for example, an angle slider at 90 gives "angle"
        // -> "90".
        map.put("speed","" + sliderSpeed.value());
        map.put("angle","" + sliderAngle.value());
        return map;
    }

    @Override
    public void setParams(HashMap<String,String> map) {
        // The fallback arguments differ per key: 20 for speed and 0 for angle.
        setParam(map,"speed",sliderSpeed,20);
        setParam(map,"angle",sliderAngle,0);
    }
}
