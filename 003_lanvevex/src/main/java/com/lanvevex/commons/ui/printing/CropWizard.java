/*
 * Runs a three-page Qt wizard that asks for a crop aspect ratio and a crop alignment. The wizard
 * copies the CropInfo built by the third page only when the user accepts. If the dialog is
 * rejected, cropInfo() returns null.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QWizard;

public class CropWizard extends QWizard {
	private CropWizardPage1 cropWizardPage1;
	private CropWizardPage2 cropWizardPage2;
	private CropWizardPage3 cropWizardPage3;
	CropInfo cropinfo;

	public CropWizard() {
		String strTitle=T.tr("Resize_photos_for_printing");
		
		cropWizardPage1 = new CropWizardPage1();
		cropWizardPage2 = new CropWizardPage2();
		cropWizardPage3 = new CropWizardPage3();

		addPage(cropWizardPage1);
		addPage(cropWizardPage2);
		addPage(cropWizardPage3);

		setWindowTitle(strTitle);

	}
	
	@Override
	public void accept() {
		cropinfo = cropWizardPage3.getCropInfo();
		super.accept();
	}

	/**
	 * Stand-alone entry point that shows the wizard modally; exec blocks until the dialog closes.
	 */
	public static void main(String[] args) {
		QApplication.initialize(args);
		CropWizard ins = new CropWizard();
		ins.exec();
	}

	public CropInfo cropInfo() {
		return this.cropinfo;
	}

}
