/*
 * Shows a dialog that compares the installed version in a ProductInfo with a version string
 * fetched online, and reports whether the user is current, behind or ahead. The comparison comes
 * from getUpdateStatus, and getMessageFromUpdateStatus turns it into text that createBrowserString
 * adds as HTML lines under the product header. A manual check runs from the "check now" button,
 * while isUpdateAvailable starts an automatic check that fetches on a background thread and builds
 * this dialog back on the GUI thread only when a newer version exists. The dialog also stores the
 * auto-check preference and can submit an email address when it is closed.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.ErrorUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class CheckUpdate extends QDialog {

	private static final Logger logger = Logger.getLogger(CheckUpdate.class);

	public static final String END_OF_LINE = "\n";

	private QLabel label;
	private QTextBrowser textBrowser;
	private QPushButton butClose;
	private QPushButton butCheckUpdate;;
	/**
	 * Its initial state comes from the stored configuration, and every toggle is saved at once
	 * through on_checkautoupdate_changed.
	 */
	private QCheckBox chkCheckAutomaticallyOnStart;

	private ProductInfo info;
	private QLineEdit edtEmail;

	public CheckUpdate(QWidget w, ProductInfo info)
	{
		String titleText = T.tr("help_check_update");
		String checkNowText = T.tr("check_now");
		String closeText = T.tr("close");
		String checkAutoText = T.tr("check_automatically_update");
		
		
		this.info = info;
		this.edtEmail = new QLineEdit();
		label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		setWindowTitle(info.name() + " - " + titleText);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));

		textBrowser = new QTextBrowser();
		// With both extras null, the browser starts with only the product name and installed
		// version line until a check fills in the result.
		textBrowser.setText(createBrowserString(info, null, null));
		textBrowser.setOpenExternalLinks(true);

		butCheckUpdate = new QPushButton();
		butCheckUpdate.setText(checkNowText);
		butCheckUpdate.clicked.connect(this, "on_actionCheck_triggered()");

		butClose = new QPushButton();
		butClose.setIcon(new QIcon("classpath:close.png"));
		butClose.setText(closeText);
		butClose.setMaximumWidth(120);
		butClose.clicked.connect(this, "on_actionCancel_triggered()");

		chkCheckAutomaticallyOnStart = new QCheckBox(checkAutoText);
		chkCheckAutomaticallyOnStart.setChecked(CommonConfig.instance().checkAutoForUpdate());
		chkCheckAutomaticallyOnStart.toggled.connect(this, "on_checkautoupdate_changed()");
	
		QHBoxLayout layoutCheckRow = new QHBoxLayout();
		layoutCheckRow.addWidget(chkCheckAutomaticallyOnStart);
		layoutCheckRow.addWidget(butCheckUpdate);
		layoutCheckRow.addStretch();
		
		QHBoxLayout layoutClose = new QHBoxLayout();
		layoutClose.addStretch();
		layoutClose.addWidget(butClose);
		
		QHBoxLayout layoutEmail = new QHBoxLayout();
		layoutEmail.addWidget(new QLabel(T.tr("Email") + ": "));
		layoutEmail.addWidget(edtEmail);
		
		QTextEdit infoEdit = new QTextEdit(T.tr("Let_us_know_your_email")+T.tr("email_will_not_be_communicated"));
		infoEdit.setReadOnly(true);
		infoEdit.setMaximumHeight(60);
		
		QVBoxLayout layoutBottom = new QVBoxLayout();
		layoutBottom.addLayout(layoutEmail);
		layoutBottom.addWidget(infoEdit);

		QVBoxLayout layoutMain = new QVBoxLayout();
		layoutMain.addWidget(label);
		layoutMain.addSpacing(12);
		layoutMain.addWidget(textBrowser);
		layoutMain.addLayout(layoutCheckRow);
		layoutMain.addSpacing(12);
		layoutMain.addLayout(layoutBottom);
		layoutMain.addLayout(layoutClose);
		setLayout(layoutMain);
		
		// Centres the dialog over the parent using the parent's geometry; with a null parent Qt's
		// default placement is kept.
		if(w!=null) {
			move(w.x()+w.width()/2-width()/2, w.y()+w.height()/2-height()/2);
		}
	}
	
	
	public void sendEmail() {
		// An address is accepted only if it is non-empty and contains '@'; anything else shows the
		// missing-email notice and sends nothing.
		if(edtEmail.text()==null || edtEmail.text().length()==0 || edtEmail.text().indexOf("@")==-1) {
			QMessageBox.about(this, T.tr("help_check_update"), T.tr("MISSING_EMAIL"));
		} else {
			String email;
			try {
				email = URLEncoder.encode(edtEmail.text(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				email = edtEmail.text();
			}
			String url = info.getAboutUs(CommonConfig.instance().language()) + "&action=getnews&email="+email;
			String msg = NetworkAPI.get(url);
			// An empty reply is treated as a network failure; any non-empty reply counts as
			// success.
			if(msg.length()==0) {
				QMessageBox.about(this, T.tr("help_check_update"), T.tr("NETWORK_PROBLEM"));
			} else {
				QMessageBox.about(this, T.tr("help_check_update"), T.tr("MSG_THANKYOU"));
			}
		}
	}
	
	
	/**
	 * Manual update check
	 */
	public void on_actionCheck_triggered() {
		 String checkForUpdateTitle = T.tr("check_for_update");
		 String errorText = T.tr("error_connecting_server");
		String title = info.name() + " - " + checkForUpdateTitle;
		try{
			String versionOnline = Util.fetchOnline(info.getCurrentVersionUrl());
			// A null or empty reply gives a warning and leaves the browser text unchanged.
			if(versionOnline==null || versionOnline.length()==0) {
				ErrorUtil.warning(logger, title, errorText);
				return;
			}
			textBrowser.setText(createUpdateMessage(info, versionOnline));
			
		} catch(java.net.MalformedURLException e) {
			ErrorUtil.warning(logger, title, errorText);
			
		} catch(IOException ioe) {
			ErrorUtil.warning(logger, title, errorText);
			
		} catch(NumberFormatException nfe) {
			ErrorUtil.warning(logger, title, errorText);
		}
	}
	
	
	

	protected String createUpdateMessage(ProductInfo info, String versionOnline) {
		// A negative status means the online version is higher, zero means equal, and positive
		// means the installed version is higher.
		double d = getUpdateStatus(info.version, versionOnline);
		String msg = getMessageFromUpdateStatus(info.getDownloadURL(CommonConfig.instance().language()), d);
		return createBrowserString(info, versionOnline, msg);
	}

	
	protected static String createBrowserString(ProductInfo info, String versionOnline, String msg) {
		String checkIfNewVersion = T.tr("check_if_new_version");
		String versionOnlineText = T.tr("version_online");

		// The check_if_new_version text must contain the %%%NAME%%% and %%%VERSION%%% tokens,
		// which are replaced here.
		String result = checkIfNewVersion.replaceAll("%%%NAME%%%", info.name()).replaceAll("%%%VERSION%%%", info.version);
		
		if(versionOnline!=null) {
			result += "<br>"+versionOnlineText+versionOnline;
		}
		if(msg!=null) {
			result += "<br>"+msg;
		}
		
		return result;
	}
	
	
	protected static double getUpdateStatus(String versionOffline, String versionOnline) {

		// Versions are compared as numbers after removing the dots and padding
		// to three digits, so 1.2 becomes 120 and 1.2.1 becomes 121.

		if(versionOffline==null || versionOnline==null) {
			// A missing version counts as equal, so the caller reports "running latest" and the
			// automatic check shows nothing.
			return 0;
		}

		// Only one- and two-digit results are padded, so "3" becomes 300, while "1.2.10" stays
		// 1210 and compares against three-digit values as is.
		String a = versionOffline.replace(".", "");
		if (a.length() == "23".length())
			a += "0";
		else if (a.length() == "3".length())
			a += "00";
		String b = versionOnline.replace(".", "");
		if (b.length() == "23".length())
			b += "0";
		else if (b.length() == "3".length())
			b += "00";

		double aa = 0, bb = 0;
		try {
			aa = Double.valueOf(a);
			bb = Double.valueOf(b);
		} catch (NumberFormatException e) {
			// A non-numeric version such as "1.2b" also counts as equal rather than raising an
			// error.
			return 0;
		}
		// For example, installed "1.2" against online "1.3" gives 120 - 130 = -10, which selects
		// the new-version message.
		return aa - bb;
	}

	protected static String getMessageFromUpdateStatus(String downloadURL, double d) {
		String youarecurrentlyrunninglatest = T.tr("you_are_currently_running_latest");
		String youarecurrentlyrunningexperimental =  T.tr("you_are_currently_running_experimental");
		String newversionavailable =  T.tr("new_version_available");

		String msg = "";
		if (d == 0)
			msg = youarecurrentlyrunninglatest;
		else if (d < 0)
			msg = newversionavailable.replaceAll("URL", downloadURL);
		else
			msg = youarecurrentlyrunningexperimental;
		return msg;
	}


	public void on_actionCancel_triggered() {
		// Closing with a valid-looking address sends it first, so close is the only path that
		// submits the email; an invalid address just closes without a notice.
		if(edtEmail.text()!=null && edtEmail.text().length()!=0 && edtEmail.text().indexOf("@")!=-1) {
			sendEmail();
		}
		close();
	}

	public static void isUpdateAvailable(final QWidget w, final ProductInfo info) {

		// When automatic checking is off in the configuration, nothing is scheduled at all.
		if (!CommonConfig.instance().checkAutoForUpdate())
			return;

		//This will be run later, in the gui-thread
		QApplication.invokeLater(new Runnable() {
			@Override
			public void run() {
				showUpdateAvailable(w, info);
			}
		});
	}
	
	protected static void showUpdateAvailable(final QWidget w, final ProductInfo info) {

		// The network fetch runs on a separate thread so the GUI is not blocked. The result is
		// handed back through invokeLater because Qt widgets must be created and changed on the
		// GUI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					logger.debug("Check for update online");
					final String versionOnline = Util.fetchOnline(info.getCurrentVersionUrl());
					logger.debug("Check for update success" + " versiononline = " + versionOnline);
					
					QApplication.invokeLater(new Runnable() {

						@Override
						public void run() {
							logger.debug("Check for update success back to ui ");
							double updateStatus = getUpdateStatus(info.version, versionOnline);
							// Only a strictly newer online version opens the dialog; equal, older
							// or unparsable versions stay silent.
							if (updateStatus < 0) {
								showCheckUpdateDialog(w, info, versionOnline, updateStatus);
							}							
						}
						
					});
				} catch (MalformedURLException e) {
					// Fetch failures during the automatic check are only printed and never shown
					// to the user.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		


	}


	protected static void showCheckUpdateDialog(QWidget w, ProductInfo info, String versionOnline, double updateStatus) {
		CheckUpdate u = new CheckUpdate(w, info);
		u.setModal(false);
		// The constructor fills the browser with the header only, so the full message with the
		// online version and verdict is set after the dialog is shown.
		u.show();
		String msg = getMessageFromUpdateStatus(info.getDownloadURL(CommonConfig.instance().language()), updateStatus);
		u.textBrowser.setText(createBrowserString(info, versionOnline, msg));
	}

	/**
	 * called when the update option has been checked or unchecked
	 */
	public void on_checkautoupdate_changed() {
		CommonConfig.instance().setCheckAutoUpdate(chkCheckAutomaticallyOnStart.isChecked());
		// The preference is written to the product's registry directory on every change, not when
		// the dialog closes.
		CommonConfig.instance().saveProperties(info.registryDir);
	}

}
