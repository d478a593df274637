/*
 * Builds a Qt panel holding Facebook login fields, a remember-password checkbox, a comment box and
 * an upload button, and keeps the login in a settings store named by the product's registryDir. At
 * construction it fills the fields from that store when the saved remember flag is "true".
 * saveFacebookCredentials writes the current state back under the keys "fc", "fl" and "fp". It
 * runs when the user clicks the checkbox and also every time getUsername is called.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.products.ProductInfo;
import com.trolltech.qt.core.QSettings;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class FacebookInfoPanel extends QWidget {

	private QLineEdit edtUsernameFacebook;
	private QLineEdit edtPasswordFacebook;
	private QCheckBox chkRememberFacebook;
	private QTextEdit edtComment;
	/**
	 * Supplies registryDir, which names the settings store used both when restoring and when
	 * saving.
	 */
	private ProductInfo info;
	private String pathIn;

	public FacebookInfoPanel(ProductInfo info) {

		this.info = info;

		QPushButton button2 = new QPushButton("Upload to Facebook");
		button2.setIcon(new QIcon("classpath:facebook.png"));
		button2.setMinimumWidth(130);
		button2.setMinimumHeight(64);
		button2.setIconSize(new QSize(48, 48));

		QFont font = new QFont();
		font.setBold(true);

		QLabel labelUsername = new QLabel("Username:");
		labelUsername.setFont(font);

		QLabel labelPassword = new QLabel("Password:");
		labelPassword.setFont(font);

		QLabel labelComment = new QLabel("Comment:");
		labelComment.setFont(font);

		edtUsernameFacebook = new QLineEdit();
		edtPasswordFacebook = new QLineEdit();
		edtPasswordFacebook.setEchoMode(QLineEdit.EchoMode.Password);
		chkRememberFacebook = new QCheckBox("Remember password");
		edtComment = new QTextEdit();

		QGridLayout loginLayout = new QGridLayout();
		loginLayout.addWidget(labelUsername, 0, 0);
		loginLayout.addWidget(edtUsernameFacebook, 0, 1);
		loginLayout.addWidget(labelPassword, 1, 0);
		loginLayout.addWidget(edtPasswordFacebook, 1, 1);
		// Row and column span of 1 and 2 let the checkbox stretch across both the label and field
		// columns.
		loginLayout.addWidget(chkRememberFacebook, 2, 0, 1, 2);

		QGridLayout uploadLayout = new QGridLayout();
		uploadLayout.addWidget(labelComment, 3, 0);
		uploadLayout.addWidget(edtComment, 3, 1);
		QLabel labelTerms = new QLabel(
				"By clicking 'Upload to Facebook', you certify that you own all rights to the content or that you are authorized by the owner to make the content publicly available on YouTube, and that it otherwise complies with the Facebook Terms of Service located at http://www.facebook.com/terms.php");
		labelTerms.setWordWrap(true);
		uploadLayout.addWidget(button2, 4, 1);
		uploadLayout.addWidget(labelTerms, 5, 0, 1, 2);

		button2.clicked.connect(this, "uploadFacebook2()");
		chkRememberFacebook.toggled.connect(this, "rememberLoginFacebook()");

		QGroupBox groupLogin = new QGroupBox("Login to Facebook");
		groupLogin.setLayout(loginLayout);

		QGroupBox groupUpload = new QGroupBox("Facebook upload");
		groupUpload.setLayout(uploadLayout);

		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(groupLogin);
		mainLayout.addWidget(groupUpload);
		mainLayout.addStretch();

		setLayout(mainLayout);

		// "fc" = remember flag, "fl" = login, "fp" = password
		QSettings settings = new QSettings("Jansoft", info.registryDir);
		// A missing "fc" key gives null, which never equals "true", so a first run leaves the
		// fields empty and the box unchecked.
		if ("true".equals((String) settings.value("fc"))) {
			edtUsernameFacebook.setText((String) settings.value("fl"));
			edtPasswordFacebook.setText((String) settings.value("fp"));
			chkRememberFacebook.setChecked(true);
		}
		// Connected only after restoring, because setChecked emits toggled but not clicked, so
		// filling the fields above does not trigger a save.
		chkRememberFacebook.clicked.connect(this, "saveFacebookCredentials()");

	}

	/**
	 * When unchecked, the flag, login and password are overwritten with "false" and empty strings,
	 * so the next construction restores nothing. sync flushes either branch to storage right away.
	 */
	public void saveFacebookCredentials() {
		QSettings settings = new QSettings("Jansoft", info.registryDir);
		if (chkRememberFacebook.isChecked()) {
			settings.setValue("fc", "true");
			settings.setValue("fl", edtUsernameFacebook.text());
			settings.setValue("fp", edtPasswordFacebook.text());
			settings.sync();
		} else {
			settings.setValue("fc", "false");
			settings.setValue("fl", "");
			settings.setValue("fp", "");
			settings.sync();
		}
	}

	public String getComment() {
		return edtComment.toPlainText();
	}

	public String getPassword() {
		return edtPasswordFacebook.text();
	}

	/**
	 * Saving here means that reading the username also persists whatever is currently typed.
	 * getPassword does not save.
	 */
	public String getUsername() {
		saveFacebookCredentials();
		return edtUsernameFacebook.text();
	}

	public void setInput(String pathIn) {
		this.pathIn = pathIn;

	}
}
