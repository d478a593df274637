/*
 * Shows a frameless, always-on-top window saying a file-count limit was reached, with buttons to
 * buy or to register. The message is a translated template whose placeholders are filled from the
 * product name and CommonConfig.nbFiles, then rendered in a QWebView. Register opens a modal
 * Registration dialog with this window as its Registrable; on success registrationIsOK closes this
 * window and passes the notice on to the Registrable given to the constructor.
 */
package com.lanvevex.commons.help;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.webkit.QWebView;

public class LimitationNumberFiles extends QWidget implements Registrable{
	private ProductInfo info;
	private Registrable registrable;
	QWebView web;
	private QPushButton butBuyNow;
	private QPushButton butRegisterNow;
	
	public LimitationNumberFiles(ProductInfo info, Registrable registrable) {
		// A null parent makes this a top-level window; the two window-type values are OR-ed into a
		// single WindowFlags value.
		super(null, new Qt.WindowFlags (Qt.WindowType.FramelessWindowHint.value() | Qt.WindowType.WindowStaysOnTopHint.value()));
		
		// The "1)" and "2)" prefixes number the buttons for the user: buy first, then register.
		String registerNow = "2) " + T.tr("register");
		String buyNow = "1) " + T.tr("buy_now");
		
		this.info = info;
		this.registrable = registrable;
		web = new QWebView();
		// Runs after web is created, since updateMessage writes its HTML into it.
		updateMessage(info);
		
		butBuyNow = new QPushButton();
		butBuyNow.setText(buyNow);
		butBuyNow.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		butBuyNow.setMaximumWidth(120);
		butBuyNow.clicked.connect(this, "on_actionBuyNow_triggered()");		
		
		butRegisterNow = new QPushButton();
		butRegisterNow.setText(registerNow);
		butRegisterNow.setIcon(new QIcon("classpath:iconshock/48/unlock_48.png"));
		butRegisterNow.setMaximumWidth(120);
		butRegisterNow.clicked.connect(this, "on_actionRegister_triggered()");
		
		QWidget buttonsWidget = new QWidget();
		QHBoxLayout buttonsLayout = new QHBoxLayout();
		buttonsLayout.addWidget(butBuyNow);
		buttonsLayout.addStretch();

		buttonsLayout.addWidget(butRegisterNow);
		buttonsWidget.setLayout(buttonsLayout);

	
		
		QVBoxLayout layout = new QVBoxLayout();
		
		layout.addWidget(web);
		layout.addStretch(1);
		layout.addWidget(buttonsWidget);
		
		setLayout(layout);
		
		QPalette pal = palette();
		pal.setBrush(QPalette.ColorRole.Window, new QBrush(QColor.black));
		setPalette(pal);
	}
	
	/**
	 * Wraps the translated text in a white-background HTML page, then fills %%%NAME%%% with
	 * info.name() and %%%NB_FILES%%% with nbFiles; with nbFiles at 3, "only %%%NB_FILES%%% files"
	 * becomes "only 3 files".
	 */
	private void updateMessage(ProductInfo info){
		String messageLimitFiles = T.tr("message_limit_files");	
		String html = "<HTML><BODY BGCOLOR=#FFFFFF><FONT COLOR=#000000>" + messageLimitFiles + "</FONT></BODY></HTML>";
		String restrictionHTML = html.replaceAll("%%%NAME%%%", info.name());
		restrictionHTML = restrictionHTML.replaceAll("%%%NB_FILES%%%", "" + CommonConfig.instance().nbFiles());
		
		web.setHtml(restrictionHTML);
	}
	
	public void on_actionRegister_triggered(){
		new Registration(info, this).exec();	
	}
	
	public void on_actionBuyNow_triggered(){
		Util.openLink(info.getBuyURL(CommonConfig.instance().language()));
	}
	
	/**
	 * Called by Registration on success; this window closes first, and only then is the outer
	 * registrable notified.
	 */
	@Override public void registrationIsOK() {
		close();
		registrable.registrationIsOK();
	}
	
	public static void main(String[] args){
		QApplication.initialize(args);
		ProductInfo info = ProductInfo.createSample();
		new LimitationNumberFiles(info, null).show();
		QApplication.exec();
	}

	/**
	 * Public refresh that rebuilds the page from the stored info, so a new nbFiles value or
	 * language is shown.
	 */
	public void updateMessage() {
		updateMessage(info);		
	}
}
