/*
 * Widget pairing a text field with a "..." button for picking a folder. The button opens a
 * directory dialog and passes the choice to setDirectory, which converts the path with
 * FileUtil.makePathForOS and stores it. setDirectory emits changed with the old and new text only
 * when the input differs from what is stored.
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

import java.io.File;

public class DirectoryChooser extends QWidget {

	/**
	 * Emitted with the previous text and the new stored text after setDirectory receives a
	 * different value.
	 */
	public QSignalEmitter.Signal2<String, String> changed = new QSignalEmitter.Signal2<String, String>();
	
	private QLineEdit editDirectory;
	private QPushButton butDirectory;
	
	public DirectoryChooser(boolean changeOfFolderIsPossible){
		editDirectory = new QLineEdit();
		
		// When false, the field is disabled, so the path can change only through the button or
		// setDirectory.
		editDirectory.setEnabled(changeOfFolderIsPossible);
		
		butDirectory = new QPushButton("...");
		butDirectory.setMaximumWidth(24);
		
		QHBoxLayout hl = new QHBoxLayout();
		hl.addWidget(editDirectory);
		hl.addWidget(butDirectory);
		setLayout(hl);
		
		butDirectory.clicked.connect(this, "selectDirectory()");
	}
	
	public void setDirectory(String newDirectory){
		String oldDir = editDirectory.text();
		if (newDirectory == null)
			newDirectory = "";
		// The check compares the unconverted input with the stored text, which was already
		// converted by makePathForOS.
		boolean changed = !newDirectory.equals(editDirectory.text());
		
		newDirectory = FileUtil.makePathForOS(newDirectory);
		
		editDirectory.setText(newDirectory);
		if (changed){
			// Pending events are processed before emitting, so the new text is shown before
			// listeners run.
			QApplication.processEvents();
			this.changed.emit(oldDir, newDirectory);
		}
	}
	
	public void selectDirectory(){
		String dir = editDirectory.displayText();
		if (dir == null){
			dir = QDir.rootPath();
			setDirectory(dir);
		} else {
			// A typed folder that does not exist is created with mkdir, which makes only the last
			// path level, so the dialog can open there.
			File dirFile = new File(dir);
			if (!dirFile.exists()) dirFile.mkdir();
		}
		String newDir = QFileDialog.getExistingDirectory(this, T.tr("Choose_a_directory"), dir);
		// If the user cancelled, the directory would then be null
		if (newDir != null && newDir.length() > 0)
			setDirectory(newDir);
	}
	
	public String directory(){
		return editDirectory.displayText();
	}
	
	/**
	 * Hides only the button; whether the text field is enabled was fixed in the constructor.
	 */
	public void setCannotChangeFolder(){
		butDirectory.setVisible(false);
	}
	
}
