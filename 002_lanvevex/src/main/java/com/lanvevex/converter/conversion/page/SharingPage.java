/*
 * A Qt page that shares the current list of images three ways: to Facebook, to Twitter, or as an
 * email link. Each button handler clears the cancel flag and calls uploadPictures. That method
 * converts each image to JPEG in a per-session temp folder, then either posts it to the site's
 * server or uploads it to a Facebook album. init must run first so tmpFolder holds a unique id;
 * the id names the local folder, tags each server post and forms part of the email link. A
 * successful share posts a Usage record whose three flags mark the channel used.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertAPI.ErrorCode;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.FacebookAPI;
import com.lanvevex.commons.api.FacebookAlbumClient;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.TwitterAPI;
import com.lanvevex.commons.api.TwitterMessageWidget;
import com.lanvevex.commons.ui.ProgressWithImage;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.Usage;
import com.lanvevex.converter.conversion.PageHolder;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.google.code.facebookapi.FacebookException;
import com.google.code.facebookapi.schema.Album;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class SharingPage extends QWidget implements Page {
	// ///////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// ///////////////////////////////////////////////////////////////////////////////////
	private static final int HEIGHT_SHARING = 60;

	// ///////////////////////////////////////////////////////////////////////////////////
	// STATIC
	// ///////////////////////////////////////////////////////////////////////////////////
	private static final Logger logger = Logger.getLogger(SharingPage.class);

	// ///////////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	// ///////////////////////////////////////////////////////////////////////////////////
	private PageHolder parent;
	/**
	 * Reset to false at the start of each share and set to true through uploadCanceled; the upload
	 * loop checks it before loading, after loading and after each full-size upload.
	 */
	private boolean isUploadCanceled = false;
	/**
	 * Stays null until init runs; used in the temp path, passed to every postImage call and placed
	 * in the email link query.
	 */
	private String tmpFolder;

	/**
	 * Each call builds a new font, so every button gets its own bold, 16 px, antialiased Verdana
	 * instance.
	 */
	private QFont getLargeButtonFont() {
		QFont fontButton = new QFont();
		fontButton.setFamily("Verdana");
		fontButton.setBold(true);
		fontButton.setPixelSize(16);
		fontButton.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return fontButton;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// ///////////////////////////////////////////////////////////////////////////////////
	public SharingPage(PageHolder rightPanel) {
		// The holder supplies both the image paths and the conversion parameters that uploads
		// reuse.
		parent = rightPanel;

		String txtEmailShort = T.tr("sharingEmail");
		String txtEmailLong = T.tr("sharingLongEmail");
		String txtFacebookLong = T.tr("sharingFacebook");
		String txtTwitterLong = T.tr("sharingTwitter");

		QLabel lblEmail = new QLabel();
		QLabel lblFacebook = new QLabel();
		QLabel lblTwitter = new QLabel();

		lblEmail.setText(txtEmailLong);
		lblFacebook.setText(txtFacebookLong);
		lblTwitter.setText(txtTwitterLong);

		lblEmail.setWordWrap(true);
		lblFacebook.setWordWrap(true);
		lblTwitter.setWordWrap(true);

		lblEmail.setMaximumHeight(HEIGHT_SHARING);
		lblFacebook.setMaximumHeight(HEIGHT_SHARING);
		lblTwitter.setMaximumHeight(HEIGHT_SHARING);

		QPushButton btnEmail = new QPushButton(txtEmailShort);
		btnEmail.setIcon(new QIcon("classpath:iconshock/48/web_mail_48.png"));
		btnEmail.setIconSize(new QSize(48, 48));
		btnEmail.setMinimumSize(220, HEIGHT_SHARING);
		btnEmail.setFont(getLargeButtonFont());

		QPushButton btnFacebook = new QPushButton();
		btnFacebook.setIcon(new QIcon("classpath:facebook.png"));
		// The Facebook and Twitter buttons have no text; their icons are sized to fill the whole
		// 220x60 minimum button.
		btnFacebook.setIconSize(new QSize(220, HEIGHT_SHARING));
		btnFacebook.setMinimumSize(220, HEIGHT_SHARING);
		btnFacebook.setFont(getLargeButtonFont());

		QPushButton btnTwitter = new QPushButton();
		btnTwitter.setIcon(new QIcon("classpath:twitter.png"));
		btnTwitter.setIconSize(new QSize(220, HEIGHT_SHARING));
		btnTwitter.setMinimumSize(220, HEIGHT_SHARING);
		btnTwitter.setFont(getLargeButtonFont());

		// Three rows with the description in column 0 and the button in column 1, in the order
		// Facebook, Twitter, email.
		QGridLayout h = new QGridLayout();
		h.addWidget(lblFacebook, 0, 0, 1, 1);
		h.addWidget(btnFacebook, 0, 1, 1, 1);
		h.addWidget(lblTwitter, 1, 0, 1, 1);
		h.addWidget(btnTwitter, 1, 1, 1, 1);
		h.addWidget(lblEmail, 2, 0, 1, 1);
		h.addWidget(btnEmail, 2, 1, 1, 1);

		QVBoxLayout layoutPage = new QVBoxLayout();
		layoutPage.addLayout(h);

		setLayout(layoutPage);

		// Connect
		btnEmail.clicked.connect(this, "email()");
		// The slots are bound by signature string, so these methods must stay public,
		// parameterless and named exactly as written.
		btnFacebook.clicked.connect(this, "facebook()");
		btnTwitter.clicked.connect(this, "twitter()");
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// OTHERS LINKS
	// ///////////////////////////////////////////////////////////////////////////////////
	public void facebook() {
		// The outer Throwable catch shows the stack trace in a dialog instead of letting the error
		// leave the Qt slot.
		try {
			String titleAuthentication = T.tr("Authentication");
			String msgAuthentication = T.tr("AuthenticationProblem");
			String titleUpload = T.tr("ErrorUpload");
			String msgUpload = T.tr("ErrorFacebookUpload");

			isUploadCanceled = false;
			List<String> lPaths = parent.getListPaths();

			FacebookAlbumClient facebookClient = null;
			// Authenticate
			try {
				facebookClient = FacebookAPI.initFacebookForPhotos();
			} catch (FacebookException t) {
				QMessageBox.information(this, titleAuthentication, msgAuthentication + t.getMessage());
				return;
			}
			// A null client with no exception ends the share without any message.
			if (facebookClient == null) {
				return;
			}

			Album album;
			// Create the album
			try {
				// Either creates a new album with the client's chosen name or reuses the album
				// already picked in the client.
				if (facebookClient.doCreateNewAlbum)
					album = facebookClient.client.photos_createAlbum(facebookClient.albumName);
				else
					album = facebookClient.album;

				// Lets the UI repaint after authentication, before the long upload starts.
				QApplication.processEvents();
				// Passing a client skips the per-address limit and sends each photo to the album;
				// the int result is not read here.
				uploadPictures(lPaths, facebookClient, album);

				String pageLink = "http://www.facebook.com/#!/home.php?sk=myuploads";
				if (pageLink != null)
					Util.openLink(pageLink);

				// Usages
				new Usage(new ConvertParameters(), parent.getListPaths(), true, false, false).post();

			} catch (FacebookException t) {
				// Only album creation and the code after it land here; per-photo upload errors are
				// caught inside uploadPictures.
				QMessageBox.information(this, titleUpload, msgUpload + t.getMessage());
				t.printStackTrace();
			}
		} catch (Throwable t) {
			QMessageBox.information(this, "crash", Util.getStackTrace(t));
		}
	}

	public void twitter() {
		String titleUpload = T.tr("ErrorUpload");
		String msgUpload = T.tr("ErrorTwitterUpload");

		isUploadCanceled = false;
		List<String> lPaths = parent.getListPaths();

		Twitter twitter;
		try {
			// Authenticate
			twitter = TwitterAPI.authenticate();

			// First upload
			int ret = uploadPictures(lPaths);
			// Any nonzero result (no paths, more than 300, offline, over the limit) ends the
			// share; uploadPictures has already shown any dialog needed.
			if (ret != 0)
				return;

			// The email link is URL-encoded so that its own query string stays inside the single
			// url parameter sent to the shortener.
			String emailLink = NetworkAPI.get("http://tinyurl.com/api-create.php?url="
					+ URLEncoder.encode(getEmailLink(), "UTF-8"));
			// If shortening yields null or an empty string, the full link is tweeted instead.
			if (emailLink == null || emailLink.length() == 0)
				emailLink = getEmailLink();

			// Ask message
			TwitterMessageWidget dlg = new TwitterMessageWidget();
			// exec blocks until the dialog closes; the message is then read whichever way it was
			// closed.
			dlg.exec();

			// Send message
			String msg = emailLink + " " + dlg.message();
			// The tweet is the link, a space, and then the user's text.
			TwitterAPI.sendMessage(twitter, msg);

			// Launch profile link
			Util.openLink(TwitterAPI.getTwitterLink(twitter));

			// Usages
			new Usage(new ConvertParameters(), parent.getListPaths(), false, true, false).post();

		} catch (TwitterException t) {
			QMessageBox.information(this, titleUpload, msgUpload + t.getMessage());
			t.printStackTrace();
		} catch (IOException t) {
			// This also covers UnsupportedEncodingException from URLEncoder.encode, shown the same
			// way as a Twitter failure.
			QMessageBox.information(this, titleUpload, msgUpload + t.getMessage());
			t.printStackTrace();
		}
	}

	public void email() {
		isUploadCanceled = false;
		int ret = uploadPictures(parent.getListPaths());
		// The link is opened only after a full upload pass, because the server page it opens is
		// keyed by the same tmpFolder the images were posted under.
		if (ret == 0) {
			Util.openLink(getEmailLink());

			// Usages
			new Usage(new ConvertParameters(), parent.getListPaths(), false, false, true).post();
		}
	}

	private String getEmailLink() {
		// tmpFolder and the language are appended without URL encoding.
		return "http://www." + Main.info.tinyURL() + "/s-email.php?tmpFolder=" + tmpFolder + "&language="
				+ CommonConfig.instance().language();
	}

	public void gallery() {
	}

	/**
	 * Bound to the progress dialog's canceled signal in uploadPictures.
	 */
	public void uploadCanceled() {
		isUploadCanceled = true;
	}

	public boolean isNoInternetConnection(String localAddress) {
		return (localAddress == null || "127.0.0.1".equals(localAddress));
	}

	public int uploadPictures(List<String> lPaths) {
		// A null client means each image is posted to the site's server rather than to Facebook.
		return uploadPictures(lPaths, null, null);
	}

	/**
	 * Returns -1 when it refuses before the loop and 0 once the loop has run, even if every image
	 * was skipped or the user cancelled.
	 */
	public int uploadPictures(List<String> lPaths, FacebookAlbumClient facebookClient, Album album) {
		String titleInitializing = T.tr("sharingTxtInitializing");
		String titleUploading = T.tr("sharingTxtUploading");
		String titleTooManyImages = T.tr("sharingTitleTooManyImages");
		String msgTooManyImages = T.tr("sharingTextTooManyImages");
		String msgTooManyUploads = T.tr("sharingTextTooManyUploads");
		String titleTooManyUploads = T.tr("sharingTitleTooManyUploads");
		String msgNoInternetConnection = T.tr("sharingTextNoInternetConnection");
		String titleNoInternetConnection = T.tr("sharingTitleNoInternetConnection");
		// Built from tmpFolder, so without init the folder name becomes the literal "null".
		String tmpFolderPath = CommonConfig.instance().tempFolder() + "/" + tmpFolder;

		// No path
		if ((lPaths == null) || (lPaths.size() == 0))
			return -1;

		// Use no more than 300
		if (lPaths.size() > 300) {
			// Exactly 300 paths are still allowed; 301 or more are refused.
			QMessageBox.information(this, titleTooManyImages, msgTooManyImages);
			return -1;
		}

		// IP Address
		String localAddress = null;
		// A failed lookup leaves localAddress null, which is then treated as no connection.
		try {
			localAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
		}
		if (isNoInternetConnection(localAddress)) {
			QMessageBox.information(this, titleNoInternetConnection, msgNoInternetConnection);
			return -1;
		}

		// Not too much
		if ((facebookClient == null) && hasAlreadyUploadedTooMuch(localAddress)) {
			QMessageBox.information(this, titleTooManyUploads, msgTooManyUploads);
			return -1;
		}

		ProgressWithImage progressDlg = new ProgressWithImage();
		progressDlg.init(lPaths.size());
		progressDlg.setMessageNow(titleInitializing, "", "");
		progressDlg.show();
		// Each call makes a new dialog, so the cancel slot is connected once per dialog.
		progressDlg.canceled.connect(this, "uploadCanceled()");

		// Lets the progress dialog paint before the first conversion blocks the thread.
		QApplication.processEvents();

		new File(tmpFolderPath).mkdirs();

		int cpt = 0;
		ConvertParams p = new ConvertParams();
		// Shared copies use fixed quality, size reduction and no watermark; the raw and processing
		// settings below come from the page holder so the output matches the user's conversion.
		p.quality = 85;
		p.doReduce = true;
		p.doWatermark = false;
		p.watermarkURL = Main.info.tinyurl;

		ConvertParameters cp = parent.getParams();
		p.cameraWhiteBalance = cp.rawParams.cameraWhiteBalance;
		p.temperature = cp.rawParams.temperature;
		p.useBrightness = cp.rawParams.useBrightness;
		p.brightness = cp.rawParams.brightness;
		p.doDenoising = cp.rawParams.doDenoising;
		p.denoisingLevel = cp.rawParams.denoisingLevel;
		p.lProcessings = cp.processingParams.lProcessings;

		for (String path : lPaths) {
			if (isUploadCanceled)
				break;

			// The size is reset on every pass because the thumbnail step below leaves 250 in the
			// same ConvertParams object.
			p.width = 1280;
			p.height = 1280;
			QImage image = ImageAPI.loadImageWithNullReturn(path, p);

			if (isUploadCanceled)
				break;

			// Unreadable images are skipped without advancing the progress counter.
			if ((image == null) || (image.isNull()))
				continue;

			// The file is named after the source's base name, so sources with the same base name
			// in different folders map to one output file.
			String outputPath = tmpFolderPath + "/" + FileUtil.getNameNoExtension(path) + ".jpg";
			if (!ErrorCode.OK.equals(ConvertAPI.convert(image, path, outputPath, p)))
				continue;

			if (facebookClient == null) {
				// A nonzero post result skips this image's thumbnail and progress update.
				if (NetworkAPI.postImage(outputPath, tmpFolder) != 0)
					continue;
			} else {
				// Upload as facebook photos
				try {
					// A failed Facebook upload is only printed; the loop goes on to the thumbnail.
					facebookClient.client.photos_upload(new File(outputPath), "", album.getAid());
				} catch (FacebookException e) {
					e.printStackTrace();
				}
			}

			QApplication.processEvents();
			if (isUploadCanceled)
				break;

			// Upload thumbnail
			p.width = 250;
			p.height = 250;

			String thumbnailPath = tmpFolderPath + "/" + FileUtil.getNameNoExtension(path) + "_thumb.jpg";
			if (!ErrorCode.OK.equals(ConvertAPI.convert(image, path, thumbnailPath, p)))
				continue;

			// The thumbnail is posted only to the server; for Facebook it is written locally and
			// not uploaded.
			if (facebookClient == null) {
				NetworkAPI.postImage(thumbnailPath, tmpFolder);
			}

			// The value is set before cpt grows, so with three paths and the second unreadable the
			// calls are setValue(0) and then setValue(1).
			progressDlg.setValue(cpt);
			progressDlg.setMessageNow(titleUploading, thumbnailPath, path);
			QApplication.processEvents();
			cpt++;
		}

		// Also reached after a cancel break, so the dialog always closes.
		progressDlg.close();

		return 0;
	}

	/**
	 * Asks the server whether this address has already uploaded too much.
	 * 
	 * @return true unless the server answers "OK"
	 */
	private boolean hasAlreadyUploadedTooMuch(String localAddress) {
		String result = NetworkAPI.get("http://www." + Main.info.tinyURL() + "/s-toomuch.php?ip=" + localAddress);
		// A null reply from a failed request is not "OK", so a network failure also blocks the
		// upload.
		if (!("OK").equals(result))
			return true;
		else
			return false;
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// PUBLIC
	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_SHARING");
	}

	public void init() {
		// Each call makes a new id, so later uploads go to a fresh local folder and server key.
		tmpFolder = Util.generateUniqueId();
	}

}
