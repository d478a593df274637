/*
 * Shows a modal notice that the trial has ended, offering to buy, to register or to cancel.
 * Registering opens a Registration dialog with this dialog as its Registrable; registrationIsOK
 * closes this notice and passes the same call on to the Registrable given at construction. Buying
 * opens the language-specific purchase page, and cancelling rejects the dialog.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QApplication;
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
    private ProductInfo info;
    private QPushButton butBuyNow;
    private QPushButton butRegisterNow;
    /**
     * Receives the forwarded registrationIsOK call.
     */
    private Registrable registrable;

    private String createBrowserText() {
        String _TimeToRegisterProduct = T.tr("time_to_register");
        String _UnlockFullAccess = T.tr("unlock_by_purchasing");
        String _DoYouWishToRegister = T.tr("do_you_wish_to_register");
        // Freemium wording names the product and ends the question with a question mark.
        String text2 = _TimeToRegisterProduct + "<BR><BR>" +
                _DoYouWishToRegister + info.name() + " ?<BR><BR>" +
                _UnlockFullAccess;

        // Non-freemium wording leaves the product name out and separates the question with line
        // breaks instead.
        String text = _TimeToRegisterProduct + "<BR><BR>" +
                _DoYouWishToRegister +
                "<BR><BR>" +
                _UnlockFullAccess;

        if (info.isFreemium) {
            return text2;
        }
        return text;
    }

    public EndTrialPeriod(ProductInfo info, Registrable registrable) {

        String _Register = T.tr("register");
        String _RegistrationMandatory = T.tr("registration_mandatory");
        String _BuyNow = T.tr("buy_now");
        String _Cancel = T.tr("cancel");

        this.info = info;
        this.registrable = registrable;

        label = new QLabel();
        label.setPixmap(new QPixmap("classpath:logo.png"));

        setWindowTitle(info.name() + " - " + _RegistrationMandatory);
        setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

        textBrowser = new QTextBrowser();
        textBrowser.setOpenExternalLinks(true);
        String text = createBrowserText();
        textBrowser.setText(text);

        // Caps the text area at 120 pixels; the stretch added below the browser absorbs any extra
        // height.
        textBrowser.setMaximumHeight(120);
        textBrowser.setOpenExternalLinks(true);

        butBuyNow = new QPushButton();
        butBuyNow.setText(_BuyNow);
        butBuyNow.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
        butBuyNow.setMaximumWidth(120);
        butBuyNow.clicked.connect(this, "on_actionBuyNow_triggered()");

        butRegisterNow = new QPushButton();
        butRegisterNow.setText(_Register);
        butRegisterNow.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
        butRegisterNow.setMaximumWidth(120);
        butRegisterNow.clicked.connect(this, "on_actionRegister_triggered()");

        butCancel = new QPushButton();
        butCancel.setText(_Cancel);
        butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
        butCancel.setMaximumWidth(120);
        butCancel.clicked.connect(this, "on_actionCancel_triggered()");


        QWidget widget = new QWidget();
        // The stretch sits between buy and cancel, so buy is pinned left while cancel and register
        // are grouped on the right.
        QHBoxLayout hlayout = new QHBoxLayout();
        hlayout.addWidget(butBuyNow);
        hlayout.addStretch();
        hlayout.addWidget(butCancel);
        hlayout.addWidget(butRegisterNow);
        widget.setLayout(hlayout);

        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(label);
        layout.addSpacing(12);
        layout.addWidget(textBrowser);
        layout.addStretch(1);
        layout.addWidget(widget);
        setLayout(layout);
        setModal(true);
    }

    /**
     * Slot for the register button: opens the registration dialog.
     */
    public void on_actionRegister_triggered() {
        // exec runs the registration dialog modally, so this call returns only after it is closed.
        new Registration(info, this).exec();
    }

    /**
     * Slot for the buy button: opens the purchase page.
     */
    public void on_actionBuyNow_triggered() {
        // The purchase page depends on the configured language.
        Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
    }

    /**
     * Slot for the cancel button: rejects the dialog.
     */
    public void on_actionCancel_triggered() {
        reject();
    }

    public static void main(String[] args) {
        QApplication.initialize(args);
        ProductInfo info = ProductInfo.createSample();
        new EndTrialPeriod(info, null).show();
        QApplication.exec();
    }

    public void registrationIsOK() {
        // Closes this notice before forwarding, so the caller is notified with the notice already
        // gone.
        close();
        registrable.registrationIsOK();
    }
}
