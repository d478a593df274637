/*
 * Builds a crop panel in which four spin boxes give the crop origin x, y and the size width,
 * height. Origin values range over 0–10000. Width and height range over 1–10000 and start at 500.
 * Every spin box change runs updateValue(), which calls changed(), and the constructor routes that
 * to the parent's loadPreviewSelected(). A crop-tool button, two batch radio buttons and a help
 * button sit above the grid. getParams and setParams exchange the four numbers under the keys x,
 * y, w and h.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsCompositionCropNew extends ProcessingWidget{
	/**
	 * Fields are package-visible and created in init(), so they are null until init() has run.
	 */
	QLabel lblX;
	QLabel lblY;
	QLabel lblWidth;
	QLabel lblHeight;
	
	QSpinBox spinX;
	QSpinBox spinY;
	QSpinBox spinWidth;
	QSpinBox spinHeight;
	
	/**
	 * Both constructors do the same work for the two hosting parent types: connect changed to the
	 * parent's loadPreviewSelected() and build the widgets.
	 */
	public ParamsCompositionCropNew(ConvertWidget parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }
	
	public ParamsCompositionCropNew(AdvancedPage2 parent) {
		changed.connect(parent, "loadPreviewSelected()");
		init();
    }
	
	public void init(){
		
    	String tOriginX = T.tr("OriginX");
    	String tOriginY  = T.tr("OriginY");
    	String tWidth = T.tr("Width");
    	String tHeight = T.tr("Height");
    	
    	lblX = new QLabel(tOriginX);
    	lblY = new QLabel(tOriginY);
    	lblWidth = new QLabel(tWidth);
    	lblHeight = new QLabel(tHeight);
    	
    	spinX = new QSpinBox();
    	spinY = new QSpinBox();
    	spinWidth = new QSpinBox();
    	spinHeight = new QSpinBox();
    	
    	spinX.setMinimum(0); spinX.setMaximum(10000);
    	spinY.setMinimum(0); spinY.setMaximum(10000);
    	// The minimum of 1 keeps the exported w and h at least 1, since QSpinBox will not go below
    	// it.
    	spinWidth.setMinimum(1); spinWidth.setMaximum(10000); spinWidth.setValue(500);
    	spinHeight.setMinimum(1); spinHeight.setMaximum(10000); spinHeight.setValue(500);
    	
    	QVBoxLayout layout = new QVBoxLayout();
    	
    	QLabel lblCrop = new QLabel(T.tr("Crop_tool"));
    	QPushButton btnCrop = new QPushButton();
    	btnCrop.setIcon(new QIcon("classpath:iconshock/48/crop_48.png"));
    	
    	QLabel lblApply = new QLabel(T.tr("Apply_batch"));
    	QRadioButton radApply1 = new QRadioButton();
    	QRadioButton radApply2 = new QRadioButton();
    	QPushButton btnHelp = new QPushButton();
    	btnHelp.setIcon(new QIcon("classpath:iconshock/48/help_48.png"));
    	
    	QHBoxLayout layout0 = new QHBoxLayout();
    	layout0.addWidget(lblCrop);
    	layout0.addWidget(btnCrop);
    	layout.addLayout(layout0);
    	
    	QHBoxLayout layout00 = new QHBoxLayout();
    	layout00.addWidget(lblApply);
    	layout00.addWidget(radApply1);
    	layout00.addWidget(radApply2);
    	layout00.addWidget(btnHelp);
    	layout.addLayout(layout00);
    	
    	QGridLayout gl = new QGridLayout();
    	gl.addWidget(lblX, 0, 0);
    	gl.addWidget(spinX, 0, 1);
    	gl.addWidget(lblY, 1, 0);
    	gl.addWidget(spinY, 1, 1);
    	
    	gl.addWidget(lblWidth, 2, 0);
    	gl.addWidget(spinWidth, 2, 1);
    	gl.addWidget(lblHeight, 3, 0);
    	gl.addWidget(spinHeight, 3, 1);
    	
    	layout.addLayout(gl);
    	layout.addStretch();
    	this.setLayout(layout);
    	
    	// Capturamos eventos
    	spinX.valueChanged.connect(this,"updateValue()");
    	// valueChanged carries the new int, which updateValue does not take; the handler only
    	// needs to know that some box changed.
    	spinY.valueChanged.connect(this,"updateValue()");
    	spinWidth.valueChanged.connect(this,"updateValue()");
    	spinHeight.valueChanged.connect(this,"updateValue()");
     	
	}
	
    /**
     * Forwards any spin box change to changed(), which reaches the parent's loadPreviewSelected().
     */
    public void updateValue(){
    	changed();
    }
	
    // Parámetros   
	@Override
	public HashMap<String, String> getParams() {
		// Keys x, y, w and h hold decimal strings, the same keys setParams parses.
		HashMap<String, String> p = new HashMap<String, String>();                 
    	p.put("x", spinX.value()+"");
    	p.put("y", spinY.value()+"");
    	p.put("w", spinWidth.value()+"");
    	p.put("h", spinHeight.value()+"");
    	return p;
    }
    
	@Override
	public void setParams(HashMap<String, String> params) {
		try{
			// All four are parsed before any spin box is set. A missing key or a non-numeric value
			// throws NumberFormatException, and every box is left as it was.
			int x = Integer.valueOf(params.get("x"));
			int y = Integer.valueOf(params.get("y"));
			int w = Integer.valueOf(params.get("w"));
			int h = Integer.valueOf(params.get("h"));
			// Each setValue that changes a box fires updateValue, so restoring can raise changed()
			// up to four times. QSpinBox clamps out-of-range numbers, e.g. w = 0 becomes 1 and x =
			// 20000 becomes 10000.
			spinX.setValue(x);
	    	spinY.setValue(y);
	    	spinWidth.setValue(w);
	    	spinHeight.setValue(h);
		}catch(NumberFormatException err){
			// Nothing to do
		}
		
	}
}
