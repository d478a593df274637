/*
 * Qt page that shares the converted photos by email, Facebook or Twitter; its on-screen layout
 * offers only the email button, which is wired to email(). The instance entry points read the
 * current file list and conversion parameters from the owning PageHolder and hand them to the
 * static facebook, twitter and email methods, which SharingPageYoutube also calls directly. Each
 * static method uploads through a fresh SharingJob, then opens a page or posts a message, and on
 * success posts a Usage record and calls ABTesting.shares. The Twitter and email paths continue
 * only when uploadPictures returns 0, and they build their link from the job's tmpFolder as it
 * stands after the upload.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.FacebookAPI;
import com.lanvevex.commons.api.FacebookAlbumClient;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.TwitterAPI;
import com.lanvevex.commons.api.TwitterMessageWidget;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.Usage;
import com.lanvevex.converter.conversion.PageHolder;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.restfb.Parameter;
import com.restfb.exception.FacebookException;
import com.restfb.types.Album;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Page that allows to share photos on various websites
 */
public class SharingPage extends QWidget implements Page {
	
	private static final Logger logger = Logger.getLogger(SharingPage.class);
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONFIGURATION PARAMS.
	
	// Maximum height of the description labels
	private static final int HEIGHT_SHARING = 60;
	
	private PageHolder parent;
	private String tmpFolder;
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONVENIENCE FUNCTIONS
	
	private QFont getLargeButtonFont() {
		// Builds a new QFont on every call, so each button gets its own instance.
		QFont font = new QFont();
		font.setFamily("Verdana");
		font.setBold(true);
		font.setPixelSize(16);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}
	
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONSTRUCTOR
	
