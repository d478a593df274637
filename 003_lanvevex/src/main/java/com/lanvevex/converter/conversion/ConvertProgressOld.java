/*
 * Builds a Qt dialog that reports a running conversion from a ConvertQueue and then shows a
 * summary page. A 500 ms QTimer repeatedly calls updateUI, which reads per-worker progress, errors
 * and converted counts from the queue and redraws the bars and labels. Once the queue reports it
 * has finished, the timer stops, input and output sizes are totalled by prepareResult, and the
 * stacked widget switches to a FinishedProgress page built from prepareFinishedData. Closing or
 * aborting goes through closeMe, which resets the queue and blocks until the abort completes
 * before the dialog closes.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.Usage;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.queue.ConvertQueue;
import com.lanvevex.converter.email.MailTool;
import com.lanvevex.converter.error.ConvertError;
import com.lanvevex.converter.error.ErrorView;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.Qt.AlignmentFlag;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCloseEvent;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QProgressBar;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy.Policy;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Modal progress dialog whose button actions and finished-page callbacks act on the queue, the
 * ConvertParameters and the parent ConvertWidget.
 */
public class ConvertProgressOld extends QDialog implements ConvertProgressInterface {
	private QProgressBar totalProgress;
	/**
	 * One bar per worker slot, indexed 0 to Main.NB_PROCESSORS-1 to match the slot index passed to
	 * the queue's currentProgress methods.
	 */
	private QProgressBar[] currentProgress = null;
	
	/**
	 * Caches each input path's file length so repeated calls to prepareResult do not stat the same
	 * file again.
	 */
	private Map<String,Long> hmOksSizes = new HashMap<String,Long>();
	/**
	 * Caches each output path's size; for split outputs the cached value is the sum of all
	 * sequence parts.
	 */
	private Map<String,Long> hmConvertedSizes = new HashMap<String,Long>();
	
	private QPushButton openFolderButton;
	private QPushButton closeButton;
	ConvertWidget parent;
	
	private QLabel lblNbConverted;

	private QLabel lblFinalSize;
	private QLabel lblSizeBefore;
	private QLabel lblCompFactor;

	private ConvertQueue queue;
	private ErrorView errorview;
	/**
	 * Number of tasks at start, used as the denominator of the total progress bar.
	 */
	private Integer nbTotalTasks;

	private QTimer timer;
	private QGroupBox groupboxProgress;
	private QLabel lblTotal;
	private QLabel[] lblCurrent = null;
	private QPushButton openAlbumButton;
	
	private ConvertParameters parameters;
	/**
	 * Set by closeMe; while true, updateUI shows only the abort message and a busy bar, and
	 * closeEvent lets the window close.
	 */
	boolean isAborting = false;
	private QStackedWidget stack;
	private FinishedProgress finishedProgress;
	/**
	 * Becomes true only after updateUI has handled a finished queue, allowing a window close to
	 * run closeMe.
	 */
	private boolean isReadyToClose = false;
	private QLabel textLabel;


