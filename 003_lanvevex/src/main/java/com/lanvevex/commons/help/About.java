/*
 * Builds a dialog showing a ProductInfo's details: a logo, labels translated through T.tr, and an
 * HTML block with name, version, website, support contact and optional notices. It also adds three
 * social link buttons and an OK button. Every widget is created and laid out in the constructor.
 * The button handlers are public methods wired to the clicked signals by their signature strings,
 * so renaming a handler means changing its matching string too.
 */
package com.lanvevex.commons.help;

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

public class About extends QDialog {
	
	public static final String END_OF_LINE = "\n";
	
	private QLabel 			label;
	private QTextBrowser	textBrowser;
		
	private QPushButton  	butOK;
	
	private ProductInfo info;
	
	public About(ProductInfo info){
		this.info = info;
		// The labels are looked up by fixed keys before any widget is built.
		String about 				= T.tr("about");
		String current_version 		= T.tr("current_version");
		String website				= T.tr("website");
		String contact				= T.tr("contact");
		String copyright			= T.tr("copyright");
		String allrightsreserved	= T.tr("allrightsreserved");
		
		String ok 					= T.tr("ok");
		
		QPushButton googlePlus 	= new QPushButton();
		googlePlus.setIcon(new QIcon("classpath:googleplus_small.png"));
		googlePlus.setToolTip("Examplesoft @ Google+");
		
		QPushButton facebook 	= new QPushButton();
		facebook.setIcon(new QIcon("classpath:facebook_small.png"));
		facebook.setToolTip("Examplesoft @ Facebook");
		
		QPushButton twitter		= new QPushButton();
		twitter.setIcon(new QIcon("classpath:twitter_small.png"));
		twitter.setToolTip("Examplesoft @ Twitter");
		
		label = new QLabel();
		label.setPixmap(new QPixmap("classpath:logo.png"));
		
		// The title joins the translated word and the product name with a single space.
		setWindowTitle(about + " " + info.name());
		setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));
		
		textBrowser = new QTextBrowser();
		// Lets links in the HTML open in the system browser instead of navigating inside the
		// widget.
		textBrowser.setOpenExternalLinks(true);
		
		// The string starts with a line break either way, so the lines below keep their spacing
		// whether or not the FFmpeg notice is added.
		String ffmpeg_str = "<br>";
		if(info.isFFmpeg)
			ffmpeg_str += "This software uses libraries from the FFmpeg project under the LGPLv2.1";
		
		// Stays empty, adding nothing to the text, unless isSandis is set.
		String sandis = "";
		if(info.isSandis)
			sandis = "<br><a href='http://www.partner-album.example'>http://www.partner-album.example</a>";
		textBrowser.setText("<p align=center>" +
							"<br><br><br><br>" +
							info.name() + "<br><br>" +
							current_version +  " : " + info.version + "<br>" +
							website + ": <a href='" + info.url() + "'>" + info.url() + "</a>" +
							sandis +
							"<br>" +
							contact + ": " +  info.supportEmail() + 
							ffmpeg_str +
							"<br>" + 
							copyright + ": Examplesoft." +
							"<br>" +
							allrightsreserved +
							
							"</p>"
				);		
		textBrowser.setMinimumHeight(260);
		
		butOK = new QPushButton();	
		butOK.setText(ok);
		butOK.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		butOK.setMaximumWidth(120);
		
		// OK only closes the dialog. The social buttons open links taken from static ProductInfo
		// getters, not from the info instance.
		butOK.clicked.connect(this, "on_actionCancel_triggered()");
		googlePlus.clicked.connect(this, "on_actionGooglePlus_triggered()");
		facebook.clicked.connect(this, "on_actionFacebook_triggered()");
		twitter.clicked.connect(this, "on_actionTwitter_triggered()");
		
		QWidget q = new QWidget();
		QHBoxLayout h = new QHBoxLayout();
		h.addWidget(googlePlus);
		h.addWidget(facebook);
		h.addWidget(twitter);
		
		// The stretches on both sides centre OK in the space to the right of the social buttons.
		h.addStretch();
		h.addWidget(butOK);
		h.addStretch();
		q.setLayout(h);
		
		QVBoxLayout blayout = new QVBoxLayout();
		blayout.addWidget(label);
		blayout.addSpacing(12);
		blayout.addWidget(textBrowser);
		blayout.addWidget(q);
		
		setLayout(blayout);
	}

	public void on_actionCancel_triggered(){
		close();
	}
	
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
