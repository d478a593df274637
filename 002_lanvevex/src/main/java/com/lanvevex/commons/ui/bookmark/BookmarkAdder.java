/*
 * A modal dialog that fills in the title and description of a given Bookmark, showing its path and
 * timestamp as read-only labels. On OK, accept validates the title and writes it to the bookmark.
 * It asks before overwriting an existing bookmark file, saves, and checks that the file exists
 * before closing. Cancel rejects without changing the bookmark.
 */
package com.lanvevex.commons.ui.bookmark;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.collection.Bookmark;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QApplication;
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
	private QLineEdit editTitle, editDescription;
	private Bookmark bookmark;

	public BookmarkAdder(Bookmark bm) {
		this.bookmark= bm;
		
		QPushButton b1= new QPushButton("OK");
		b1.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		QPushButton b2= new QPushButton("Cancel");
		b2.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		
		
		// Despite its name, this is the horizontal row of OK and Cancel buttons, right-aligned by
		// the leading stretch and spanning both grid columns in row 4.
		QHBoxLayout vLayout= new QHBoxLayout();
		vLayout.addStretch();
		vLayout.addWidget(b1);
		vLayout.addWidget(b2);
		
		QLabel label= new QLabel();
		label.setText("Enter title: ");
		editTitle= new QLineEdit();
		QLabel labelDesc= new QLabel();
		labelDesc.setText("Enter description: (optional)");
		editDescription= new QLineEdit();
		
		QGridLayout layout= new QGridLayout();
		layout.addWidget(label, 0, 0);
		layout.addWidget(editTitle, 0, 1);
		layout.addWidget(labelDesc, 1, 0);
		layout.addWidget(editDescription, 1, 1);
		layout.addWidget(new QLabel("Path: "), 2, 0);
		layout.addWidget(new QLabel(bm.getPath()), 2, 1);
		layout.addWidget(new QLabel("Time: "), 3, 0);
		layout.addWidget(new QLabel(bm.getTimestamp()+""), 3, 1);
		
		layout.addLayout(vLayout, 4, 0, 1, 2);

		setLayout(layout);
		
		setWindowTitle("Enter bookmark information");
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

		setModal(true);
		
		b1.clicked.connect(this, "accept()");
		b2.clicked.connect(this, "reject()");
	}

	/**
	 * This overrides QDialog.accept, so OK runs these checks first; every early return leaves the
	 * dialog open.
	 */
	public void accept() {
		String title_temp= editTitle.text();
		if(title_temp.length()==0) {
			QMessageBox.information(this, "Add bookmark", "It is required to type a title.");
			return;				
		}
		// The filtered title, not the raw text, is what gets stored and used when the filename is
		// built.
		String titleSafe= FileUtil.removeForbidden(title_temp);
		bookmark.setTitle(titleSafe);
		bookmark.setDescription(editDescription.text());
		// The filename is computed only after the title and description are set on the bookmark.
		// An existing file at that path is treated as a duplicate title.
		String filename = bookmark.makeFilenameForBookmark();
		if(new File(filename).exists()) {
		// Only an explicit No cancels. Yes continues, and save overwrites the existing file.
		if(QMessageBox.question(this, "Add bookmark", "There is already a bookmark with this title. Do you want to overwrite it?", QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)
				== QMessageBox.StandardButton.No.value()) {
			return;
		}
		}
		bookmark.save();
		// File existence after save is the only success check. If the file is missing, the user is
		// told, but the dialog still closes below.
		if(!new File(filename).exists()) {						
			QMessageBox.information(this, "Add bookmark", "There has been a problem and this bookmark could not be saved.");
		}
		
		super.accept();
	}
	
    /**
     * Manual test entry point that builds a sample bookmark and shows the dialog.
     */
    public static void main(String args[]){
       QApplication.initialize(args);
       Bookmark bm= Bookmark.create("D:/video.avi", "titre de test", "il est si petit", 10293, "d:\\toto.jpg");
       BookmarkAdder baddcat= new BookmarkAdder(bm);
       baddcat.show();
       
       QApplication.exec();
   }
}
