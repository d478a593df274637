/*
 * Edits a colour-balance adjustment: three colour axes from -100 to 100, a tone region and a
 * preserve-luminosity switch. Each axis has a slider and a spin box kept equal by paired handlers,
 * and any effective change emits changed, which both constructors connect to the owning page's
 * loadPreviewSelected slot. getParams reads the spin boxes and the checked radio into a string
 * map, and setParams writes those values back, letting the same signals bring the sliders into
 * line.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

/**
 *
 * Parameters interface for Color Balance effects
 *
 */
public class ParamsColorBalance extends ProcessingWidget {

	private QCheckBox chkPreserveLuminosity;
    private QRadioButton radioToneShadows = new QRadioButton();
    private QRadioButton radioToneMidtones = new QRadioButton();
    private QRadioButton radioToneHighlights = new QRadioButton();
    /**
     * Each slider mirrors the spin box below it; init gives both the same -100..100 range so a
     * value copied between them is never clamped.
     */
    private QSlider sldCyan_Red = new QSlider();
    private QSlider sldMagenta_Green = new QSlider();
    private QSlider sldYellow_Blue = new QSlider();
    private QSpinBox spinCyan_Red = new QSpinBox();
    private QSpinBox spinMagenta_Green = new QSpinBox();
    private QSpinBox spinYellow_Blue = new QSpinBox();

    public ParamsColorBalance(ConvertWidget pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
		init();
    }
    
    public ParamsColorBalance(AdvancedPage2 pcw) {
        super();
        changed.connect(pcw, "loadPreviewSelected()");
		init();
    }
    
    private void init() {
    	String labelCyanRed = T.tr("Cyan_Red");
    	String labelMagentaGreen = T.tr("Magenta_Green");
    	String labelYellowBlue = T.tr("Yellow_Blue");
    	String labelToneRegion = T.tr("Tone_Region");
		
 		chkPreserveLuminosity = new QCheckBox(T.tr("Preserve_luminosity"));
		radioToneShadows = new QRadioButton(T.tr("Shadows"));
		radioToneMidtones = new QRadioButton(T.tr("Midtones"));
		radioToneHighlights = new QRadioButton(T.tr("Highlights"));
		// Shadows starts checked, matching region 0, the value getParams falls back to.
		radioToneShadows.setChecked(true);

    	// Cyan - red
 		sldCyan_Red.setOrientation(Qt.Orientation.Horizontal);
 		sldCyan_Red.setMaximum(100);
 		sldCyan_Red.setMinimum(-100);

 		sldCyan_Red.setValue(0);

 		spinCyan_Red.setMaximum(100);
 		spinCyan_Red.setMinimum(-100);

 		spinCyan_Red.setValue(0);
		spinCyan_Red.setSuffix("%");

		// Magenta - green
 		sldMagenta_Green.setOrientation(Qt.Orientation.Horizontal);
 		sldMagenta_Green.setMaximum(100);
 		sldMagenta_Green.setMinimum(-100);

 		sldMagenta_Green.setValue(0);

 		spinMagenta_Green.setMaximum(100);
 		spinMagenta_Green.setMinimum(-100);

 		spinMagenta_Green.setValue(0);
		spinMagenta_Green.setSuffix("%");

		// Yellow - blue
 		sldYellow_Blue.setOrientation(Qt.Orientation.Horizontal);
 		sldYellow_Blue.setMaximum(100);
 		sldYellow_Blue.setMinimum(-100);

 		sldYellow_Blue.setValue(0);

 		spinYellow_Blue.setMaximum(100);
 		spinYellow_Blue.setMinimum(-100);

 		spinYellow_Blue.setValue(0);
		spinYellow_Blue.setSuffix("%");
		
		// With tracking off a slider reports its value only on release, so a drag reloads the
		// preview once instead of at every step.
		sldCyan_Red.setTracking(false);
		sldMagenta_Green.setTracking(false);
		sldYellow_Blue.setTracking(false);
		
        // Build interface
        QGridLayout gridLayout = new QGridLayout();
        gridLayout.addWidget(new QLabel(labelCyanRed),0,0,1,1);
        gridLayout.addWidget(sldCyan_Red,0,1,1,1);
        gridLayout.addWidget(spinCyan_Red,0,2,1,1);
        gridLayout.addWidget(new QLabel(labelMagentaGreen),1,0,1,1);
        gridLayout.addWidget(sldMagenta_Green,1,1,1,1);
        gridLayout.addWidget(spinMagenta_Green,1,2,1,1);
        gridLayout.addWidget(new QLabel(labelYellowBlue), 2 , 0, 1, 1);
        gridLayout.addWidget(sldYellow_Blue, 2, 1, 1, 1);
        gridLayout.addWidget(spinYellow_Blue, 2, 2, 1, 1);

        QHBoxLayout h1 = new QHBoxLayout();
        h1.addWidget(new QLabel(labelToneRegion));
        QHBoxLayout h2 = new QHBoxLayout();
        h2.addWidget(radioToneShadows);
        h2.addWidget(radioToneMidtones);
        h2.addWidget(radioToneHighlights);

        QVBoxLayout vbox3 = new QVBoxLayout();
        vbox3.addWidget(chkPreserveLuminosity);
        vbox3.addLayout(h1);
        vbox3.addLayout(h2);
        vbox3.addLayout(gridLayout);
        vbox3.addStretch();

        setLayout(vbox3);

        // Connect signals
        sldCyan_Red.valueChanged.connect(this, "cyan_RedChanged()");
        spinCyan_Red.valueChanged.connect(this, "cyan_RedChanged2()");

        sldMagenta_Green.valueChanged.connect(this, "magenta_GreenChanged()");
        spinMagenta_Green.valueChanged.connect(this, "magenta_GreenChanged2()");

        sldYellow_Blue.valueChanged.connect(this, "yellow_BlueChanged()");
        spinYellow_Blue.valueChanged.connect(this, "yellow_BlueChanged2()");

        // Switching region toggles two radio buttons, one off and one on, so each switch emits
        // changed twice.
        chkPreserveLuminosity.toggled.connect(this, "changed()");
        radioToneShadows.toggled.connect(this, "changed()");
        radioToneMidtones.toggled.connect(this, "changed()");
        radioToneHighlights.toggled.connect(this, "changed()");
    }

