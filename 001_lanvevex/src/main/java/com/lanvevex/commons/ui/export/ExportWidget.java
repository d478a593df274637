/*
 * A Qt dialog lets the user pick an export format, a paged or image layout and an output target,
 * then returns those choices as SummarizeParameters. The constructor must build the output group
 * box and the layout group box before its first call to formatChanged, because that method reads
 * widgets from both. Every change to the format combo or the one/many radios goes through
 * formatChanged, which switches the layout stack and the output stack and fixes the filename
 * extension. getParameters reads the widgets back, and checkInputAndAccept uses the resulting
 * outputType to decide which field must be filled before the dialog is accepted.
 */
package com.lanvevex.commons.ui.export;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.parameters.SummarizeParameters;
import com.lanvevex.commons.ui.CommonDialogUI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.QSignalEmitter;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QButtonGroup;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QRadioButton;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

/**
 *
 *  Adds the following functionalities to QDialog:
 *    - panel for choosing the format (PNG, JPG, BMP, PDF);
 *    - panel for choosing the layout;
 *    - panel for choosing the output (one filename, or folder and prefix), which can be chosen only according to the format;
 *    - ok button that checks the output input before accepting.
 *
 */
public class ExportWidget extends QDialog {
	/**
	 * The two arrays are index-aligned with the combo items: getParameters maps the combo index
	 * into arrFormat, so index 3 ("PDF" shown) yields "pdf"; reordering one array without the
	 * other exports the wrong format.
	 */
	public final String[] arrFormatAppearance = new String[]{"JPG", "PNG", "BMP", "PDF"};
	public final String[] arrFormat           = new String[]{"jpg", "png", "bmp","pdf"};

	private QComboBox cmbFormat;

	private QLineEdit editPrefix;
	private QLineEdit editDirectory;
	private QLineEdit editFilename;
	private QPushButton butDirectory;
	private QPushButton butFilename;
	private QPushButton startButton;
	private QPushButton closeButton;

	private QRadioButton radioManyImages;
	private QRadioButton radioOneLargeImage;

	private QButtonGroup groupManyOrOne;
	private QStackedWidget stackLayout;
	private QStackedWidget stackOutputFilename;

	private PageLayoutWidget pageLayoutWidget;
	private ImageLayoutWidget imageLayoutWidget;

	private QLabel previewRenaming;

	private QWidget oneOrManyWidget;

	/**
	 * The original video, used mainly for initial folder and filename contruction.
	 */
	private String originVideo;

	/**
	 * preserveAspectRatioInDefault is passed on as allowPaged to getLayoutGroupBox, and
	 * allowLongImage is always false from here.
	 */
	public ExportWidget(String title, String startText, boolean preserveAspectRatioInDefault) {
		super();
		this.setWindowTitle(title);
		setWindowIcon(new QIcon(Icons.WINDOW_ICON("")));

		QHBoxLayout mainLayout = new QHBoxLayout();
		mainLayout.addWidget(getFormatGroupBox());
		mainLayout.addWidget(getLayoutGroupBox(preserveAspectRatioInDefault, false));

		startButton = new QPushButton(tr(startText));
		startButton.setIcon(new QIcon("classpath:iconshock/48/ok_48.png"));

		closeButton = new QPushButton(tr("Cancel"));
		closeButton.setIcon(new QIcon("classpath:close.png"));

		QHBoxLayout buttonLayout = new QHBoxLayout();
		buttonLayout.addStretch(1);
		buttonLayout.addWidget(startButton);
		buttonLayout.addWidget(closeButton);

		QVBoxLayout vbox = new QVBoxLayout();
		vbox.addLayout(mainLayout);
		vbox.addStretch();
		vbox.addLayout(buttonLayout);
		setLayout(vbox);

		// Slots are named by string, so renaming any of these methods requires updating the
		// strings too.
		startButton.clicked.connect(this, "checkInputAndAccept()");
		closeButton.clicked.connect(this, "reject()");

		radioOneLargeImage.clicked.connect(this, "formatChanged()");
		radioManyImages.clicked.connect(this, "formatChanged()");
		cmbFormat.currentIndexChanged.connect(this, "formatChanged()");
		// Run once so the stacks, radio visibility and columns match the initial state (first
		// combo item, "one large image" checked) before the dialog is shown.
		formatChanged();
		pageLayoutWidget.layoutChanged();
	}

