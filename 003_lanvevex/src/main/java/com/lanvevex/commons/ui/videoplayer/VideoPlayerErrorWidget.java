/*
 * Shows a modal error dialog whose word-wrapped message always ends with a hint about missing
 * codecs. It offers OK to close the dialog, or Install codecs to close it and open a CodecInstall
 * window. The static warning method builds the dialog, sets its icon and title, and then blocks in
 * exec() until the user dismisses it.
 */
package com.lanvevex.commons.ui.videoplayer;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.help.CodecInstall;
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

        lblMessage.setWordWrap(true);

        QPushButton installButton = new QPushButton("Install codecs");
        QPushButton okButton = new QPushButton("OK");

        QHBoxLayout buttonBox = new QHBoxLayout();
        buttonBox.addStretch();
        buttonBox.addWidget(installButton);
        buttonBox.addWidget(okButton);
        buttonBox.addStretch();

        QVBoxLayout boxLayout = new QVBoxLayout();
        boxLayout.addWidget(lblMessage);
        boxLayout.addLayout(buttonBox);

        setLayout(boxLayout);

        installButton.clicked.connect(this, "installCodecs()");
        okButton.clicked.connect(this, "close()");
    }

    /**
     * The dialog closes before CodecInstall is shown, and show() returns immediately, so the codec
     * window stays open on its own after this modal dialog has ended.
     */
    public void installCodecs() {

        close();
        CodecInstall dialog = new CodecInstall();
        dialog.show();
    }

    public static void warning(QWidget parent, String title, String message) {

        VideoPlayerErrorWidget widget = new VideoPlayerErrorWidget(parent);
        widget.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
        widget.setWindowTitle(title);
        widget.setMessage(message);
        widget.exec();
    }

    /**
     * The caller's text comes first, followed by an underscore separator between blank lines and
     * then the fixed codec hint.
     */
    private void setMessage(String message) {

        lblMessage.setText(
                message
                + "\n\n______\n\n"
                + "Maybe you need to install some audio or video codecs,"
                + " try to install codecs if you are not sure.");

    }
}
