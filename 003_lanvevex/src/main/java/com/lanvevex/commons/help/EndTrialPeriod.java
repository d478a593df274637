/*
 * Shows a modal dialog when registration becomes mandatory, offering to buy the product, register
 * it, or cancel. It implements Registrable so that it can pass itself to the Registration dialog.
 * When registration succeeds, that callback closes this dialog and forwards the success to the
 * Registrable given by the caller.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import org.apache.log4j.Logger;

public class EndTrialPeriod extends QDialog implements Registrable {

	private static final Logger logger = Logger.getLogger(EndTrialPeriod.class);

	public static final String END_OF_LINE = "\n";

	private QLabel label;
	private QTextBrowser textBrowser;
	private QPushButton butCancel;
	private QPushButton butBuyNow, butRegisterNow;

	private ProductInfo info;
	/**
	 * Receives the registrationIsOK callback once registration through this dialog succeeds.
	 */
	private Registrable registrable;

	/**
	 * Both variants use the same three translated strings. The freemium text places the product
	 * name and a question mark after the register prompt, while the trial text separates the
	 * prompt with line breaks and leaves the name out.
	 */
	private String createBrowserText() {
		String timeToRegister = T.tr("time_to_register");
		String unlockByPurchasing = T.tr("unlock_by_purchasing");
		String doYouWishToRegister = T.tr("do_you_wish_to_register");

		String freemium = timeToRegister + 
				"<BR><BR>" +
				doYouWishToRegister +
				info.name()+" ?<BR><BR>" +
				unlockByPurchasing;

		String trial = timeToRegister +
				"<BR><BR>" +
				doYouWishToRegister +
				"<BR><BR>" +
				unlockByPurchasing;

		if (info.isFreemium)
			return freemium;
		else
			return trial;
	}

	public EndTrialPeriod(ProductInfo info, Registrable registrable)
	{
		String registerText = T.tr("register");
		String registrationMandatory = T.tr("registration_mandatory");
		String buyNowText = T.tr("buy_now");
		String cancelText = T.tr("cancel");
				
		this.info = info;
		this.registrable = registrable;
		label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		setWindowTitle(info.name() + " - "+registrationMandatory);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

		textBrowser = new QTextBrowser();
		textBrowser.setOpenExternalLinks(true);
		textBrowser.setText(createBrowserText());
		textBrowser.setMaximumHeight(120);
		textBrowser.setOpenExternalLinks(true);

		butBuyNow = new QPushButton();
		butBuyNow.setText(buyNowText);
		butBuyNow.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuyNow.setMaximumWidth(120);
		butBuyNow.clicked.connect(this, "on_actionBuyNow_triggered()");
			
		butRegisterNow = new QPushButton();
		butRegisterNow.setText(registerText);
		butRegisterNow.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegisterNow.setMaximumWidth(120);
		butRegisterNow.clicked.connect(this, "on_actionRegister_triggered()");
			
		butCancel = new QPushButton();
		butCancel.setText(cancelText);
		butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butCancel.setMaximumWidth(120);
		butCancel.clicked.connect(this, "on_actionCancel_triggered()");

		QWidget buttonWidget = new QWidget();
		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(butBuyNow);
		layout.addStretch();
		layout.addWidget(butCancel);
		layout.addWidget(butRegisterNow);
		buttonWidget.setLayout(layout);
		
		QVBoxLayout layoutMain = new QVBoxLayout();
		layoutMain.addWidget(label);
		layoutMain.addSpacing(12);
		layoutMain.addWidget(textBrowser);
		layoutMain.addStretch(1);
		layoutMain.addWidget(buttonWidget);

		setLayout(layoutMain);
		// Being modal, this dialog blocks input to other windows of the application until it is
		// dismissed.
		setModal(true);
	}

	
	public void on_actionRegister_triggered() {
		// This dialog is passed as the Registrable, so a successful registration calls back
		// registrationIsOK here. exec blocks until the registration dialog closes.
		Registration r = new Registration(info, this);
		r.exec();
	}
	
	public void on_actionBuyNow_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}

	public void on_actionCancel_triggered() {
		// Rejecting sets the dialog result to Rejected, so a caller that runs this dialog with
		// exec can tell a cancel from a successful registration.
		this.reject();
	}

	@Override
	public void registrationIsOK() {
		// This dialog closes before the caller's callback runs, so the callback does not see the
		// end-of-trial prompt still open.
		this.close();
		registrable.registrationIsOK();
	}

	

}
