/*
 * Converts the first of the given files with the current parameters into a temporary file and
 * shows the result beside the source in a modal dialog. showIt picks the output extension, runs
 * the conversion and builds the dialog. The dialog's constructor reads both file sizes and loads
 * both thumbnails through imageLabel. The temporary output is deleted as soon as exec() returns or
 * throws, so anything that reads it has to run before then.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Converts the previewed file with the current parameters and shows it next to
 * the original, with both sizes.
 */
public class QualityPreview extends QDialog {

	private static final Logger logger = Logger.getLogger(QualityPreview.class);

	/**
	 * Passed as both the width and the height bound of every thumbnail the dialog loads.
	 */
	private static final int PREVIEW_SIZE = 400;

	private QualityPreview(QWidget parent, String path, String converted, ConvertAPI.ErrorCode error) {
		super(parent);
		setWindowTitle(T.tr("Quality_preview"));

		QGridLayout layout = new QGridLayout();
		// Row 0 holds the captions with their sizes, row 1 the thumbnails, and row 2 the close
		// button under the converted column.
		layout.addWidget(new QLabel(T.tr("Before") + " (" + FileUtil.getSizeString(new File(path).length()) + ")"), 0, 0, 1, 1);
		layout.addWidget(imageLabel(path), 1, 0, 1, 1);
		// Only a successful conversion has an output to measure and show; otherwise column 1 shows
		// the error code's text where the image would be.
		if (ConvertAPI.ErrorCode.OK.equals(error)) {
			layout.addWidget(new QLabel(T.tr("After") + " (" + FileUtil.getSizeString(new File(converted).length()) + ")"), 0, 1, 1, 1);
			layout.addWidget(imageLabel(converted), 1, 1, 1, 1);
		} else {
			layout.addWidget(new QLabel(T.tr("After")), 0, 1, 1, 1);
			layout.addWidget(new QLabel(error.toString()), 1, 1, 1, 1);
		}
		QPushButton butClose = new QPushButton(T.tr("Close"));
		// accept() ends exec(), which lets showIt go on to delete the temporary output.
		butClose.clicked.connect(this, "accept()");
		layout.addWidget(butClose, 2, 1, 1, 1);
		setLayout(layout);
		setModal(true);
	}

	private static QLabel imageLabel(String path) {
		QLabel label = new QLabel();
		try {
			QImage image = ImageAPI.createThumbnail(path, PREVIEW_SIZE, PREVIEW_SIZE, true);
			// A failed or empty thumbnail leaves the label blank instead of failing the dialog.
			if (image != null && !image.isNull()) {
				label.setPixmap(QPixmap.fromImage(image));
			}
		} catch (Exception e) {
			logger.warn("could not load " + path + ": " + e.getMessage());
		}
		return label;
	}

	/**
	 * Shows the quality preview of the first file of the list.
	 */
	public static void showIt(MainUI parent, List<String> paths, ConvertParameters params) {
		if (paths == null || paths.isEmpty() || params == null) {
			return;
		}
		String path = paths.get(0);
		String extension = FileUtil.getExtension(path);
		// The output keeps the source's extension unless format conversion is on and a format is
		// set; with format "PNG", the extension passed on is "png".
		if (params.basicParams.doConvert && params.basicParams.format != null) {
			extension = params.basicParams.format.toLowerCase();
		}
		String converted = ImageAPI.generateTempFilename(extension);
		ConvertAPI.ErrorCode error = ConvertAPI.convert(path, converted, ParametersUtil.buildConvertParams(params));
		logger.debug("quality preview of " + path + ": " + error.name());
		try {
			new QualityPreview(parent, path, converted, error).exec();
		} finally {
			FileUtil.deleteFile(converted);
		}
	}
}
