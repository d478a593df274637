/*
 * Shows a modal Qt save dialog restricted to one extension. It returns the chosen path, adding
 * that extension when it is missing, or null when the dialog is cancelled or nothing is selected.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.T;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class CommonDialogUI {

	public static String selectFilenameToSave(QWidget parent, String directory, String extension, String title){
		if (directory == null){
			directory = QDir.rootPath();
		} else {
			File dirFile = new File(directory);
			// A missing directory is created with mkdir, which creates only the last level of the
			// path.
			if (!dirFile.exists()) dirFile.mkdir();
		}
		
		String ext = extension.toLowerCase();
		QFileDialog dialog = new QFileDialog(parent, title);
		dialog.setDirectory(directory);
		dialog.setAcceptMode(QFileDialog.AcceptMode.AcceptSave);
		dialog.setFileMode(QFileDialog.FileMode.AnyFile);
		dialog.setFilter(ext + " " + T.tr("Files") + " (*." + ext + ")");
		if (dialog.exec() == QDialog.DialogCode.Accepted.value()){
			String result = dialog.selectedFiles().get(0);
			if (result != null && result.length() > 0){
				String lower = result.toLowerCase();
				// The check ignores case, so "a.PNG" stays unchanged for extension "png", while
				// "a" becomes "a.png".
				if (!lower.endsWith("." + ext)){
					result = result + "." + ext;
				}
				return result;
			}
		}
		
		return null;
	}
	
}
