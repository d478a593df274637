/*
 * Builds the first crop page, which holds a single combo box of aspect ratios registered as the
 * wizard field aspectRatio.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

import java.util.ArrayList;
import java.util.List;

public class CropWizardPage1 extends QWizardPage {

	public CropWizardPage1() {
		
		// text
		String strPickAspect=T.tr("Pick_a_desired_aspect_ratio");		
		// Entry order matters: CropWizardPage3.convertAspectRatioString maps each position back to
		// the same text, so index 9 is 16x9 in both places, and any added or reordered entry must
		// be matched there.
		List<String> listAspects = new ArrayList();
        listAspects.add("1x1");
        listAspects.add("3x2");
        listAspects.add("3x5");
        listAspects.add("4x3");
        listAspects.add("4x6");
        listAspects.add("5x3");
        listAspects.add("5x4");
        listAspects.add("5x7");
        listAspects.add("8x10");
        listAspects.add("16x9");
        listAspects.add("16x10");
        listAspects.add("17x9");
        
        // misc
        QLabel lblPickAspect = new QLabel(strPickAspect);
        QComboBox cmb = new QComboBox();        
        cmb.addItems(listAspects);

       
        QHBoxLayout layout = new QHBoxLayout();
        layout.addWidget(lblPickAspect);
        layout.addWidget(cmb);
        
        QVBoxLayout vert = new QVBoxLayout();
        vert.addSpacing(20);
        vert.addLayout(layout);
        vert.addStretch();
        this.setLayout(vert);

		// For a combo box, QWizard stores the current index in this field, not the displayed text.
		registerField("aspectRatio", cmb);
		

	}
}
