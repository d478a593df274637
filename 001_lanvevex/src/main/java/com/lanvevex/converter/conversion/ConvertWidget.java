/*
 * Provides the conversion screen: it keeps the user's selected input paths, shows the parameter
 * pages, runs a background output-size estimate and, on Start, validates the settings and output
 * targets before queueing the conversion. setSelection supplies the paths that the size estimate,
 * task counting and accept read, and init clears the stop flags, restarts the estimation thread
 * and starts the one-second timer that refreshes the size display. Shared run state lives in the
 * ComputationControl singleton: its started, stopped, estimation-paused and overwrite
 * yes/no-to-all flags are set here and read by the queues. checkAndQueueTasks takes an expanded
 * task list, prepares output folders, settles overwrites, queues the tasks and blocks on a modal
 * progress dialog.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.ui.CommonDialogUI;
import com.lanvevex.commons.ui.options.GhostscriptConfigurator;
import com.lanvevex.commons.util.ComputationControl;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.ConverterConfig;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.queue.ConvertQueue;
import com.lanvevex.converter.conversion.queue.ConvertSizeEstimatorQueue;
import com.lanvevex.converter.conversion.task.ConvertSizeEstimator;
import com.lanvevex.converter.conversion.task.ConvertTask;
import com.lanvevex.converter.conversion.task.InitTasks;
import com.lanvevex.converter.previewsize.SizePreviewToolbar;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTextBrowser;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import com.lanvevex.converter.error.ConvertError;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ConvertWidget extends QWidget {

	/**
	 * Name of the parameters file in the temp folder that the constructor tries to restore
	 * settings from.
	 */
	public static final String LAST_CFG = "last.cfg";

	private static final Logger logger = Logger.getLogger(ConvertWidget.class);

	/**
	 * Translated help text with its %%%TYPE%%% placeholder replaced by video, audio or photo
	 * according to the running product; shown in textBrowser.
	 */
	public String EXPLANATION;

	private QTextBrowser        textBrowser;
	/**
	 * Copy of the selection made by setSelection; null until then, which the size and Ghostscript
	 * checks tolerate.
	 */
	private List<String>        lpaths;
	private ConvertSizeEstimatorQueue       estimateQueue;
	private ConvertQueue queue;
	private QTimer       timer = new QTimer();

	/**
	 * Total byte size of the inputs; 0 means "not computed yet", so it is recomputed lazily, and
	 * init resets it to force a recount for a new selection.
	 */
	private long sizeOriginal;

	private QPushButton convertButton;
	private QPushButton previousButton;
	/**
	 * Per-file sizes in the same order as lpaths, rebuilt on every estimateOriginalFilesSize call
	 * and passed to the estimator.
	 */
	private ArrayList<Long> lSizes;
	public MainUI parent;
	PageHolder pageHolder;
	private SizePreviewToolbar sizePreviewToolbar;

	public ConvertWidget(MainUI parent) {
		super(parent);
		this.parent = parent;
		EXPLANATION = T.tr("EXPLANATION_CONVERT");
		if (Main.isContentaVideoConverter())
			EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "video");
		else if (Main.isContentaAudioConverter())
			EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "audio");
			else 
				EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "photo");
		logger.debug("ConvertSizeEstimatorQueue");
		estimateQueue = new ConvertSizeEstimatorQueue();
		logger.debug("ConvertQueue");
		queue = new ConvertQueue(this);
		setupUi(this);
		previousButton.clicked.connect(this, "previous()");
		convertButton.clicked.connect(this, "accept()");
		// Restore the last used parameters; when load returns null, defaults are built from
		// ConverterConfig instead. A restored PDF album flag is cleared unless the product's
		// tinyurl matches the album product.
		ConvertParameters params = ConvertParameters.load(CommonConfig.instance().tempFolder()+"/"+LAST_CFG);
		if (params != null) {
			if (!"photo-album-maker.example".equals(Main.info.tinyurl))
				params.pdfParams.doPDFAlbum = false;
			pageHolder.setParams(params);
		} else {
			BasicParameters basicParams = createParams();
			pageHolder.setBasicParams(basicParams);
		}
		// Runs after either branch so the visible pages match the format just set.
		pageHolder.hideOrShowDependingFormat();
		// The timer only polls the estimate once per second; it is started in init, not here.
		timer.setInterval(1000);
		timer.timeout.connect(this, "showEstimatedFilesSize()");
		textBrowser.setText(EXPLANATION);
		textBrowser.setMaximumHeight(80);
		if (Util.isMac()) {
			textBrowser.setFontPointSize(textBrowser.fontPointSize()-4);
		}
		logger.debug("estimateFilesSize");
		// On a single-processor machine the estimation queue starts suspended, and the estimator
		// queued just below inherits that suspended state.
		if (Main.NB_PROCESSORS == 1) {
			pauseEstimation();
		}
		estimateFilesSize();
	}

	
	public void setPreviewToolbar(SizePreviewToolbar sizePreviewToolbar) {
		this.sizePreviewToolbar = sizePreviewToolbar;
	}


	/**
	 * Builds defaults from ConverterConfig, falling back per field when a value does not parse:
	 * width 1024, height 768, quality 90, gamma 1.0. Integer.valueOf throws NumberFormatException
	 * for null, so width and height need no null check, while Float.valueOf would throw
	 * NullPointerException, hence the gammaStr null check. Example: quality "85" gives 85 and
	 * "abc" gives 90. doConvert is true unless the setting is exactly "false"; reduce and preserve
	 * are false unless it is exactly "true".
	 */
	private BasicParameters createParams() {
		logger.debug("createParams");
		int width = 1024;
		try {
			width = Integer.valueOf(ConverterConfig.getInstance().getWidth()).intValue();
		} catch (NumberFormatException nfe) {
		}
		int height = 768;
		try {
			height = Integer.valueOf(ConverterConfig.getInstance().getHeight()).intValue();
		} catch (NumberFormatException nfe) {}
		String format = ConverterConfig.getInstance().getFormat();
		boolean doConvert = true;
		if ("false".equals(ConverterConfig.getInstance().doConvert()))
			doConvert = false;
		boolean doReduce = false;
		if ("true".equals(ConverterConfig.getInstance().doReduce()))
			doReduce = true;
		boolean doPreserve = false;
		if ("true".equals(ConverterConfig.getInstance().doPreserve()))
			doPreserve = true;
		String ouputDir = ConverterConfig.getInstance().getOuputDir();
		int quality = 90;		
		String qualityStr = ConverterConfig.getInstance().getQuality();
		if (qualityStr != null)
				try {
			quality = Integer.valueOf(qualityStr).intValue();
		} catch (NumberFormatException e) {
		}
		float gamma = 1.0F;		
		String gammaStr = ConverterConfig.getInstance().getGamma();
		if (gammaStr != null)
				try {
			gamma = Float.valueOf(gammaStr).floatValue();
		} catch (NumberFormatException e) {
		}

		BasicParameters params = new BasicParameters();
		params.doConvert = doConvert;
		params.format = format;
		params.directory = ouputDir;
		params.doReduce = doReduce;
		params.width = width;
		params.height = height;
		params.quality = quality;
		params.gamma = gamma;
		params.doPreserveMetadata = doPreserve;
		logger.debug("createParams done.");
		return params;
	}

	@SuppressWarnings("unused")
	private void setupUi(QWidget ConvertDialog) {
		String START = T.tr("Start");
		String PREVIOUS = T.tr("Return_selection");
		textBrowser = new QTextBrowser();
		textBrowser.setMaximumHeight(48);
		pageHolder = new PageHolder(this);
		this.pageHolder.addPages();

		previousButton = new QPushButton(PREVIOUS);
		previousButton.setObjectName("previousButton");
		previousButton.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		previousButton.setMinimumHeight(48);
		previousButton.setIconSize(new QSize(48,48));
		
		convertButton = new QPushButton(START);
		convertButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		convertButton.setMinimumHeight(48);
		convertButton.setIconSize(new QSize(48,48));

		QHBoxLayout hboxLayout = new QHBoxLayout();
		hboxLayout.addWidget(textBrowser);
		hboxLayout.addWidget(previousButton);
		hboxLayout.addWidget(convertButton);

		QVBoxLayout vboxLayout = new QVBoxLayout();
		vboxLayout.addWidget(this.pageHolder);
		vboxLayout.addLayout(hboxLayout);
		setLayout(vboxLayout);
	}

	/**
	 * Sums File.length over the paths, which yields 0 for a missing file. Example: files of 1000
	 * and 2500 bytes give 3500, with lSizes [1000, 2500].
	 */
	public long estimateOriginalFilesSize() {
		long totalInitialSize = 0L;
		this.lSizes = new ArrayList<Long>();
		if (lpaths != null) {
			for (String path: lpaths) {
				long s = new File(path).length();
				totalInitialSize += s;
				this.lSizes.add(Long.valueOf(s));
			}
		}
		return totalInitialSize;
	}

	/**
	 * Timer callback: sends the original size and the queue's current estimate, percent done and
	 * errors to the parent for display.
	 */
	public void showEstimatedFilesSize() {
		if (this.sizeOriginal == 0L) 
			this.sizeOriginal = estimateOriginalFilesSize();
		parent.setSizeEstimationValues(this.sizeOriginal,this.estimateQueue.estimatedSize(),this.estimateQueue.percentDone(),this.estimateQueue.getErrors());
	}

	/**
	 * Skipped when the product's tinyurl contains "video", or before pageHolder exists. The
	 * parent's display is first reset to a zero estimate and 0 %, then a new estimator with the
	 * current parameters and the queue's suspended state is queued.
	 */
	public void estimateFilesSize() {
		if (Main.info.tinyurl.indexOf("video") >= 0)
			return;
		if (pageHolder == null) 
			return;
		if (this.sizeOriginal == 0L) {
			this.sizeOriginal = estimateOriginalFilesSize();
		}
			parent.setSizeEstimationValues(this.sizeOriginal,0l,0,null);
		
		ConvertParameters params = pageHolder.getParams();
		ConvertSizeEstimator sE = new ConvertSizeEstimator(this.lpaths,params, this.sizeOriginal,this.lSizes,this.estimateQueue.isSuspended());
		this.estimateQueue.add(sE);
		logger.debug("ConvertWidget.estimateFilesSize.estimateQueue.add()");
	}

	/**
	 * Maps a displayed format name to its extension through the parallel arrays formatAppearance
	 * and formatExt at the same index. Example: a name equal to formatAppearance[2] stores
	 * formatExt[2] and triggers a new estimate; an unknown name is only logged.
	 */
	public void formatChanged(String format) {
		BasicParameters basicParams = this.pageHolder.getParams().basicParams;
		String f = basicParams.format;
		if (f != null && f.equals(format)) 
			return;
		boolean formatFound = false;
		int index = 0;
		for (String fApp : ConvertAPI.formatAppearance) {
			if (fApp.equals(format)) {
				basicParams.format = ConvertAPI.formatExt[index];
				this.pageHolder.setBasicParams(basicParams);
				formatFound = true;
				break;
			}
			index++;
		}
		if (formatFound)
			estimateFilesSize();
		else
			{
			System.out.println("Error ConvertDialog.formatChanged()");
			logger.debug("Error ConvertDialog.formatChanged()");

				}
	}

	/**
	 * Toggles estimation and records the choice in ComputationControl, so stopConvert later knows
	 * whether the user paused it on purpose.
	 */
	public void pauseOrResumeEstimation() {
		if (this.estimateQueue.isSuspended()) {
			this.resumeEstimation();
			ComputationControl.getInstance().setEstimationPaused(false);
		} else {
			this.pauseEstimation();
			ComputationControl.getInstance().setEstimationPaused(true);
		}
	}
	public void pauseEstimation() {
		this.estimateQueue.suspend();
		// The toolbar update is posted to the Qt event loop rather than run directly.
		QCoreApplication.invokeLater(new Runnable() {
	        public void run()
	        {
	        	sizePreviewToolbar.updateUI(false);
	        }
	    });
	}
	public void resumeEstimation() {
		this.estimateQueue.resume();
		QCoreApplication.invokeLater(new Runnable() {
	        public void run()
	        {
	        	sizePreviewToolbar.updateUI(true);
	        }
	    });
	}

	/**
	 * Estimation is paused for the duration of a conversion.
	 */
	private void startConvert() {
		this.pauseEstimation();
	}
		
	
	/**
	 * Clears started and sets stopped, then resumes estimation only if the user had not paused it;
	 * the Start button is re-enabled through the event loop.
	 */
	public void stopConvert() {
		ComputationControl.getInstance().setStarted(false);
		ComputationControl.getInstance().setStopped(true);
		if (!ComputationControl.getInstance().isEstimationPaused()) {
			this.resumeEstimation();
		}
		QApplication.invokeLater(new Runnable() {
	        public void run() {
	    		convertButton.setEnabled(true);};
	    	});
	}
	

	/**
	 * Start button handler; while a conversion is running it acts as Stop. The button is disabled
	 * first and every early exit below goes through stopConvert, which re-enables it. The order of
	 * checks is trial, input, something to do, options, output directory, then output filenames.
	 */
	public void accept() {
		this.convertButton.setEnabled(false);
		String NOTHING_TO_DO = T.tr("Nothing_to_do");
		String OUTPUT_DIR_NOT_EXISTS = T.tr("output_dir_does_not_exists");
		String OUTPUT_DIR_COULD_NOT_BE_CREATED = T.tr("output_dir_could_not_be_created");
		String UNDEFINED_OUTPUT_DIR = T.tr("output_directory_undefined");
		String NO_IMAGES_TO_CONVERT = T.tr("No_images_to_convert");
		String COULD_NOT_OVERWRITE_FILE = T.tr("could_not_overwrite_file");

		logger.debug("ConvertWidget.accept");
		if (ComputationControl.getInstance().isStarted()) {
			this.stopConvert();
		} else {
			// Audio and video products refuse to start for an unregistered user with no remaining
			// files.
			if ((Main.isContentaAudioConverter() || 
					 Main.isContentaVideoConverter()) && 
					 CommonConfig.instance().nbFiles() <= 0 && 
					 !CommonConfig.instance().isRegistered()) {
				parent.showEndTrialPeriod();
				this.stopConvert();
				return;
			}
			
			logger.debug("ConvertWidget.lpaths");
			if (this.lpaths.size() <= 0) {
				QMessageBox.warning(this, Main.info.name(), 
						NO_IMAGES_TO_CONVERT, 
						QMessageBox.StandardButton.Ok, 
						QMessageBox.StandardButton.Ok);
				this.stopConvert();
				return;
			}
			logger.debug("ConvertWidget.getConvertParameters");
			ConvertParameters p = this.getConvertParameters();
			logger.debug("ConvertWidget.doSomething");
			// At least one of convert, rename, subfolders, PDF album or slideshow must be enabled.
			if ((!p.basicParams.doConvert) &&
					(!p.renameParams.doRename) && 
					(!p.subfoldersParams.doSubfolders) &&
					(!p.pdfParams.doPDFAlbum) && 
					(!p.slideshowParams.doSlideshow)) {
				QMessageBox.warning(this, Main.info.name(), 
						NOTHING_TO_DO, 
						QMessageBox.StandardButton.Ok, 
						QMessageBox.StandardButton.Ok);
				this.stopConvert();
				return;
			}
			
			if ((Main.isContentaVideoConverter() || 
				Main.isContentaAudioConverter()) &&
				p.basicParams.ffmpegParams==null) {
			String CHOOSE_OPTIONS = T.tr("Please_choose_options");
				QMessageBox.warning(this, Main.info.name(), 
						CHOOSE_OPTIONS, 
						QMessageBox.StandardButton.Ok, 
						QMessageBox.StandardButton.Ok);
				this.stopConvert();
				return;
			}

			logger.debug("ConvertWidget.directory");
			String directory = p.basicParams.directory;
			// The images-to-PDF product always uses the home directory, skipping the directory
			// checks.
			if (Main.isContentaImages2PDF())
				directory = QDir.homePath();
			else {
			if ((directory == null) || (directory.length() == 0)) {
				QMessageBox.warning(this, Main.info.name(), 
						UNDEFINED_OUTPUT_DIR, 
						QMessageBox.StandardButton.Ok, 
						QMessageBox.StandardButton.Ok);
				this.stopConvert();
				return;
			}

			File dirAsFile = new File(directory);
			if (!dirAsFile.exists()) {
				// Yes creates the directory and No aborts; any other answer continues without
				// creating it.
				QUtil.StandardAnswer ans = QUtil.questionYesNo(null,Main.info.name(),OUTPUT_DIR_NOT_EXISTS);
				if (QUtil.StandardAnswer.Yes.equals(ans)) {
					if (!dirAsFile.mkdirs()) {
				QMessageBox.warning(this, Main.info.name(), 
							OUTPUT_DIR_COULD_NOT_BE_CREATED, 
							QMessageBox.StandardButton.Ok, 
							QMessageBox.StandardButton.Ok);
						this.stopConvert();
						return;
					}
				} else
					if (QUtil.StandardAnswer.No.equals(ans)) {
					this.stopConvert();
					return;
				}
			}
			}
			logger.debug("ConvertWidget.startConvert");
			this.startConvert();
			if (!CommonConfig.instance().isRegistered()) {
				createFastcWatermark();
			}
			// Flags are reset before any task runs: definitive false means overwrite is asked per
			// file, and the yes/no-to-all answers of a previous run are forgotten.
			ComputationControl.getInstance().setDefinitive(false);
			Vector<ConvertError> errors = new Vector<ConvertError>();
			Vector<String> oks = new Vector<String>();
			Vector<String> converteds = new Vector<String>();
			queue.setErrors(errors);
			queue.setOks(oks);
			queue.setConverteds(converteds);
			ComputationControl.getInstance().setStarted(true);
			ComputationControl.getInstance().setStopped(false);
			ComputationControl.getInstance().setOverwriteNoToAll(false);
			ComputationControl.getInstance().setOverwriteYesToAll(false);
			logger.debug("ConvertWidget.countTasks");
			int total = countTasks(p);
			logger.debug("ConvertWidget.isGhostScriptInstalled");
			checkIfGhostscriptInstalled();
			// checkIfGhostscriptInstalled signals an abort only through the stopped flag, so it is
			// checked here.
			if (ComputationControl.getInstance().isStopped()) return;
			logger.debug("ConvertWidget.if doCreateMultipage");
			String pdfAlbumOutput = null;
			// Album, slideshow and multipage outputs each need a filename chosen up front; an
			// empty choice aborts, and an existing file is deleted now, with failure to delete
			// aborting.
			if (p.pdfParams.doPDFAlbum) {
				pdfAlbumOutput = CommonDialogUI.selectFilenameToSave(null,
			directory,p.pdfParams.format,T.tr("Choose_album_filename"));
				if ((pdfAlbumOutput == null) || (pdfAlbumOutput.length() == 0)) {
					this.stopConvert();
					return;
				}
				if ((new File(pdfAlbumOutput)).exists()) {
					if (!FileUtil.deleteFile(pdfAlbumOutput)) {
						QMessageBox.critical(this, Main.info.name(), 
								COULD_NOT_OVERWRITE_FILE + pdfAlbumOutput);
						this.stopConvert();
						return;
					}
				}
			}
			logger.debug("ConvertWidget.if doCreateSlideShow");
			String slideshowOutput = null;
			if (p.slideshowParams.doSlideshow) {
				slideshowOutput = CommonDialogUI.selectFilenameToSave(null,
			directory,p.slideshowParams.format,T.tr("Choose_slideshow_filename"));
				if ((slideshowOutput == null) || (slideshowOutput.length() == 0)) {
					this.stopConvert();
					return;
				}
				if ((new File(slideshowOutput)).exists()) {
					if (!FileUtil.deleteFile(slideshowOutput)) {
				QMessageBox.critical(this, Main.info.name(), 
							COULD_NOT_OVERWRITE_FILE + slideshowOutput);
						this.stopConvert();
						return;
					}
				}
			}
			String multipageOutput = null;
			if (p.basicParams.doSingleMultipage || p.basicParams.isAnimated) {
				multipageOutput = CommonDialogUI.selectFilenameToSave(null,
			directory,p.basicParams.format,T.tr("Choose_multipage_filename"));
				if ((multipageOutput == null) || (multipageOutput.length() == 0)) {
					this.stopConvert();
					return;
				}
				if ((new File(multipageOutput)).exists()) {
					if (!FileUtil.deleteFile(multipageOutput)) {
				QMessageBox.critical(this, Main.info.name(), 
							COULD_NOT_OVERWRITE_FILE + multipageOutput);
						this.stopConvert();
						return;
					}
				}
			}
			logger.debug("ConvertWidget.InitTasks to start.");
			InitTasks initTasks = new InitTasks(this,this.lpaths,p,total,pdfAlbumOutput,multipageOutput,slideshowOutput);
			// The chosen output paths are also stored in the parameters after InitTasks has been
			// built with them.
			p.pdfParams.output = pdfAlbumOutput;
			p.slideshowParams.output = slideshowOutput;
			queue.add(initTasks);
		}
	}
	
	/**
	 * Draws the translated notice plus the product URL, centred in bold 14 px Verdana at alpha 148
	 * of 255, on a 350 by 36 transparent ARGB image and saves it as w.png in the temp folder.
	 */
	private void createFastcWatermark() {
		QImage image = new QImage(350,36,QImage.Format.Format_ARGB32_Premultiplied);
		image.fill(0);
		image.setAlphaChannel(image.createMaskFromColor(
				image.pixel(0, 0), com.trolltech.qt.core.Qt.MaskMode.MaskOutColor));
		QPainter ppainter = new QPainter(image);
		String text = T.tr("watermark_disappear");
		text+= "\n"+Main.info.tinyURL();
		QTextOption textOption = new QTextOption();
		textOption.setAlignment(Qt.AlignmentFlag.AlignCenter, Qt.AlignmentFlag.AlignVCenter);
		QColor color = new QColor(10, 10, 10, 148);
		QFont font = new QFont();
		font.setFamily("Verdana");
		font.setBold(true);
		font.setPixelSize(14);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		ppainter.setFont(font);
		ppainter.setPen(color);
		ppainter.drawText(new QRectF(0,0,350,36),text,textOption);
		ppainter.end();
		image.save(CommonConfig.instance().tempFolder()+"/w.png");
	}

	/**
	 * Tasks are queued only when the check returns 0; on -1 none are queued, yet the progress
	 * dialog is still opened with tasks.size(). exec blocks until the modal dialog closes, after
	 * which stopConvert resets the run state.
	 */
	public void checkAndQueueTasks(List<ConvertTask> tasks,ConvertParameters params) {
		int resultWarning = checkOverwriteAndCreatesSubdirsAndPathOuts(tasks);
		if (ComputationControl.getInstance().isStopped()) {
			this.stopConvert();
			return;
		}
		if (resultWarning == 0) {
			for (ConvertTask task : tasks) {
				queue.add(task);
			}
		}
		ConvertProgress progress = new ConvertProgress(this,queue,tasks.size(),false,params);
		progress.setModal(true);
		progress.exec();
		this.stopConvert();
	}

	/**
	 * For each task, creates its output directory, returning -1 at the first failure and leaving
	 * later tasks unchecked. For an existing output the user is asked unless the run is
	 * definitive; then no-to-all forces false and yes-to-all forces true, so yes-to-all wins if
	 * both are set. Declined tasks stay in the list with their action set to false.
	 */
	private int checkOverwriteAndCreatesSubdirsAndPathOuts(List<ConvertTask> tasks) {
		for (ConvertTask task:tasks) {
			boolean allowOverwrite = true;
			String out = task.outputFilename();
			String outPath = FileUtil.getPath(out);
			File f = new File(outPath);
			if ((!f.exists()) && (!f.mkdirs())) {
				QMessageBox.critical(this, Main.info.name(),
						ConvertAPI.ErrorCode.COULD_NOT_CREATE_DIR.toString() + " " + outPath);
				this.stopConvert();
				return -1;
			}
			if (new File(out).exists()) {
				if (!ComputationControl.getInstance().isDefinitive())
					allowOverwrite = QUtil.askIfOverwrite(FileUtil.getName(out));
				if (ComputationControl.getInstance().isOverwriteNoToAll())
					allowOverwrite = false;
				if (ComputationControl.getInstance().isOverwriteYesToAll())
					allowOverwrite = true;
			}
			if (!allowOverwrite)
				task.setAction(false);
		}
		return 0;
	}

	/**
	 * Only matters when some input is PostScript and Ghostscript is missing: Abort stops the run
	 * through stopConvert, while Yes opens the Ghostscript configurator modally and continues.
	 */
	private void checkIfGhostscriptInstalled() {
		String GS_NOT_INSTALLED = T.tr("ghostscript_not_installed");
		logger.debug("Error ConvertWidget.checkIfGhostscriptInstalled()");
		boolean isPSPresent = false;
		if (lpaths != null) {
			for (String path : lpaths) {
				if (ImageAPI.isPS(path)) {
					isPSPresent = true;
					break;
				}
			}
		}
		if ((isPSPresent) && (!ExternalAPI.isGhostScriptInstalled())) {
			QMessageBox.StandardButton answer = QMessageBox.information(null,
					Main.info.name(), 
					GS_NOT_INSTALLED, 
					QMessageBox.StandardButton.Yes, 
					QMessageBox.StandardButton.Abort);
			if (answer.value()==QMessageBox.StandardButton.Abort.value()) {
				this.stopConvert();
				return;
			}
				GhostscriptConfigurator ghostTest = new GhostscriptConfigurator(null);
				ghostTest.exec();
		}
		logger.debug("Error ConvertWidget.checkIfGhostscriptInstalled done");
	}

	/**
	 * One task per input when converting, renaming or making subfolders, plus one for a PDF album;
	 * slideshows are not counted. Example: 10 paths with album and convert give 11, and album
	 * alone gives 1.
	 */
	private int countTasks(ConvertParameters params) {
		int total = 0;
		if (lpaths != null) {
			if (params.pdfParams.doPDFAlbum)
				total++;
			if ((params.basicParams.doConvert) || (params.renameParams.doRename) ||
					(params.subfoldersParams.doSubfolders)) {
				total += this.lpaths.size();
			}
		}
		return total;
	}

	/**
	 * Confirmation is asked only while a conversion is running, with No as the default button.
	 */
	public void reject() {
		String YOU_WANT_TO_STOP_CONVERT = T.tr("are_you_sure_stop_conversion");
		if (ComputationControl.getInstance().isStarted()) {
			QMessageBox.StandardButtons buttons = new QMessageBox.StandardButtons();
			buttons.set(QMessageBox.StandardButton.Yes);
			buttons.set(QMessageBox.StandardButton.No);
			QMessageBox.StandardButton yes = QMessageBox.warning(
					this,
					Main.info.name(), 
					YOU_WANT_TO_STOP_CONVERT,
					buttons,
					QMessageBox.StandardButton.No);
			if (yes.value()==QMessageBox.StandardButton.Yes.value()) 
				this.stopAll();
		} else {
			this.stopAll();
		}
	}

	/**
	 * Stops both the conversion and the estimation queue, stops the refresh timer and returns the
	 * parent to the selection screen.
	 */
	private void stopAll() {
		ComputationControl.getInstance().setStopped(true);
		this.estimateQueue.setStopped(true);
		timer.stop();
		if (parent!=null)
			parent.on_butSelect_clicked();
	}

	public void previous() {
		this.reject();
	}

	public void setSelection(List<String> selection) {
		// The selection is copied, so later changes to the caller's list do not reach this widget;
		// sizeOriginal is not reset here but in init.
		this.lpaths = new ArrayList<String>();
		this.lpaths.addAll(selection);
	}

	public void setDirectory(String directory) {
		this.pageHolder.setDirectory(directory);
		
	}

	/**
	 * Order matters: stop flags are cleared and the estimation thread restarted before the timer
	 * and the new estimate, and sizeOriginal is zeroed so the first estimate recounts the current
	 * selection.
	 */
	public void init() {
		ComputationControl.getInstance().setStopped(false);
		this.estimateQueue.setStopped(false);
		this.estimateQueue.initThread();
		this.sizeOriginal = 0;
		if (!timer.isActive())
			timer.start();
		pageHolder.init();
		this.estimateFilesSize();
	}

	public ConvertParameters getConvertParameters() {
		return this.pageHolder.getParams();
	}

	/**
	 * Replaces the help text shown beside the buttons.
	 */
	public void setHelpMessage(String message) {
		if (Util.isMac()) {
			textBrowser.textCursor().charFormat().setFontPointSize(8);
		}
		textBrowser.setText(message);
	}

	public List<String> getPaths() {
		return this.lpaths;
	}

	public void setConvertParameters(ConvertParameters params) {
		this.pageHolder.setParams(params);
	}

	public void loadPreviewSelected() {
		parent.loadPreviewSelected();
	}

	public void showMyPreview() {
		parent.showMyPreview();		
	}

	public boolean isPDFActive() {
		return this.pageHolder.isPDFActive();
	}

	public void updatePageSizeInfo(PageLayoutParameters params) {
		pageHolder.updatePageSizeInfo(params);		
	}

	public void setTask(String path) {
		pageHolder.setTask(path);
	}

	public String getCurrentPreviewFilename() {
		return parent.getCurrentPreviewFilename();
	}

	public void previewSelectionChanged() {
		pageHolder.previewSelectionChanged();
	}

	public void twitter() {
		pageHolder.twitter();
		
	}

	public void facebook() {
		pageHolder.facebook();
	}

	public void registrationIsOK() {
		parent.registrationIsOK();
	}

	// converts the selection again, e.g. once the user has registered
	public void restartJob() {
		accept();
	}

}
