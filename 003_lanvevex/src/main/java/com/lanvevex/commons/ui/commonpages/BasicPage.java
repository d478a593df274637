/*
 * Builds the conversion settings page: output directory controls, a checkbox for whether to
 * convert, and a stack with one format chooser per media kind. The host passed in as
 * ConvertInterface drives the page. Its getMode() value selects which stack page is shown and
 * which chooser fills or reads BasicParameters. The page calls back into the host to re-estimate
 * file sizes, reload previews and report format changes. setBasicParams loads a saved state into
 * the widgets, and getBasicParameters reads it back.
 */
package com.lanvevex.commons.ui.commonpages;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.video.AudioFormatChooser;
import com.lanvevex.commons.ui.video.ImageFormatChooser;
import com.lanvevex.commons.ui.video.MultimediaFormatChooser;
import com.lanvevex.commons.ui.video.VideoFormatChooser;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class BasicPage extends QWidget implements Page{
	private ConvertInterface parent;
	private QCheckBox chkboxDoConvert;

	private DirectoryChooser directoryChooser;
	private boolean isNeededToAskforConversion;
	private QPushButton butCleanDirectory;
	private QPushButton butOpenDirectory;

	private MultimediaFormatChooser imageChooser;
	private MultimediaFormatChooser audioChooser;
	
	private MultimediaFormatChooser videoChooser;
	private MultimediaFormatChooser ebookChooser;
	private QPushButton butChooseDirectory;

	private QStackedWidget multimediaStack;

	private ProductInfo info;
	
	/**
	 * removeMetadataFormatEnabled and showJPEGXR go only to the image chooser.
	 * isNeededToAskforConversion is kept for getBasicParameters, where false means conversion is
	 * on whatever the checkbox shows.
	 */
	public BasicPage(final ConvertInterface parent,
					 final boolean isNeededToAskforConversion,
					 final boolean removeMetadataFormatEnabled, // only for images
     				 final boolean showJPEGXR, //only for images
					 final ProductInfo info) {
		// retrieve translations
		final String STR_CLEAN = T.tr("Clean");
		final String STR_OUTPUT_DIRECTORY = T.tr("output_dir");
		final String STR_DIRECTORY = T.tr("directory");
		final String STR_DO_CONVERT = T.tr("do_convert_to_format");
		final String STR_OPEN_FOLDER = T.tr("Open_Folder");
		final String STR_CHOOSE_FOLDER = T.tr("Choose_Folder");

		this.info = info;
		
		this.parent = parent;
		this.isNeededToAskforConversion = isNeededToAskforConversion;

		directoryChooser = new DirectoryChooser(false);		
		
		butCleanDirectory = new QPushButton(STR_CLEAN);
		butCleanDirectory.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));
		
		butOpenDirectory = new QPushButton(STR_OPEN_FOLDER);
		butOpenDirectory.setIcon(new QIcon("classpath:iconshock/48/file_48.png"));
		
		butChooseDirectory = new QPushButton(STR_CHOOSE_FOLDER);
		butChooseDirectory.setIcon(new QIcon("classpath:iconshock/48/script_editor_48.png"));
		
		chkboxDoConvert = new QCheckBox(STR_DO_CONVERT);

		QHBoxLayout layoutConvertParams = new QHBoxLayout();

		// The ebook slot gets a VideoFormatChooser instance of its own.
		ebookChooser = new VideoFormatChooser(this);
		videoChooser = new VideoFormatChooser(this);
		audioChooser = new AudioFormatChooser(this);
		imageChooser = new ImageFormatChooser(this, removeMetadataFormatEnabled, showJPEGXR, info);
		
		// The add order gives indices 0 to 3, which must stay equal to the IMAGE, AUDIO, VIDEO and
		// EBOOK constants because changeMode() passes those indices to setCurrentIndex.
		multimediaStack = new QStackedWidget();
		multimediaStack.addWidget(imageChooser);
		multimediaStack.addWidget(audioChooser);
		multimediaStack.addWidget(videoChooser);
		multimediaStack.addWidget(ebookChooser);
		layoutConvertParams.addWidget(multimediaStack);
		
		QFont fontBold = new QFont("Verdana", 10);
		fontBold.setBold(true);

		QHBoxLayout layoutDirectory = new QHBoxLayout();
		layoutDirectory.addWidget(new QLabel(STR_DIRECTORY));
		layoutDirectory.addWidget(directoryChooser);
		
		QHBoxLayout layoutHorButtonsOutputDirectory = new QHBoxLayout();
		layoutHorButtonsOutputDirectory.addStretch();
		layoutHorButtonsOutputDirectory.addWidget(butOpenDirectory);
		layoutHorButtonsOutputDirectory.addWidget(butChooseDirectory);		
		layoutHorButtonsOutputDirectory.addWidget(butCleanDirectory);

		QGroupBox grpboxDirectory = new QGroupBox(STR_OUTPUT_DIRECTORY);
		QVBoxLayout vboxOutputDirectory = new QVBoxLayout();
		vboxOutputDirectory.addLayout(layoutDirectory);
		vboxOutputDirectory.addLayout(layoutHorButtonsOutputDirectory);
		grpboxDirectory.setLayout(vboxOutputDirectory);

		QHBoxLayout layoutDoConvert = new QHBoxLayout();
		layoutDoConvert.addWidget(chkboxDoConvert);
		layoutDoConvert.addStretch();

		QVBoxLayout layoutMain = new QVBoxLayout();
		layoutMain.addWidget(grpboxDirectory);
		layoutMain.addLayout(layoutDoConvert);
		layoutMain.addLayout(layoutConvertParams);
		
		this.setLayout(layoutMain);
		
		// connect!
		butOpenDirectory.clicked.connect(this, "openDirectory()");
		butCleanDirectory.clicked.connect(this, "cleanDirectory()");
		butChooseDirectory.clicked.connect(this, "changeDirectory()");
		chkboxDoConvert.toggled.connect(this, "doConvert()");
		
		// Only the image, audio and video choosers trigger a size estimate when they change; the
		// ebook chooser is not connected.
		if (imageChooser != null) {
			imageChooser.changed.connect(parent, "estimateFilesSize()");
		}
		if (audioChooser != null) {
			audioChooser.changed.connect(parent, "estimateFilesSize()");
		}
		if (videoChooser != null) {
			videoChooser.changed.connect(parent, "estimateFilesSize()");
		}
	}
	
	/**
	 * Enables or disables the image, audio and video choosers to follow the checkbox, leaving the
	 * ebook chooser as it is, then asks the host to re-estimate sizes.
	 */
	public void doConvert() {
		imageChooser.setEnabled(chkboxDoConvert.isChecked());
		audioChooser.setEnabled(chkboxDoConvert.isChecked());
		videoChooser.setEnabled(chkboxDoConvert.isChecked());
		parent.estimateFilesSize();
	}

	public void changeDirectory() {
		directoryChooser.selectDirectory();
	}

	/**
	 * If the folder is missing, the user is asked whether to create it. Yes creates it with all
	 * its parents, and warns and stops if that fails. No stops. Any other answer goes on to open
	 * the path as it is.
	 */
	public void openDirectory() {
		final String dir = directoryChooser.directory();
		final File file = new File(dir);
		if (!file.exists()) {
			final String MESSAGE_DIRECTORY_NOT_EXISTS = T.tr("output_dir_does_not_exists");
			final String MESSAGE_DIRECTORY_COULD_NOT_BE_CREATED = T.tr("output_dir_could_not_be_created");
			QUtil.StandardAnswer answer = QUtil.questionYesNo(null, info.name(), MESSAGE_DIRECTORY_NOT_EXISTS);
			if (QUtil.StandardAnswer.Yes.equals(answer)) {
				if (!file.mkdirs()) {
					QMessageBox.warning(this, info.name(), MESSAGE_DIRECTORY_COULD_NOT_BE_CREATED, QMessageBox.StandardButton.Ok, QMessageBox.StandardButton.Ok);
					return;
				}
			} else if (QUtil.StandardAnswer.No.equals(answer)) {
				return;
			}
		}

		Util.openFolder(dir);
	}

	/**
	 * After a Yes, files under the folder are removed through FileUtil.deleteAllRecursively with
	 * ConvertAPI.formatExt while a wait cursor shows. If the folder itself is gone afterwards, it
	 * is created again so the output path still exists.
	 */
	public void cleanDirectory() {
		final String TITLE = T.tr("Warning");
		final String MESSAGE = T.tr("Warning_Delete_Folder_Message").replace("%%%FOLDER%%%", directoryChooser.directory());
		
		if (QMessageBox.StandardButton.Yes.equals(QMessageBox.warning(this, TITLE, MESSAGE, new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No)))) {
			final File file = new File(directoryChooser.directory());
			QtUtil.waitCursor();
			FileUtil.deleteAllRecursively(file, ConvertAPI.formatExt);
			if (!file.exists()) {
				file.mkdir();
			}
			QtUtil.normalCursor();
		}
	}

	public void doReducedChanged() {
		parent.estimateFilesSize();
	}

	public void loadPreviewAgain() {
		parent.loadPreviewSelected();
	}

	public void formatChanged(String format) {
		imageChooser.formatChanged(format);
		audioChooser.formatChanged(format);
		videoChooser.formatChanged(format);
		parent.formatChanged(format);
	}

	/**
	 * doConvert is forced false for one product tinyurl; otherwise it follows the checkbox when
	 * the page asks, and is true when it does not. The chooser for the current mode then fills its
	 * fields, and audio and video also set ffmpegParams from that chooser's selected params. A
	 * mode outside the four constants returns only doConvert and directory.
	 */
	public BasicParameters getBasicParameters() {		
		BasicParameters result = new BasicParameters();

		if ("contenta-images2pdf.com".equals(info.tinyurl)) {
			result.doConvert = false;
		} else {
			if (isNeededToAskforConversion) {
				result.doConvert = chkboxDoConvert.isChecked();
			} else {
				result.doConvert = true;
			}
		}
		
		result.directory = directoryChooser.directory();		
		switch (parent.getMode()) {
			case ConvertInterface.IMAGE:
				result = imageChooser.getBasicParameters(result);
				break;
				
			case ConvertInterface.AUDIO:
				result = audioChooser.getBasicParameters(result);
				result.ffmpegParams = audioChooser.getSelectedParams();
				break;
				
			case ConvertInterface.VIDEO:
				result = videoChooser.getBasicParameters(result);
				result.ffmpegParams = videoChooser.getSelectedParams();
				break;
				
			case ConvertInterface.EBOOK:
				result = ebookChooser.getBasicParameters(result);
				break;
		}
		
		return result;
	}

	/**
	 * A mode outside the four constants leaves the visible page unchanged.
	 */
	public void changeMode() {
		switch (parent.getMode()) {
			case ConvertInterface.IMAGE:
				multimediaStack.setCurrentIndex(0);
				break;
				
			case ConvertInterface.AUDIO:
				multimediaStack.setCurrentIndex(1);
				break;
				
			case ConvertInterface.VIDEO:
				multimediaStack.setCurrentIndex(2);
				break;
				
			case ConvertInterface.EBOOK:
				multimediaStack.setCurrentIndex(3);
				break;
		}
	}

	/**
	 * setChecked emits toggled only when the state changes, and that runs doConvert() and a size
	 * estimate. Only the chooser for the current mode receives the parameters, so the host's mode
	 * must already be set when this is called.
	 */
	public void setBasicParams(BasicParameters basicParams) {
		chkboxDoConvert.setChecked(basicParams.doConvert);
		directoryChooser.setDirectory(basicParams.directory);
		
		switch (parent.getMode()) {
			case ConvertInterface.IMAGE:
				imageChooser.setBasicParams(basicParams);
				break;
				
			case ConvertInterface.AUDIO:
				audioChooser.setBasicParams(basicParams);
				break;
				
			case ConvertInterface.VIDEO:
				videoChooser.setBasicParams(basicParams);
				break;
				
			case ConvertInterface.EBOOK:
				ebookChooser.setBasicParams(basicParams);
				break;
		}
	}

	/**
	 * Picks the Mac guided tour page when running on a Mac, otherwise the Windows page.
	 */
	public String helpURL() {
		if (Util.isMac()) {
			return "http://www.product-site.example/guidedtour_mac.php";
		}
		return "http://www.product-site.example/guidedtour_win.php";
	}
	
	public String helpMessage() {
		return T.tr("EXPLANATION_CONVERT");
	}

	public void setDirectory(String folder) {
		directoryChooser.setDirectory(folder);
	}

	/**
	 * Only the image, audio and video choosers are initialised here; hideOrShowDependingFormat and
	 * formatChanged likewise skip the ebook chooser.
	 */
	public void init() {
		this.imageChooser.init();
		this.audioChooser.init();
		this.videoChooser.init();
	}

	public void hideOrShowDependingFormat() {
		this.imageChooser.hideOrShowDependingFormat();
		this.audioChooser.hideOrShowDependingFormat();
		this.videoChooser.hideOrShowDependingFormat();
	}

    /**
     * doConvert() is called directly because toggled fires only on a change of state. When the
     * state does change, doConvert() runs twice: once from the signal and once here.
     */
    public void toggleConversion(boolean b) {
	this.chkboxDoConvert.setChecked(b);
	this.doConvert();
    }
}
