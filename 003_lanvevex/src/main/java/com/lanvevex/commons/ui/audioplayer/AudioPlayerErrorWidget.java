/*
 * Shows a modal error message with a fixed hint about codecs, and offers to open the codec
 * installer. warning() is the entry point: it builds the dialog for a parent, sets the title, icon
 * and text, and blocks in exec() until the user presses OK or Install codecs.
 */
package com.lanvevex.commons.ui.audioplayer;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.help.CodecInstall;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class AudioPlayerErrorWidget extends QDialog {
	QLabel lblMessage = new QLabel();
	
	public AudioPlayerErrorWidget(QWidget parent) {
		super(parent);
		
		lblMessage.setWordWrap(true);
		
		QPushButton btnInstallCodecs = new QPushButton("Install codecs");
		QPushButton btnOk = new QPushButton("OK");
		
		QHBoxLayout horizontalLayout = new QHBoxLayout();
		horizontalLayout.addStretch();
		horizontalLayout.addWidget(btnInstallCodecs);
		horizontalLayout.addWidget(btnOk);
		horizontalLayout.addStretch();
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(lblMessage);
		layout.addLayout(horizontalLayout);
		
		setLayout(layout);
		
		btnInstallCodecs.clicked.connect(this, "installCodecs()");
		btnOk.clicked.connect(this, "close()");
	}
	
	/**
	 * Closes this dialog before showing the installer, which is created with no parent and shown
	 * without blocking.
	 */
	public void installCodecs() {
		close();
		new CodecInstall().show();
	}
	
	public static void warning(QWidget parent, String title, String message) {
		AudioPlayerErrorWidget dialog = new AudioPlayerErrorWidget(parent);
		dialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		dialog.setWindowTitle(title);
		dialog.setMessage(message);
		dialog.exec();
	}
	
	/**
	 * The caller's text comes first, then a separator line and the codec hint, so every message
	 * ends with the same advice.
	 */
	private void setMessage(String message) {
		lblMessage.setText(
				  message
				+ "\n\n______\n\n"
				+ "Maybe you need to install some audio or video codecs,"
				+ " try to install codecs if you are not sure.");
	}
}