	/**
	 * Builds every widget, wires the buttons and starts the refresh timer; the queue is expected
	 * to be already running because updateUI polls it straight away.
	 */
	public ConvertProgressOld(final ConvertWidget parent, ConvertQueue queue, int nbTotalTasks, ConvertParameters parameters){
		super(parent);
		
		final String STR_ABORT = T.tr("Abort");
		final String STR_EMAIL = T.tr("Email");
		final String STR_OPEN_FOLDER = T.tr("Open_Folder");
		final String STR_DELETE_ORIGINALS = T.tr("Delete_Originals");
		final String STR_OPTIONS = T.tr("Progress");
		final String STR_RESULTS = T.tr("Results");
		final String STR_ERRORS_HAPPEN = T.tr("Errors");
		final String STR_PROGRESS_REPORT = T.tr("progress_report");
		final String textFutureCustomer = getTextFutureCustomer();

		
		// The album button is created only in this configuration, so each later use of
		// openAlbumButton repeats the same check.
		if(Main.isContentaImages2PDF()){
			final String STR_OPEN_ALBUM = T.tr("Open_Album");
			openAlbumButton = new QPushButton(STR_OPEN_ALBUM);
			openAlbumButton.setIcon(new QIcon("classpath:pdf.png"));
		}

		this.queue = queue;
		this.nbTotalTasks = nbTotalTasks;
		this.parameters = parameters;
		this.parent = parent;

		closeButton = new QPushButton(STR_ABORT);
		closeButton.setShortcut("ESC");
		closeButton.setIcon(new QIcon("classpath:close.png"));

		openFolderButton = new QPushButton(STR_OPEN_FOLDER);
		openFolderButton.setIcon(new QIcon("classpath:contenta.png"));


		lblTotal = new QLabel("");

		totalProgress = new QProgressBar();
		// A 0..0 range makes Qt draw a busy indicator until updateUI sets a real range.
		totalProgress.setRange(0,0);
		totalProgress.setValue(0);
		totalProgress.setMaximumWidth(200);

		currentProgress = new QProgressBar[Main.NB_PROCESSORS];
		lblCurrent = new QLabel[Main.NB_PROCESSORS];

		for (int i = 0; i < Main.NB_PROCESSORS; i++) {
			currentProgress[i] = new QProgressBar();
			currentProgress[i].setRange(0,0);
			currentProgress[i].setValue(0);
			currentProgress[i].setMaximumWidth(200);
			currentProgress[i].setAlignment(AlignmentFlag.AlignRight);

			lblCurrent[i] = new QLabel("");
			lblCurrent[i].setAlignment(AlignmentFlag.AlignLeft);
			lblCurrent[i].setAlignment(AlignmentFlag.AlignVCenter);
			lblCurrent[i].setSizePolicy(Policy.Expanding, Policy.Expanding);

		}


		lblTotal.setAlignment(AlignmentFlag.AlignLeft);
		lblTotal.setAlignment(AlignmentFlag.AlignVCenter);
		lblTotal.setSizePolicy(Policy.Expanding, Policy.Expanding);

		totalProgress.setAlignment(AlignmentFlag.AlignRight);




		errorview = new ErrorView();

		groupboxProgress = new QGroupBox(STR_OPTIONS); 
		QGridLayout pageProgressLayout = new QGridLayout();

		pageProgressLayout.addWidget(lblTotal, 0, 0, 1, 1);
		pageProgressLayout.addWidget(totalProgress, 0, 1, 1, 1);
		for (int i = 0; i < Main.NB_PROCESSORS; i++) {
			// Row 0 holds the total bar, so worker i is placed on grid row i + 1.
			pageProgressLayout.addWidget(lblCurrent[i], i + 1, 0, 1, 1);
			pageProgressLayout.addWidget(currentProgress[i], i + 1, 1, 1, 1);
		}
		groupboxProgress.setLayout(pageProgressLayout);
		
		
		// construction de l'onglet contenant les erreurs
		QGroupBox pageErrorsGroup = new QGroupBox();
		QVBoxLayout pageErrorsLayout = new QVBoxLayout();
		pageErrorsLayout.addWidget(errorview);
		pageErrorsGroup.setLayout(pageErrorsLayout);

		// construction de l'onglet contenant les résultats		
		QGroupBox pageResultsGroup = new QGroupBox();
		pageResultsGroup.setSizePolicy(Policy.Expanding, Policy.Minimum);
		QVBoxLayout pageResultsLayout = new QVBoxLayout();
		lblSizeBefore = new QLabel("");
		lblNbConverted = new QLabel();
		lblFinalSize = new QLabel();
		lblCompFactor = new QLabel();
		pageResultsLayout.addWidget(lblNbConverted);
		pageResultsLayout.addWidget(lblSizeBefore);
		pageResultsLayout.addWidget(lblFinalSize);
		pageResultsLayout.addWidget(lblCompFactor);
		pageResultsLayout.addStretch();
		pageResultsGroup.setLayout(pageResultsLayout);

		// construction de l'onglet global
		QTabWidget tabWidget = new QTabWidget();
		tabWidget.addTab(pageResultsGroup, STR_RESULTS);
		tabWidget.addTab(pageErrorsGroup, STR_ERRORS_HAPPEN);

		// layout pour les boutons
		QHBoxLayout layoutButtons = new QHBoxLayout();
		layoutButtons.addStretch();
		layoutButtons.addWidget(openFolderButton);
		if(Main.isContentaImages2PDF()){
			layoutButtons.addWidget(openAlbumButton);
		}
		layoutButtons.addWidget(closeButton);
		


		//construct Layout of the dialog
		QVBoxLayout mainVLayout = new QVBoxLayout();
		QLabel logo = new QLabel();
		logo.setAlignment(AlignmentFlag.AlignHCenter);
		QPixmap pm = new QPixmap("classpath:logo.png");
		logo.setPixmap(pm);
		mainVLayout.addWidget(logo);
		mainVLayout.addWidget(groupboxProgress);
		mainVLayout.addWidget(tabWidget);
		// The notice built by getTextFutureCustomer is added only for unregistered copies, so
		// textLabel stays null otherwise.
		if(!CommonConfig.instance().isRegistered()){
			this.textLabel = new QLabel();
			textLabel.setOpenExternalLinks(true);
			textLabel.setText(textFutureCustomer);
			textLabel.setWordWrap(true);
			mainVLayout.addWidget(textLabel);
		}
		mainVLayout.addStretch();
		mainVLayout.addLayout(layoutButtons);
		QWidget pane1 = new QWidget();
		pane1.setLayout(mainVLayout);
		
		finishedProgress = new FinishedProgress(this);
		
		// Page 0 is the live progress pane and page 1 the finished summary; updateUI switches to
		// index 1 when the queue finishes.
		this.stack = new QStackedWidget();
		stack.addWidget(pane1);
		stack.addWidget(finishedProgress);
		stack.setCurrentIndex(0);
		
		//construct up-Layout of the dialog
		QHBoxLayout upLayout = new QHBoxLayout();
		// The coupon widget sits to the left of the stacked pages in the top-level horizontal
		// layout.
		upLayout.addWidget(new CouponSkyscraper());
		upLayout.addWidget(stack);
		
		setLayout(upLayout);
		openFolderButton.clicked.connect(this, "openFolder()");

		if(Main.isContentaImages2PDF()){
			openAlbumButton.clicked.connect(this,"openAlbum()");
		}
		closeButton.clicked.connect(this,"closeMe()");

		// The folder and album buttons stay hidden until updateUI sees a finished queue.
		openFolderButton.setVisible(false);
		if(Main.isContentaImages2PDF()){
			openAlbumButton.setVisible(false);
		}
		
		setModal(true);
		setWindowTitle(Main.info.name() + " " + STR_PROGRESS_REPORT);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
		resize(596, 380);
		setSizePolicy(Policy.Expanding, Policy.Minimum);

		// Polls the queue every 500 ms; updateUI stops the timer itself once the queue has
		// finished.
		timer = new QTimer();
		timer.setInterval(500);
		timer.timeout.connect(this, "updateUI()");
		timer.start();

		updateUI();
	}
	
