/*
 * Shows a sharing panel with an email button and its description, and turns the files listed by
 * the parent holder into small FLV videos that are uploaded to a server folder. The email and
 * order-prints actions run uploadPictures, and only if it returns 0 do they open a web page whose
 * query carries the folder id and the configured language. The tmpFolder id set by init names both
 * the local temp subfolder and the server folder, so init must run before either action.
 * isUploadCanceled is cleared by each action, set by the progress dialog's cancel signal, and read
 * inside the upload loop.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI.ErrorCode;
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

public class SharingVideoPage extends QWidget implements Page {
	// ///////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// ///////////////////////////////////////////////////////////////////////////////////
	private static final int HEIGHT_SHARING = 120;

	// ///////////////////////////////////////////////////////////////////////////////////
	// STATIC
	// ///////////////////////////////////////////////////////////////////////////////////
	private static final Logger logger = Logger.getLogger(SharingVideoPage.class);

	// ///////////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	// ///////////////////////////////////////////////////////////////////////////////////
	private PageHolder parent;
	/**
	 * Becomes true only through uploadCanceled. The loop sees it only after
	 * QApplication.processEvents has delivered the dialog's cancel click.
	 */
	private boolean isUploadCanceled = false;
	/**
	 * Id from init. It stays the same across uploads until init runs again, so later uploads go
	 * into the same local and server folder.
	 */
	private String tmpFolder;

	/**
	 * Builds a new font on every call, so each button gets its own instance.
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
	public SharingVideoPage(PageHolder rightPanel) {
		parent = rightPanel;

		String txtEmailShort = T.tr("sharingEmail");
		String txtOrderPrintsShort = T.tr("sharingOrderPrints");
		String txtOnlineBackupShort = T.tr("sharingOnlineBackup");
		String txtContentaGalleryShort = T.tr("sharingContentaGallery");
		String txtEmailLong = T.tr("sharingLongEmail");
		String txtOrderPrintsLong = T.tr("sharingLongOrderPrints");
		String txtOnlineBackupLong = T.tr("sharingLongOnlineBackup");
		// Freemium builds append an extra text to the online backup description.
		if (Main.info.isFreemium)
			txtOnlineBackupLong += T.tr("sharingPremiumOnly");

		QTextBrowser lblEmail = new QTextBrowser();
		QTextBrowser lblOrderPrints = new QTextBrowser();
		QTextBrowser lblOnlineBackup = new QTextBrowser();

		lblEmail.setHtml(txtEmailLong);
		lblOrderPrints.setHtml(txtOrderPrintsLong);
		lblOnlineBackup.setHtml(txtOnlineBackupLong);

		lblEmail.setMaximumHeight(HEIGHT_SHARING);
		lblOrderPrints.setMaximumHeight(HEIGHT_SHARING);
		lblOnlineBackup.setMaximumHeight(HEIGHT_SHARING);

		QSize sizeIcon = new QSize(48, 48);

		QPushButton btnEmail = new QPushButton(txtEmailShort);
		btnEmail.setIcon(new QIcon("classpath:iconshock/48/web_mail_48.png"));
		btnEmail.setIconSize(sizeIcon);
		// The minimum height equals the descriptions' maximum height of 120, so a button and its
		// text line up in one row.
		btnEmail.setMinimumSize(220, HEIGHT_SHARING);
		btnEmail.setFont(getLargeButtonFont());

		QPushButton btnOrderPrints = new QPushButton(txtOrderPrintsShort);
		btnOrderPrints.setIcon(new QIcon("classpath:iconshock/48/foto_album_48.png"));
		btnOrderPrints.setIconSize(sizeIcon);
		btnOrderPrints.setMinimumSize(220, HEIGHT_SHARING);
		btnOrderPrints.setFont(getLargeButtonFont());

		QPushButton btnOnlineBackup = new QPushButton(txtOnlineBackupShort);
		btnOnlineBackup.setIcon(new QIcon("classpath:iconshock/48/star_48.png"));
		btnOnlineBackup.setIconSize(sizeIcon);
		btnOnlineBackup.setMinimumSize(220, HEIGHT_SHARING);
		btnOnlineBackup.setFont(getLargeButtonFont());

		QPushButton btnContentaGallery = new QPushButton(txtContentaGalleryShort);

		// Only the email row is placed in the layout
		QGridLayout h = new QGridLayout();
		// Grid row 0 holds the button in column 0 and its description in column 1.
		h.addWidget(btnEmail, 0, 0, 1, 1);
		h.addWidget(lblEmail, 0, 1, 1, 1);

		QVBoxLayout layoutPage = new QVBoxLayout();
		layoutPage.addLayout(h);

		setLayout(layoutPage);

		// Connect
		btnEmail.clicked.connect(this, "email()");
		// Slots are bound by their signature strings, so renaming orderPrints or gallery would
		// break these connections.
		btnOrderPrints.clicked.connect(this, "orderPrints()");
		btnContentaGallery.clicked.connect(this, "gallery()");
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// OTHERS LINKS
	// ///////////////////////////////////////////////////////////////////////////////////
	public void email() {
		isUploadCanceled = false;
		// uploadPictures returns 0 only when at least one file was posted and nothing was
		// canceled. Failures are reported by its dialogs or not at all.
		int ret = uploadPictures(parent.getListPaths());
		if (ret == 0)
			Util.openLink(getEmailLink());
	}

	public void orderPrints() {
		isUploadCanceled = false;
		int ret = uploadPictures(parent.getListPaths());
		if (ret == 0)
			Util.openLink(getDigibugLink());
	}

	/**
	 * Passes the tmpFolder id to the server page so that it can find the files posted under that
	 * id.
	 */
	private String getEmailLink() {
		return "http://www." + Main.info.tinyURL() + "/s-email.php?tmpFolder=" + tmpFolder + "&language="
				+ CommonConfig.instance().language();
	}

	private String getDigibugLink() {
		return "http://www." + Main.info.tinyURL() + "/s-orderprints.php?tmpFolder=" + tmpFolder + "&language="
				+ CommonConfig.instance().language();
	}

	public void gallery() {
	}

	public void uploadCanceled() {
		isUploadCanceled = true;
	}

	/**
	 * Returns -1 for a null or empty list, more than 300 paths, no usable local address, a quota
	 * refusal, a cancel, or no file posted, and 0 otherwise. Every refusal check runs before any
	 * file is touched.
	 */
	public int uploadPictures(List<String> lPaths) {
		String titleInitializing = T.tr("sharingTxtInitializing");
		String titleUploading = T.tr("sharingTxtUploading");
		String titleTooManyImages = T.tr("sharingTitleTooManyImages");
		String msgTooManyVideos = T.tr("sharingTextTooManyVideos");
		String msgTooManyUploads = T.tr("sharingTextTooManyUploads");
		String titleTooManyUploads = T.tr("sharingTitleTooManyUploads");
		String msgNoInternetConnection = T.tr("sharingTextNoInternetConnection");
		String titleNoInternetConnection = T.tr("sharingTitleNoInternetConnection");
		// Built before the guards and relies on init having set tmpFolder.
		String tmpFolderPath = CommonConfig.instance().tempFolder() + "/" + tmpFolder;

		// no path
		if ((lPaths == null) || (lPaths.size() == 0))
			return -1;

		// Use no more than 300
		if (lPaths.size() > 300) {
			QMessageBox.information(this, titleTooManyImages, msgTooManyVideos);
			return -1;
		}

		// IP Address
		String localAddress = null;
		try {
			localAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
		}
		if ((localAddress == null) || ("127.0.0.1").equals(localAddress)) {
			QMessageBox.information(this, titleNoInternetConnection, msgNoInternetConnection);
			return -1;
		}

		// Not too much
		if (hasAlreadyUploadedTooMuch(localAddress)) {
			QMessageBox.information(this, titleTooManyUploads, msgTooManyUploads);
			return -1;
		}

		ProgressWithImage progressDlg = new ProgressWithImage();
		progressDlg.init(lPaths.size());
		progressDlg.setMessageNow(titleInitializing, "", "");
		progressDlg.show();
		progressDlg.canceled.connect(this, "uploadCanceled()");

		// Lets the dialog paint before the conversion work blocks the GUI thread.
		QApplication.processEvents();

		// mkdirs also creates missing parents and does nothing if the folder already exists.
		new File(tmpFolderPath).mkdirs();

		int cpt = 0;
		ConvertParams p = new ConvertParams();
		// One params object serves every file. Quality is 85, and a watermark is added only when
		// the build is not free and the config is not registered.
		p.quality = 85;
		p.doReduce = true;
		p.doWatermark = !Main.isFree && !CommonConfig.instance().isRegistered();
		p.watermarkURL = Main.info.tinyurl;
		p.ffmpegParams = "-vcodec flv -f flv -r 29.97 -s 320x240 -aspect 4:3 -b 300kb -g 160 -cmp dct  -subcmp dct  -mbd 2 -flags +aic+cbp+mv0+mv4 -trellis 1 -ac 1 -ar 22050 -ab 56kb";

		for (String path : lPaths) {
			if (isUploadCanceled)
				break;

			// Sets the 1280 bounds on the shared params before every load.
			p.width = 1280;
			p.height = 1280;
			QImage image = ImageAPI.loadImageWithNullReturn(path, p);

			if (isUploadCanceled)
				break;

			StringBuilder errorMessage = new StringBuilder();

			// Files that fail to load are skipped. They do not advance cpt or the progress bar.
			if ((image == null) || (image.isNull()))
				continue;

			// The output keeps the source's base name with an .flv extension, so /x/clip.avi
			// becomes tmpFolderPath/clip.flv.
			String outputPath = tmpFolderPath + "/" + FileUtil.getNameNoExtension(path) + ".flv";
			if (!ErrorCode.OK.equals(VideoAPI.convert(path, outputPath, p, errorMessage)))
				continue;

			// A nonzero return from postImage skips the file, just like a failed conversion.
			if (NetworkAPI.postImage(outputPath, tmpFolder) != 0)
				continue;

			QApplication.processEvents();
			if (isUploadCanceled)
				break;

			// The value is set before cpt increments, so after three successful posts the bar
			// reads 2.
			progressDlg.setValue(cpt);
			progressDlg.setMessageNow(titleUploading, path);
			QApplication.processEvents();
			cpt++;
		}

		progressDlg.close();

		// A cancel returns -1 even if some files were already posted, so no link is opened.
		if (isUploadCanceled || (cpt == 0))
			return -1;

		return 0;
	}

	/**
	 * Asks the server whether this address has already uploaded too much.
	 * 
	 * @return true unless the server answers "OK"
	 */
	private boolean hasAlreadyUploadedTooMuch(String localAddress) {
		// The result is compared with "OK".equals(...), so a null reply also counts as too much.
		String result = NetworkAPI.get("http://www." + Main.info.tinyURL() + "/s-toomuch.php?ip=" + localAddress);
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
		return T.tr("EXPLANATION_VIDEOSHARING");
	}

	public void init() {
		// Each call starts a fresh folder id for later uploads.
		tmpFolder = Util.generateUniqueId();
	}

}
