/*
 * Builds the settings panel for a wave effect: two horizontal sliders stacked vertically, each
 * with a translated caption on its left and its current number on its right. The sliders hold the
 * "wavelength" and "amplitude" values, which getParams hands out as strings and setParams loads
 * back. Any slider move updates the number labels and emits the inherited changed signal. Each
 * constructor wires that signal to the parent's loadPreviewSelected(), so the preview reloads.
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

public class ParamsWave extends ProcessingWidget {
	
    private QSlider sliderSpeed = new QSlider();
    private QLabel  lblValueSpeed = new QLabel();
    
    private QSlider sliderAngle = new QSlider();
    private QLabel  lblValueAngle = new QLabel();
    
    /**
     * The signal is connected before init runs, so the defaults set inside init already reach the
     * parent.
     */
    public ParamsWave(ConvertWidget parent) {
        changed.connect(parent, "loadPreviewSelected()"); 
        init();
    }
    
    public ParamsWave(AdvancedPage2 parent) {
        changed.connect(parent, "loadPreviewSelected()");
        init();
    }
    
    private void init() {
        sliderSpeed.setOrientation(Qt.Orientation.Horizontal);
        // Both sliders accept 1 to 50; Qt clamps the starting value up to the new minimum 1 here.
        sliderSpeed.setMinimum(1);
        sliderSpeed.setMaximum(50);
        sliderSpeed.setSingleStep(1);
        
        sliderAngle.setOrientation(Qt.Orientation.Horizontal);
        sliderAngle.setMinimum(1);
        sliderAngle.setMaximum(50);
        sliderAngle.setSingleStep(1);


        String wavelength = T.tr( "Wavelength" );
        String amplitude  = T.tr( "Amplitude" );

        QLabel label1     = new QLabel();
        label1.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter); 
        label1.setText( wavelength );

        QLabel label2     = new QLabel();
        label2.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter); 
        label2.setText( amplitude );
        
        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(label1);
        layout.addWidget(sliderSpeed);
        layout.addWidget(lblValueSpeed);
        
        QHBoxLayout layout2 = new QHBoxLayout();
        layout2.addWidget(label2);
        layout2.addWidget(sliderAngle);
        layout2.addWidget(lblValueAngle);

        
        
        QVBoxLayout vbox = new QVBoxLayout();
        vbox.addLayout(layout);
        vbox.addLayout(layout2);
        vbox.addStretch();
        
        
        this.setLayout(vbox);

        // Both sliders share one handler, which refreshes both labels whichever slider moved.
        sliderSpeed.valueChanged.connect(this, "changed2()");
        sliderAngle.valueChanged.connect(this, "changed2()");

        // Loads the defaults (wavelength 30, amplitude 10); because this comes after the
        // connections, the value changes also run changed2.
        setParams(null);
        
        // Set here too so the labels are filled even when setting the defaults changed nothing.
        lblValueSpeed.setText(""+sliderSpeed.value());
        lblValueAngle.setText(""+sliderAngle.value());
        
    }

    public void changed2() {
    	lblValueSpeed.setText(""+sliderSpeed.value());
    	lblValueAngle.setText(""+sliderAngle.value());
    	changed();
    }

    
    public HashMap<String,String> getParams() {
        HashMap<String,String> nlhm = new HashMap<String,String>();
        nlhm.put( "wavelength", ""+sliderSpeed.value() );
        nlhm.put( "amplitude", ""+sliderAngle.value());
        return nlhm;
    }  
    
    /**
     * A missing or non-numeric entry gives the default; Qt clamps numbers outside 1 to 50, so "80"
     * becomes 50.
     */
    public void setParams( HashMap<String,String> params ) {
        setParam( params, "wavelength", sliderSpeed , 30 );
        setParam( params, "amplitude", sliderAngle , 10 );
    }
}
