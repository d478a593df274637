/*
 * A modal dialog that shows a media error followed by a fixed hint about codecs. "Install codecs"
 * closes the dialog and opens a CodecInstall window, while "OK" just closes it. The static warning
 * method builds the dialog, sets its icon, title and message, and blocks in exec() until the
 * dialog closes. main initializes QApplication and shows a sample warning for manual testing.
 */
package com.lanvevex.commons.ui.audioplayer;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.help.CodecInstall;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class AudioPlayerErrorWidget extends QDialog {
	
	QLabel lblMessage=new QLabel();
	public AudioPlayerErrorWidget(QWidget parent) {
		super(parent);

		lblMessage.setWordWrap(true);

		QPushButton b1= new QPushButton("Install codecs");
		QPushButton b2= new QPushButton("OK");

		QHBoxLayout hbox= new QHBoxLayout();
		hbox.addStretch();
		hbox.addWidget(b1);
		hbox.addWidget(b2);
		hbox.addStretch();

		QVBoxLayout vLayout= new QVBoxLayout();
		vLayout.addWidget(lblMessage);
		vLayout.addLayout(hbox);

		setLayout(vLayout);

		b1.clicked.connect(this, "installCodecs()");
		b2.clicked.connect(this, "close()");
	}
	
	/**
	 * The dialog closes first, then the codec installer opens as a separate window.
	 */
	public void installCodecs() {
		this.close();
		new CodecInstall().show();
	}

	public static void warning(QWidget parent, String title, String message) {
		AudioPlayerErrorWidget msgBox= new AudioPlayerErrorWidget(parent);
		msgBox.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		msgBox.setWindowTitle(title);
		msgBox.setMessage(message);
		msgBox.exec();
	}

	private void setMessage(String message) {
		// The caller's message is followed by a blank-line separator and the codec hint.
		lblMessage.setText(message+"\n\n______\n\n"+"Maybe you need to install some audio or video codecs,"+" try to install codecs if you are not sure.");
		
	}

	public static void main(String args[]){
	       QApplication.initialize(args);
	       
	       warning(null, "title", "error message");
	       
	       QApplication.exec();
	   }
}