	/**
	 * The format or "many images or one image" was changed, which implies a switch
	 * in layout setting options.
	 */
	public void formatChanged() {
		String format = cmbFormat.currentText();

		// Columns are offered only when everything goes into one large image.
		imageLayoutWidget.showColumns(radioOneLargeImage.isChecked());
		layoutChanged();

		// PDF forces page layout (stack index 0), hides the one/many radios and forces the
		// single-filename output (index 0), so radio state is ignored here.
		if ("PDF".equals(format)) {
			stackLayout.setCurrentIndex(0); // show paged layout
			oneOrManyWidget.setVisible(false);
			stackOutputFilename.setCurrentIndex(0); // force a filename output
			String filename = this.editFilename.text();
			if (!"".equals(filename)) { // Fix the filename extension
				// A non-empty filename is rebuilt from FileUtil.getPath, "/",
				// FileUtil.getNameNoExtension and ".pdf", so an earlier image extension is
				// replaced.
				String filenameOutput = FileUtil.getPath(filename) + "/" + FileUtil.getNameNoExtension(filename) + ".pdf";
				editFilename.setText(filenameOutput);
			}
		}
		else {
			stackLayout.setCurrentIndex(1); // show image layout

			oneOrManyWidget.setVisible(true);

			if (radioOneLargeImage.isChecked()) {
				stackOutputFilename.setCurrentIndex(0); // select a filename output
				String filename = editFilename.text();
				if (!"".equals(filename)) { // Fix the filename extension
					// Same rebuild with the lowercased combo text, so choosing "PNG" gives a
					// ".png" ending.
					String filenameOutput = FileUtil.getPath(filename) + "/" + FileUtil.getNameNoExtension(filename) + "."+format.toLowerCase();
					editFilename.setText(filenameOutput);
				}
			}
			else
				stackOutputFilename.setCurrentIndex(1); // select a directory output
		}

		// Tentativelly set name output if not initialized yet

		String filename = editFilename.text();

		// The folder and prefix are seeded from the filename only when both are still empty, so
		// values the user already set are never overwritten.
		if ("".equals(editDirectory.text()) && "".equals(editPrefix.text()) && !"".equals(filename)) {
			editPrefix.setText(FileUtil.getNameNoExtension(filename));
			editDirectory.setText(FileUtil.getPath(filename));
		}
	}

	/**
	 * Some generic tasks for any layout change...
	 *
	 */
	public void layoutChanged() {
		pageLayoutWidget.layoutChanged();
		imageLayoutWidget.layoutChanged();
	}

	public void setDirectory(String directory) {
		editDirectory.setText(directory);
	}

	private void setFilename(String filename) {
		editFilename.setText(filename);
	}

	public SummarizeParameters getParameters() {
		SummarizeParameters params = new SummarizeParameters();

		params.format = arrFormat[cmbFormat.currentIndex()];

		// usually not changed...
		params.widthThumbnail = 400;
		params.heightThumbnail = 400;

		// outputType codes: 0 one large image, 1 many images in a folder, 2 PDF;
		// checkInputAndAccept switches on these same values. PDF is tested first, so the radios do
		// not matter for it.
		if ("pdf".equals(params.format)) {
			params.outputdir = FileUtil.getPath(editFilename.text());
			params.outputType = 2;
		}
		else
			if (radioManyImages.isChecked()) {
				params.outputdir = editDirectory.displayText();
				params.outputType = 1;
			}
			else { // radioOneLargeImage.isChecked()
				params.outputdir = FileUtil.getPath(editFilename.text());
				params.outputType = 0;
			}

		// Both the single filename and the prefix are always filled in; the consumer chooses by
		// outputType.
		params.destImage = editFilename.text();
		params.destPrefix = editPrefix.text();

		params.pagesLayoutParams = pageLayoutWidget.getLayoutParameters();
		params.imageLayoutParams = imageLayoutWidget.getLayoutParameters();

		return params;
	}

