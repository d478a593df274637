/*
 * Modal dialog with a single-line message field; the OK button accepts it, after which message()
 * returns the typed text.
 */
package com.lanvevex.commons.api;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;

/**
 * Asks for the message tweeted with the link to the shared photos.
 */
public class TwitterMessageWidget extends QDialog {

    private QLineEdit edtMessage;

    public TwitterMessageWidget() {
        QLabel lblMessage = new QLabel("Message to send with the link to your photos:");
        edtMessage = new QLineEdit();

        QPushButton btnOk = new QPushButton("OK");

        QHBoxLayout buttons = new QHBoxLayout();
        buttons.addStretch();
        buttons.addWidget(btnOk);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(lblMessage);
        layout.addWidget(edtMessage);
        layout.addLayout(buttons);
        setLayout(layout);

        setWindowTitle("Twitter");
        setModal(true);

        // Only OK accepts; closing the window rejects instead, and message() still returns the
        // typed text either way.
        btnOk.clicked.connect(this, "accept()");
    }

    public String message() {
        // An empty string when nothing was typed.
        return edtMessage.text();
    }
}
