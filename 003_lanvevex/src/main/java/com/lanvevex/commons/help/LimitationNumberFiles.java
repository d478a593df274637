/*
 * Shows a frameless, always-on-top notice that the file limit has been reached, with Buy Now and
 * Register buttons. The message is a translated template with the product name and CommonConfig's
 * file count filled in, rendered in a web view. Register opens a Registration dialog with this
 * widget as its Registrable; when registrationIsOK is called, the widget closes itself and
 * forwards the call to the Registrable given at construction. The public updateMessage() redraws
 * the text, for example after the file count changes.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.webkit.QWebView;

public class LimitationNumberFiles extends QWidget implements Registrable {
	private QPushButton butBuyNow;
	private QPushButton butRegisterNow;
	QWebView web;
	private ProductInfo info;
	private Registrable registrable;

	public LimitationNumberFiles(final ProductInfo info, Registrable registrable) {
		// No parent and no frame; the window flags keep it above other windows.
		super(null, new Qt.WindowFlags(
				Qt.WindowType.FramelessWindowHint.value() | Qt.WindowType.WindowStaysOnTopHint.value()));

		// The numeric prefixes label the buttons in their left-to-right order: buy first, then
		// register.
		String registerTxt = "2) " + com.lanvevex.commons.T.tr("register");
		String buyNowTxt = "1) " + com.lanvevex.commons.T.tr("buy_now");
		this.info = info;
		this.registrable = registrable;

		web = new QWebView();
		// The web view must exist before the message is rendered into it.
		updateMessage(info);

		butBuyNow = new QPushButton();
		butBuyNow.setText(buyNowTxt);
		butBuyNow.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuyNow.setMaximumWidth(120);
		butBuyNow.clicked.connect(this, "on_actionBuyNow_triggered()");

		butRegisterNow = new QPushButton();
		butRegisterNow.setText(registerTxt);
		butRegisterNow.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegisterNow.setMaximumWidth(120);
		butRegisterNow.clicked.connect(this, "on_actionRegister_triggered()");

		QWidget widget = new QWidget();
		QHBoxLayout layout3 = new QHBoxLayout();
		layout3.addWidget(butBuyNow);
		layout3.addStretch();
		layout3.addWidget(butRegisterNow);
		widget.setLayout(layout3);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(web);
		layout.addStretch(1);
		layout.addWidget(widget);

		setLayout(layout);
		// Paints the window background black; the message page sets its own white background in
		// its HTML.
		QPalette pal = palette();
		pal.setBrush(QPalette.ColorRole.Window, new QBrush(QColor.black));
		setPalette(pal);
	}

	private void updateMessage(ProductInfo info) {
		String tmp = "<HTML><BODY BGCOLOR=#FFFFFF><FONT COLOR=#000000>" + com.lanvevex.commons.T.tr("message_limit_files")
				+ "</FONT></BODY></HTML>";
		// Placeholders are replaced literally; if nbFiles() returns 5, %%%NB_FILES%%% becomes "5".
		tmp = tmp.replaceAll("%%%NAME%%%", info.name());
		tmp = tmp.replaceAll("%%%NB_FILES%%%", "" + CommonConfig.instance().nbFiles());
		web.setHtml(tmp);
	}

	public void on_actionRegister_triggered() {
		// exec() blocks until the registration dialog closes; this widget is passed as the
		// Registrable for its success callback.
		new Registration(info, this).exec();
	}

	public void on_actionBuyNow_triggered() {
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}

	@Override
	public void registrationIsOK() {
		// Closes this notice before forwarding, so the outer Registrable sees it already gone.
		close();
		registrable.registrationIsOK();
	}

	public void updateMessage() {
		updateMessage(info);
	}

}
