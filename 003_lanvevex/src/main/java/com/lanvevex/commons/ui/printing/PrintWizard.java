/*
 * Runs a three-page wizard for print size and layout. getW and getH read the first page's size
 * spin boxes live, and the third page is given this wizard in its constructor. On accept, the
 * wizard takes the third page's PrintInfo and sets its fill colour from the second page.
 */
package com.lanvevex.commons.ui.printing;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QWizard;

public class PrintWizard extends QWizard {
	private PrintWizardPage1 printWizardPage1;
	private PrintWizardPage2 printWizardPage2;
	private PrintWizardPage3 printWizardPage3;
	/**
	 * Null until accept runs, so printInfo() returns null after a rejected dialog.
	 */
	private PrintInfo printinfo;	
	
	/**
	 * Returned in whatever unit the first page currently shows; no conversion is done.
	 */
	public double getW(){
		return printWizardPage1.getW();
	}
	
	public double getH(){
		return printWizardPage1.getH();
	}

	public PrintWizard() {

		String strTitle=T.tr("Resize_photos_for_printing");

		printWizardPage1 = new PrintWizardPage1();
		printWizardPage2 = new PrintWizardPage2();
		printWizardPage3 = new PrintWizardPage3(this);

		addPage(printWizardPage1);
		addPage(printWizardPage2);
		addPage(printWizardPage3);		

		setWindowTitle(strTitle);

	}

	@Override
	public void accept(){
		this.printinfo=printWizardPage3.getPrintInfo();
		this.printinfo.colorFill=printWizardPage2.color;
		super.accept();
	}

	public static void main(String[] args){
		QApplication.initialize(args);
		PrintWizard ins=new PrintWizard();
		ins.exec();
	}

	public PrintInfo printInfo(){
		return this.printinfo;
	}

}
