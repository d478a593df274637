/*
 * Panel for two independent flip choices, horizontal and vertical, shown as a label over a row of
 * checkboxes. Either constructor first wires the changed signal to the owner's
 * loadPreviewSelected() and then builds the widgets, so any later toggle refreshes that preview.
 * getParams writes each box as the string "true" or "false", and setParams reads the same two keys
 * back.
 */
package com.lanvevex.converter.conversion.page.processings;

import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.page.AdvancedPage2;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;

import java.util.HashMap;

public class ParamsCompositionFlip extends ProcessingWidget {
	// data
	QLabel lblFlip;
    /**
     * Checkboxes rather than radio buttons, so both flips, one of them or neither can be on at
     * once.
     */
    QCheckBox radioFlipHoriz;
    QCheckBox radioFlipVert;
	
	public ParamsCompositionFlip(ConvertWidget mainWin){
		changed.connect(mainWin, "loadPreviewSelected()");		
		init();
	}
	
	public ParamsCompositionFlip(AdvancedPage2 advancedPage) {
		changed.connect(advancedPage, "loadPreviewSelected()");		
		init();
	}

	public void init() {
		// init labels
		String lblFlipText = T.tr("Flip") + ":";
		String radioFlipHorizText = T.tr("Horizontally");
		String radioFlipVertText = T.tr("Vertically");

		// init widgets
		lblFlip = new QLabel(lblFlipText);
		radioFlipHoriz = new QCheckBox(radioFlipHorizText);
		// Set before the toggled connections below exist, so this default does not trigger a
		// preview refresh during construction.
		radioFlipHoriz.setChecked(true);
		radioFlipVert = new QCheckBox(radioFlipVertText);

		QHBoxLayout flipLayout = new QHBoxLayout();
		flipLayout.addWidget(radioFlipHoriz);
		flipLayout.addWidget(radioFlipVert);
		QVBoxLayout p_layout = new QVBoxLayout();
		p_layout.addWidget(lblFlip);
		p_layout.addLayout(flipLayout);
		p_layout.addStretch();
		
		setLayout(p_layout);
		
		// connections
		radioFlipHoriz.toggled.connect(this, "updateValue()");
		radioFlipVert.toggled.connect(this, "updateValue()");
	}
	
	public void updateValue() {
		changed();
	}
	
	@Override
	public HashMap<String, String> getParams() {
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("horizontal", radioFlipHoriz.isChecked()+"");
    	params.put("vertical", radioFlipVert.isChecked()+"");
		return params;
	}

	@Override
	public void setParams(HashMap<String, String> params) {
		// horizontal 
		String horizontal = params.get("horizontal");
		// Only the exact string "true" checks the box; a missing key, "false" or anything else
		// unchecks it.
		if ("true".equals(horizontal))
			radioFlipHoriz.setChecked(true);
		else
			radioFlipHoriz.setChecked(false);

		// vertical 
		String vertical = params.get("vertical");
		if ("true".equals(vertical))
			radioFlipVert.setChecked(true);
		else
			radioFlipVert.setChecked(false);
	}
}
