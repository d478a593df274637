/*
 * Settings panel with one slider for a "Size" value, stored under the key "window" and shown in a
 * single row with a translated caption and the current number. Moving the slider updates the
 * number and emits changed, which both constructors route to the parent's loadPreviewSelected().
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSlider;

import java.util.HashMap;

public class ParamsWindow extends ProcessingWidget {
	
    private QSlider sliderWindow = new QSlider();
    private QLabel  lblValue     = new QLabel();
    
    public ParamsWindow(ConvertWidget parent) {
        changed.connect(parent, "loadPreviewSelected()"); 
        init();
    }
    
    public ParamsWindow(AdvancedPage2 parent) {
        changed.connect(parent, "loadPreviewSelected()");
        init();
    }
    
    private void init() {
    	sliderWindow.setOrientation(Qt.Orientation.Horizontal);
        // The range is 3 to 11 and the arrow-key step is 2. Qt clamps the initial value to the
        // minimum, so the panel starts at 3, the same as the setParams default, without calling
        // setParams.
        sliderWindow.setMinimum(3);
        sliderWindow.setMaximum(11);
        sliderWindow.setSingleStep(2);
        
        String tr1    = T.tr( "Size" );
        
        QLabel label1     = new QLabel();
        label1.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter); 
        label1.setText(tr1);
        
        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(label1);
        layout.addWidget(sliderWindow);
        layout.addWidget(lblValue);
        this.setLayout(layout);
        
        sliderWindow.valueChanged.connect(this, "changed2()");
        lblValue.setText(""+sliderWindow.value());
        
    }

    public void changed2() {
    	lblValue.setText(""+sliderWindow.value());
        changed();
    }
    
    public HashMap<String,String> getParams() {
        HashMap<String,String> nlhm = new HashMap<String,String>();
        nlhm.put( "window", ""+sliderWindow.value() );
        return nlhm;
    }
    
    public void setParams( HashMap<String,String> params ) {
        // Numbers out of range are clamped by the slider, so "15" gives 11.
        setParam( params, "window", sliderWindow , 3); // default value
    }
}