	/**
	 * Builds the notice shown to unregistered users from several text keys, with placeholders
	 * filled from CommonConfig and Main.info.
	 */
	public static String getTextFutureCustomer(){
		final String thankYouForUsing = T.tr("Thank_you_for_using");
		final String thankYouForTrying = T.tr("Thank_you_for_trying_out");
		final String freewareOfferedIn = T.tr("freeware_offered_in");
		final String outputImagesWatermarked = T.tr("output_images_watermarked");
		final String limitFilesProgress = T.tr("limit_files_progress");
		// Video and audio builds use the file-limit text with %%%NB_FILES%%% replaced by the
		// configured file count; other builds use the watermark text with %%%TYPE%%% filled in.
		final String strItemConverted = (Main.isContentaVideoConverter()) ? // Checking if video converter
				limitFilesProgress.replaceAll("%%%NB_FILES%%%",CommonConfig.instance().nbFiles() + "")
				: (Main.isContentaAudioConverter()) ? // Checking if audio converter
						limitFilesProgress.replaceAll("%%%NB_FILES%%%",CommonConfig.instance().nbFiles() + "")
						: outputImagesWatermarked.replaceAll("%%%TYPE%%%", T.tr("photo"));

		final String item_converted_info = strItemConverted;				
		
		final String outputAlbumWmked = T.tr("output_album_watermarked");
		// Each literal URL token in a template is replaced by the comparison or buy URL for the
		// current language.
		String textFreeware = freewareOfferedIn.replaceAll("URL", Main.info.getComparisonURL(CommonConfig.instance().language()));
		String textLimit = item_converted_info.replaceAll("URL", Main.info.getBuyURL(CommonConfig.instance().language()));
		String textPdfAlbumImage2PDF = outputAlbumWmked.replaceAll("URL", Main.info.getBuyURL(CommonConfig.instance().language()));
		String prodName = Main.info.name();
		// Drops the last character of the product name before it is inserted into the thank-you
		// text.
		prodName = prodName.substring(0,prodName.length()-1);

		String text = "";
		// Free builds get the usage thanks plus freeware text, the album configuration gets the
		// trial thanks plus album watermark text, and every other build gets the trial thanks plus
		// the limit text. If the template holds %%%PRODUCT%%% the name is substituted there;
		// otherwise it is appended after a space.
		if(Main.isFree){
			if(thankYouForUsing.indexOf("%%%PRODUCT%%%")>=0){
				text = thankYouForUsing.replaceAll("%%%PRODUCT%%%", prodName) + ". " + textFreeware;
			}else{
				text = thankYouForUsing + " " + prodName + ". " + textFreeware;
			}
		}else if(Main.isContentaImages2PDF()){
			if(thankYouForTrying.indexOf("%%%PRODUCT%%%")>=0){
				text = thankYouForTrying.replaceAll("%%%PRODUCT%%%", prodName) + ". " + textPdfAlbumImage2PDF;
			}else{
				text = thankYouForTrying + " " + prodName + ". " + textPdfAlbumImage2PDF;
			}
		}else{
			if(thankYouForTrying.indexOf("%%%PRODUCT%%%")>=0){
				text = thankYouForTrying.replaceAll("%%%PRODUCT%%%", prodName) + ". " + textLimit;
			}else{
				text = thankYouForTrying + " " + prodName + ". " + textLimit;
			}
		}
		return text;
	}


