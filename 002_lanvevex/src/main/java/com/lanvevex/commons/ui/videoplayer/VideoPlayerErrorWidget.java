/*
 * Modal error dialog for playback failures that appends a codec hint to the message and offers to
 * open the codec installer. warning is the entry point: it builds the dialog, sets its icon, title
 * and text, then blocks in exec until the dialog is closed. Choosing Install codecs closes this
 * dialog before showing CodecInstall, so the two are never open together.
 */
package com.lanvevex.commons.ui.videoplayer;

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

public class VideoPlayerErrorWidget extends QDialog {
	QLabel lblMessage = new QLabel();
	
	public VideoPlayerErrorWidget(QWidget parent) {
		super(parent);
		
		// Word wrap lets long error strings plus the appended hint fit the dialog's width.
		lblMessage.setWordWrap(true);
		
		QPushButton butInstallCodecs = new QPushButton("Install codecs");
		QPushButton butClose = new QPushButton("OK");
		
		/// --- Create Main layout ---
		QHBoxLayout buttonsLayout = new QHBoxLayout();
		buttonsLayout.addStretch();
		buttonsLayout.addWidget(butInstallCodecs);
		buttonsLayout.addWidget(butClose);
		buttonsLayout.addStretch();
		
		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(lblMessage);
		layout.addLayout(buttonsLayout);
		setLayout(layout);
		
		
		// Connect signals
		butInstallCodecs.clicked.connect(this, "installCodecs()");
		butClose.clicked.connect(this, "close()");
	}
	
	public void installCodecs() {
		close();
		new CodecInstall().show();
	}
	
	public static void warning(QWidget parent, String title, String message) {
		VideoPlayerErrorWidget dialog = new VideoPlayerErrorWidget(parent);
		dialog.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		dialog.setWindowTitle(title);
		dialog.setMessage(message);
		dialog.exec();
	}
	
	private void setMessage(String message) {
		// The caller's message comes first, then a separator line, then the fixed codec hint.
		lblMessage.setText(message + "\n\n______\n\n" +
				"Maybe you need to install some audio or video codecs," +
				" try to install codecs if you are not sure.");
	}
	
	
	/**
	 * Standalone entry point that shows the dialog with no parent and sample text.
	 */
	public static void main(String[] args) {
		QApplication.initialize(args);
		
		VideoPlayerErrorWidget.warning(null, "title", "error message");
		
		QApplication.exec();
	}
}
