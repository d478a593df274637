/*
 * Widget showing a file path in a disabled text field, with a "..." button that opens an open-file
 * dialog. A chosen file goes through setFilename, which converts the path with
 * FileUtil.makePathForOS and stores it. setFilename emits the argument-less changed signal only
 * when the input differs from the stored text.
 */
package com.lanvevex.commons.ui;

import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

public class FileChooser extends QWidget {

	public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();
	
	private QLineEdit editFile;
	private QPushButton butPickFile;

	public FileChooser(){
		editFile = new QLineEdit();
		// The field is always disabled, so the path changes only through the button or
		// setFilename.
		editFile.setEnabled(false);
		
		butPickFile = new QPushButton("...");
		butPickFile.setMaximumWidth(24);
		
		QHBoxLayout hl = new QHBoxLayout();
		hl.addWidget(editFile);
		hl.addWidget(butPickFile);
		setLayout(hl);
		
		butPickFile.clicked.connect(this, "selectFile()");
	}
	
	public void setFilename(String fn){
		if (fn == null)
			fn = "";
		// Null counts as empty, and the raw input is compared with the stored, already converted
		// text.
		boolean changed = !fn.equals(editFile.text());
		String path = FileUtil.makePathForOS(fn);
		editFile.setText(path);
		if (changed){
			QApplication.processEvents();
			this.changed.emit();
		}
	}
	
	public void selectFile(){
		String dir = editFile.displayText();
		if (dir == null){
			dir = QDir.rootPath();
		} else {
			// The dialog starts in the folder part of the current path, as returned by
			// FileUtil.getPath.
			dir = FileUtil.getPath(dir);
		}
		
		String fn = QFileDialog.getOpenFileName(this, T.tr("Choose_a_filename"), dir);
		// A cancelled dialog returns an empty string, which leaves the stored filename untouched.
		if (fn != null && fn.length() > 0)
			setFilename(fn);
	}
	
	public String filename(){
		return editFile.displayText();
	}
	
	public void setCannotChangeFolder(){
		butPickFile.setVisible(false);
	}
	
}
