/*
 * Summary page of a finished conversion. Labels show the count, the sizes and the compression
 * factor; an error count appears only when there are errors; buttons open the output folder or
 * close the page. setData fills the labels and picks the folder that openFolder later passes to
 * Util.openFolder. Closing is delegated to the owning dialog through ConvertProgressInterface.
 */
package com.lanvevex.converter.conversion;

import com.lanvevex.commons.T;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

/**
 * Page shown when a conversion has finished: what was converted, the sizes,
 * the errors, and the way to the output folder.
 */
public class FinishedProgress extends QWidget {

	private final ConvertProgressInterface progress;

	private QLabel lblNbConverted;
	private QLabel lblSizeBefore;
	private QLabel lblFinalSize;
	private QLabel lblCompFactor;
	private QLabel lblErrors;
	private QPushButton openFolderButton;
	private String folder;

	public FinishedProgress(ConvertProgressInterface progress) {
		this.progress = progress;

		lblNbConverted = new QLabel();
		lblSizeBefore = new QLabel();
		lblFinalSize = new QLabel();
		lblCompFactor = new QLabel();
		lblErrors = new QLabel();
		lblErrors.setVisible(false);

		openFolderButton = new QPushButton(T.tr("Open_Folder"));
		// Qt Jambi finds the slot by this signature string, so renaming openFolder or
		// closeProgress means changing the strings too.
		openFolderButton.clicked.connect(this, "openFolder()");
		QPushButton closeButton = new QPushButton(T.tr("Close"));
		closeButton.clicked.connect(this, "closeProgress()");

		QHBoxLayout layoutButtons = new QHBoxLayout();
		layoutButtons.addStretch();
		layoutButtons.addWidget(openFolderButton);
		layoutButtons.addWidget(closeButton);

		QVBoxLayout layout = new QVBoxLayout();
		layout.addWidget(lblNbConverted);
		layout.addWidget(lblSizeBefore);
		layout.addWidget(lblFinalSize);
		layout.addWidget(lblCompFactor);
		layout.addWidget(lblErrors);
		layout.addStretch();
		layout.addLayout(layoutButtons);
		setLayout(layout);
	}

	public void setData(FinishedData data) {
		// Without a result, the four summary labels keep the text of a previous call or stay
		// empty.
		if (data.result != null) {
			lblNbConverted.setText(T.tr("Nb_converted_photos") + data.result.getNbConverted());
			lblSizeBefore.setText(T.tr("Size_before") + FileUtil.getSizeString(data.result.getSizeBefore()));
			lblFinalSize.setText(T.tr("Size_after") + FileUtil.getSizeString(data.result.getFinalSize()));
			lblCompFactor.setText(T.tr("Compression_factor") + data.result.getCompressionFactor() + "%");
		}
		int nbErrors = data.errors == null ? 0 : data.errors.size();
		lblErrors.setText(T.tr("Errors") + ": " + nbErrors);
		lblErrors.setVisible(nbErrors > 0);

		// Reset first so a previous folder never survives. The first available of the PDF, the
		// slideshow, the first image and the output directory wins; with none, the button is
		// hidden.
		folder = null;
		if (data.pathPDF != null) {
			folder = FileUtil.getPath(data.pathPDF);
		} else if (data.pathSlideshow != null) {
			folder = FileUtil.getPath(data.pathSlideshow);
		} else if (!data.getListImages().isEmpty()) {
			folder = FileUtil.getPath(data.getListImages().get(0));
		} else if (data.parameters != null) {
			folder = data.parameters.basicParams.directory;
		}
		openFolderButton.setVisible(folder != null);
	}

	public void openFolder() {
		// Util.openFolder returns on a null or empty path and logs when the folder is missing.
		Util.openFolder(folder);
	}

	public void closeProgress() {
		progress.closeMe();
	}
}
