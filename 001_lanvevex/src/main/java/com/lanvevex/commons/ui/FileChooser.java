package com.lanvevex.commons.ui;

import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

/**
 * This component has a read-only filename at left,
 * and a toolbutton at right that enables to select
 * a filename using a file dialog.
 *
 * As opposed to the File Open dialog, it does not support
 * select more than one file.
 *
 */
public class FileChooser extends QWidget {

	/** Signal sent when the filename has changed,
	 *  either by setFilename() or by selection of
	 *  another file in the file dialog.
	 */
	public QSignalEmitter.Signal0 changed = new QSignalEmitter.Signal0();

	private QLineEdit editFile = new QLineEdit();
	private QPushButton butPickFile;
	private String filter;

	public FileChooser() {

		editFile.setEnabled(false);
		butPickFile = new QPushButton("...");
		butPickFile.setMaximumWidth(24);

		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(editFile);
		layout.addWidget(butPickFile);
		this.setLayout(layout);

		butPickFile.clicked.connect(this, "selectFile()");
	}

	/** Sets a new filename to be displayed.
	 *
	 * @param filename - new filename.
	 */
	public void setFilename(String filename) {

		if (filename == null)
			filename = "";
		boolean changed = !filename.equals(editFile.text());
		
		String linuxFilename = FileUtil.makePathForOS(filename);
		editFile.setText(linuxFilename);
		
		if (changed) {
			QApplication.processEvents();
			this.changed.emit();
		}
	}

	/**
	 * Pops up a file dialog and sets the new filename
	 * if a valid filename is chosen.
	 */
	public void selectFile() {
		String startDir;
		String filenameBefore = editFile.displayText();
		if (filenameBefore == null)
			startDir = QDir.rootPath();
		else
			startDir = FileUtil.getPath(filenameBefore);
		
		String filenameAfter;
		if (filter == null)
			filenameAfter = QFileDialog.getOpenFileName(this,
				com.lanvevex.commons.T.tr("Choose_a_filename"),
				startDir);
		else
			filenameAfter = QFileDialog.getOpenFileName(this,
				com.lanvevex.commons.T.tr("Choose_a_filename"),startDir,
				new QFileDialog.Filter(filter));

		if (filenameAfter != null && filenameAfter.length() > 0)
			setFilename(filenameAfter);
	}

	/** Return the filename as displayed based on setFilename().
	 */
	public String filename() {
		return editFile.displayText();
	}

	/** Use this when you want to deny the user to change the folder
	 *  or filename of the filename of interests.
	 */
	public void setCannotChangeFolder() {
		butPickFile.setVisible(false);
	}

	/** Sets the (Qt-style) list of file filters.
	 *
	 * For example:
	 *   setFilterForFilenames("All files (*);; Text files (*.txt)");
	 */
	public void setFilterForFilenames(String filter) {
		this.filter = filter;
	}
}
