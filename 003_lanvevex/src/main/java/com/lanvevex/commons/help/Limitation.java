/*
 * Shows a premium upgrade dialog: a logo, a text browser whose content the caller supplies through
 * setBrowserText, and Cancel and Buy buttons. Buy opens the buy URL for the configured language
 * and leaves the dialog open; Cancel closes it.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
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

public class Limitation extends QDialog {
	public static final String END_OF_LINE = "\n";

	private QLabel label;
	private QTextBrowser textBrowser;
	private QPushButton butCancel;
	private QPushButton butBuy;
	private ProductInfo info;

	/**
	 * The text may contain links; they open outside the dialog because external links are enabled
	 * in the constructor.
	 */
	public void setBrowserText(String text) {
		textBrowser.setText(text);
	}

	public Limitation(ProductInfo info) {
		String txtPremium = com.lanvevex.commons.T.tr("go_premium");
		String txtBuyNow = com.lanvevex.commons.T.tr("buy_now");
		String txtCancel = com.lanvevex.commons.T.tr("cancel");

		this.info = info;
		label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		setWindowTitle(info.name() + " - " + txtPremium);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

		textBrowser = new QTextBrowser();
		// Lets clicked links open in the system browser instead of being loaded inside the text
		// browser.
		textBrowser.setOpenExternalLinks(true);

		butBuy = new QPushButton();
		butBuy.setText(txtBuyNow);
		butBuy.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuy.setMaximumWidth(120);
		// Slots are wired by name string, so renaming or making either handler non-public breaks
		// the connection without a compile error.
		butBuy.clicked.connect(this, "on_actionBuy_triggered()");

		butCancel = new QPushButton();
		butCancel.setText(txtCancel);
		butCancel.setIcon(new QIcon("classpath:iconshock/48/cancel_48.png"));
		butCancel.setMaximumWidth(120);
		butCancel.clicked.connect(this, "on_actionCancel_triggered()");

		QWidget widget = new QWidget();
		QHBoxLayout layout2 = new QHBoxLayout();
		layout2.addStretch();
		layout2.addWidget(butCancel);
		layout2.addWidget(butBuy);

		widget.setLayout(layout2);

		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(label);
		mainLayout.addSpacing(12);
		mainLayout.addWidget(textBrowser);
		mainLayout.addWidget(widget);
		setLayout(mainLayout);
	}

	public void on_actionBuy_triggered() {
		// Reads the language at click time, so a language change made after construction is
		// honoured.
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}

	public void on_actionCancel_triggered() {
		close();
	}

}