	@Override
	protected void closeEvent(QCloseEvent event) {
		// After the finished state, a close goes through closeMe. While aborting, the default
		// close proceeds. In every other case the close is ignored, so a running conversion cannot
		// be dismissed from the title bar.
		if(isReadyToClose){
			this.closeMe();
		}else if(!isAborting){
			event.ignore();
		}
	}

	@Override
	public void closeMe(){
		// The button is disabled first so a second click cannot start another abort while
		// waitForAbort is blocking.
		closeButton.setEnabled(false);
		queue.reset();
		isAborting = true;
		
		// Blocks until the queue's workers stop; only after that are the previews refreshed and
		// the temporary thumbnails deleted.
		queue.waitForAbort();
		parent.parent.updatePreview(); //UPDATING PREVIEWS BEFORE EVENT
		
		Util.deleteThumbsTemp();
		close();
	}



	/**
	 * Totals the byte sizes of successful inputs and of converted outputs, memoising each file's
	 * size, and wraps them with the converted count in a ConvertResult.
	 */
	private ConvertResult prepareResult() {
		long okSizeTotal = 0L;
		List<String> oks = queue.oks();
		int nbFiles = oks.size();
		for (int i = nbFiles - 1; i >= 0; i--) {
			String filename = oks.get(i);
			Long sizeLength = hmOksSizes.get(filename);
			if (sizeLength == null) {
				sizeLength = new File(filename).length();
				hmOksSizes.put(filename, sizeLength);
			}
			okSizeTotal += sizeLength;
		}
		long convertedSize = 0L;
		List<String> converteds = queue.converteds();
		int nbConverteds = converteds.size();
		for (int i = nbConverteds - 1; i >= 0; i--) {
			String filename = converteds.get(i);
			Long sizeLength = hmConvertedSizes.get(filename);
			if (sizeLength == null) {
				File file = new File(filename);
				// When the listed output file does not exist, its size is the sum of the numbered
				// files made by FileUtil.generateForSequence, stopping at the first missing index.
				// For example, parts 0 and 1 of 2 MB each with no part 2 give 4 MB. At most 200
				// parts are counted, and if part 0 is missing the size is 0.
				if (!file.exists()) {
					// output split into a numbered sequence: sum the parts
					sizeLength = 0L;
					for (int j = 0; j < 200; j++) {
						String jfilename = FileUtil.generateForSequence(filename, j);
						File jfile = new File(jfilename);
						if (!jfile.exists()) {
							break;
						}
						sizeLength += jfile.length();
					}
				} else {
					sizeLength = file.length();
				}
				hmConvertedSizes.put(filename, sizeLength);
			}
			convertedSize += sizeLength;
		}
		
		return new ConvertResult(okSizeTotal, convertedSize, nbConverteds);
	}



