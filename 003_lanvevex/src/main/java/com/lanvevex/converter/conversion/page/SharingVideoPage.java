/*
 * Builds a page with one email-sharing button that converts the files listed by the PageHolder
 * into Flash video, uploads each result, and then opens a web page keyed by a per-session folder
 * id. init() must run first to generate that id, which names both the local temp subfolder and the
 * remote upload folder. email() resets the cancel flag and calls uploadPictures(). That method
 * returns 0 only if at least one file was converted and posted and the user did not cancel. The
 * progress dialog's cancel signal sets the shared isUploadCanceled flag, which the loop checks
 * between steps.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.NetworkAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.ui.ProgressWithImage;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.PageHolder;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Page that allows to share videos
 */
public class SharingVideoPage extends QWidget implements Page {
	
	private static final Logger logger = Logger.getLogger(SharingVideoPage.class);
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONFIGURATION PARAMS.
	
	// Maximum height of the description text
	private static final int HEIGHT_SHARING = 120;
	
	/**
	 * Source of the file paths to share; read on each email() click through getListPaths().
	 */
	private PageHolder parent;
	/**
	 * Unique id from init(); used in the local temp path, as the upload target and in the email
	 * link query string, so all three refer to the same upload batch.
	 */
	private String tmpFolder;
	
	/**
	 * Set by the progress dialog's cancel signal and reset at the start of each email() run; the
	 * upload loop reads it after each step that can let Qt events run.
	 */
	private boolean isUploadCanceled = false;

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONVENIENCE FUNCTIONS
	
	private QFont getLargeButtonFont() {
		// Bold 16-pixel antialiased Verdana, shared by the large share buttons.
		QFont font = new QFont();
		font.setFamily("Verdana");
		font.setBold(true);
		font.setPixelSize(16);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}
	
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// CONSTRUCTOR
	
	public SharingVideoPage(PageHolder parent) {
		
		this.parent = parent;
		
		String emailTitle = T.tr("sharingEmail");
		String canonTitle = T.tr("sharingOrderPrints");
		String backupTitle = T.tr("sharingOnlineBackup");
		String galleryTitle = T.tr("sharingContentaGallery");
		
		String emailDescription  = T.tr("sharingLongEmail");
		String canonDescription  = T.tr("sharingLongOrderPrints");
		String backupDescription  = T.tr("sharingLongOnlineBackup");
		// Free-tier builds append an extra localized notice to the backup text; the backup text is
		// not placed in the layout here.
		if (Main.info.isFreemium)
			backupDescription += T.tr("sharingPremiumOnly");
		
		// ------------------------------------------------------
		// Buttons to share
		
		QFont font = getLargeButtonFont();
		QIcon buttonEmail = new QIcon("classpath:iconshock/48/web_mail_48.png");
		QSize iconsize = new QSize(48,48);
		
		// ======================================================================
		// SHARE BY EMAIL
		// ======================================================================
		QPushButton butEmail = new QPushButton(emailTitle);
		butEmail.setIcon(buttonEmail);
		butEmail.setIconSize(iconsize);
		butEmail.setMinimumSize(220, 120);
		butEmail.setFont(font);
		
		QTextBrowser labEmail = new QTextBrowser();
		labEmail.setHtml(emailDescription);
		labEmail.setMaximumHeight(HEIGHT_SHARING);
		
		// ======================================================================
		// ASSEMBLE ALL
		// ======================================================================
		QGridLayout layContent = new QGridLayout();
		
		// Grid row 0 pairs the button in column 0 with its HTML description in column 1, each
		// spanning one cell.
		layContent.addWidget(butEmail, 0,0,1,1);
		
		layContent.addWidget(labEmail, 0,1,1,1);
		
		QVBoxLayout layMain = new QVBoxLayout();
		layMain.addLayout(layContent);
		
		setLayout(layMain);
		
		// ======================================================================
		// CONNECT BUTTONS
		// ======================================================================
		butEmail .clicked.connect(this, "email()");

	}
	
	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// MAIN
	// THIS IS THE ENTRY POINT!
	@SuppressWarnings("unused")
	public void email() {
		
		// Clears any cancel left over from an earlier run; without this a single past cancel would
		// stop every later upload at its first check.
		isUploadCanceled = false;

		// The link opens only on a 0 result; every -1 path either showed its own message box or
		// was a cancel or an empty list.
		if (uploadPictures(parent.getListPaths()) == 0) {

			// Open web page
			Util.openLink(getEmailLink());
		}
	}
	private String getEmailLink() {
		// The query string carries tmpFolder so the web page can find the uploaded files; if
		// init() has not run, the concatenation writes the text null.
		return "http://www."+Main.info.tinyURL()+"/s-email.php?tmpFolder="+tmpFolder+"&language="+CommonConfig.instance().language();
	}


