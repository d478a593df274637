/*
 * Builds the output page of a conversion: a directory chooser with open and clean buttons, and a
 * group holding a format chooser picked by the kind of converter. getBasicParameters gathers the
 * page state into BasicParameters, and setBasicParams restores it; both hand the format-specific
 * fields to the chooser. Toggling the conversion group, or any chooser change, asks the owning
 * ConvertWidget to re-estimate file sizes. Format changes go to both the chooser and that widget.
 */
package com.lanvevex.converter.conversion.page;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.parameters.BasicParameters;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.commonpages.Page;
import com.lanvevex.commons.ui.video.AudioFormatChooser;
import com.lanvevex.commons.ui.video.ImageFormatChooser;
import com.lanvevex.commons.ui.video.MultimediaFormatChooser;
import com.lanvevex.commons.ui.video.VideoFormatChooser;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.QUtil;
import com.lanvevex.commons.util.QUtil.StandardAnswer;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QGroupBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QMessageBox.StandardButton;
import com.trolltech.qt.gui.QMessageBox.StandardButtons;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;

public class BasicPage extends QWidget implements Page {

	/**
	 * Owning widget, which receives the size re-estimation and format change notifications.
	 */
	private ConvertWidget parent;

	private QGroupBox groupboxDoConvert;

	private DirectoryChooser directoryChooser;
	/**
	 * When true, the conversion group is checkable and its checked state decides doConvert. When
	 * false, doConvert is true unless the fixed short URL check in getBasicParameters forces it
	 * off.
	 */
	private boolean isNeededToAskforConversion;

	private QPushButton butCleanDirectory;
	private QPushButton butOpenDirectory;

	private MultimediaFormatChooser multimediachooser;

	public BasicPage(ConvertWidget parent, boolean isNeededToAskforConversion, boolean isImagePage) {

		String TEXT_CLEAN = T.tr("Clean");
		String TEXT_OUTPUT_DIR = T.tr("output_dir");
		String TEXT_DIRECTORY = T.tr("directory");
		String TEXT_DO_CONVERT = T.tr("do_convert_to_format");
		String TEXT_OPEN_FOLDER = T.tr("Open_Folder");
		
		this.parent = parent;
		this.isNeededToAskforConversion = isNeededToAskforConversion;

		directoryChooser = new DirectoryChooser(false);

		butCleanDirectory = new QPushButton(TEXT_CLEAN);
		butCleanDirectory.setIcon(new QIcon("classpath:iconshock/48/trash_48.png"));

		butOpenDirectory = new QPushButton(TEXT_OPEN_FOLDER);
		butOpenDirectory.setIcon(new QIcon("classpath:contenta.png"));

		groupboxDoConvert = new QGroupBox(TEXT_DO_CONVERT);

		if(isNeededToAskforConversion) {
			groupboxDoConvert.setCheckable(true);
		} else {
			groupboxDoConvert.setCheckable(false);
		}

		QHBoxLayout layConvert = new QHBoxLayout();

		// the format chooser depends on the kind of converter
		if (Main.isContentaVideoConverter()) {
			multimediachooser = new VideoFormatChooser(this);
		} else if (Main.isContentaAudioConverter()) {
			multimediachooser = new AudioFormatChooser(this);
		} else {
			// The image chooser also receives the page flag, the free-edition flag and the
			// application info.
			multimediachooser = new ImageFormatChooser(this, isImagePage, Main.isFree, Main.info);
		}

		layConvert.addWidget(multimediachooser);
		groupboxDoConvert.setLayout(layConvert);

		new QFont("Verdana", 10).setBold(true);

		QHBoxLayout layButtons = new QHBoxLayout();
		layButtons.addStretch();
		layButtons.addWidget(butOpenDirectory);
		layButtons.addWidget(butCleanDirectory);

		QGroupBox grpOutput = new QGroupBox(TEXT_OUTPUT_DIR);
		QGridLayout layOutput = new QGridLayout();
		layOutput.addWidget(new QLabel(TEXT_DIRECTORY), 0, 0);
		layOutput.addWidget(directoryChooser, 0, 1);
		layOutput.addLayout(layButtons, 1, 1);
		grpOutput.setLayout(layOutput);

		QVBoxLayout layPage = new QVBoxLayout();
		layPage.addWidget(grpOutput);
		layPage.addWidget(groupboxDoConvert);
		setLayout(layPage);

		butOpenDirectory.clicked.connect(this, "openDirectory()");
		butCleanDirectory.clicked.connect(this, "cleanDirectory()");
		// Both signals target the parent, so size estimates follow checkbox and format edits.
		groupboxDoConvert.toggled.connect(parent, "estimateFilesSize()");

		if (multimediachooser != null) {
			multimediachooser.changed.connect(parent, "estimateFilesSize()");
		}
	}

