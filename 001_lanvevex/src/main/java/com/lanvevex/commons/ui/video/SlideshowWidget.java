/*
 * Builds a form for choosing slideshow video options (output format, optional MP3 music file,
 * resolution and delay between photos) and converts between the form and a SlideshowParameters
 * object. The getSlideshowParameters method reads the controls, and setSlideshowParameters fills
 * them back in. The format is stored as a short extension string, translated by getFormat and
 * findFormat. Delay and resolution are stored as raw combo box indices.
 */
package com.lanvevex.commons.ui.video;

import com.lanvevex.commons.Icons;
import com.lanvevex.commons.T;
import com.lanvevex.commons.parameters.SlideshowParameters;
import com.lanvevex.commons.ui.FileChooser;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QWidget;

public class SlideshowWidget extends QWidget {

	private QComboBox cmbFormat;
	private FileChooser fileMusic;
	private QComboBox cmbResolution;
	private QComboBox cmbDelay;

	public SlideshowWidget() {

		String labelFormat = T.tr("format");
		String labelDelay = T.tr("SlideshowTimebetweenphotos");
		String labelAddMusic = T.tr("SlideshowAddmusicfile");
		String labelResolution = T.tr("Resolution") + ":";

		cmbFormat = new QComboBox();

		// The order of these items gives the indices that findFormat returns: 0 MP4, 1 AVI, 2
		// Flash video, 3 iPhone/iPad, 4 Google Android, 5 DVD.
		cmbFormat.addItem(new QIcon( //
				Icons.getVideoFormat("mp4")), "MP4");
		cmbFormat.addItem(new QIcon( //
				Icons.getVideoFormat("avi")), "AVI");
		cmbFormat.addItem(new QIcon( //
				Icons.getVideoFormat("flv")), "Flash video");
		cmbFormat.addItem(new QIcon( //
				Icons.getDevice("iPhone")), "iPhone/iPad");
		cmbFormat.addItem(new QIcon( //
				Icons.getDevice("Google Android")), "Google Android");
		cmbFormat.addItem(new QIcon( //
				"classpath:iconshock/48/dvd_disc_48.png"), "DVD");
		cmbFormat.setIconSize(new QSize(48, 48));
		cmbFormat.setMinimumHeight(48);

		cmbResolution = new QComboBox();
		cmbResolution.addItem("1080p HD");
		cmbResolution.addItem("720p HD");
		cmbResolution.addItem("480p");
		cmbResolution.addItem("360p");
		cmbResolution.addItem("240p");

		// Only the selected index is saved, so reordering or inserting items changes the meaning
		// of saved values. For example, index 5 means "1/2 s".
		cmbDelay = new QComboBox();
		cmbDelay.addItem("1 s");
		cmbDelay.addItem("2 s");
		cmbDelay.addItem("3 s");
		cmbDelay.addItem("4 s");
		cmbDelay.addItem("5 s");
		cmbDelay.addItem("1/2 s");
		cmbDelay.addItem("1/3 s");
		cmbDelay.addItem("1/4 s");

		fileMusic = new FileChooser();
		fileMusic.setFilterForFilenames("Music (*.mp3)");

		Qt.Alignment alignCenter = new Qt.Alignment();
		alignCenter.set(Qt.AlignmentFlag.AlignCenter);
		alignCenter.set(Qt.AlignmentFlag.AlignVCenter);

		// Four-column grid: labels sit in column 0 and the format and music controls span columns
		// 1 to 3, while row 2 places resolution and delay side by side.
		QGridLayout layout = new QGridLayout();

		layout.addWidget(new QLabel(labelFormat), 0, 0, 1, 1);
		layout.addWidget(cmbFormat, 0, 1, 1, 3);
		layout.addWidget(new QLabel(labelAddMusic), 1, 0, 1, 1);
		layout.addWidget(fileMusic, 1, 1, 1, 3);
		layout.addWidget(new QLabel(labelResolution), 2, 0, 1, 1);
		layout.addWidget(cmbResolution, 2, 1, 1, 1);
		layout.addWidget(new QLabel(labelDelay), 2, 2, 1, 1);
		layout.addWidget(cmbDelay, 2, 3, 1, 1);

		setLayout(layout);

	}

	public SlideshowParameters getSlideshowParameters() {
		SlideshowParameters slideParam = new SlideshowParameters();
		slideParam.format = getFormat();
		// Delay and resolution are saved as positions, with 0 meaning "1 s" and "1080p HD", not as
		// seconds or pixel heights.
		slideParam.delay = cmbDelay.currentIndex();
		slideParam.filename = fileMusic.filename();
		slideParam.resolution = cmbResolution.currentIndex();
		return slideParam;
	}

	public void setSlideshowParameters(SlideshowParameters slideParam) {
		if (slideParam == null) {
			return;
		}

		int idx;

		// findFormat returns 0 for null or unknown strings, so those fall back to selecting MP4.
		idx = findFormat(slideParam.format);
		if (idx >= 0) {
			cmbFormat.setCurrentIndex(idx);
		}

		cmbDelay.setCurrentIndex(slideParam.delay);
		fileMusic.setFilename(slideParam.filename);
		cmbResolution.setCurrentIndex(slideParam.resolution);
	}

	/**
	 * Maps a stored extension to a format combo index. For example, "vob" gives 5 (DVD) and "mov"
	 * gives 3 (iPhone/iPad).
	 */
	private int findFormat(String format) {
		int ret = 0;
		if ("mp4".equals(format)) {
			ret = 0;
		} else if ("avi".equals(format)) {
			ret = 1;
		} else if ("mov".equals(format)) {
			ret = 3;
		} else if ("mp4".equals(format)) {
			ret = 3;
		} else if ("flv".equals(format)) {
			ret = 2;
		} else if ("vob".equals(format)) {
			ret = 5; // DVD
		}
		return ret;
	}

	/**
	 * Matches on the visible item text. Both MP4 and Google Android yield "mp4", which findFormat
	 * maps back to index 0, so a restored Android choice shows as MP4.
	 */
	private String getFormat() {
		String ret = "mp4";
		if ("MP4".equals(cmbFormat.currentText())) {
			ret = "mp4";
		} else if ("AVI".equals(cmbFormat.currentText())) {
			ret = "avi";
		} else if ("iPhone/iPad".equals(cmbFormat.currentText())) {
			ret = "mov";
		} else if ("Google Android".equals(cmbFormat.currentText())) {
			ret = "mp4";
		} else if ("Flash video".equals(cmbFormat.currentText())) {
			ret = "flv";
		} else if ("DVD".equals(cmbFormat.currentText())) {
			ret = "vob";
		}
		return ret;
	}

}
