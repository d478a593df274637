/*
 * Drives the conversion step of the application: a Qt panel that shows explanation text, a page
 * holder of parameter pages, and Previous and Start buttons. The constructor restores the last
 * saved parameters, or builds them from ConverterConfig, then starts a size estimate by queueing a
 * ConvertSizeEstimator on estimateQueue. A one-second timer then pushes the estimate's progress to
 * the parent MainUI. Start (accept) validates the selection, the options, the output folder and
 * the output filenames, then queues an InitTasks on convertQueue. checkAndQueueTasks checks each
 * ConvertTask's output path, queues the tasks and shows a modal progress dialog. Run state lives
 * in the ComputationControl singleton, and setSelection must come before init and accept because
 * both read lpaths.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.CommonConfig;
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
import com.trolltech.qt.gui.QTextCharFormat;
import com.trolltech.qt.gui.QTextOption;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Every way a run can end early goes through stopConvert, which clears the started flag and
 * re-enables the Start button that accept disables.
 */
public class ConvertWidget extends QWidget {

	private static final Logger logger = Logger.getLogger(ConvertWidget.class);

	/**
	 * Paths of the selected files, copied in setSelection; null until then, which
	 * estimateOriginalFilesSize, countTasks and the Ghostscript check treat as no files.
	 */
	private List<String> lpaths;

	/**
	 * Translated explanation whose %%%TYPE%%% placeholder the constructor replaces with video,
	 * audio or photo.
	 */
	public String EXPLANATION ;

	/**
	 * Name of the file in the temp folder from which the constructor restores the previous
	 * parameters.
	 */
	public static final String LAST_CFG = "last.cfg";

	private QTextBrowser textBrowser;

	private QPushButton convertButton;

	private QPushButton previousButton;

	private PageHolder pageHolder;

	/**
	 * Estimation runs on its own queue so that pausing it does not affect conversion tasks on
	 * convertQueue.
	 */
	private ConvertSizeEstimatorQueue estimateQueue;
	private ConvertQueue convertQueue;

	/**
	 * Fires every second once init starts it and calls showEstimatedFilesSize; stopAll stops it.
	 */
	private QTimer timer = new QTimer();

	/**
	 * Cached total byte size of the selection; 0 means not yet measured, and init resets it so a
	 * new selection is measured again.
	 */
	private long sizeOriginal;

	private MainUI parent;

	/**
	 * Per-file byte sizes in the same order as lpaths, rebuilt with sizeOriginal and handed to
	 * each ConvertSizeEstimator.
	 */
	private ArrayList<Long> lSizes;

	/**
	 * Assigned through setPreviewToolbar after construction; the runnables deferred by
	 * pauseEstimation and resumeEstimation read it only when they run.
	 */
	private SizePreviewToolbar sizePreviewToolbar;

	/**
	 * The progress dialog currently shown, if any; it is closed before a new one replaces it.
	 */
	private ConvertProgress progressView;

