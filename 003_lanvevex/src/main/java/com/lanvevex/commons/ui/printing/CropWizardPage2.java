/*
 * Builds the second crop page, which sets where the crop sits when the photo's ratio differs from
 * the chosen one. It has a horizontal combo (Left, Center, Right) and a vertical combo (Top,
 * Center, Bottom). Both are registered as fields, so CropWizardPage3 reads index 0, 1 or 2 and
 * turns it into alignment flags.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWizardPage;

public class CropWizardPage2 extends QWizardPage {

	private int W = 20;
	private QComboBox cmbHoriz;
	private QComboBox cmbVert;

	public CropWizardPage2() {								

		// text
		String strIf=T.tr("If_the_aspect_ratio_of_the_photo_does_not_match");		
		String strHoriz=T.tr("Horizontal_alignment") +":";		
		String strVert=T.tr("Vertical_alignment") +":";
        
        // Misc
		QLabel lblHeader=new QLabel(strIf);
        cmbHoriz=new QComboBox();
        cmbHoriz.addItem(T.tr("Left"));
		cmbHoriz.addItem(T.tr("Center"));
		cmbHoriz.addItem(T.tr("Right"));
        cmbVert=new QComboBox();
        cmbVert.addItem(T.tr("Top"));
		cmbVert.addItem(T.tr("Center"));
		cmbVert.addItem(T.tr("Bottom"));
		
		// Index 1 is Center in both lists, so leaving this page untouched gives a centred crop,
		// which the next page encodes as 1 + 3*1 = 4.
		cmbHoriz.setCurrentIndex(1);
		cmbVert.setCurrentIndex(1);
		

		QGridLayout layout=new QGridLayout();
		layout.addWidget(new QLabel(strHoriz), 0,0, 1,1);
		layout.addWidget(cmbHoriz, 0,1, 1,1);
		layout.addWidget(new QLabel(strVert), 1,0, 1,1);
		layout.addWidget(cmbVert, 1,1, 1,1);

        QVBoxLayout vert=new QVBoxLayout();
        vert.addSpacing(20);
        vert.addWidget(lblHeader);
        vert.addLayout(layout);
        vert.addStretch();
        this.setLayout(vert);
        
		// These field names must match the strings that CropWizardPage3.initializePage passes to
		// field().
		registerField("horizontalCrop", cmbHoriz);
		registerField("verticalCrop", cmbVert);

	}
}