	/**
	 * Restores only the format and the folder. A null or unknown format falls back to index 0; for
	 * example "bmp" selects index 2. Changing the combo index emits currentIndexChanged, which
	 * reruns formatChanged.
	 */
	public void setParameters(SummarizeParameters params) {
		String directory = params.outputdir;

		String formatExt = params.format;
		int i=0;
		int selectedItem = 0;

		if (formatExt != null) {
			for (String extension : arrFormat) {
				if (formatExt.equals(extension)) {
					selectedItem = i;
					break;
				}
				i++;
			}
		}
		cmbFormat.setCurrentIndex(selectedItem);
		editDirectory.setText(directory);
	}

	/**
	 * Select the directory where the exported images will be situated,
	 * if many images are exported.
	 */
	public void selectDirectory() {
		// outputdir comes from whichever output mode is active. An existing value is created on
		// disk if missing so the chooser can open there; an empty value falls back to the folder
		// of the origin video.
		SummarizeParameters parameters = getParameters();
		String directory = parameters.outputdir;

		if (directory != null && !"".equals(directory)) {
			File dir = new File(directory);
			if (!dir.exists())
				dir.mkdirs();
		}
		else
			directory = FileUtil.getPath(this.originVideo);

		String directorySelected = QFileDialog.getExistingDirectory(this,
				tr("Choose a directory:"), directory);

		// A cancelled chooser returns an empty string, which leaves the folder field as it was.
		if (directorySelected != null && directorySelected.length() > 0)
			setDirectory(directorySelected);
	}

	/**
	 * Select the filename for the exported single file.
	 */
	public void selectFilename() {
		// Same starting-folder logic as selectDirectory; the combo text is passed to the save
		// dialog as the format.
		SummarizeParameters parameters = getParameters();
		String directory = parameters.outputdir;

		if (directory == null || "".equals(directory))
			directory = FileUtil.getPath(originVideo);
		else {
			File dir = new File(directory);
			if (!dir.exists())
				dir.mkdirs();
		}

		String filename = CommonDialogUI.selectFilenameToSave(this, directory, cmbFormat.currentText(), "Export");

		// Only a non-null result replaces the filename field.
		if (filename != null)
			setFilename(filename);
	}

	public QGroupBox getLayoutGroupBox(boolean allowPaged, boolean allowLongImage) {

		// Stack order matters: index 0 is the page layout and index 1 the image layout, as
		// formatChanged assumes.
		pageLayoutWidget = new PageLayoutWidget(allowPaged, allowLongImage);
		imageLayoutWidget = new ImageLayoutWidget(allowPaged);

		stackLayout = new QStackedWidget();
		stackLayout.addWidget(pageLayoutWidget);
		stackLayout.addWidget(imageLayoutWidget);

		QGroupBox groupBox = new QGroupBox("Layout:");

		QHBoxLayout hboxGroup = new QHBoxLayout();
		hboxGroup.addWidget(stackLayout);
		groupBox.setLayout(hboxGroup);

		return groupBox;
	}

