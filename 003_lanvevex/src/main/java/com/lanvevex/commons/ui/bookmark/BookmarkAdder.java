/*
 * Collects a title and an optional description for a bookmark whose path and timestamp are already
 * set, then saves the bookmark. The Bookmark passed in is changed in place, because accept()
 * writes the title and description into it before saving. The caller therefore sees those values
 * even if a later check fails. The dialog closes only through accept() once a title has been
 * entered, or through Cancel.
 */
package com.lanvevex.commons.ui.bookmark;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;

import java.io.File;

public class BookmarkAdder extends QDialog {
	private QLineEdit editTitle;
	private QLineEdit editDescription;
	private Bookmark bookmark;
	
	public BookmarkAdder(Bookmark bookmark) {
		super();
		
		this.bookmark = bookmark;
		
		QPushButton btnOk = new QPushButton("OK");
		btnOk.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		
		QPushButton btnCancel = new QPushButton("Cancel");
		btnCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		
		QHBoxLayout hboxButtons = new QHBoxLayout();
		hboxButtons.addStretch();
		hboxButtons.addWidget(btnOk);
		hboxButtons.addWidget(btnCancel);
	
		QLabel lblTitle = new QLabel();
		lblTitle.setText("Enter title: ");
		this.editTitle = new QLineEdit();
		
		QLabel lblDescription = new QLabel();
		lblDescription.setText("Enter description: (optional)");
		this.editDescription = new QLineEdit();
		
		QGridLayout layout = new QGridLayout();
		layout.addWidget(lblTitle, 0, 0);
		layout.addWidget(this.editTitle, 0, 1);
		layout.addWidget(lblDescription, 1, 0);			
		layout.addWidget(this.editDescription, 1, 1);			
		layout.addWidget(new QLabel("Path: "), 2, 0);
		layout.addWidget(new QLabel(bookmark.getPath()), 2, 1);
		layout.addWidget(new QLabel("Time: "), 3, 0);
		layout.addWidget(new QLabel(bookmark.getTimestamp() + ""), 3, 1);
		layout.addLayout(hboxButtons, 4, 0, 1, 2);
	
		setLayout(layout);
		
		setWindowTitle("Enter bookmark information");
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		setModal(true);
		
		btnOk.clicked.connect(this, "accept()");
		btnCancel.clicked.connect(this, "reject()");
	}
	
	@Override
	public void accept() {
		String title = this.editTitle.text();
		// Returning before super.accept() keeps the dialog open so the user can type a title.
		if (title.length() == 0) {
			QMessageBox.information(this, "Add bookmark", "It is required to type a title.");
			return;
		}
		// remove forbidden filesystem characters
		title = FileUtil.removeForbidden(title);
		bookmark.setTitle(title);
		bookmark.setDescription(editDescription.text());
		
		// The filename is requested only after the title and description have been set on the
		// bookmark, so it reflects the values just entered.
		String bookmarkFilename = this.bookmark.makeFilenameForBookmark();
		boolean bookmarkExists = (new File(bookmarkFilename)).exists();
		if (bookmarkExists) {
			// Only an explicit No returns and keeps the dialog open; Yes goes on to overwrite the
			// existing file.
			if (QMessageBox.StandardButton.No.value() == QMessageBox.question(this, "Add bookmark", "There is already a bookmark with this title. Do you want to overwrite it?", QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)) {
				return;
			}			
		}
		bookmark.save();
		// Checking for the file again after save() is the only sign of success. If the file is
		// missing, a notice is shown, but the dialog is still accepted.
		if (!new File(bookmarkFilename).exists()) {
			QMessageBox.information(this, "Add bookmark", "There has been a problem and this bookmark could not be saved.");
		}
		
		super.accept();
	}
}
