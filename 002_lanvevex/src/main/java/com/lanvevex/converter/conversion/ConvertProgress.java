/*
 * Shows a modal dialog that polls a conversion queue every half second and mirrors its state into
 * progress bars, an error tab and a results tab. The constructor builds the widgets, hides the
 * buttons meant for after the run, and starts a QTimer whose timeout calls updateUI. updateUI
 * reads per-processor progress from the queue and combines it into one overall bar. Once the queue
 * reports it has finished, updateUI stops the timer, reveals the action buttons and fills in size
 * totals computed by prepareResult. closeEvent refuses to close while work is running unless
 * closeMe has set the aborting flag, and the action buttons read output locations from the
 * parameters passed in.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.queue.ConvertQueue;
import com.lanvevex.converter.email.MailTool;
import com.lanvevex.converter.error.ErrorView;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCloseEvent;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QProgressBar;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QVBoxLayout;

import java.io.File;
import com.lanvevex.converter.error.ConvertError;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ConvertProgress extends QDialog {

	private QProgressBar totalProgress;
	/**
	 * One bar per processor slot, indexed from 0 to Main.NB_PROCESSORS - 1, the same index passed
	 * to the queue's currentProgress methods.
	 */
	private QProgressBar currentProgress[];

	// caches file sizes to avoid unnecessary calls to the file system
	private Map<String, Long> hmOksSizes = new HashMap<String, Long>();
	/**
	 * Looked up by prepareResult before an output file's length is read from disk.
	 */
	private Map<String, Long> hmConvertedSizes = new HashMap<String, Long>();
	private QPushButton deleteOriginalsButton;
	private QPushButton openFolderButton;
	private QPushButton closeButton;
	private ConvertWidget parent;
	private QLabel lblNbConverted;
	private QLabel lblFinalSize;
	private QLabel lblSizeBefore;
	private QLabel lblCompFactor;

	private ConvertQueue queue;

	private ErrorView errorview;

	/**
	 * Number of tasks the dialog was opened for; updateUI derives the overall bar's range from it.
	 */
	private Integer nbTotalTasks;

	private QTimer timer;

	private QGroupBox groupboxProgress;
	private QLabel lblTotal;
	private QLabel[] lblCurrent;

	/**
	 * When true, updateUI closes the dialog as soon as the queue's init tasks finish, without
	 * waiting for the whole queue.
	 */
	private boolean modeInitTasks;

	private QPushButton openAlbumButton;
	private ConvertParameters parameters;

	/**
	 * Set by closeMe; makes updateUI show only the wait message and lets closeEvent accept the
	 * close.
	 */
	boolean isAborting = false;
	private QPushButton butShare;

	/**
	 * @param parameters
	 *            parameters and the final directory
	 */
	public ConvertProgress(ConvertWidget parent, ConvertQueue queue, int nbTotalTasks, boolean modeInitTasks, ConvertParameters parameters) {
		super(parent);

		String strAbort = T.tr("Abort");
		String strEmailPhotos = T.tr("Email");
		String strOpenFolder = T.tr("Open_Folder");
		String strDeleteOriginals = T.tr("Delete_Originals");
		String strProgressReport = T.tr("Progress");
		String strTipIntro = T.tr("Thank_you_for_using");
		String strTipIntro2 = T.tr("Thank_you_for_trying_out");
		String strResults = T.tr("Results");
		String strErrors = T.tr("Errors");
		String strTitleProgress = T.tr("progress_report");
		String strFreewareOffered = T.tr("freeware_offered_in");
		String strOutputImagesWatermarked = T.tr("output_images_watermarked");
		// The watermark notice holds a %%%TYPE%%% placeholder, filled with the translated media
		// kind for the running product variant.
		if(Main.isContentaVideoConverter()) {
			strOutputImagesWatermarked = strOutputImagesWatermarked.replaceAll("%%%TYPE%%%", T.tr("video"));
		} else if(Main.isContentaAudioConverter()) {
			strOutputImagesWatermarked = strOutputImagesWatermarked.replaceAll("%%%TYPE%%%", T.tr("audio"));
		} else {
			strOutputImagesWatermarked = strOutputImagesWatermarked.replaceAll("%%%TYPE%%%", T.tr("photo"));
		}
		String strOpenAlbum = T.tr("Open_Album");
		String strOutputAlbumWatermarked = T.tr("output_album_watermarked");
		// The literal "URL" in each translated text is replaced by a language-specific address
		// from Main.info.
		String strTipFreeware = strFreewareOffered.replaceAll("URL", Main.info.getComparisonURL(CommonConfig.instance().language()));
		String strTipBannerApp = strOutputImagesWatermarked.replaceAll("URL", Main.info.getBuyURL(CommonConfig.instance().language()));
		String strAlbumWatermarked = strOutputAlbumWatermarked.replaceAll("URL", Main.info.getBuyURL(CommonConfig.instance().language()));
		// txt is the branding message, shown only to unregistered users. The free edition gets the
		// thank-you intro plus the freeware note. Other editions get the "trying out" intro plus a
		// watermark notice, using the album wording for Images2PDF. If a translation lacks
		// %%%PRODUCT%%%, the product name is appended after the intro instead.
		String txt = "";
		if (Main.isFree) {
			if (strTipIntro.indexOf("%%%PRODUCT%%%") >= 0) {
				txt = strTipIntro.replaceAll("%%%PRODUCT%%%", Main.info.name()) + ". " + strTipFreeware;
			} else {
				txt = strTipIntro + " " + Main.info.name() + ". " + strTipFreeware;
			}
		} else {
			if(Main.isContentaImages2PDF()) {
				if (strTipIntro2.indexOf("%%%PRODUCT%%%") >= 0) {
					txt = strTipIntro2.replaceAll("%%%PRODUCT%%%", Main.info.name()) + ". " + strAlbumWatermarked;
				} else {
					txt = strTipIntro2 + " " + Main.info.name() + ". " + strAlbumWatermarked;
				}
			} else {
				if (strTipIntro2.indexOf("%%%PRODUCT%%%") >= 0) {
					txt = strTipIntro2.replaceAll("%%%PRODUCT%%%", Main.info.name()) + ". " + strTipBannerApp;
				} else {
					txt = strTipIntro2 + " " + Main.info.name() + ". " + strTipBannerApp;
				}
			}
		}

		this.queue = queue;
		this.nbTotalTasks = nbTotalTasks;
		this.modeInitTasks = modeInitTasks;
		this.parameters = parameters;

		this.parent = parent;
		// Starts labelled Abort; updateUI relabels it Close once the queue has finished, but its
		// slot stays closeMe either way.
		closeButton = new QPushButton(strAbort);
		closeButton.setShortcut("ESC");
		closeButton.setIcon(new QIcon("classpath:close.bmp"));
		deleteOriginalsButton = new QPushButton(strDeleteOriginals);
		deleteOriginalsButton.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
		
		
		// Carries a drop-down menu with Facebook and Twitter actions, which are connected at the
		// end of the constructor to facebook() and twitter().
		butShare = new QPushButton(this);
		butShare.setText(T.tr("sharingEmail"));
		
		//Share button
		butShare.setIcon(new QIcon("classpath:iconshock/48/web_mail_48.png"));	
		
		QAction actionShareFacebook = new QAction(this);
        actionShareFacebook.setObjectName("actionShareFacebook");
        actionShareFacebook.setIcon(new QIcon("classpath:facebook_small.png"));
        actionShareFacebook.setText("Facebook");
        
        QAction actionShareTwitter = new QAction(this);
        actionShareTwitter.setObjectName("actionShareTwitter");
        actionShareTwitter.setIcon(new QIcon("classpath:twitter_small.png"));
        actionShareTwitter.setText("Twitter");
        
        QMenu shareMenu = new QMenu();
        shareMenu.addAction(actionShareFacebook);        
        shareMenu.addAction(actionShareTwitter);
        
        butShare.setMenu(shareMenu);
        
		openFolderButton = new QPushButton(strOpenFolder);
		openFolderButton.setIcon(new QIcon("classpath:contenta.png"));
		if(Main.isContentaImages2PDF()) {
			openAlbumButton = new QPushButton(strOpenAlbum);
			openAlbumButton.setIcon(new QIcon("classpath:pdf.png"));
		}

		lblTotal = new QLabel("");

		totalProgress = new QProgressBar();
		// A 0..0 range makes Qt show a busy indicator until updateUI sets a real range.
		totalProgress.setRange(0, 0);
		totalProgress.setValue(0);
		totalProgress.setMaximumWidth(200);

		// Both arrays are sized by Main.NB_PROCESSORS, so a label and a bar exist for every slot
		// the queue reports on.
		lblCurrent = new QLabel[Main.NB_PROCESSORS];
		currentProgress = new QProgressBar[Main.NB_PROCESSORS];

		for (int i = 0; i < Main.NB_PROCESSORS; i++) {
			currentProgress[i] = new QProgressBar();
			currentProgress[i].setRange(0, 0);
			currentProgress[i].setValue(0);
			currentProgress[i].setMaximumWidth(200);
			currentProgress[i].setAlignment(Qt.AlignmentFlag.AlignRight);

			lblCurrent[i] = new QLabel("");
			lblCurrent[i].setAlignment(Qt.AlignmentFlag.AlignLeft);
			lblCurrent[i].setAlignment(Qt.AlignmentFlag.AlignVCenter);
			lblCurrent[i].setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		}

		lblTotal.setAlignment(Qt.AlignmentFlag.AlignLeft);
		lblTotal.setAlignment(Qt.AlignmentFlag.AlignVCenter);
		lblTotal.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);

		totalProgress.setAlignment(Qt.AlignmentFlag.AlignRight);

		errorview = new ErrorView();

		// *********************************************************
		// Group Box
		groupboxProgress = new QGroupBox(strProgressReport);

		// Grid layout
		QGridLayout layout = new QGridLayout();

		// Row 0 holds the overall label and bar; rows 1 to NB_PROCESSORS hold one slot each, so
		// with 2 processors they fill rows 1 and 2.
		layout.addWidget(lblTotal, 0, 0, 1, 1);
		layout.addWidget(totalProgress, 0, 1, 1, 1);

		for (int i = 0; i < Main.NB_PROCESSORS; i++) {
			layout.addWidget(lblCurrent[i], 1 + i, 0, 1, 1);
			layout.addWidget(currentProgress[i], 1 + i, 1, 1, 1);
		}
		groupboxProgress.setLayout(layout);

		QGroupBox groupErrors = new QGroupBox();
		QVBoxLayout errorLayout = new QVBoxLayout();
		errorLayout.addWidget(errorview);
		groupErrors.setLayout(errorLayout);

		QGroupBox groupResults = new QGroupBox();
		groupResults.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Minimum);
		QVBoxLayout resultLayout = new QVBoxLayout();
		lblSizeBefore = new QLabel("");
		lblNbConverted = new QLabel();
		lblFinalSize = new QLabel();
		lblCompFactor = new QLabel();

		resultLayout.addWidget(lblNbConverted);
		resultLayout.addWidget(lblSizeBefore);
		resultLayout.addWidget(lblFinalSize);
		resultLayout.addWidget(lblCompFactor);
		resultLayout.addStretch();

		groupResults.setLayout(resultLayout);

		QTabWidget tabbedPane = new QTabWidget();

		tabbedPane.addTab(groupResults, strResults);
		tabbedPane.addTab(groupErrors, strErrors);

		// *********************************************************
		// Buttons
		QHBoxLayout buttonslayout = new QHBoxLayout();

		buttonslayout.addStretch();
		buttonslayout.addWidget(deleteOriginalsButton);
		
		// The share button is only placed in the layout for products other than the video and
		// audio converters.
		if (Main.isContentaVideoConverter() == false && Main.isContentaAudioConverter() == false)
		{
			buttonslayout.addWidget(butShare);
			
			// This button is currently hidden
			butShare.setVisible(false);
		}
		
		buttonslayout.addWidget(openFolderButton);
		if(Main.isContentaImages2PDF()) {
			buttonslayout.addWidget(openAlbumButton);
		}
		buttonslayout.addWidget(closeButton);

		// Global layout
		QVBoxLayout dlglayout = new QVBoxLayout();

		QLabel lblLogo = new QLabel();
		lblLogo.setAlignment(Qt.AlignmentFlag.AlignHCenter);
		lblLogo.setPixmap(new QPixmap("classpath:logo.png"));

		dlglayout.addWidget(lblLogo);
		dlglayout.addWidget(groupboxProgress);
		dlglayout.addWidget(tabbedPane);
		// Unregistered installs get a link-enabled browser showing the branding text built above.
		if (CommonConfig.instance().isRegistered() == false) {
			QTextBrowser info_byebyebrand = new QTextBrowser();
			info_byebyebrand.setMaximumHeight(120);
			info_byebyebrand.setOpenExternalLinks(true);
			info_byebyebrand.setText(txt);
			dlglayout.addWidget(info_byebyebrand);
		}

		dlglayout.addStretch();
		dlglayout.addLayout(buttonslayout);

		this.setLayout(dlglayout);

		// *********************************************************
		// Connections

		deleteOriginalsButton.clicked.connect(this, "deleteOriginals()");
		openFolderButton.clicked.connect(this, "openFolder()");
		if(Main.isContentaImages2PDF()) {
			openAlbumButton.clicked.connect(this, "openAlbum()");
		}

		closeButton.clicked.connect(this, "closeMe()");
		// The post-run buttons start hidden; updateUI shows them once queue.hasFinished() is true.
		deleteOriginalsButton.setVisible(false);
		openFolderButton.setVisible(false);
		butShare.setVisible(false);	
		if(Main.isContentaImages2PDF()) {
			openAlbumButton.setVisible(false);
		}

		this.setModal(true);

		this.setWindowTitle(Main.info.name() + " " + strTitleProgress);
		this.setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));

		this.resize(500, 400);
		this.setSizePolicy(QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Minimum);

		// *********************************************************
		// Timers

		timer = new QTimer();

		// Polling every 500 ms drives every later refresh of the dialog through updateUI.
		timer.setInterval(500);
		timer.timeout.connect(this, "updateUI()");
		timer.start();

		// Called once directly so the first frame shows the queue state without waiting for the
		// first tick.
		updateUI();
		
		actionShareFacebook.triggered.connect(this, "facebook()");
		actionShareTwitter.triggered.connect(this, "twitter()");
	}

	@Override
	protected void closeEvent(QCloseEvent event) {
		// Any close request, including the window's own close button, is ignored while conversion
		// runs. It is accepted when aborting, when the queue has finished, or in init mode once
		// the init tasks finished; that last case is what lets the close() in updateUI succeed.
		if (!isAborting && !queue.hasFinished() && !(modeInitTasks && queue.hasInitTaskFinished()))
			event.ignore();
	}

	/**
	 * Disables the button against repeated clicks, resets the queue and waits for the abort.
	 * isAborting must be true before close() is called, or closeEvent would ignore the request.
	 */
	public void closeMe() {
		closeButton.setEnabled(false);
		queue.reset();
		isAborting = true;
		queue.waitForAbort();
		close();
	}

	/**
	 * Sums the sizes of the originals (queue.oks) and of the outputs (queue.converteds), caching
	 * each length by path, and expresses the output as a percentage of the input. For example, 10
	 * MB before and 4 MB after gives 100 * 4 / 10 = 40.
	 */
	private ConvertResult prepareResult() {
		List<String> oks = queue.oks();
		int nb = oks.size();
		String filePath;
		long sizeBefore = (long) 0;
		Long currentSize;
		// Order does not matter for the sum. File.length() returns 0 for a path that does not
		// exist.
		for (int i = nb - 1; i >= 0; i--) {
			filePath = oks.get(i);
			currentSize = hmOksSizes.get(filePath);
			if (currentSize == null) {
				currentSize = new File(filePath).length();
				hmOksSizes.put(filePath, currentSize);
			}
			sizeBefore += currentSize;
		}

		List<String> converteds = queue.converteds();
		nb = converteds.size();
		long finalSize = 0;
		for (int i = nb - 1; i >= 0; i--) {
			filePath = converteds.get(i);
			currentSize = hmConvertedSizes.get(filePath);
			if (currentSize == null) {
				// if the file itself does not exist, sum up its numbered sequence files
				File f = new File(filePath);
				// A missing output path is treated as a numbered sequence. The code sums
				// generateForSequence(filePath, 0), 1, 2 and so on, stopping at the first missing
				// file or after 200 entries; if none exist, the size is 0.
				if (f.exists() == false) {
					currentSize = (long) 0;
					for (int j = 0; j < 200; j++) {
						File f2 = new File(FileUtil.generateForSequence(filePath, j));
						if (f2.exists() == false) {
							break;
						}
						currentSize += f2.length();
					}
				} else {
					currentSize = f.length();
				}
				hmOksSizes.put(filePath, currentSize);
			}
			finalSize += currentSize;
		}

		// Defaults to 100 when the input size is zero, which avoids a division by zero. The
		// product is computed in long before the cast, so 100 * finalSize does not overflow int.
		int compFactor = 100;
		if (sizeBefore != 0) {
			compFactor = (int) (100 * finalSize / sizeBefore);
		}

		ConvertResult result = new ConvertResult();
		result.setCompressionFactor(compFactor);
		result.setSizeBefore(sizeBefore);
		result.setFinalSize(finalSize);
		// nb was reassigned above, so this is the count of converted outputs, not of originals.
		result.setNbConverted(nb);

		return result;
	}

	/**
	 * The main UI update routine
	 */
	private void updateUI() {
		// TODO Make less synchronous calls to the num elements in the queue

		// We are in aborting mode
		if (isAborting) {
			String strPleaseWaitAbort = T.tr("strPleaseWaitAbort");
			lblTotal.setText(strPleaseWaitAbort);

			lblSizeBefore.setVisible(false);
			lblFinalSize.setVisible(false);
			lblCompFactor.setVisible(false);

			for (int i = 0; i < Main.NB_PROCESSORS; i++) {
				lblCurrent[i].setVisible(false);
				currentProgress[i].setRange(0, 0);
				currentProgress[i].setValue(0);
				currentProgress[i].setVisible(false);

			}
			totalProgress.setRange(0, 0);
			totalProgress.setValue(0);
			totalProgress.setVisible(true);

			return;
		}

		String varTOTAL = T.tr("Total_conversion");
		String varNBOK = T.tr("Nb_converted_photos");
		String varSIZEB = T.tr("Size_before");
		String varSIZEA = T.tr("Size_after");
		String varCF = T.tr("Compression_factor");
		String varClose = T.tr("Close");

		lblTotal.setText(varTOTAL);
		lblSizeBefore.setVisible(false);
		lblFinalSize.setVisible(false);
		lblCompFactor.setVisible(false);

		// Sum of per-slot percentages; each slot adds at most 100.
		int totalProgressValue = 0;

		for (int i = 0; i < Main.NB_PROCESSORS; i++) {

			lblCurrent[i].setText(queue.currentProgressString(i));

			// Single-task runs in the image products hide the slot bars and add nothing, so
			// totalProgressValue stays 0 and the overall bar falls back to whole-task counts.
			if (nbTotalTasks == 1 && modeInitTasks == false && Main.isContentaVideoConverter() == false && Main.isContentaAudioConverter() == false) {
				currentProgress[i].setVisible(false);
			} else {
				currentProgress[i].setRange(0, queue.currentProgressTotal(i));
				currentProgress[i].setValue(queue.currentProgressValue(i));
				if (queue.currentProgressTotal(i) > 0) {
					currentProgress[i].setVisible(true);
					// Integer percentage per slot, e.g. value 30 of total 120 adds 25. A slot with
					// total 0 counts as 100 / NB_PROCESSORS instead, which also keeps the division
					// guarded.
					totalProgressValue += 100 * queue.currentProgressValue(i) / queue.currentProgressTotal(i);
				} else {
					currentProgress[i].setVisible(false);
					totalProgressValue += 100 / Main.NB_PROCESSORS;
				}
			}
		}

		// Total progress
		int nbTasksDone = nbTotalTasks - queue.size() - Main.NB_PROCESSORS;
		int max, curr;

		// With slot percentages available, the range is scaled by 100 so running tasks add partial
		// steps. With the numbers above and a slot sum of 75, the bar shows 575 of 1000; otherwise
		// it counts whole tasks.
		if (totalProgressValue != 0) {
			max = 100 * nbTotalTasks;
			curr = 100 * nbTasksDone + totalProgressValue;
		} else {
			max = nbTotalTasks;
			curr = nbTasksDone;
		}
		totalProgress.setRange(0, max);
		totalProgress.setValue(curr);
		totalProgress.setTextVisible(true);

		// **************************************************************
		// Error tab

		Vector<ConvertError> errors = queue.errors();
		errorview.setErrors(errors);

		// **************************************************************
		// Nb Converted
		int nbOks = queue.converteds().size();
		// The converted count stays hidden until at least one output exists.
		if (nbOks == 0) {
			lblNbConverted.setVisible(false);
		} else {
			lblNbConverted.setVisible(true);
		}
		lblNbConverted.setText(varNBOK + nbOks);

		// **************************************************************
		// if conversion done and init only, run the application NOW
		if (queue.hasInitTaskFinished() && modeInitTasks) {
			// RUN the application
			close();
		}

		// **************************************************************

		if (queue.hasFinished()) {
			timer.stop();
			QApplication.processEvents();
			deleteOriginalsButton.setVisible(true);
			openFolderButton.setVisible(true);
			butShare.setVisible(true);
			if(Main.isContentaImages2PDF()) {
				openAlbumButton.setVisible(true);
			}

			lblSizeBefore.setVisible(true);
			lblFinalSize.setVisible(true);
			lblCompFactor.setVisible(true);
			QApplication.processEvents();

			ConvertResult result = prepareResult();
			lblSizeBefore.setText(varSIZEB + FileUtil.getSizeString(result.getSizeBefore()));
			lblFinalSize.setText(varSIZEA + FileUtil.getSizeString(result.getFinalSize()));
			lblCompFactor.setText(varCF + result.getCompressionFactor() + "%");
			// All bars are forced to full once finished, whatever the last polled values were.
			totalProgress.setRange(0, 100);
			totalProgress.setValue(100);
			for (int i = 0; i < Main.NB_PROCESSORS; i++) {
				currentProgress[i].setRange(0, 100);
				currentProgress[i].setValue(100);
			}
			closeButton.setText(varClose);
			closeButton.setFocus();
			QApplication.processEvents();
		}

	}

	public void deleteOriginals() {
		// After a Yes answer, deletes each original listed in queue.oks; converted outputs are not
		// touched.
		QMessageBox.StandardButton sb = QMessageBox.question(this, T.tr("Delete_originals"), T.tr("Are_you_sure_delete"), new QMessageBox.StandardButtons(
				QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No));
		if (QMessageBox.StandardButton.Yes.equals(sb)) {
			List<String> paths = queue.oks();
			for (String path : paths) {
				FileUtil.deleteFile(path);
			}
		}
	}

	/**
	 * Mails the converted outputs using the email parameters; does nothing when no parameters were
	 * given.
	 */
	public void email() {
		if (parameters == null) {
			return;
		}
		MailTool.mailIt(queue.converteds(), parameters.emailParams);
	}

	/**
	 * Images2PDF opens the folder that contains the PDF output path (via FileUtil.getPath); other
	 * products open the configured output directory.
	 */
	public void openFolder() {
		if (parameters == null) {
			return;
		}
		String path = "";
		if(Main.isContentaImages2PDF()) {
			path = FileUtil.getPath(parameters.pdfParams.output);
		} else {
			path = parameters.basicParams.directory;			
		}
		Util.openFolder(path);
	}

	/**
	 * Passes the PDF output path itself, not its folder, to Util.openFolder.
	 */
	public void openAlbum() {
		if (parameters == null) {
			return;
		}
		Util.openFolder(parameters.pdfParams.output);
	}
	
	/**
	 * Forwards the Facebook menu action to the owning ConvertWidget; twitter() does the same for
	 * Twitter.
	 */
	public void facebook() {
		parent.facebook();
	}

	public void twitter() {
		parent.twitter();
	}

}