	/**
	 * Both queues are created before setupUi, and setupUi must run before the button connections
	 * and pageHolder calls below because it creates those widgets.
	 */
	public ConvertWidget(MainUI p) {
		super(p);
		parent = p;
		EXPLANATION = com.lanvevex.commons.T.tr("EXPLANATION_CONVERT");
		if (Main.isContentaVideoConverter()) {
			EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "video");
		}else if (Main.isContentaAudioConverter()){
			EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "audio");
		}else {
			EXPLANATION = EXPLANATION.replaceAll("%%%TYPE%%%", "photo");
		}

		// Estimation 
		logger.debug("ConvertSizeEstimatorQueue");
		estimateQueue = new ConvertSizeEstimatorQueue();

		// Conversion
		logger.debug("ConvertQueue");
		convertQueue = new ConvertQueue(this);

		setupUi(this);

		previousButton.clicked.connect(this, "previous()");
		convertButton.clicked.connect(this, "accept()");

		// Restore the last saved parameters, if any
		ConvertParameters cp = ConvertParameters.load(CommonConfig.instance().tempFolder() +"/"+ LAST_CFG);

		// When no saved file loads, defaults come from ConverterConfig; a restored PDF album flag
		// is cleared unless Main.info.tinyurl equals one specific value.
		if (cp != null) {
			if (!"contenta-images2pdf.com".equals(Main.info.tinyurl)) {
				cp.pdfParams.doPDFAlbum = false;
			}
			pageHolder.setParams(cp);
		} else {
			BasicParameters params = createParams();
			pageHolder.setBasicParams(params);
		}
		// Runs after either branch so that it sees the parameters just set.
		pageHolder.hideOrShowDependingFormat();

		// The timer is only configured here; init starts it.
		timer.setInterval(1000);
		timer.timeout.connect(this, "showEstimatedFilesSize()");

		textBrowser.setText(EXPLANATION);
		// This height of 80 replaces the 48 that setupUi set.
		textBrowser.setMaximumHeight(80);

		// On Mac the explanation font is made 4 points smaller than the browser's current size.
		if (Util.isMac()) {
			double d = textBrowser.fontPointSize();
			textBrowser.setFontPointSize(d - 4);
		}

		logger.debug("estimateFilesSize");
		// With a single processor, estimation starts suspended; estimateFilesSize still queues a
		// task, built with the suspended state.
		if (Main.NB_PROCESSORS == 1) pauseEstimation();

		estimateFilesSize();
	}


	public void setPreviewToolbar(SizePreviewToolbar tb) {
		sizePreviewToolbar = tb;

	}


	/**
	 * Defaults are 1024 by 768 pixels, quality 75 and gamma 1; any value that fails to parse keeps
	 * its default, so a width of "abc" stays 1024.
	 */
	private BasicParameters createParams() {
		logger.debug("createParams");


		int width = 1024, height = 768, quality = 75;
		try {
			// Integer.valueOf(null) throws NumberFormatException, so a missing width or height is
			// caught here like bad text.
			width = Integer.valueOf(ConverterConfig.getInstance().getWidth());
		} catch (NumberFormatException e1) {}
		try {
			height = Integer.valueOf(ConverterConfig.getInstance().getHeight());
		} catch (NumberFormatException e1) {}

		String format = ConverterConfig.getInstance().getFormat();
		boolean doConvert = true;
		// doConvert is true unless the setting is exactly "false", while doReduce and doPreserve
		// are false unless exactly "true".
		if ("false".equals(ConverterConfig.getInstance().doConvert())) doConvert = false;

		boolean doReduce = false;
		if ("true".equals(ConverterConfig.getInstance().doReduce())) doReduce = true;

		boolean doPreserve = false;
		if ("true".equals(ConverterConfig.getInstance().doPreserve())) doPreserve = true;

		String ouputDir = ConverterConfig.getInstance().getOuputDir();
		String q = ConverterConfig.getInstance().getQuality();
		if (q != null) {
			try {
				quality = Integer.valueOf(q);
			} catch (NumberFormatException e1) {}
		}
		float gamma = 1f;
		String g = ConverterConfig.getInstance().getGamma();
		// The null check matters here because Float.valueOf(null) throws NullPointerException,
		// which the catch below would not handle.
		if (g != null) {
			try {
				gamma = Float.valueOf(g);
			} catch (NumberFormatException e1) {}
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

	/**
	 * Lays out the page holder above a row holding the text browser, the Previous button and the
	 * Start button.
	 */
	private void setupUi(QWidget convert) {
		String s_start = com.lanvevex.commons.T.tr("Start");
		String s_return_selection = com.lanvevex.commons.T.tr("Return_selection");

		QVBoxLayout vBoxLayout = new QVBoxLayout();
		QHBoxLayout hBoxLayout = new QHBoxLayout();

		textBrowser = new QTextBrowser();
		textBrowser.setMaximumHeight(48);

		pageHolder = new PageHolder(this);
		pageHolder.addPages();

		previousButton = new QPushButton(s_return_selection);
		previousButton.setObjectName("previousButton");
		previousButton.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		previousButton.setMinimumHeight(48);
		previousButton.setIconSize(new QSize(48, 48));

		convertButton = new QPushButton(s_start);
		convertButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));
		convertButton.setMinimumHeight(48);
		convertButton.setIconSize(new QSize(48, 48));



		hBoxLayout.addWidget(textBrowser);
		hBoxLayout.addWidget(previousButton);
		hBoxLayout.addWidget(convertButton);


		vBoxLayout.addWidget(pageHolder);
		vBoxLayout.addLayout(hBoxLayout);

		convert.setLayout(vBoxLayout);
	}

	/**
	 * Sums File.length over the selection, which gives 0 for a missing file; for files of 2 MB and
	 * 3 MB it returns 5 MB and leaves lSizes as [2 MB, 3 MB]. lSizes is replaced even when lpaths
	 * is null.
	 */
	public long estimateOriginalFilesSize() {
		long sizeOriginal = 0;
		lSizes = new ArrayList<Long>();
		if (lpaths != null)
		{
			for (String path : lpaths) {
				File file = new File(path);
				long size = file.length();
				sizeOriginal += size;
				lSizes.add(size);
			}
		}
		return sizeOriginal;
	}

	/**
	 * Called each second by the timer; measures the originals only while the cached size is 0,
	 * then forwards the queue's estimated size, percent done and errors to the parent.
	 */
	public void showEstimatedFilesSize() {
		if (sizeOriginal == 0) {
			sizeOriginal = estimateOriginalFilesSize();
		}
		parent.setSizeEstimationValues(sizeOriginal, estimateQueue.estimatedSize(), estimateQueue.percentDone(), estimateQueue.getErrors());
	}


	/**
	 * Skipped when the tinyurl contains "video", or before setupUi has built pageHolder. Otherwise
	 * it shows the original size with an estimate and progress of 0, then queues a fresh estimator
	 * built from the current parameters.
	 */
	public void estimateFilesSize() {
		if (Main.info.tinyurl.indexOf("video") >= 0) return;

		if (pageHolder == null) return;		
		if (sizeOriginal == 0) sizeOriginal = estimateOriginalFilesSize();

		parent.setSizeEstimationValues(sizeOriginal, 0, 0, null);

		ConvertParameters cpar = pageHolder.getParams();		
		ConvertSizeEstimator estimateTask = new ConvertSizeEstimator(lpaths, cpar, sizeOriginal, lSizes, estimateQueue.isSuspended());

		estimateQueue.add(estimateTask);
		logger.debug("ConvertWidget.estimateFilesSize.estimateQueue.add()");
	}

	/**
	 * Maps a format's display label to its extension through the parallel arrays formatAppearance
	 * and formatExt: a label found at index 2 stores formatExt[2]. It returns early when the
	 * stored format already equals the label. An unknown label is only logged and triggers no new
	 * estimate.
	 */
	public void formatChanged(String how) {
		BasicParameters params = pageHolder.getParams().basicParams;
		String actual = params.format;

		if (actual != null && actual.equals(how))  return;

		boolean found = false;
		int i = 0;
		for (String h : ConvertAPI.formatAppearance) {
			if (h.equals(how)) {
				found = true;
				break;
			}
			i++;
		}

		if (found) {
			params.format = ConvertAPI.formatExt[i];
			pageHolder.setBasicParams(params);
		} else {
			System.out.println("Error ConvertDialog.formatChanged()");
			logger.debug("Error ConvertDialog.formatChanged()");
		}
		if (found) estimateFilesSize();
	}

	/**
	 * Records the user's choice in ComputationControl so that stopConvert can tell a manual pause
	 * from the pause made at conversion start.
	 */
	public void pauseOrResumeEstimation() {

		if (!estimateQueue.isSuspended()) {
			pauseEstimation();
			ComputationControl.getInstance().setEstimationPaused(true);
		}
		else
		{
			resumeEstimation();
			ComputationControl.getInstance().setEstimationPaused(false);
		}

	}

	/**
	 * The queue is suspended at once, but the toolbar update is posted with invokeLater so that it
	 * runs on the GUI thread.
	 */
	public void pauseEstimation() {
		estimateQueue.suspend();

		// Update the toolbar in the GUI thread
		QCoreApplication.invokeLater(new Runnable() {

			public void run() {
				sizePreviewToolbar.updateUI(false);

			}

		});
	}

	public void resumeEstimation() {
		estimateQueue.resume();
		// Update the toolbar in the GUI thread
		QCoreApplication.invokeLater(new Runnable() {

			public void run() {
				sizePreviewToolbar.updateUI(true);

			}

		});
	}


	/**
	 * Suspends estimation while conversion runs; the paused flag in ComputationControl is left
	 * alone, so stopConvert resumes estimation unless the user had paused it.
	 */
	private void startConvert() {
		pauseEstimation();	
	}

	/**
	 * Marks the run as not started and stopped, which later checks of isStopped rely on.
	 * Estimation resumes only if the user had not paused it, and the button is re-enabled on the
	 * GUI thread.
	 */
	public void stopConvert() {
		ComputationControl.getInstance().setStarted(false);
		ComputationControl.getInstance().setStopped(true);

		if (!ComputationControl.getInstance().isEstimationPaused()) resumeEstimation();
		// Re-enable the button in the GUI thread
		QApplication.invokeLater(new Runnable() {

			public void run() {
				convertButton.setEnabled(true);
			}

		});

	}

	/**
	 * Convert Button clicked
	 */

	public void accept() {
		// Disabled for the whole start sequence; each early exit below restores it through
		// stopConvert.
		convertButton.setEnabled(false);

		String s_doNothing = com.lanvevex.commons.T.tr("Nothing_to_do");		
		String s_NoSuchFolder = com.lanvevex.commons.T.tr("output_dir_does_not_exists");
		String s_cantCreateFolder = com.lanvevex.commons.T.tr("output_dir_could_not_be_created");
		String s_enterTarget = com.lanvevex.commons.T.tr("output_directory_undefined");
		String tr_noimagestoconvert = com.lanvevex.commons.T.tr("No_images_to_convert");
		String tr_overwriteFile = com.lanvevex.commons.T.tr("could_not_overwrite_file");


		logger.debug("ConvertWidget.accept");

		// if running, this is a stop action
		if (ComputationControl.getInstance().isStarted()) { 
			stopConvert();
		} else { // Start pressed
			logger.debug("ConvertWidget.lpaths");
			// An empty selection ends the start with a warning.
			if (lpaths.size() <= 0) {
				QMessageBox.warning(this, Main.info.name(),  tr_noimagestoconvert, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
				stopConvert();
				return;
			}

			logger.debug("ConvertWidget.getConvertParameters");
			ConvertParameters cpar = getConvertParameters();

			logger.debug("ConvertWidget.doSomething");
			// If converting, renaming, sorting into subfolders and the PDF album are all off,
			// there is nothing to run.
			if (!cpar.basicParams.doConvert && !cpar.renameParams.doRename && !cpar.subfoldersParams.doSubfolders && !cpar.pdfParams.doPDFAlbum) {
				QMessageBox.warning(this, Main.info.name(),  s_doNothing, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
				stopConvert();
				return;
			}

			// The video and audio variants refuse to start until ffmpeg options have been chosen.
			if (Main.isContentaVideoConverter() || Main.isContentaAudioConverter())
			{
				if (cpar.basicParams.ffmpegParams == null) {
					String strMessage = com.lanvevex.commons.T.tr("Please_choose_options");
					QMessageBox.warning(this, Main.info.name(), strMessage, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
					stopConvert();
					return;
				}	
			}

			logger.debug("ConvertWidget.directory");
			String directory = cpar.basicParams.directory;
			// When the application name matches one specific value, output goes to the home folder
			// and the folder checks are skipped.
			if (Main.info.name.equals("Contenta Images2PDF"))
				directory = QDir.homePath();
			else
			{
				if (directory == null || directory.length()==0) 
				{
					QMessageBox.warning(this, Main.info.name(), s_enterTarget, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
					stopConvert();
					return;
				} else {
					File outDir = new File(directory);
					// A missing folder is created only after a Yes; No stops, and an answer that
					// is neither creates nothing and carries on.
					if (!outDir.exists()) {						
						QUtil.StandardAnswer answer = QUtil.questionYesNo(null, Main.info.name(), s_NoSuchFolder);
						if (QUtil.StandardAnswer.Yes.equals(answer)) {						
							boolean done = outDir.mkdirs();
							if (!done) {
								QMessageBox.warning(this, Main.info.name(), s_cantCreateFolder, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
								stopConvert(); return;
							}
						} else if (QUtil.StandardAnswer.No.equals(answer))
						{ stopConvert();	 return; }
					}
				}
			}


			logger.debug("ConvertWidget.startConvert");

			startConvert();


			// The watermark image is written before any task is built.
			if (!CommonConfig.instance().isRegistered())	createFastcWatermark();

			// With definitive false, the overwrite check asks the user about each existing output
			// file.
			ComputationControl.getInstance().setDefinitive(false);
			// Errors
			Vector<Exception> errors = new Vector<Exception>(); // will be filled
			Vector<Integer> oks = new Vector<Integer>(); // will be filled
			Vector<Integer> converteds = new Vector<Integer>(); // will be filled

			convertQueue.setErrors(errors);
			convertQueue.setOks(oks);
			convertQueue.setConverteds(converteds);

			// States
			ComputationControl.getInstance().setStarted(true);
			ComputationControl.getInstance().setStopped(false);
			ComputationControl.getInstance().setOverwriteNoToAll(false);
			ComputationControl.getInstance().setOverwriteYesToAll(false);


			// Reduction
			logger.debug("ConvertWidget.countTasks");
			int nbTasks = countTasks(cpar);

			// Check if ghostscript is necessary
			logger.debug("ConvertWidget.isGhostScriptInstalled");
			// On Abort, checkIfGhostscriptInstalled calls stopConvert, which sets stopped, and
			// this return then ends the start.
			checkIfGhostscriptInstalled();
			if (ComputationControl.getInstance().isStopped()) return;

			logger.debug("ConvertWidget.if doCreateMultipage");

			String outPdfAlbumFilename = null;
			// The user picks the album filename; a cancel or empty name stops. An existing file is
			// deleted first, and a failed delete reports the file and stops.
			if (cpar.pdfParams.doPDFAlbum) {
				outPdfAlbumFilename = CommonDialogUI.selectFilenameToSave(null, directory, cpar.pdfParams.format, com.lanvevex.commons.T.tr("Choose_album_filename"));
				if (outPdfAlbumFilename == null || outPdfAlbumFilename.length() ==0) {
					stopConvert(); return;
				} else {
					File _f = new File(outPdfAlbumFilename);
					if (_f.exists()) {
						boolean done = FileUtil.deleteFile(outPdfAlbumFilename);
						if (!done) {
							QMessageBox.critical(this, Main.info.name(), tr_overwriteFile + outPdfAlbumFilename);
							stopConvert(); return;
						}
					}
				}
			}
			
			String outPDFMultipageFilename = null;
			// Same handling as the album, for the multipage output in the basic format.
			if (cpar.basicParams.doMultipage) {
				outPDFMultipageFilename = CommonDialogUI.selectFilenameToSave(null, directory, cpar.basicParams.format, com.lanvevex.commons.T.tr("Choose_multipage_filename"));
				if (outPDFMultipageFilename == null || outPDFMultipageFilename.length() ==0) {
					stopConvert();
					return;
				} else {
					File _f = new File(outPDFMultipageFilename);
					if (_f.exists()) {
						boolean done = FileUtil.deleteFile(outPDFMultipageFilename);
						if (!done) {
							QMessageBox.critical(this, Main.info.name(), tr_overwriteFile + outPDFMultipageFilename);
							stopConvert(); return;
						}
					}
				}
			}


			logger.debug("ConvertWidget.InitTasks to start.");
			InitTasks it = new InitTasks(this, lpaths, cpar, nbTasks, outPdfAlbumFilename, outPDFMultipageFilename);	

			//add params for pdf filename output at the last moment
			cpar.pdfParams.output = outPdfAlbumFilename;

			// InitTasks gets both chosen filenames, which stay null when their option is off.
			convertQueue.add(it);

			// Renaming and sorting into subfolders get a blocking modal progress dialog created
			// with a count of 1 and its flag set to true.
			if (cpar.renameParams.doRename || cpar.subfoldersParams.doSubfolders)	{
				// Show progress bar for subfolders and rename
				if (progressView != null)
				{
					progressView.close();
				}
				progressView = new ConvertProgress(this, convertQueue, 1, true, cpar);

				progressView.setModal(true);
				progressView.exec();
			}


		}
	}

	/**
	 * Draws two centered lines of text in translucent dark grey (alpha 148), bold at 14 pixels,
	 * onto a 350 by 36 transparent ARGB image. The image is saved as w.png in the temp folder,
	 * replacing any earlier copy.
	 */
	private void createFastcWatermark() {
		QImage image;
		image = new QImage(350, 36, QImage.Format.Format_ARGB32_Premultiplied);
		image.fill(0x00000000);
		image.setAlphaChannel(image.createMaskFromColor(image.pixel(0, 0), Qt.MaskMode.MaskOutColor));
		QPainter painter = new QPainter(image);
		String text = com.lanvevex.commons.T.tr("watermark_disappear") + "\n" + Main.info.tinyURL();


		QTextOption textOption = new QTextOption();
		textOption.setAlignment(new Qt.Alignment(Qt.AlignmentFlag.AlignCenter, Qt.AlignmentFlag.AlignVCenter));


		QColor color = new QColor(10, 10, 10, 148);


		QFont font = new QFont();
		font.setFamily("Verdana");

		font.setBold(true);
		font.setPixelSize(14);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		painter.setFont(font);


		QRectF r = new QRectF(0, 0, 350, 36);
		painter.setPen(color);

		painter.drawText(r, text,	textOption);

		painter.end();
		image.save(CommonConfig.instance().tempFolder() + "/w.png");

	}

	/**
	 * If the path check returns -1 it has already called stopConvert, which sets stopped, so the
	 * early return below also covers that case and nothing is queued.
	 */
	public void checkAndQueueTasks(List<ConvertTask> tasks, ConvertParameters cpar) {

		//
		// Check if task's output paths are ok
		// 

		Util.tic();
		int error = checkOverwriteAndCreatesSubdirsAndPathOuts(tasks);

		if (ComputationControl.getInstance().isStopped()) {
			stopConvert();
			return;
		}

		Util.toc("checkOverwriteAndCreatesSubdirsAndPathOuts");


		//
		// Add the task list
		// 
		Util.tic();
		if (error == 0) {
			for (ConvertTask task : tasks) {
				convertQueue.add(task);
			}
		}
		Util.toc("convertQueue.add");

		// 
		//  Show progress bar
		//  
		Util.tic();
		// Shown even for an empty task list, created with tasks.size() and its flag set to false.
		if (progressView != null)
		{
			progressView.close();
		}
		progressView = new ConvertProgress(this, convertQueue, tasks.size(), false, cpar);
		progressView.setModal(true);
		Util.toc("progressView");
		// exec blocks until the dialog closes, and stopConvert then resets the run state and
		// re-enables Start.
		progressView.exec();
		stopConvert();
	}

	/**
	 * This method checks if a task's outputfile has already an outputfile, and ask for writing/overwriting. 
	 * Also, if a directory does not exists, we create it.
	 * 
	 * @param tasks the tasks to check
	 * @return -1 if a directory could not be created, 0 otherwise
	 */
	private int checkOverwriteAndCreatesSubdirsAndPathOuts(List<ConvertTask> tasks) {
		// Each task's parent folder is created if missing; the first folder that cannot be created
		// stops the run and leaves later tasks unchecked.
		for (ConvertTask task : tasks) {
			boolean doIt = true;
			String p = task.outputFilename();

			//
			// Create directory if necessary
			// 
			String folder = FileUtil.getPath(p);

			File outDir = new File(folder);
			boolean ok = true;
			if (!outDir.exists()) {
				ok = outDir.mkdirs();			
			}
			if (!ok) {
				QMessageBox.critical(this, Main.info.name(), ConvertAPI.ErrorCode.COULD_NOT_CREATE_DIR.toString() + " " + folder);
				stopConvert(); return -1;
			}


			//
			// Check if file exist
			// 
			File file = new File(p);
			// For an existing file the user is asked only when the run is not definitive.
			// No-to-all then forces skipping and yes-to-all, checked last, forces writing, so
			// yes-to-all wins if both are set.
			if (file.exists()) {
				if (!ComputationControl.getInstance().isDefinitive()) {
					doIt = QUtil.askIfOverwrite(FileUtil.getName(p));
				}

				// NoToAll
				if (ComputationControl.getInstance().isOverwriteNoToAll()) {
					doIt = false;
				}
				// YesToAll
				if (ComputationControl.getInstance().isOverwriteYesToAll()) {
					doIt = true;
				}
			}

			// A declined task stays in the list and is only marked with setAction(false).
			if (!doIt) {
				task.setAction(false);
			}
		}
		return 0;
	}

	/**
	 * Only matters when some selected file is PostScript per ImageAPI.isPS and Ghostscript is not
	 * installed. Abort stops the run; Yes opens the configurator modally, and the start then
	 * continues whatever the outcome.
	 */
	private void checkIfGhostscriptInstalled() {
		String s_EnableGhostScript = com.lanvevex.commons.T.tr("ghostscript_not_installed");
		logger.debug("Error ConvertWidget.checkIfGhostscriptInstalled()");

		boolean containsEPS = false;
		if (lpaths != null) {
			for (String path: lpaths) {
				if (ImageAPI.isPS(path)) {
					containsEPS = true;
					break;					}
			}
		}	
		if (containsEPS) {
			if (!ExternalAPI.isGhostScriptInstalled()) {
				QMessageBox.StandardButton res = QMessageBox.information(null, Main.info.name(), s_EnableGhostScript, QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.Abort);
				if (res.value() == QMessageBox.StandardButton.Abort.value()) { stopConvert(); return;}
				GhostscriptConfigurator c = new GhostscriptConfigurator(null);
				c.exec();
			}
		}
		logger.debug("Error ConvertWidget.checkIfGhostscriptInstalled done");
	}


	/**
	 * Counts the tasks: one for a PDF album, plus one per file when
	 * converting, renaming or sorting into subfolders.
	 */

	private int countTasks(ConvertParameters cpar) {
		// Example: 10 files with the album and conversion on gives 11; the album alone gives 1; a
		// null selection gives 0.
		int nbTasksReduced = 0;

		if (lpaths != null) {
			if (cpar.pdfParams.doPDFAlbum) nbTasksReduced++;
			if (cpar.basicParams.doConvert || cpar.renameParams.doRename || cpar.subfoldersParams.doSubfolders) nbTasksReduced += lpaths.size();
		}
		return nbTasksReduced;
	}


	/**
	 * While a run is started, the user must confirm, with No as the default button; otherwise
	 * everything stops at once.
	 */
	public void reject() {
		String message = com.lanvevex.commons.T.tr("are_you_sure_stop_conversion");

		if (ComputationControl.getInstance().isStarted()) {	
			QMessageBox.StandardButtons sbs = new QMessageBox.StandardButtons();
			sbs.set(QMessageBox.StandardButton.Yes);
			sbs.set(QMessageBox.StandardButton.No);

			int obj = QMessageBox.warning(this, Main.info.name(), message, sbs, QMessageBox.StandardButton.No).value();
			if (obj == QMessageBox.StandardButton.Yes.value()) {
				stopAll();
			}
		} else {
			stopAll();
		}
	}


	/**
	 * Flags both the computation and the estimation queue as stopped, stops the timer and returns
	 * the parent to file selection.
	 */
	private void stopAll() {
		ComputationControl.getInstance().setStopped(true);
		estimateQueue.setStopped(true);
		timer.stop();
		if (parent != null) {
			parent.on_butSelect_clicked();
		}
	}

	public void previous() {
		reject();
	}

	/**
	 * Copies the caller's list into a new ArrayList; the cached size is not reset here but in
	 * init.
	 */
	public void setSelection(List<String> lpaths) {
		this.lpaths = new ArrayList<String>();
		this.lpaths.addAll(lpaths);
	}

	public void setDirectory(String directory) {
		pageHolder.setDirectory(directory);	
	}

	/**
	 * Clears the stop flags, restarts the estimation thread, forgets the cached size, starts the
	 * timer if idle, resets the pages, then queues a new estimate for the current selection.
	 */
	public void init()  {
		ComputationControl.getInstance().setStopped(false);
		estimateQueue.setStopped(false);
		estimateQueue.initThread();
		sizeOriginal = 0;
		if (!timer.isActive()) timer.start();
		pageHolder.init();
		estimateFilesSize();

	}

	/**
	 * Reads the current parameters from the page holder; accept takes them once, at the moment
	 * Start is pressed.
	 */
	public ConvertParameters getConvertParameters() { 
		return pageHolder.getParams();

	}

	/**
	 * Replaces the explanation text with a help message.
	 */
	public void setHelpMessage(String h) {
		if (Util.isMac()) {
			QTextCharFormat style = textBrowser.textCursor().charFormat(); 
			style.setFontPointSize(8d);
		}
		textBrowser.setText(h);
	}

	public List<String> getPaths() {
		return lpaths;
	}

	public void setConvertParameters(ConvertParameters p) {
		pageHolder.setParams(p);	
	}

	/**
	 * Forwards preview requests to the parent MainUI.
	 */
	public void loadPreviewSelected() {
		parent.loadPreviewSelected();
	}

	public void showMyPreview() {
		parent.showMyPreview();
	}

	/**
	 * Asks the page holder whether PDF output is active.
	 */
	public boolean isPDFActive() {

		return pageHolder.isPDFActive();
	}

	/**
	 * The remaining methods forward page layout, task, preview selection and sharing actions to
	 * the page holder or the parent.
	 */
	public void updatePageSizeInfo(PageLayoutParameters params) {
		pageHolder.updatePageSizeInfo(params);
	}

	public void setTask(String task) {
		pageHolder.setTask(task);

	}

	public String getCurrentPreviewFilename() {
		return parent.getCurrentPreviewFilename();
	}

	public void previewSelectionChanged() {
		pageHolder.previewSelectionChanged();		
	}

	/**
	 * Forwarded to the page holder, as is facebook below.
	 */
	public void twitter() {
		pageHolder.twitter();
	}

	public void facebook() {
		pageHolder.facebook();
	}

}
