/*
 * Shows a registration dialog for one product: a logo, a product-specific explanation, e-mail and
 * key fields, and Buy, Cancel and Register buttons. The constructor builds the widgets and binds
 * each button's clicked signal to a slot method by name. Register sends the two field values to
 * RegistrationUtil.registerOnline and shows the returned RegistrationError in a message box. It
 * then acts on that error; on SUCCESS it calls the optional Registrable and closes the dialog. Buy
 * opens the product's purchase page in the configured language.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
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

public class RegisterAndRestart extends QDialog {
	public static final String END_OF_LINE = "\n";
	private QLabel      label;
	private QTextBrowser       textBrowser;	
	private QLineEdit edtEmail;
	private QLineEdit edtKey;
	private QPushButton butCancel;
	private QPushButton butRegister;
	private ProductInfo info;
	private QPushButton butBuy;
	private Registrable registrable;
	/**
	 * Picks the translation key by exact match on info.tinyurl. Any other value, null included,
	 * gets the generic explanation, because the literal is the receiver of equals.
	 */
	private String createBrowserText() {
		String text;
		if (("contenta-videobrowser.com").equals(info.tinyurl)) {
			text = T.tr("RegisterExplanationVideo");
		} else if (("contenta-videoconverter.com").equals(info.tinyurl) || ("contenta-audioconverter.com").equals(info.tinyurl)) {
			text = T.tr("RegisterExplanationAudioConverter");
		} else {
			text = T.tr("RegisterExplanation");
		}
		// Every %%%PRODUCT%%% marker becomes the product name; replaceAll reads its second
		// argument as a replacement pattern, so a '$' or '\' in the name is treated specially.
		text =  text.replaceAll("%%%PRODUCT%%%",info.name());  
		return text;
	}
	/**
	 * info must be non-null, since its name is read at once; registrable may be null and is only
	 * checked after a successful registration.
	 */
	public RegisterAndRestart(ProductInfo info, Registrable registrable) {
		String txAppExplanation = T.tr("buy_now");
		String txAppExplanation2 = T.tr("ready");
		String txCancel = T.tr("cancel");
		String txPersonalRegistrationKey = T.tr("PersonalRegistrationKey");
		String txYourEMail = T.tr("Youremail");
		String txRegistration = T.tr("registration");
		this.info = info;
		this.registrable = registrable;
		label  = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		this.setWindowTitle(info.name() + " - " + txRegistration);
		this.setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));
		
		textBrowser = new QTextBrowser();
		textBrowser.setOpenExternalLinks(true);
		// This must run after info is stored above, because createBrowserText reads that field.
		textBrowser.setText(createBrowserText());
		textBrowser.setMaximumHeight(200);
		
		this.edtEmail = new QLineEdit();
		this.edtKey   = new QLineEdit();

		QLabel lblRegKey = new QLabel(txPersonalRegistrationKey);
		QLabel lblEmail  = new QLabel(txYourEMail);
		QWidget enterkey = new QWidget();
		QGridLayout connexionsLayout = new QGridLayout();
		connexionsLayout.addWidget(lblEmail, 0, 0);
		connexionsLayout.addWidget(edtEmail    , 0, 1);
		connexionsLayout.addWidget(lblRegKey, 1, 0);
		connexionsLayout.addWidget(edtKey    , 1, 1);
		enterkey.setLayout(connexionsLayout);
		
		butBuy = new QPushButton();
		butBuy.setText(txAppExplanation);
		butBuy.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuy.setMaximumWidth(120);
		// Qt Jambi finds the slot by its signature string, so the string must match the method
		// name and its empty parameter list exactly.
		butBuy.clicked.connect(this, "on_actionBuy_triggered()");
		butRegister = new QPushButton();
		butRegister.setText(txAppExplanation2);
		butRegister.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegister.setMaximumWidth(120);
		butRegister.clicked.connect(this, "on_actionRegister_triggered()");
		butCancel = new QPushButton();
		butCancel.setText(txCancel);
		butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butCancel.setMaximumWidth(120);
		butCancel.clicked.connect(this, "on_actionCancel_triggered()");
		
		QWidget buBuyWidget = new QWidget();
		QHBoxLayout buWidgetLayout = new QHBoxLayout();
		buWidgetLayout.addWidget(butBuy);
		// The stretch keeps Buy at the left edge and pushes Cancel and Register to the right.
		buWidgetLayout.addStretch();
		buWidgetLayout.addWidget(butCancel);
		buWidgetLayout.addWidget(butRegister);
		buBuyWidget.setLayout(buWidgetLayout);
		
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(label);
		mainLayout.addSpacing(12);
		mainLayout.addWidget(textBrowser);
		mainLayout.addWidget(enterkey);
		// Spare height goes to this stretch, so the button row stays at the bottom while the
		// browser is capped at 200 pixels.
		mainLayout.addStretch(1);
		mainLayout.addWidget(buBuyWidget);
		this.setLayout(mainLayout);
	}

	public void on_actionBuy_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}
	
	public void on_actionRegister_triggered() {
		String txRegistration = T.tr("registration");
		RegistrationUtil.RegistrationError error =  
		RegistrationUtil.registerOnline(info, edtEmail.text(), edtKey.text());
		// The box appears for every outcome, success included, and the checks below run only after
		// the user dismisses it.
		QMessageBox.about(this,txRegistration, error.toString());
		if (RegistrationUtil.RegistrationError.WRONG_SOFTWARE.equals(error)) {
			// For WRONG_SOFTWARE the typed e-mail is appended to the customer-area URL as an extra
			// email parameter.
			Util.openLink(info.getCustomerAreaURL(CommonConfig.instance().language()) + "&email=" + edtEmail.text());
		}
		if (RegistrationUtil.RegistrationError.SUCCESS.equals(error)) {
			if (registrable != null) {
				registrable.registrationIsOK();	
			}
			// Only success closes the dialog; on any other result the fields stay filled, so the
			// user can correct them and retry.
			this.close();
			return;
		}
	}
	public void on_actionCancel_triggered() {
		this.close();
		return;
	}
}