	/**
	 * Opens the output folder, offering to create it first when it is missing.
	 */
	public void openDirectory() {
		String dirOutput = directoryChooser.directory();
		File f = new File(dirOutput);

		if (!f.exists()) {
			String TEXT_DIR_DOES_NOT_EXIST = T.tr("output_dir_does_not_exists");
			String TEXT_DIR_CANNOT_BE_CREATED = T.tr("output_dir_could_not_be_created");

			StandardAnswer answer = QUtil.questionYesNo(null, Main.info.name(), TEXT_DIR_DOES_NOT_EXIST);

			// On Yes the whole path is created, and if that fails a warning is shown and nothing
			// is opened. No aborts, and any other answer falls through to opening the folder.
			if (StandardAnswer.Yes.equals(answer)) {
				boolean rc = f.mkdirs();

				if (!rc) {
					QMessageBox.warning(this, Main.info.name(), TEXT_DIR_CANNOT_BE_CREATED, QMessageBox.StandardButton.Ok,
							QMessageBox.StandardButton.Ok);
					return;
				}
			} else if (StandardAnswer.No.equals(answer)) {
				return;
			}
		}

		Util.openFolder(dirOutput);
	}

	/**
	 * Asks for confirmation, then, under a wait cursor, deletes the folder contents using
	 * ConvertAPI.formatExt and recreates the folder if the deletion removed it.
	 */
	public void cleanDirectory() {
		String TEXT_WARNING = T.tr("Warning");
		String TEXT_DELETE_MESSAGE = T.tr("Warning_Delete_Folder_Message").replace("%%%FOLDER%%%",
				directoryChooser.directory());

		StandardButton answer = QMessageBox.warning(this, TEXT_WARNING, TEXT_DELETE_MESSAGE, new StandardButtons(
				StandardButton.Yes, StandardButton.No));

		if (StandardButton.Yes.equals(answer)) {

			File f = new File(directoryChooser.directory());

			QtUtil.waitCursor();
			FileUtil.deleteAllRecursively(f, ConvertAPI.formatExt);

			// mkdir creates only the last path level, so this restores the folder itself as long
			// as its parent still exists.
			if (!f.exists()) {
				f.mkdir();
			}

			QtUtil.normalCursor();
		}
	}

	public void doReducedChanged() {

		parent.estimateFilesSize();
	}

	/**
	 * Updates the chooser before notifying the parent widget.
	 */
	public void formatChanged(String format) {

		multimediachooser.formatChanged(format);

		parent.formatChanged(format);
	}

	public BasicParameters getBasicParameters() {

		BasicParameters basicparms = new BasicParameters();

		// doConvert is decided in priority order: one fixed short URL forces false, then the state
		// of the checkable group, otherwise true.
		if ("contenta-images2pdf.com".equals(Main.info.tinyURL())) {
			basicparms.doConvert = false;
		} else if (isNeededToAskforConversion) {
			basicparms.doConvert = groupboxDoConvert.isChecked();
		} else {
			basicparms.doConvert = true;
		}
		basicparms.directory = directoryChooser.directory();

		// The chooser fills the format-specific fields and returns the object used from here on.
		basicparms = multimediachooser.getBasicParameters(basicparms);

		// Only the video and audio converters take ffmpeg parameters from the chooser.
		if (Main.isContentaVideoConverter() || Main.isContentaAudioConverter()) {
			basicparms.ffmpegParams = multimediachooser.getSelectedParams();
		}
		
		return basicparms;
	}

	/**
	 * Restores what getBasicParameters wrote, in order: the conversion checkbox, the directory,
	 * then the chooser fields.
	 */
	public void setBasicParams(BasicParameters basicparms) {

		groupboxDoConvert.setChecked(basicparms.doConvert);
		directoryChooser.setDirectory(basicparms.directory);

		multimediachooser.setBasicParams(basicparms);
	}

	@Override
	public String helpMessage() {
		return T.tr("EXPLANATION_CONVERT");
	}

	public void setDirectory(String directory) {
		directoryChooser.setDirectory(directory);
	}

	/**
	 * Init and hideOrShowDependingFormat act only on the chooser.
	 */
	public void init() {
		multimediachooser.init();
	}

	public void hideOrShowDependingFormat() {
		multimediachooser.hideOrShowDependingFormat();
	}
}
