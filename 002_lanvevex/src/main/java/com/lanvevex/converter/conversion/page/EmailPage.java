/*
 * Provides the e-mail settings page, with options to zip attachments and to split messages above a
 * size in MB, plus a combo of mail programs read from the Windows registry. The constructor fills
 * the combo from the registry and then preselects the current default program. The Change button
 * writes the combo text back as the default, and Test sends a test message through the JDIC
 * desktop mail call. Settings move in and out through EmailParameters, and the optimize button is
 * forwarded to the PageHolder.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.EmailParameters;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.converter.conversion.PageHolder;
import com.trolltech.qt.core.QSettings;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

public class EmailPage extends QWidget implements Page {

	private static final Logger logger = Logger.getLogger(EmailPage.class);

	private QSpinBox spinSize;
	private QCheckBox chkMultipleMessages;
	private QCheckBox chkZipFiles;
	private QComboBox cmbDefaultEmailProgram;

	/**
	 * Receives the optimize-for-email request.
	 */
	private PageHolder parent;

	public EmailPage(PageHolder parent) {

		String TEXT_TEST = T.tr("TEST");
		String TEXT_CHANGE = T.tr("CHANGE");
		String TEXT_MB = T.tr("MB");
		String TEXT_MAIL_TO = T.tr("MAIL_TO");
		String TEXT_PREPARE_MULTIPLE_MESSAGE = T.tr("PREPARE_MULTIPLE_MESSAGES_IF_SIZE");
		String TEXT_GROUP_PHOTOS_IN_ZIP = T.tr("GROUP_ATTACHED_PHOTOS_INTO_ONE_ZIP_FILE");
		String TEXT_DEFAULT_EMAIL_PROGRAM = T.tr("SET_DEFAULT_EMAIL_PROGRAM");
		String TEXT_OPTIMIZE_EMAIL = T.tr("optimize_for_email");

		this.parent = parent;

		QGroupBox grpSendMail = new QGroupBox(TEXT_MAIL_TO);

		chkZipFiles = new QCheckBox(TEXT_GROUP_PHOTOS_IN_ZIP);

		chkMultipleMessages = new QCheckBox(TEXT_PREPARE_MULTIPLE_MESSAGE);
		// Split size in MB, limited to 1 to 10 and starting at 3.
		spinSize = new QSpinBox();
		spinSize.setMinimum(1);
		spinSize.setMaximum(10);
		spinSize.setValue(3);

		QLabel labelMo = new QLabel(TEXT_MB);

		QHBoxLayout layMultipleMess = new QHBoxLayout();
		layMultipleMess.addWidget(chkMultipleMessages);
		layMultipleMess.addWidget(spinSize);
		layMultipleMess.addWidget(labelMo);
		layMultipleMess.addStretch();

		cmbDefaultEmailProgram = new QComboBox();
		// The combo must be filled before setComboEmailProgram runs at the end of the constructor,
		// because preselection only matches existing items.
		cmbDefaultEmailProgram.addItems(getListEmailPrograms());

		QPushButton changeDefaultEmailProgram = new QPushButton();
		changeDefaultEmailProgram.setText(TEXT_CHANGE);
		changeDefaultEmailProgram.clicked.connect(this, "setDefaultEmailProgram()");

		QPushButton testEmaillProgram = new QPushButton();
		testEmaillProgram.setText(TEXT_TEST);
		testEmaillProgram.clicked.connect(this, "testEmailProgram()");

		QHBoxLayout layDefaultProg = new QHBoxLayout();
		layDefaultProg.addWidget(new QLabel(TEXT_DEFAULT_EMAIL_PROGRAM));
		layDefaultProg.addWidget(cmbDefaultEmailProgram);
		layDefaultProg.addWidget(changeDefaultEmailProgram);
		layDefaultProg.addWidget(testEmaillProgram);
		layDefaultProg.addStretch();

		QPushButton optimizeEmail = new QPushButton();
		optimizeEmail.setText(TEXT_OPTIMIZE_EMAIL);
		optimizeEmail.clicked.connect(this, "optimizeForEmail()");

		QHBoxLayout layEmail = new QHBoxLayout();
		layEmail.addStretch();
		layEmail.addWidget(optimizeEmail);
		layEmail.addWidget(new QLabel("[JPEG+800x600]"));

		QVBoxLayout layMail = new QVBoxLayout();
		layMail.addLayout(layDefaultProg);
		layMail.addWidget(chkZipFiles);
		layMail.addLayout(layMultipleMess);
		layMail.addLayout(layEmail);

		grpSendMail.setLayout(layMail);

		QVBoxLayout layApp = new QVBoxLayout();
		layApp.addWidget(grpSendMail);
		layApp.addStretch();
		setLayout(layApp);

		setComboEmailProgram();
	}

	public void optimizeForEmail() {

		parent.optimizeForEmail();
	}
	
	/**
	 * Snapshot of the three controls. maxSizeMessage is in the spin box's MB units.
	 */
	public EmailParameters getEmailParameters() {
		
		EmailParameters emailparams = new EmailParameters();
		
		emailparams.doZip = chkZipFiles.isChecked();
		emailparams.doMultipleMessages = chkMultipleMessages.isChecked();
		emailparams.maxSizeMessage = spinSize.value();
		
		return emailparams;
	}
	
	/**
	 * QSpinBox.setValue clamps to the 1 to 10 range, so a stored size outside it is shown as 1 or
	 * 10.
	 */
	public void setEmailParams(EmailParameters emailparms) {

		int size = emailparms.maxSizeMessage;
		boolean zip = emailparms.doZip;
		boolean multiple = emailparms.doMultipleMessages;
		
		chkZipFiles.setChecked(zip);
		chkMultipleMessages.setChecked(multiple);
		spinSize.setValue(size);
	}

	/**
	 * Selects the combo entry equal to the registry default. If there is no default or no entry
	 * matches, the current selection stays.
	 */
	public void setComboEmailProgram() {

		String defaultProgram = getDefaultEmailProgram();
		if (defaultProgram == null) {
			return;
		}
		for (int i = 0; i < cmbDefaultEmailProgram.count(); i++) {
			String emailProg = cmbDefaultEmailProgram.itemText(i);
			if (defaultProgram.equals(emailProg)) {
				cmbDefaultEmailProgram.setCurrentIndex(i);
				break;
			}
		}
	}

	/**
	 * Writes the selected name as the default value of the mail clients key and syncs so the
	 * change is stored right away.
	 */
	public void setDefaultEmailProgram() {

		String name = cmbDefaultEmailProgram.currentText();
		QSettings sets = new QSettings("HKEY_LOCAL_MACHINE\\Software\\Clients\\mail", QSettings.Format.NativeFormat);
		sets.setValue("", name);
		sets.sync();
	}

	/**
	 * Collects program names from registry keys. A key counts only if it ends in "/." and has
	 * exactly one slash, and the name is the part before that slash: "Foo/." yields "Foo", while
	 * "Foo/Bar/." is skipped.
	 */
	private List<String> getListEmailPrograms() {

		QSettings sets = new QSettings("HKEY_LOCAL_MACHINE\\Software\\Clients\\Mail", QSettings.Format.NativeFormat);

		List<String> keys = sets.allKeys();

		List<String> programNames = new ArrayList<String>();

		for (String key : keys) {
			if (!key.endsWith("/.")) {
				continue;
			}
			if (key.indexOf("/") == -1) {
				continue;
			}
			if (key.indexOf("/") != key.lastIndexOf("/")) {
				continue;
			}

			String name = key.substring(0, key.indexOf("/"));
			int index = programNames.indexOf(key);

			if (index == -1) {
				programNames.add(name);
			}
		}

		return programNames;
	}

	private String getDefaultEmailProgram() {

		QSettings sets = new QSettings("HKEY_LOCAL_MACHINE\\Software\\Clients\\Mail", QSettings.Format.NativeFormat);
		// The cast result may be null, which setComboEmailProgram treats as no default.
		String name = (String) sets.value("");

		return name;
	}

	/**
	 * Opens a test message through the desktop mail client. An unsupported platform or a desktop
	 * failure is reported as a warning with the exception message rather than thrown.
	 */
	public void testEmailProgram() {
		String SUBJECT = T.tr("test_message");
		String BODY = T.tr("test");

		Message msg = new Message();
		msg.setSubject(SUBJECT);
		msg.setBody(BODY);

		try {
			Desktop.mail(msg);
		} catch (UnsupportedOperationException e) {
			ErrorUtil.warning(logger, e.getMessage());
		} catch (DesktopException e) {
			ErrorUtil.warning(logger, e.getMessage());
		}
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_EMAIL");
	}
}