	/**
	 * Timer slot that redraws the progress from queue state; when the queue has finished it also
	 * fills in the results and switches to the summary page.
	 */
	private void updateUI() {
		
		// During an abort, per-worker rows and result labels are hidden and only a busy total bar
		// with the wait message stays visible.
		if(isAborting){
			final String PLEASEWAIT_ABORT = T.tr("strPleaseWaitAbort");
			lblTotal.setText(PLEASEWAIT_ABORT);
			lblSizeBefore.setVisible(false);
			lblFinalSize.setVisible(false);
			lblCompFactor.setVisible(false);
			for (int i = 0; i < Main.NB_PROCESSORS; i++) {
				lblCurrent[i].setVisible(false);
				currentProgress[i].setRange(0,0);
				currentProgress[i].setValue(0);
				currentProgress[i].setVisible(false);

			}
			totalProgress.setRange(0,0);
			totalProgress.setValue(0);
			totalProgress.setVisible(true);
			
			return;
		}
		
		final String TOTAL_CONVERSION = T.tr("Total_conversion");
		final String NB_CONVERTED_PHOTOS = T.tr("Nb_converted_photos");
		final String SIZE_BEFORE = T.tr("Size_before");
		final String SIZE_AFTER = T.tr("Size_after");
		final String COMPRESSION_FACTOR = T.tr("Compression_factor");
		final String CLOSE = T.tr("Close");
		
		lblTotal.setText(TOTAL_CONVERSION);
		lblSizeBefore.setVisible(false);
		lblFinalSize.setVisible(false);
		lblCompFactor.setVisible(false);

		// Accumulates a percentage per worker; a worker with no known step count counts as 100 /
		// NB_PROCESSORS. With a single task outside video or audio mode, done is overwritten
		// rather than summed, so the last worker slot sets it, and the per-worker bars stay
		// hidden.
		int done = 0;
		for (int i = 0; i < Main.NB_PROCESSORS; i++) {
			int current_totalSteps = queue.currentProgressTotal(i);
			int current_step = queue.currentProgressValue(i);
			String desc = queue.currentProgressString(i);
			
			lblCurrent[i].setText(desc);
			
			if((nbTotalTasks == 1 && !(Main.isContentaVideoConverter() || Main.isContentaAudioConverter()))){ //1 file && not converting video/audio
				currentProgress[i].setVisible(false);
				
				if(current_totalSteps != 0){
					done = current_step * 100 / current_totalSteps;
				}
			}
			else{
				currentProgress[i].setRange(0,current_totalSteps);
				currentProgress[i].setValue(current_step);
				if (current_totalSteps > 0) {
					currentProgress[i].setVisible(true);
					done += (100 * current_step) / current_totalSteps;
				} else {
					currentProgress[i].setVisible(false);
					done += 100 / Main.NB_PROCESSORS;
				}
			}
		}
		// Example with 10 tasks, 2 workers and 3 still queued: 10 - 3 - 2 = 5 finished, on the
		// assumption that each worker holds one task.
		int nbPhotosDone =  nbTotalTasks - queue.size() - Main.NB_PROCESSORS;
		
		int base;
		int avancement;
		// With any partial progress, the scale becomes hundredths of a task. For example, workers
		// at 30/60 and 0/0 give done = 50 + 50 = 100, so the bar shows 5 * 100 + 100 = 600 of
		// 1000. With no partial progress, the bar counts whole tasks only.
		if(done != 0){
			base = 100 * nbTotalTasks;
			avancement = 100 * nbPhotosDone + done;
		}else{
			base = nbTotalTasks ;
			avancement = nbPhotosDone;
		}
		totalProgress.setRange(0, base);
		totalProgress.setValue(avancement);
		totalProgress.setTextVisible(true);
		
		// mise à jour onglet erreurs
		Vector<ConvertError> errors = queue.errors();
		errorview.setErrors(errors);
		
		// mise à jour onglet résultats
		int nbConverted = queue.converteds().size();
		if(nbConverted == 0){
			lblNbConverted.setVisible(false);
		}
		else{
			lblNbConverted.setVisible(true);
		}

		lblNbConverted.setText(NB_CONVERTED_PHOTOS + nbConverted);
		
		// Reached once; the timer is stopped first so that a later tick cannot repeat the result
		// work, the usage post or the page switch.
		if(queue.hasFinished() ){ // quand tout est terminé, affichage du resultat, des boutons 'ouvrir le dossier' et 'fermer'
			timer.stop();
			// Pumps pending events so the newly shown buttons and labels are painted before the
			// file-size scan in prepareResult.
			QApplication.processEvents();

			openFolderButton.setVisible(true);
			if(Main.isContentaImages2PDF()){
				openAlbumButton.setVisible(true);
			}
			
			lblSizeBefore.setVisible(true);
			lblFinalSize.setVisible(true);
			lblCompFactor.setVisible(true);
			QApplication.processEvents();

			ConvertResult result = prepareResult();

			lblSizeBefore.setText(SIZE_BEFORE + FileUtil.getSizeString(result.getSizeBefore()));
			lblFinalSize.setText(SIZE_AFTER + FileUtil.getSizeString(result.getFinalSize()));
			lblCompFactor.setText(COMPRESSION_FACTOR + result.getCompressionFactor() + "%");
			totalProgress.setRange(0,100);
			totalProgress.setValue(100);
			for (int i = 0; i < Main.NB_PROCESSORS; i++) {
				currentProgress[i].setRange(0,100);
				currentProgress[i].setValue(100);
			}
			closeButton.setText(CLOSE);
			closeButton.setFocus();

			QApplication.processEvents();

			Usage usage = new Usage(parameters, parent.getPaths(), false, false, false);
			usage.post();
			
			ABTesting.starts(CommonConfig.instance().language(),Main.info.registryDir);
			
			// From here a window close is routed through closeMe instead of being ignored.
			isReadyToClose = true;
			
			FinishedData data = prepareFinishedData();
			
			finishedProgress.setData(data);
			
			stack.setCurrentIndex(1);
			
			// Dropping modality lets the rest of the application be used while the summary page is
			// open.
			setModal(false);
		}
	}



