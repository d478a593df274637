/*
 * Share page that lets the user pick a destination with radio buttons and start sharing with one
 * Share button. The widget is a QStackedWidget whose only page is the chooser built by
 * prepareChooseSiteWidget. submit() checks the radio buttons in order YouTube, Facebook, Twitter
 * and otherwise falls back to the server (email) upload, calling SharingPage's static methods with
 * the paths and parameters from the owning PageHolder. The YouTube branch stays local: youtube()
 * calls init() to clear the cancel flag and draw a new tmpFolder, then asks a fresh SharingJob to
 * prepare the video.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.PageHolder;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Page that lets the user choose where to share an album: our server, YouTube, Facebook or Twitter
 */
@SuppressWarnings("unused")
public class SharingPageYoutube extends QStackedWidget implements Page {

	private static final Logger logger = Logger.getLogger(VideoPage.class);
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONFIGURATION PARAMS.

	// Maximum height of the description label
	private static final int HEIGHT_SHARING = 60;

	private PageHolder parent;
	private String tmpFolder;

	/**
	 * Cleared by init() before each YouTube upload and set by uploadCanceled().
	 */
	private boolean isUploadCanceled = false;

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// QT GUI ELEMENTS

	private QRadioButton butTwitter;
	private QRadioButton butFacebook;
	private QRadioButton butEmail;
	private QRadioButton butYoutube;

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONVENIENCE FUNCTIONS

	private QFont getLargeButtonFont() {
		// Same as SharingPage's button font but non-bold and 14 px, because these buttons also
		// carry text.
		QFont font = new QFont();
		font.setFamily("Verdana");
		font.setBold(false);
		font.setPixelSize(14);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONSTRUCTOR

	public SharingPageYoutube(PageHolder parent) {

		this.parent = parent;

		// The chooser is the only page, so the stack always shows it.
		addWidget(prepareChooseSiteWidget());
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// SHARING 

	public QWidget prepareChooseSiteWidget() {

		String longTutorialText    = T.tr("sharingLongTutorial");

		String youtubeDescription  = T.tr("sharingYoutube");
		String tutorialDescription = T.tr("sharingTutorial");
		String emailDescription    = T.tr("sharingLongEmail");
		String facebookDescription = T.tr("sharingFacebook");
		String twitterDescription  = T.tr("sharingTwitter");

		// ------------------------------------------------------
		// Labels for explaining what the given page does

		// Components
		QLabel labTutorial = new QLabel();

		// Values
		labTutorial.setText(longTutorialText);

		// Wrapping long content
		labTutorial.setWordWrap(true);

		// Size
		labTutorial.setMaximumHeight(HEIGHT_SHARING);


		// ------------------------------------------------------
		// SHARE button

		QPushButton butMakeVideo = new QPushButton("Share");
		butMakeVideo.setIcon(new QIcon("classpath:iconshock/48/up_48.png"));
		butMakeVideo.setIconSize(new QSize(48, 48));
		butMakeVideo.setFont(getLargeButtonFont());
		
		// Qt Jambi binds the slot by name, so submit() must stay public and take no arguments.
		butMakeVideo.clicked.connect(this, "submit()");

		// ------------------------------------------------------
		// Shares

		// Components
		butYoutube = new QRadioButton();
		// The embedded newline puts the server description on two lines inside the radio button.
		butEmail   = new QRadioButton("Our server. Direct upload\nNo account required.");
		butFacebook = new QRadioButton();
		butTwitter  = new QRadioButton();

		butYoutube.setIcon(new QIcon("classpath:youtube.png"));
		butYoutube.setIconSize(new QSize(180, 60));
		butYoutube.setMinimumSize(180, 60);
		butYoutube.setFont(getLargeButtonFont());

		butEmail.setIcon(new QIcon("classpath:iconshock/48/colors_48.png"));
		butEmail.setIconSize(new QSize(48, 48));
		butEmail.setMinimumSize(180, 60);
		butEmail.setFont(getLargeButtonFont());
		
		butFacebook.setIcon(new QIcon("classpath:facebook.png"));
		butFacebook.setIconSize(new QSize(180, 60));
		butFacebook.setMinimumSize(180, 60);
		butFacebook.setFont(getLargeButtonFont());
		
		butTwitter.setIcon(new QIcon("classpath:twitter.png"));
		butTwitter.setIconSize(new QSize(180, 60));
		butTwitter.setMinimumSize(180, 60);
		butTwitter.setFont(getLargeButtonFont());

		// ------------------------------------------------------
		// Assemble all

		QGridLayout layContent = new QGridLayout();
		// The tutorial text spans all three columns of row 0; the four destinations sit in column
		// 1, rows 1 to 4, in the same order a reader sees them.
		layContent.addWidget(labTutorial,   0,0,1,3);
		layContent.addWidget(butEmail,      1,1,1,1);
		layContent.addWidget(butYoutube,    2,1,1,1);
		layContent.addWidget(butFacebook,    3,1,1,1);
		layContent.addWidget(butTwitter,    4,1,1,1);

		QHBoxLayout layButton = new QHBoxLayout();
		// The stretch pushes the Share button to the right edge.
		layButton.addStretch();
		layButton.addWidget(butMakeVideo);

		QVBoxLayout layMain = new QVBoxLayout();
		layMain.addLayout(layContent);
		layMain.addLayout(layButton);
		// The trailing stretch keeps the content at the top when the page is taller than needed.
		layMain.addStretch();

		// default
		butEmail.setChecked(true);

		QWidget widget = new QWidget();
		widget.setLayout(layMain);
		return widget;
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// MAIN
	// THIS IS THE ENTRY POINT!

	public void submit() {
		// Order matters only in reading; because the buttons are exclusive, the final else runs
		// exactly when email is the one checked.
		if (butYoutube.isChecked())
			youtube();
		else if (butFacebook.isChecked())
			SharingPage.facebook(parent.getListPaths(), parent.getParams());
		else if (butTwitter.isChecked())
			SharingPage.twitter(parent.getListPaths(), parent.getParams());
		else
			SharingPage.email(parent.getListPaths(), parent.getParams());
	}
	
	public void tutorial() {
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// UPLOAD
	
	public static void youtube(String videoLink) {
	}
	
	public void youtube() {
		
		// Must run before the job starts so each upload gets a new folder id and a cleared cancel
		// flag.
		init();
		
		// Request uploading
		List<String> listPaths = parent.getListPaths();
		ConvertParameters params = parent.getParams();
		// Paths and parameters are fetched from the parent at click time, so they match the
		// current conversion.
		new SharingJob().prepareVideo(listPaths, params);
	}
	
	public void uploadCanceled() {
		isUploadCanceled = true;
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// META

	@Override public String helpURL() {return null;}
	@Override public String helpMessage() {
		// The translated text has its URL placeholder replaced by the application's URL through a
		// regular-expression replace.
		return T.tr("EXPLANATION_SHARING_YOUTUBE").replaceAll("%%%URL%%%", Main.info.url()); 
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// INIT


	public void init() {
		isUploadCanceled = false;
		// A fresh unique id per upload keeps successive uploads from sharing a folder.
		tmpFolder = Util.generateUniqueId();
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
}
