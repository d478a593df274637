/*
 * Builds the email settings page: controls for choosing the system mail client, zipping
 * attachments and splitting messages over a size limit, plus a button that hands off to the
 * holder's email optimization. The client list and current default are read from the native
 * settings store under the HKEY_LOCAL_MACHINE Clients Mail key. The Change button writes the
 * combo's text back there, and Test sends a mail through the desktop mail handler.
 * getEmailParameters and setEmailParams copy the check boxes and size spin box to and from an
 * EmailParameters object.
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

	private PageHolder parent;

	private QSpinBox spinSize;
	private QCheckBox chkMultipleMessages;
	private QCheckBox chkZipFiles;
	private QComboBox cmbDefaultEmailProgram;

	public EmailPage(PageHolder parent) {
		String TEST = T.tr("TEST");
		String CHANGE = T.tr("CHANGE");
		String MB = T.tr("MB");
		String MAIL_TO = T.tr("MAIL_TO");
		String PREPARE_MULTIPLE_MESSAGES_IF_SIZE = T
				.tr("PREPARE_MULTIPLE_MESSAGES_IF_SIZE");
		String GROUP_ATTACHED_PHOTOS_INTO_ONE_ZIP_FILE = T
				.tr("GROUP_ATTACHED_PHOTOS_INTO_ONE_ZIP_FILE");
		String SET_DEFAULT_EMAIL_PROGRAM = T.tr("SET_DEFAULT_EMAIL_PROGRAM");
		String optimize_for_email = T.tr("optimize_for_email");

		this.parent = parent;

		QGroupBox groupMailTo = new QGroupBox(MAIL_TO);
		chkZipFiles = new QCheckBox(
				GROUP_ATTACHED_PHOTOS_INTO_ONE_ZIP_FILE);
		chkMultipleMessages = new QCheckBox(
				PREPARE_MULTIPLE_MESSAGES_IF_SIZE);
		spinSize = new QSpinBox();
		// Message size limit, in the units of the MB label, kept between 1 and 10 and starting at
		// 3; values outside the range passed through setEmailParams are clamped by the spin box.
		spinSize.setMinimum(1);
		spinSize.setMaximum(10);
		spinSize.setValue(3);
		QLabel lblMB = new QLabel(MB);
		QHBoxLayout sizeGroupLayout = new QHBoxLayout();
		sizeGroupLayout.addWidget(chkMultipleMessages);
		sizeGroupLayout.addWidget(spinSize);
		sizeGroupLayout.addWidget(lblMB);
		// add a stretch for a prettier layout
		sizeGroupLayout.addStretch();

		cmbDefaultEmailProgram = new QComboBox();
		// Filled once here from the settings store. setComboEmailProgram, called at the end of the
		// constructor, can only select among these items, so it must run after this line.
		cmbDefaultEmailProgram.addItems(this.getListEmailPrograms());

		QPushButton requestChange = new QPushButton();
		requestChange.setText(CHANGE);
		requestChange.clicked.connect(this, "setDefaultEmailProgram()");

		QPushButton requestTestEmailProgram = new QPushButton();
		requestTestEmailProgram.setText(TEST);
		requestTestEmailProgram
				.clicked.connect(this, "testEmailProgram()");

		QHBoxLayout defaultEmailProgramLayout = new QHBoxLayout();
		defaultEmailProgramLayout.addWidget(new QLabel(
				SET_DEFAULT_EMAIL_PROGRAM));
		defaultEmailProgramLayout.addWidget(cmbDefaultEmailProgram);
		defaultEmailProgramLayout.addWidget(requestChange);
		defaultEmailProgramLayout.addWidget(requestTestEmailProgram);
		defaultEmailProgramLayout.addStretch();

		QPushButton optimizeEmail = new QPushButton();
		optimizeEmail.setText(optimize_for_email);
		optimizeEmail.clicked.connect(this, "optimizeForEmail()");
		QHBoxLayout layoutOptimizeEmail = new QHBoxLayout();
		layoutOptimizeEmail.addStretch();
		layoutOptimizeEmail.addWidget(optimizeEmail);
		layoutOptimizeEmail.addWidget(new QLabel("[JPEG+800x600]"));

		QVBoxLayout boxLayout = new QVBoxLayout();
		boxLayout.addLayout(defaultEmailProgramLayout);
		boxLayout.addWidget(chkZipFiles);
		boxLayout.addLayout(sizeGroupLayout);
		boxLayout.addLayout(layoutOptimizeEmail);
		groupMailTo.setLayout(boxLayout);

		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(groupMailTo);
		mainLayout.addStretch();

		// setting the layout of the page.
		this.setLayout(mainLayout);
		setComboEmailProgram();
	}

	/**
	 * Slot for the optimize button; the PageHolder given at construction does the work.
	 */
	public void optimizeForEmail() {
		parent.optimizeForEmail();
	}

	/**
	 * Creates a new EmailParameters on each call from the current state of the check boxes and
	 * spin box.
	 */
	public EmailParameters getEmailParameters() {
		EmailParameters params = new EmailParameters();
		params.doZip = chkZipFiles.isChecked();
		params.doMultipleMessages = chkMultipleMessages
				.isChecked();
		params.maxSizeMessage = spinSize.value();
		return params;
	}

	public void setEmailParams(EmailParameters params) {
		int maxSizeMessage = params.maxSizeMessage;
		boolean doZip = params.doZip;
		boolean doMultipleMessages = params.doMultipleMessages;
		chkZipFiles.setChecked(doZip);
		chkMultipleMessages.setChecked(doMultipleMessages);
		spinSize.setValue(maxSizeMessage);
	}

	/**
	 * Selects the first item whose text equals the stored default exactly. With no stored default
	 * or no matching item, the combo keeps its current selection.
	 */
	public void setComboEmailProgram() {
		String defaultEmailProgram = getDefaultEmailProgram();
		if (defaultEmailProgram == null) {
			return;
		}
		for (int i = 0; i < cmbDefaultEmailProgram.count(); i++) {
			if (defaultEmailProgram.equals(cmbDefaultEmailProgram.itemText(i))) {
				cmbDefaultEmailProgram.setCurrentIndex(i);
				break;
			}
		}
	}

	/**
	 * Writes the combo's current text under the empty key name, the same key
	 * getDefaultEmailProgram reads. sync pushes the change to the store immediately rather than
	 * waiting for the settings object to be discarded.
	 */
	public void setDefaultEmailProgram() {
		String defaultProgram = cmbDefaultEmailProgram.currentText();

		QSettings settings;
		settings = new QSettings("HKEY_LOCAL_MACHINE\\Software\\Clients\\mail",
				QSettings.Format.NativeFormat);
		settings.setValue("", defaultProgram);
		settings.sync();

	}

	/**
	 * allKeys returns every key below the root, with levels separated by '/'. Only keys ending in
	 * "/." with a single slash are kept, so "Client/." yields "Client", while a deeper key such as
	 * "Client/Protocols/." has two slashes and is skipped. Names are kept in the order allKeys
	 * returns them.
	 */
	private List<String> getListEmailPrograms() {
		QSettings settings = new QSettings(
				"HKEY_LOCAL_MACHINE\\Software\\Clients\\Mail", QSettings.Format.NativeFormat);
		List<String> keysList = settings.allKeys();
		List<String> result = new ArrayList<String>();
		// a key of the form "Program/." is the default value of a mail client's subkey
		for (String key : keysList) {
			if (key.endsWith("/.")) {
				if (key.indexOf("/") != -1
						&& key.indexOf("/") == key.lastIndexOf("/")) {
					String EmailProgram = key.substring(0, key.indexOf("/"));
					if (result.indexOf(key) == -1) {
						result.add(EmailProgram);
					}
				}
			}
		}

		return result;
	}

	/**
	 * A null result makes setComboEmailProgram return without changing the selection.
	 */
	private String getDefaultEmailProgram() {
		QSettings settings = new QSettings(
				"HKEY_LOCAL_MACHINE\\Software\\Clients\\Mail", QSettings.Format.NativeFormat);
		return (String) settings.value("");
	}

	/**
	 * Sends a message with translated subject and body through the desktop mail handler. An
	 * unsupported platform or a desktop failure is logged as a warning through ErrorUtil and is
	 * not rethrown.
	 */
	public void testEmailProgram() {
		String subject = T.tr("test_message");
		String body = T.tr("test");

		Message msg = new Message();
		msg.setSubject(subject);
		msg.setBody(body);
		try {
			Desktop.mail(msg);
		} catch (UnsupportedOperationException e) {
			ErrorUtil.warning(logger, e.getMessage());
		} catch (DesktopException e) {
			ErrorUtil.warning(logger, e.getMessage());
		}

	}

	@Override
	public String helpURL() {
		// This page has no help link; helpMessage supplies its only help.
		return null;
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_EMAIL");
	}


}