	@SuppressWarnings("unchecked")
	public SharingPage(PageHolder parent) {
		
		// Kept so the entry points can fetch the paths and parameters when the button is pressed,
		// not at construction time.
		this.parent = parent;
		
		String textEmail = T.tr("sharingEmail");
		
		String emailDescription = T.tr("sharingLongEmail");
		String facebookDescription = T.tr("sharingFacebook");
		String twitterDescription = T.tr("sharingTwitter");
		
		// ------------------------------------------------------
		// Labels for explaining what the given page does
		
		// Components
		QLabel labEmail = new QLabel();
		QLabel labFacebook = new QLabel();
		QLabel labTwitter = new QLabel();
		
		// Values
		labEmail.setText(emailDescription);
		labFacebook.setText(facebookDescription);
		labTwitter.setText(twitterDescription);
		
		// Wrapping long content
		labEmail.setWordWrap(true);
		labFacebook.setWordWrap(true);
		labTwitter.setWordWrap(true);

		// Size
		labEmail.setMaximumHeight(HEIGHT_SHARING);
		labFacebook.setMaximumHeight(HEIGHT_SHARING);
		labTwitter.setMaximumHeight(HEIGHT_SHARING);
		
		// ------------------------------------------------------
		// Buttons to share
		
		// Components
		QPushButton butEmail = new QPushButton();
				
		// The "classpath:" prefix makes Qt Jambi load the icon as a resource from the Java
		// classpath.
		butEmail.setIcon(new QIcon("classpath:contenta-sharing.png"));
		// Icon size and minimum button size are both 220x60, so the button is never smaller than
		// its image.
		butEmail.setIconSize(new QSize(220, 60));
		butEmail.setMinimumSize(220, 60);
		butEmail.setFont(getLargeButtonFont());
		
		// ------------------------------------------------------
		// Assemble all
		
		QGridLayout layContent = new QGridLayout();
		
		// Row 0 holds the email description in column 0 and its button in column 1.
		layContent.addWidget(labEmail, 		0,0,1,1);
		
		layContent.addWidget(butEmail, 		0,1,1,1);
		
		QVBoxLayout layMain = new QVBoxLayout();
		layMain.addLayout(layContent);
		
		setLayout(layMain);
		
		// Qt Jambi resolves the slot by its signature string, so renaming email() or giving it
		// parameters breaks this connection without a compile error.
		butEmail .  clicked.connect(this, "email()");
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// MAIN
	// THIS IS THE ENTRY POINT!
	
	public void facebook() {
		// Delegates with the parent's current selection, so the static method can also be used by
		// pages that have no SharingPage instance.
		facebook(parent.getListPaths(), parent.getParams());
	}
	public void email() {
		email(parent.getListPaths(), parent.getParams());
	}
	public void twitter() {
		twitter(parent.getListPaths(), parent.getParams());
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// SHARING 
	
	public static void facebook(List<String> filesToUpload, ConvertParameters params) {
		try {
			String msgTitle = T.tr("Authentication");
			String msgProblem = T.tr("AuthenticationProblem");
			
			String msgTitleUpload = T.tr("ErrorUpload");
			String msgUpload = T.tr("ErrorFacebookUpload");
			
			// The job is created before authentication but is used only once an album is known.
			SharingJob job = new SharingJob();
			
			// ----------------------------------------------------------------------
			// Ask for a Facebook album

			FacebookAlbumClient fc = null;
			Album album = null;
			try {
				// An authentication failure shows its message and returns before any album is
				// created or any file is sent.
				fc = FacebookAPI.initFacebookForPhotos();
			} catch (FacebookException e) {
				QMessageBox.information(null, msgTitle, msgProblem + e.getMessage());
				return;
			}
			// A null client ends the method silently, with no dialog and no usage record.
			if (fc == null) return;

			
			// ----------------------------------------------------------------------
			// Create album
			
			try { // -- CATCH FACEBOOK ERRORS
				
				// ====================================================================
				// ===   ALBUM AND CLIENT
				// ====================================================================
				
				// Create a FACEBOOK ALBUM
				if (fc.doCreateNewAlbum) {
					// Publishes a new album named by the client's albumName to the signed-in
					// user's albums; otherwise the album already held by the client is reused.
					album = fc.client.publish("me/albums", Album.class, 
						Parameter.with("name", fc.albumName));
				} else {
					album = fc.album;
				}
				
				// ====================================================================
				// ===   UPLOAD PICTURES
				// ====================================================================
				
				// Upload pictures
				QApplication.processEvents();
				// Processing pending events first lets the window repaint before the upload blocks
				// the GUI thread.
				job.uploadPictures(filesToUpload, fc, album, params);

				// Open web page
				String facebookLink = "http://www.facebook.com/#!/home.php?sk=myuploads";

				if (facebookLink != null) {
					Util.openLink(facebookLink);
				}
				
				// ====================================================================
				// ===   USAGE TRACKER
				// ====================================================================
				
				Usage usage = new Usage(new ConvertParameters(), filesToUpload, true, false, false);
				usage.post();

				ABTesting.shares(CommonConfig.instance().language(), Main.info.registryDir);
			
			} catch (FacebookException e) {
				// Covers errors from album creation and upload; anything else falls through to the
				// outer Throwable handler, which shows the stack trace in a dialog.
				QMessageBox.information(null, msgTitleUpload, msgUpload + e.getMessage());
				e.printStackTrace();
			}
		} catch (Throwable t) {
			QMessageBox.information(null, "crash", Util.getStackTrace(t));
		}
	}
	
	/**
	 * Authenticates before uploading, so a failed login aborts without sending any file;
	 * TwitterException and IOException are shown in a dialog and other exceptions propagate.
	 */
	public static void twitter(List<String> listPaths, ConvertParameters params) {

		String msgTitleUpload = T.tr("ErrorUpload");
		String msgUpload = T.tr("ErrorTwitterUpload");

		try {
			// ====================================================================
			// ===   TWITTER AUTHENTICATION
			// ====================================================================
			
			Twitter twitter = TwitterAPI.authenticate();
			
			// ====================================================================
			// ===   INIT
			// ====================================================================
			
			SharingJob job = new SharingJob();
			
			// Request uploading (0 on success)
			int result = job.uploadPictures(listPaths, null, null, params);
			// Null album and client are passed because the pictures go to the app's own server; a
			// non-zero result skips the link, the tweet and tracking.
			if (result == 0) {
				
				// ====================================================================
				// ===   BUILD LINK
				// ====================================================================
				
				// Build a short link to photos
				String loginUrl = "http://tinyurl.com/api-create.php?url="+getEmailLink(job.tmpFolder);
				
				// The shortened URL is whatever text the service returns.
				String link = NetworkAPI.get(loginUrl);

				// Fall back to the full email link
				if (link == null || link.length()==0) link = getEmailLink(job.tmpFolder);
				
				TwitterMessageWidget msgWidget = new TwitterMessageWidget();
				// Runs modally, so the tweet is sent only after the user closes the message
				// dialog.
				msgWidget.exec();
				
				// The tweet is the link, one space, then the user's text: link "L" and message
				// "hi" give "L hi".
				TwitterAPI.sendMessage(twitter, link + " "+msgWidget.message());
				
				// Open website
				Util.openLink(TwitterAPI.getTwitterLink(twitter));
				
				// ====================================================================
				// ===   USAGE TRACKER
				// ====================================================================
				
				Usage usage = new Usage(new ConvertParameters(), listPaths, false, true, false);
				usage.post();
				
				ABTesting.shares(CommonConfig.instance().language(), Main.info.registryDir);
			}

		} catch (TwitterException e) {
			QMessageBox.information(null, msgTitleUpload, msgUpload + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			QMessageBox.information(null, msgTitleUpload, msgUpload + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Has no exception handling of its own, so an upload or browser failure propagates to the
	 * caller.
	 */
	public static void email(List<String> listPaths, ConvertParameters params) {
		
		// Init
		SharingJob job = new SharingJob();

		// Request uploading (0 on success)
		int result = job.uploadPictures(listPaths, null, null, params);
		if (result == 0) {
			
			// Display email
			Util.openLink(getEmailLink(job.tmpFolder));
			
			// ====================================================================
			// ===   USAGE TRACKER
			// ====================================================================
			
			Usage usage = new Usage(new ConvertParameters(), listPaths, false, false, true);
			usage.post();
			
			ABTesting.shares(CommonConfig.instance().language(), Main.info.registryDir);
		}
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// HELPER
	
	@SuppressWarnings("unused")
	private static String getEmailLink(String tmpFolder) {
		
		// Concatenates the host from Main.info.tinyURL(), the folder and the configured language
		// into the query: folder "abc" with language "en" yields
		// "...s-email.php?tmpFolder=abc&language=en".
		String url = "http://www."+Main.info.tinyURL()+"/s-email.php?tmpFolder="+tmpFolder+"&language="+CommonConfig.instance().language();
		return url;
	}
	
	public void gallery() {
	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// META
	
	@Override public String helpURL() {return "http://www.photo-app.example/guidedtour_share.php";}
	/**
	 * The help text is looked up through T.tr at call time, so it follows the current language.
	 */
	@Override public String helpMessage() {return T.tr("EXPLANATION_SHARING");}
}