    /**
     * The inequality guard stops the echo: dragging to 30 sets the spin box, whose signal reaches
     * cyan_RedChanged2, finds the slider already at 30 and returns, so changed fires once.
     */
    public void cyan_RedChanged() {
        int i = sldCyan_Red.value();
        if (spinCyan_Red.value() != i) {
            spinCyan_Red.setValue(i);
            changed();
        }
    }

    /**
     * Spin box side of the same pair; typing 30 moves the slider, and its echo into
     * cyan_RedChanged finds the spin box equal and does nothing.
     */
    public void cyan_RedChanged2() {
        int i = spinCyan_Red.value();
        if (sldCyan_Red.value() != i) {
            sldCyan_Red.setValue(i);
            changed();
        }
    }

    /**
     * Same guarded two-way sync as the cyan-red pair, for the magenta-green axis.
     */
    public void magenta_GreenChanged() {
        int i = sldMagenta_Green.value();
        if (spinMagenta_Green.value() != i) {
            spinMagenta_Green.setValue(i);
            changed();
        }
    }

    public void magenta_GreenChanged2() {
        int i = spinMagenta_Green.value();
        if (sldMagenta_Green.value() != i) {
            sldMagenta_Green.setValue(i);
            changed();
        }
    }

    /**
     * Same guarded two-way sync, for the yellow-blue axis.
     */
    public void yellow_BlueChanged() {
        int i = sldYellow_Blue.value();
        if (spinYellow_Blue.value() != i) {
            spinYellow_Blue.setValue(i);
            changed();
        }
    }

    public void yellow_BlueChanged2() {
        int i = spinYellow_Blue.value();
        if (sldYellow_Blue.value() != i) {
            sldYellow_Blue.setValue(i);
            changed();
        }
    }

    @Override
    public HashMap<String, String> getParams() {
    	// Region codes are 0 shadows, 1 midtones and 2 highlights; shadows wins whenever neither
    	// other button is checked.
    	int region = 0;
    	if (radioToneMidtones.isChecked()) {
    		region = 1;
    	}
    	else if (radioToneHighlights.isChecked()) {
    		region = 2;
    	}
    	
        HashMap<String, String> v = new HashMap<String, String>();
        // Booleans are stored as the text true or false, which setParams parses back with
        // Boolean.valueOf.
        v.put("preserve_lum", "" + chkPreserveLuminosity.isChecked());
        v.put("tone_region", "" + region);
        // Read from the spin boxes, which also hold the released slider value, since the sync
        // handlers copy it across.
        v.put("cyan_red", "" + spinCyan_Red.value());
        v.put("magenta_green", "" + spinMagenta_Green.value());
        v.put("yellow_blue", "" + spinYellow_Blue.value());
        return v;
    }

    @Override
    public void setParams(HashMap<String, String> params) {
        // Every value is parsed before any widget changes, so a missing or non-numeric number
        // leaves the whole panel as it was.
        try {
            boolean preserve_lum = Boolean.valueOf(params.get("preserve_lum"));
            int cyan_red = Integer.valueOf(params.get("cyan_red"));
            int magenta_green = Integer.valueOf(params.get("magenta_green"));
            int yellow_blue = Integer.valueOf(params.get("yellow_blue"));
            int tone_region = Integer.valueOf(params.get("tone_region"));
            
            // Any code other than 1 or 2, including negative ones, selects shadows.
            if (tone_region == 1) {
            	radioToneMidtones.setChecked(true);
            }
            else if (tone_region == 2) {
            	radioToneHighlights.setChecked(true);
            }
            else {
            	radioToneShadows.setChecked(true);
            }
            
            // setChecked emits toggled only on a real change, so restoring the same flag triggers
            // no reload.
            chkPreserveLuminosity.setChecked(preserve_lum);
            // Setting the spin boxes fires their sync handlers, which move the sliders and emit
            // changed whenever a value actually differs; QSpinBox clamps anything outside
            // -100..100.
            spinCyan_Red.setValue(cyan_red);
            spinMagenta_Green.setValue(magenta_green);
            spinYellow_Blue.setValue(yellow_blue);
        } catch (NumberFormatException nfe) {
        }
    }
}
