/*
 * Modal progress dialog whose label combines a message, an optional image and a shortened file
 * path. init shows the dialog and sets its range from zero to the operation count.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QProgressDialog;

public class ProgressWithImage extends QProgressDialog {

	public ProgressWithImage(){
		super();
		
		// A minimum duration of zero makes the dialog appear at once instead of after Qt's default
		// delay.
		setMinimumDuration(0);
		setModal(true);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		setWindowTitle("In Progress...");
		setCancelButtonText("Cancel");
		this.resize(290, 150);
		
		this.setMaximumWidth(450);
		this.setMinimumWidth(450);
		this.setMaximumHeight(450);
		this.setMinimumHeight(450);
	}
	
	public void init(int nbOps) {
		show();
		setRange(0, nbOps);
	}
	
	public void setMessageNow(String message, String folder, String currentFile){
		// The label is HTML, so the folder argument serves as an image source; the path is
		// shortened by FileUtil.getFriendlyPath with 55.
		setLabelText(message + "<br><br><img src='" + folder + "'></img><br>" + FileUtil.getFriendlyPath(currentFile, 55));
	}
	
	public void setMessageNow(String message, String currentFile){
		setLabelText(message + "<br><br><br>" + FileUtil.getFriendlyPath(currentFile, 55));
	}
}
