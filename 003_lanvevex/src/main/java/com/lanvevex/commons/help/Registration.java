/*
 * Runs online registration for one product and, on success, turns the same dialog into a thank-you
 * view instead of closing it. The constructor builds the logo, explanation browser, e-mail and key
 * fields and a button row. It keeps the key panel and the main layout as members so the register
 * slot can rearrange them later. Failures are reported in a message box, and WRONG_SOFTWARE also
 * opens the customer area with the e-mail. On SUCCESS the returned message has its link
 * placeholders filled and replaces the browser text. The input panel and Buy/Register are then
 * hidden, Cancel becomes OK, the three social buttons appear, and the optional Registrable is
 * notified.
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
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

public class Registration extends QDialog {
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
	 * Kept as fields rather than locals because on_actionRegister_triggered hides enterkey and
	 * removes it from mainLayout.
	 */
	private QLabel lblRegKey, lblEmail;
	private QWidget enterkey;
	private QVBoxLayout mainLayout;
	/**
	 * Icon-only buttons; each opens a link from a ProductInfo static getter through its own slot.
	 */
	private QPushButton butGooglePlus;
	private QPushButton butFacebook;
	private QPushButton butTwitter;
	/**
	 * Chooses the explanation by exact tinyurl match, defaulting to the generic text, then puts
	 * the product name in place of %%%PRODUCT%%%.
	 */
	private String createBrowserText() {
		String text;
		if (("contenta-videobrowser.com").equals(info.tinyurl)) {
			text = T.tr("RegisterExplanationVideo");
		} else if (("acme-videoconverter.example").equals(info.tinyurl) || ("contenta-audioconverter.com").equals(info.tinyurl)) {
			text = T.tr("RegisterExplanationAudioConverter");
		} else {
			text = T.tr("RegisterExplanation");
		}
		text =  text.replaceAll("%%%PRODUCT%%%",info.name());  
		return text;
	}
	/**
	 * info must be non-null; registrable may be null and is only consulted after a successful
	 * registration.
	 */
	public Registration(ProductInfo info, Registrable registrable) {
		String txAppExplanation = T.tr("buy_now");
		String txAppExplanation2 = T.tr("register");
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
		textBrowser.setText(createBrowserText());
		// Expanding lets the browser take spare height; mainLayout gets no stretch, so the browser
		// grows with the dialog.
		textBrowser.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		
		this.edtEmail = new QLineEdit();
		this.edtKey   = new QLineEdit();

		lblRegKey = new QLabel(txPersonalRegistrationKey);
		lblEmail  = new QLabel(txYourEMail);
		enterkey = new QWidget();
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
		butRegister = new QPushButton();
		butRegister.setText(txAppExplanation2);
		butRegister.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegister.setMaximumWidth(120);
		butCancel = new QPushButton();
		butCancel.setText(txCancel);
		butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butCancel.setMaximumWidth(120);
		butGooglePlus = new QPushButton();
		butGooglePlus.setIcon(new QIcon("classpath:googleplus_small.png"));
		butGooglePlus.setToolTip("Examplesoft @ Google+");
		butFacebook = new QPushButton();
		butFacebook.setIcon(new QIcon("classpath:facebook_small.png"));
		butFacebook.setToolTip("Examplesoft @ Facebook");
		butTwitter = new QPushButton();
		butTwitter.setIcon(new QIcon("classpath:twitter_small.png"));
		butTwitter.setToolTip("Examplesoft @ Twitter");
		
		QWidget buBuyWidget = new QWidget();
		QHBoxLayout buWidgetLayout = new QHBoxLayout();
		buWidgetLayout.addWidget(butBuy);
		buWidgetLayout.addWidget(butGooglePlus);
		buWidgetLayout.addWidget(butFacebook);
		buWidgetLayout.addWidget(butTwitter);

		// Buy and the social buttons sit left of the stretch, Cancel and Register to its right.
		buWidgetLayout.addStretch();
		buWidgetLayout.addWidget(butCancel);
		buWidgetLayout.addWidget(butRegister);
		buBuyWidget.setLayout(buWidgetLayout);
		
		mainLayout = new QVBoxLayout();
		mainLayout.addWidget(label);
		mainLayout.addSpacing(12);
		mainLayout.addWidget(textBrowser);
		mainLayout.addWidget(enterkey);
		mainLayout.addWidget(buBuyWidget);
		this.setLayout(mainLayout);
    	
    	// social buttons are only shown after a successful registration
    	butGooglePlus.setVisible(false);
    	butFacebook.setVisible(false);
    	butTwitter.setVisible(false);
		// Slots are bound by signature string, so each string must match its method name with an
		// empty parameter list.
		butGooglePlus.clicked.connect(this, "on_actionGooglePlus_triggered()");
		butFacebook.clicked.connect(this, "on_actionFacebook_triggered()");
		butTwitter.clicked.connect(this, "on_actionTwitter_triggered()");
		
		butBuy.clicked.connect(this, "on_actionBuy_triggered()");
		butRegister.clicked.connect(this, "on_actionRegister_triggered()");
		butCancel.clicked.connect(this, "on_actionCancel_triggered()");
	}

	public void on_actionBuy_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}
	
	public void on_actionRegister_triggered() {
		String txRegistration = T.tr("registration");
		RegistrationUtil.RegistrationError error =  
		RegistrationUtil.registerOnline(info, edtEmail.text(), edtKey.text());
		
		String message = error.toString();
		// Success gets no box; its message is shown in the browser below instead.
		if (!RegistrationUtil.RegistrationError.SUCCESS.equals(error)) {
			QMessageBox.about(this, txRegistration, message);
		}
		if (RegistrationUtil.RegistrationError.WRONG_SOFTWARE.equals(error)) {
			Util.openLink(info.getCustomerAreaURL(CommonConfig.instance().language()) + "&email=" + edtEmail.text());
		}
		if (RegistrationUtil.RegistrationError.SUCCESS.equals(error)) {
			// the success message carries placeholders for the social links
			if (registrable != null) {
				// Without a Registrable the %%%URL1%%% marker stays in the text, while the other
				// two markers are always replaced.
				message = message.replaceAll("%%%URL1%%%", ProductInfo.getFacebook());
			}

			String msg = message.replaceAll("%%%URL2%%%", ProductInfo.getTwitter());
			msg = msg.replaceAll("%%%URL3%%%", ProductInfo.getGooglePlus());
			
			textBrowser.setText(msg);
			// The relabelled button still calls on_actionCancel_triggered, so OK simply closes the
			// dialog.
			butCancel.setText(T.tr("ok"));
			butCancel.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
			enterkey.setVisible(false);
			// Removing detaches the panel from the layout so it takes no space; Qt does not delete
			// the widget, which stays hidden.
			mainLayout.removeWidget(enterkey);
			butBuy.setVisible(false);
			butRegister.setVisible(false);
	    	butGooglePlus.setVisible(true);
	    	butFacebook.setVisible(true);
	    	butTwitter.setVisible(true);
			// The callback runs after the view is switched, and the dialog stays open until the
			// user presses OK.
			if (registrable != null) {
				registrable.registrationIsOK();	
			}
		}
	}
	public void on_actionCancel_triggered() {
		close();
		return;
	}

	/**
	 * Each social slot opens the matching ProductInfo link through Util.openLink.
	 */
	public void on_actionTwitter_triggered() {
		Util.openLink(ProductInfo.getTwitter());
	}
	public void on_actionFacebook_triggered() {
		Util.openLink(ProductInfo.getFacebook());
	}
	public void on_actionGooglePlus_triggered() {
		Util.openLink(ProductInfo.getGooglePlus());
	}
}