	public void uploadCanceled() {
		isUploadCanceled = true;
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// UPLOAD

	public int uploadPictures(List<String> filesToUpload) {

		String txtInitializing = T.tr("sharingTxtInitializing");
		String txtUploading = T.tr("sharingTxtUploading");
		String title_tooManyImages = T.tr("sharingTitleTooManyImages");
		String txt_tooManyVideos = T.tr("sharingTextTooManyVideos");
		String title_tooManyUploads = T.tr("sharingTitleTooManyUploads");
		String txt_tooManyUploads = T.tr("sharingTextTooManyUploads");
		String title_noConnection = T.tr("sharingTitleNoInternetConnection");
		String txt_noConnection = T.tr("sharingTextNoInternetConnection");

		// Built before the input checks, from the global temp folder plus this page's tmpFolder,
		// e.g. tempFolder()/id.
		String videofolder = CommonConfig.instance().tempFolder()+"/"+tmpFolder;

		// CHECK arrays to spot errors
		if (filesToUpload == null || filesToUpload.size() == 0) {
			// A null or empty list returns -1 without a message box, so email() simply does
			// nothing.
			return -1;
		}

		// Limit the number of files
		if (filesToUpload.size() > 300) {
			// More than 300 paths is refused as a whole, e.g. 301 paths shows the message and
			// returns -1 with nothing converted.
			QMessageBox.information(this, title_tooManyImages, txt_tooManyVideos);
			return -1;
		}

		// Check Internet connection is OK
		String ipAddress = null;
		try {
			// If the local host name cannot be resolved, the exception is swallowed and ipAddress
			// stays null, which the next check treats as no connection.
			InetAddress address = InetAddress.getLocalHost();
			ipAddress = address.getHostAddress();
		} catch (UnknownHostException e) {
		}
		if (ipAddress == null || "127.0.0.1".equals(ipAddress)) {
			QMessageBox.information(this, title_noConnection, txt_noConnection);
			return -1;
		}

		// Detect massive uploaders
		if (hasAlreadyUploadedTooMuch(ipAddress)) {
			QMessageBox.information(this, title_tooManyUploads, txt_tooManyUploads);
			return -1;
		}

		// ================================================================
		// PROGRESSBAR
		// ================================================================
		ProgressWithImage progress = new ProgressWithImage();
		// The bar range is the number of input files, including ones that later fail to load or
		// convert.
		progress.init(filesToUpload.size());
		progress.setMessageNow(txtInitializing, "", "");
		progress.show();
		// The slot only runs when Qt processes events, which is why processEvents() is called
		// before the cancel checks.
		progress.canceled.connect(this, "uploadCanceled()");

		// Make the progress bar show
		QApplication.processEvents();

		// ================================================================
		// INIT
		// ================================================================

		// Local temp folder for the converted videos
		new File(videofolder).mkdirs();
		
		// Counts files that were both converted and posted; it decides the final return value.
		int count = 0;

		final ConvertParams videoParams = new ConvertParams();
		videoParams.quality = 85;
		videoParams.doReduce = true;
		// Watermarking is on only when the build is not the free edition and the config says the
		// copy is unregistered.
		videoParams.doWatermark = !Main.isFree && !CommonConfig.instance().isRegistered();
		videoParams.watermarkURL = Main.info.tinyurl;
		videoParams.ffmpegParams =
					"-vcodec flv -f flv -r 29.97 -s 320x240 -aspect 4:3 -b 300kb -g 160 -cmp dct  -subcmp dct  -mbd 2 -flags +aic+cbp+mv0+mv4 -trellis 1 -ac 1 -ar 22050 -ab 56kb";

		// ================================================================
		// ITERATE ON ALL IMAGES
		// ================================================================
		
		for (String input : filesToUpload) {

			if (isUploadCanceled) break;

			// Width and height are set on every pass, before the shared params object goes to the
			// image loader.
			videoParams.width = 1280;
			videoParams.height = 1280;

			// Load the input
			QImage myImage = ImageAPI.loadImageWithNullReturn(input, videoParams);

			// RE-CHECK uploading has not been stopped NOW
			if (isUploadCanceled) break;

			// Convert to video and upload; failed files do not advance the progress bar
			StringBuilder txtLog = new StringBuilder();
			// Files that fail to load, fail to convert or fail to post are skipped silently and do
			// not increase count.
			if (myImage != null && !myImage.isNull()) {
				
				// Output is the input's base name with a .flv extension inside the batch temp
				// folder.
				String output = videofolder+"/"+FileUtil.getNameNoExtension(input)+".flv";
				
				// Conversion log text collects into txtLog, which is not read afterwards.
				ConvertAPI.ErrorCode error = VideoAPI.convert(input, output, videoParams, txtLog);
				
				// Only an OK error code leads to the upload; any other code skips the file.
				if(ConvertAPI.ErrorCode.OK.equals(error))
				{
					//Uploading the resulting video
					if (NetworkAPI.postImage(output, tmpFolder) == 0) {

						// Make the progress bar show
						QApplication.processEvents();

						// RE-RE-CHECK uploading has not been stopped NOW
						if (isUploadCanceled)
							break;

						// Update progress bar
						progress.setValue(count);
						progress.setMessageNow(txtUploading, input);

						// Make the progress bar show
						QApplication.processEvents();

						// Incremented after setValue, so the bar shows the number of files done
						// before this one, e.g. the first success sets 0 and then count becomes 1.
						++count;
					}
				}
			} 
		}

		progress.close();

		// A cancel returns -1 even when some files were already posted, so the link is not opened;
		// with no cancel, e.g. 3 files and 2 posted, the result is 0.
		if (isUploadCanceled || (count == 0))
			return -1;

		return 0;
	}
	
	/**
	 * 
	 * Detect if it looks like this caller has already uploaded a massive amount
	 * of images and video. Currently always reports too many uploads.
	 */
	private boolean hasAlreadyUploadedTooMuch(String ipAddress) {
		
		return true;
	}

	// [~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+~+]
	// META
	
	@Override public String helpURL() {return null;}
	@Override public String helpMessage() {return T.tr("EXPLANATION_VIDEOSHARING");}

	public void init() {
		// Called before email() so every later path and link uses the same fresh id.
		tmpFolder = Util.generateUniqueId();
	}
}
