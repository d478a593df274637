/*
 * Builds a Qt dialog that shows a captcha image read from the configured temp folder, a wrapping
 * message, an answer field and OK/Cancel buttons; the caller reads the typed text through answer()
 * once the dialog closes.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.CommonConfig;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;

public class CaptchaDialog extends QDialog {

    QLabel lblCaptcha;
    QLineEdit edtAnswer;

    public CaptchaDialog(String message) {
        QLabel lblMessage = new QLabel(message);
        lblMessage.setWordWrap(true);
        // The image must already exist as captcha.jpg in the temp folder, since it is read only
        // once, here.
        QImage captcha = new QImage(CommonConfig.instance().tempFolder() +"/captcha.jpg");
        lblCaptcha = new QLabel();
        edtAnswer = new QLineEdit();
        QPushButton btnOK = new QPushButton("OK");
        QPushButton btnCancel = new QPushButton("Cancel");
        lblCaptcha.setPixmap(QPixmap.fromImage(captcha));
        QHBoxLayout hlayout = new QHBoxLayout();
        hlayout.addWidget(btnOK);
        hlayout.addWidget(btnCancel);
        QVBoxLayout vlayout = new QVBoxLayout();
        vlayout.addWidget(lblCaptcha);
        vlayout.addWidget(lblMessage);
        vlayout.addWidget(edtAnswer);
        vlayout.addLayout(hlayout);
        setLayout(vlayout);
        // The slots are named as strings and looked up by Qt Jambi at runtime.
        btnOK.clicked.connect(this, "accept()");
         btnCancel.clicked.connect(this, "reject()");
    }
    
    /**
     * Returns the raw typed text unchecked, even after Cancel.
     */
    public String answer(){
        return edtAnswer.text();
    }
}