	/**
	 * Gathers sizes, errors, converted paths and parameters for the summary page. The PDF album
	 * and slideshow outputs are taken out of listImages and reported through pathPDF and
	 * pathSlideshow instead; when not requested those paths are null.
	 */
	private FinishedData prepareFinishedData() {
		FinishedData data = new FinishedData();
		data.result = prepareResult();
		
		data.errors = queue.errors();
		data.listImages = queue.converteds();
					
		data.parameters = parameters;

		if (parameters.pdfParams.doPDFAlbum) {
			data.listImages.remove(parameters.pdfParams.output);
			data.pathPDF = parameters.pdfParams.output;
		}else{
			data.pathPDF = null;
		}
		
		if(parameters.slideshowParams.doSlideshow){
			data.listImages.remove(parameters.slideshowParams.output);
			data.pathSlideshow = parameters.slideshowParams.output;
		}else{
			data.pathSlideshow = null;
		}

		return data;
	}




	/**
	 * Called when user chooses to delete the original images
	 */
	public void deleteOriginals() {
		// Asks for Yes/No confirmation; any answer other than Yes, including closing the box,
		// leaves the files alone.
		QMessageBox.StandardButton ret = QMessageBox.question(this,
				T.tr("Delete_originals"),
				T.tr("Are_you_sure_delete"),
				new QMessageBox.StandardButtons(
						QMessageBox.StandardButton.Yes,
						QMessageBox.StandardButton.No));
		if (QMessageBox.StandardButton.Yes.equals(ret)) {
			// The paths in oks are the ones whose sizes prepareResult counts as the size before
			// conversion, and each one is passed to FileUtil.deleteFile.
			List<String> inputs = queue.oks();
			for (String fileName : inputs) {
				FileUtil.deleteFile(fileName);
			}
		}
	}

	/**
	 * Sends every converted output with the email settings; does nothing when there are no
	 * parameters.
	 */
	public void email() {
		if (parameters == null) {
			return;
		}
		MailTool.mailIt(queue.converteds(), parameters.emailParams);
	}


	/**
	 * Opens the folder of the output
	 */
	public void openFolder() {
		if (parameters == null) {
			return;
		}
		String path = null;
		// In the album configuration the folder containing the PDF output is opened; otherwise the
		// configured output directory is opened.
		if(Main.isContentaImages2PDF()){
			path = FileUtil.getPath(parameters.pdfParams.output);
		}else{
			path = parameters.basicParams.directory;
		}
		Util.openFolder(path);
	}
	
	public void openAlbum(){
		if(parameters == null){
			return;
	
		}
		// Passes the PDF output path itself, not its folder, to Util.openFolder.
		Util.openFolder(parameters.pdfParams.output);
	}

	/**
	 * The social, registration and restart actions are delegated unchanged to the parent
	 * ConvertWidget.
	 */
	public void facebook() {
		parent.facebook();
	}

	public void twitter() {
		parent.twitter();
	}

	@Override
	public void registrationIsOK() {
		parent.registrationIsOK();
	}

	@Override
	public ConvertWidget getParent() {
		return parent;
	}

	@Override
	public void restartJob() {
		parent.restartJob();
	}
	
	
}
