/*
 * Builds a form for choosing a slideshow's video format, music file, resolution and time between
 * photos, and converts it to and from a SlideshowParameters object. The format is passed around as
 * a short extension string: getFormat maps the selected label to it, and findFormat maps it back
 * to a combo position. Delay and resolution are passed as raw combo indices, so both directions
 * depend on the item order set up in the constructor.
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

		String f = T.tr("format");
		String t = T.tr("SlideshowTimebetweenphotos");
		String m = T.tr("SlideshowAddmusicfile");
		String r = T.tr("Resolution") + ":";
		
		// Item order matters because findFormat returns fixed positions into this list; for
		// example "vob" gives 6, the DVD entry.
		cmbFormat = new QComboBox();
		cmbFormat.addItem(new QIcon(Icons.getVideoFormat("mp4")), "MP4");
		cmbFormat.addItem(new QIcon(Icons.getVideoFormat("mpg")), "MPEG");
		cmbFormat.addItem(new QIcon(Icons.getVideoFormat("avi")), "AVI");
		cmbFormat.addItem(new QIcon(Icons.getVideoFormat("flv")), "Flash video");
		cmbFormat.addItem(new QIcon(Icons.getDevice("iPhone")), "iPhone/iPad");
		cmbFormat.addItem(new QIcon(Icons.getDevice("Google Android")), "Google Android");
		cmbFormat.addItem(new QIcon("classpath:iconshock/48/dvd_disc_48.png"), "DVD");
		cmbFormat.addItem(new QIcon(Icons.getVideoFormat("mpg")), "MVI");
		cmbFormat.setIconSize(new QSize(48, 48));
		cmbFormat.setMinimumHeight(48);
		
		cmbResolution = new QComboBox();
		cmbResolution.addItem("1080p HD");
		cmbResolution.addItem("720p HD");
		cmbResolution.addItem("480p");
		cmbResolution.addItem("360p");
		cmbResolution.addItem("240p");
		
		// The index of the chosen item is what gets stored as delay, so index 5 means "1/2 s".
		// Inserting or reordering items changes the meaning of saved values.
		cmbDelay = new QComboBox();
		cmbDelay.addItem("1 s");
		cmbDelay.addItem("2 s");
		cmbDelay.addItem("3 s");
		cmbDelay.addItem("4 s");
		cmbDelay.addItem("5 s");
		cmbDelay.addItem("1/2 s");
		cmbDelay.addItem("1/3 s");
		cmbDelay.addItem("1/4 s");
		cmbDelay.addItem("1/24 s");
		cmbDelay.addItem("1/30 s");
		
		this.fileMusic = new FileChooser();
		this.fileMusic.setFilterForFilenames("Music (*.mp3)");
		
		QGridLayout l = new QGridLayout();
		Qt.Alignment textFlags = new Qt.Alignment();
		textFlags.set(Qt.AlignmentFlag.AlignCenter);
		textFlags.set(Qt.AlignmentFlag.AlignVCenter);
		
		// The grid has four columns: labels sit in column 0, the format and music choosers span
		// columns 1 to 3, and the last row puts resolution and delay side by side.
		l.addWidget(new QLabel(f), 0, 0, 1, 1);
		l.addWidget(cmbFormat, 0, 1, 1, 3);
		
		l.addWidget(new QLabel(m), 1, 0, 1, 1);
		l.addWidget(fileMusic, 1, 1, 1, 3);
		
		l.addWidget(new QLabel(r), 2, 0, 1, 1);
		l.addWidget(cmbResolution, 2, 1, 1, 1);
		l.addWidget(new QLabel(t), 2, 2, 1, 1);
		l.addWidget(cmbDelay, 2, 3, 1, 1);
		
		setLayout(l);
	}
	
	public SlideshowParameters getSlideshowParameters() {
		SlideshowParameters p = new SlideshowParameters();
		p.format = this.getFormat();
		// Delay and resolution are stored as positions, not as seconds or pixel heights.
		p.delay = cmbDelay.currentIndex();
		p.filename = this.fileMusic.filename(); 
		p.resolution = this.cmbResolution.currentIndex();
		return p;
	}

	public void setSlideshowParameters(SlideshowParameters p) {
		// A null argument leaves every control unchanged.
		if (p == null) return;
		int index = findFormat(p.format);
		// Because findFormat falls back to 0, any unmatched format selects MP4.
		if (index >= 0) cmbFormat.setCurrentIndex(index);
		cmbDelay.setCurrentIndex(p.delay);
		fileMusic.setFilename(p.filename);
		cmbResolution.setCurrentIndex(p.resolution);
	}
	
	// Maps a format extension to its entry index in cmbFormat
	private int findFormat(String format) {
		// A null or unrecognized format string keeps this 0. As another example, "mov" gives 4,
		// the iPhone/iPad entry.
		int index = 0;
		if ("mp4".equals(format)) index = 0;
		else if ("avi".equals(format)) index = 2;
		else if ("mov".equals(format)) index = 4;
		else if ("mp4".equals(format)) index = 3;
		else if ("flv".equals(format)) index = 3;
		else if ("vob".equals(format)) index = 6;
		else if ("mpg".equals(format)) index = 1;
		else if ("mvi".equals(format)) index = 7;
		return index;
	}
	
	private String getFormat() {
		// This is the result when no label matches. MP4 and Google Android both also give "mp4",
		// so findFormat later restores either one as MP4.
		String format = "mp4";
		
		// Matching is on the displayed label text, so renaming an item in the constructor makes it
		// fall through to the "mp4" default.
		if ("MP4".equals(cmbFormat.currentText())) format = "mp4";
		else if ("AVI".equals(cmbFormat.currentText())) format = "avi";
		else if ("iPhone/iPad".equals(cmbFormat.currentText())) format = "mov";
		else if ("Google Android".equals(cmbFormat.currentText())) format = "mp4";
		else if ("Flash video".equals(cmbFormat.currentText())) format = "flv";
		else if ("DVD".equals(cmbFormat.currentText())) format = "vob";
		else if ("MPEG".equals(cmbFormat.currentText())) format = "mpg";
		else if ("MVI".equals(cmbFormat.currentText())) format = "mvi";
		
		return format;
	}

}
