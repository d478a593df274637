/*
 * Presents a modal registration dialog where the user reads product-specific explanatory text,
 * enters an email and a key, and can buy, register or cancel. Register passes both fields to
 * RegistrationUtil.registerOnline and shows the text of the returned RegistrationError in a
 * message box. A WRONG_SOFTWARE result also opens the customer-area page with the email attached,
 * and SUCCESS notifies the optional Registrable and closes the dialog.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ContentaConverter;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class Registration extends QDialog {	
	private QLabel label;
	private QTextBrowser textBrowser;
	private QLineEdit edtEmail;
	private QLineEdit edtKey;
	private QPushButton butCancel;
	private QPushButton butRegister;
	private ProductInfo info;
	private QPushButton butBuy;
	private Registrable registrable;

	public static final String END_OF_LINE = "\n";

	/**
	 * Chooses the translation key from info.tinyurl: one value selects the video text, two others
	 * share the audio converter text, and anything else gets the generic text; the %%%PRODUCT%%%
	 * placeholder is then replaced with info.name().
	 */
	private String createBrowserText() {
		String html = "";

		if ("contenta-videobrowser.com".equals(info.tinyurl)) {
			html = T.tr("RegisterExplanationVideo");
		} else if ("contenta-videoconverter.com".equals(info.tinyurl)
				|| "contenta-audioconverter.com".equals(info.tinyurl)) {
			html = T.tr("RegisterExplanationAudioConverter");
		} else {
			html = T.tr("RegisterExplanation");
		}
		html = html.replaceAll("%%%PRODUCT%%%", info.name());

		return html;
	}

	public Registration(ProductInfo info, Registrable registrable) {
		// Every caption is read through T, so the dialog shows the language loaded when it is
		// constructed.
		String butBuyText = T.tr("buy_now");
		String butRegisterText = T.tr("register");
		String butCancelText = T.tr("cancel");
		String edtKeyCaption = T.tr("PersonalRegistrationKey");
		String edtEmailCaption = T.tr("Youremail");
		String registrationTitle = T.tr("registration");

		this.info = info;
		this.registrable = registrable;

		label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));

		this.setWindowTitle(info.name() + " - " + registrationTitle);
		this.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

		textBrowser = new QTextBrowser();
		// Links in the explanation open outside the dialog rather than replacing the text in the
		// browser.
		textBrowser.setOpenExternalLinks(true);
		textBrowser.setText(createBrowserText());
		// Caps the explanation at 200 pixels so the input fields and buttons keep their room below
		// it.
		textBrowser.setMaximumHeight(200);

		edtEmail = new QLineEdit();
		edtKey = new QLineEdit();
		QLabel labelKey = new QLabel(edtKeyCaption);
		QLabel labelEmail = new QLabel(edtEmailCaption);

		// Two-column grid with captions in column 0 and fields in column 1, the email row above
		// the key row.
		QWidget passwordWidget = new QWidget();
		QGridLayout passwordLayout = new QGridLayout();
		passwordLayout.addWidget(labelEmail, 0, 0);
		passwordLayout.addWidget(edtEmail, 0, 1);
		passwordLayout.addWidget(labelKey, 1, 0);
		passwordLayout.addWidget(edtKey, 1, 1);
		passwordWidget.setLayout(passwordLayout);

		butBuy = new QPushButton();
		butBuy.setText(butBuyText);
		butBuy.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuy.setMaximumWidth(120);
		butBuy.clicked.connect(this, "on_actionBuy_triggered()");

		butRegister = new QPushButton();
		butRegister.setText(butRegisterText);
		butRegister.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegister.setMaximumWidth(120);
		butRegister.clicked.connect(this, "on_actionRegister_triggered()");

		butCancel = new QPushButton();
		butCancel.setText(butCancelText);
		butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butCancel.setMaximumWidth(120);
		butCancel.clicked.connect(this, "on_actionCancel_triggered()");

		QWidget buttonsWidget = new QWidget();
		QHBoxLayout buttonsLayout = new QHBoxLayout();
		buttonsLayout.addWidget(butBuy);
		buttonsLayout.addStretch();

		buttonsLayout.addWidget(butCancel);
		buttonsLayout.addWidget(butRegister);
		buttonsWidget.setLayout(buttonsLayout);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(label);
		layout.addSpacing(12);
		layout.addWidget(textBrowser);
		layout.addWidget(passwordWidget);
		layout.addStretch(1);
		layout.addWidget(buttonsWidget);

		setLayout(layout);

	}

	public void on_actionBuy_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}

	public void on_actionRegister_triggered() {
		String registrationTitle = T.tr("registration");
		
		// The result text is shown to the user for every outcome before the two special cases
		// below are acted on.
		RegistrationUtil.RegistrationError result = RegistrationUtil.registerOnline(info, edtEmail.text(), edtKey.text());
		QMessageBox.about(this, registrationTitle, result.toString());
		
		if (RegistrationUtil.RegistrationError.WRONG_SOFTWARE.equals(result)){
			// The typed email is added as an email parameter to the customer-area URL for the
			// current language.
			Util.openLink(info.getCustomerAreaURL(CommonConfig.instance().language()) + "&email=" + edtEmail.text());						
		}
		
		if(RegistrationUtil.RegistrationError.SUCCESS.equals(result)){
			// registrable may be null, as main shows, so the callback is guarded; the dialog
			// closes on success either way.
			if(registrable != null){
				registrable.registrationIsOK();
			}
			
			close();
		}

	}

	/**
	 * Closing without registering never calls registrable.
	 */
	public void on_actionCancel_triggered() {
		close();
	}

	public static void main(String[] args) {
		QApplication.initialize(args);
		new Registration(ContentaConverter.get(), null).show();
		QApplication.exec();
	}
}