	public QGroupBox getFormatGroupBox() {
		cmbFormat = new QComboBox();

		for (String s : arrFormatAppearance)
			cmbFormat.addItem(s);

		oneOrManyWidget = getNotPagedFormat();

		// Index 0 is the single-filename panel and index 1 the folder-plus-prefix panel, matching
		// the indices set in formatChanged.
		stackOutputFilename = new QStackedWidget();
		stackOutputFilename.addWidget(getFilenameOutput());
		stackOutputFilename.addWidget(getFolderPrefixOutput());

		QGroupBox groupOutput = new QGroupBox("Output:");

		QGridLayout fileOptionsLayout = new QGridLayout();
		fileOptionsLayout.addWidget(new QLabel("Format:"), 0,0);
		fileOptionsLayout.addWidget(cmbFormat, 0,1);

		QVBoxLayout QVBoxLayout = new QVBoxLayout();
		QVBoxLayout.addLayout(fileOptionsLayout);
		QVBoxLayout.addWidget(oneOrManyWidget);
		QVBoxLayout.addWidget(stackOutputFilename);
		QVBoxLayout.addStretch();

		groupOutput.setLayout(QVBoxLayout);

		return groupOutput;
	}

	public QWidget getNotPagedFormat() {

		String textOneLarge = "as one large image";
		String textMany = "as many small thumbnails";

		radioOneLargeImage = new QRadioButton(textOneLarge);
		radioManyImages = new QRadioButton(textMany);

		// Button ids are 0 for many thumbnails and 1 for one large image; the default is one large
		// image.
		groupManyOrOne = new QButtonGroup();
		groupManyOrOne.addButton(radioManyImages, 0);
		groupManyOrOne.addButton(radioOneLargeImage, 1);
		radioOneLargeImage.setChecked(true);

		QHBoxLayout layout = new QHBoxLayout();
	 	layout.addWidget(radioOneLargeImage);
	 	layout.addWidget(radioManyImages);

		QWidget notPagedWidget = new QWidget();
		notPagedWidget.setLayout(layout);

		return notPagedWidget;
	}

	private QWidget getFilenameOutput() {

		String textSelectSingleFile = "Select output filename";

		editFilename = new QLineEdit();
		editFilename.setEnabled(true);

		butFilename = new QPushButton("...");
		butFilename.setMaximumWidth(24);

		QLabel lblSingleFile = new QLabel(textSelectSingleFile);

		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(editFilename);
		layout.addWidget(butFilename);

		QVBoxLayout directoryLayout = new QVBoxLayout();
		directoryLayout.addWidget(lblSingleFile);
		directoryLayout.addLayout(layout);
		directoryLayout.addStretch();

		butFilename.clicked.connect(this, "selectFilename()");

		QWidget filenameInput = new QWidget();
		filenameInput.setLayout(directoryLayout);

		return filenameInput;
	}


	private QWidget getFolderPrefixOutput() {
		String textDirectory = "Output folder:";
		String textPrefix = "File name prefix:";
		String textPreview = "Preview filenames:";

		editDirectory = new QLineEdit();
		// The folder field is read-only to the user, so it changes only through the "..." chooser
		// or setDirectory, setParameters and setDefaultFilenames.
		editDirectory.setEnabled(false);

		butDirectory = new QPushButton("...");
		butDirectory.setMaximumWidth(24);

		editPrefix = new QLineEdit();
		previewRenaming = new QLabel();

		QScrollArea scroll = new QScrollArea();
		scroll.setWidget(previewRenaming);

		QHBoxLayout layout = new QHBoxLayout();
		layout.addWidget(new QLabel(textDirectory));
		layout.addWidget(editDirectory);
		layout.addWidget(butDirectory);

		QVBoxLayout directoryLayout = new QVBoxLayout();
		directoryLayout.addLayout(layout);
		directoryLayout.addWidget(new QLabel(textPrefix));
		directoryLayout.addWidget(editPrefix);
		directoryLayout.addWidget(new QLabel(textPreview));
		directoryLayout.addWidget(scroll);
		directoryLayout.addStretch();

		butDirectory.clicked.connect(this, "selectDirectory()");
		// The preview follows prefix and folder edits through textChanged.
		editPrefix.textChanged.connect(this, "updateNamePreview()");
		editDirectory.textChanged.connect(this, "updateNamePreview()");

		QWidget directoryInput = new QWidget();
		directoryInput.setLayout(directoryLayout);

		return directoryInput;
	}

	public void updateNamePreview() {
		String text ="<html>";
		String directory = editDirectory.text();
		String prefix = editPrefix.text();
		String filetype = cmbFormat.currentText();

		// The preview shows the numbers 1 through 5 inclusive, each formatted with
		// TextUtil.toStringWithDigits(i, 4), followed by "...". The extension is the combo text as
		// displayed, in upper case.
		int start = 1;
		int end = 5;


		String n = null;
		for (int i=start; i<end+1; i++) {
			n = directory+"/"+prefix+TextUtil.toStringWithDigits(i,4)+"."+filetype;

			// regex replacement: "\\\\" matches a single backslash
			if (Util.isWindows())
				n = n.replaceAll("/", "\\\\");
			else
				n = n.replaceAll("\\\\", "/");
			// Each sample name is normalised to the platform separator: on Windows every "/"
			// becomes a backslash, elsewhere every backslash becomes "/".
			text+=n+"<br>";
		}
		text+="...<br></html>";
		previewRenaming.setText(text);
		previewRenaming.adjustSize();
	}

	public void setLayoutParameters(PageLayoutParameters layoutParameters) {
		pageLayoutWidget.setLayoutParameters(layoutParameters);
	}

	/**
	 * Exposes the page layout widget's change signal so callers can react to page layout edits.
	 */
	public QSignalEmitter.Signal0 layoutSignalChanged() {
		return pageLayoutWidget.layoutChanged;
	}

	/**
	 * Keeps the dialog open and shows a message when the field that the output type needs is
	 * empty: a filename for types 0 and 2, a folder for type 1. Any other type is accepted
	 * unchecked.
	 */
	public void checkInputAndAccept() {
		String errorTitle = "Error";
		String missingFilename = "Please specify an output filename";
		String missingDirectory = "Please specify an output folder";

		SummarizeParameters params = this.getParameters();

		String directory = editDirectory.displayText();
		String filename = editFilename.text();

		switch (params.outputType) {
		case 0: // one large image
			if (filename == null || filename.length() == 0) {
				QMessageBox.information(this, errorTitle, missingFilename);
				return;
			}
			break;
		case 1: // many images in a folder
			if (directory == null || directory.length() == 0) {
				QMessageBox.information(this, errorTitle, missingDirectory);
				return;
			}
			break;
		case 2: // PDF
			if (filename == null || filename.length() == 0) {
				QMessageBox.information(this, errorTitle, missingFilename);
				return;
			}
			break;
		default:
			break;
		}

		this.accept();
	}

	/**
	 * Standalone launch with paged layout allowed, for trying the dialog on its own.
	 */
	public static void main(String[] args) {
		QApplication.initialize(args);

		ExportWidget w = new ExportWidget("Export video summary", "&Export", true);
		w.show();

		QApplication.exec();
	}

	/**
	 * Overwrites the prefix, folder and filename with values derived from the video, then reruns
	 * formatChanged so the filename gains the current format extension.
	 */
	public void setOriginVideo(String originVideo) {
		this.originVideo = originVideo;
		setDefaultFilenames();
		formatChanged();
	}

	/**
	 * For initial construction
	 */
	private void setDefaultFilenames() {
		editPrefix.setText(FileUtil.getNameNoExtension(originVideo));
		editDirectory.setText(FileUtil.getPath(originVideo));
		// The filename is set without an extension on purpose; formatChanged appends one in PDF or
		// one-large-image mode, for example ".jpg" with the default format.
		editFilename.setText(FileUtil.getPath(originVideo)+"/"+FileUtil.getNameNoExtension(originVideo));
	}
}
