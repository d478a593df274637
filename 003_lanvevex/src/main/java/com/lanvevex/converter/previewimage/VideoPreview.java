/*
 * Shows a video file in a paged preview that has a loading-animation label, a limitation panel and
 * a player page with a Phonon video widget and player controls. Registered, non-free builds get
 * the player page and the file is loaded into the shared media object; other builds get the
 * limitation panel. The constructor must build the media object and video widget before
 * prepareMediaObject routes audio and video to them and connects its signals back to this class.
 * The playback, volume and seek methods the player controls call act on that one media object.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.help.LimitationNumberFiles;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.videoplayer.MyVideoWidget;
import com.lanvevex.commons.ui.videoplayer.VideoParentInterface;
import com.lanvevex.commons.ui.videoplayer.VideoPlayer;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QUrl;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QDesktopWidget;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QMovie;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.phonon.AudioOutput;
import com.trolltech.qt.phonon.MediaObject;
import com.trolltech.qt.phonon.MediaSource;
import com.trolltech.qt.phonon.Path;
import com.trolltech.qt.phonon.Phonon;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is used to preview video files
 *
 */

public class VideoPreview extends MultimediaPreview implements VideoParentInterface {

	/**
	 * Shared by setFile, the playback methods and the signal connections; created in the
	 * constructor and reused for every file.
	 */
	private MediaObject mediaObject;
	public AudioOutput audioOutput;
	public Path audioOutputPath;
	private LimitationNumberFiles preview;

	private QLabel movie;

	private VideoPlayer videoplayer;

	String path = null;
	ConvertParameters params = null;

	MainUI parent;
	boolean isOnPay;
	/**
	 * Drawn once per instance in [0, 1), so a given instance always picks the same one of the two
	 * links in mousePressEvent.
	 */
	double random = Math.random();
	public Object currentPreviewString;
	private MyVideoWidget videoWidget;

	@Override
	public void updatePreview() {
		// Passes the refresh on to the limitation panel.
		preview.updateMessage();
	}

	public VideoPreview(MainUI parent) {
		this.parent = parent;

		this.setMinimumWidth(200);

		Qt.Alignment alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);

		QPalette palette = this.palette();

		palette.setColor(QPalette.ColorGroup.Active,
				QPalette.ColorRole.Window, QColor.white);
		palette.setColor(QPalette.ColorGroup.Inactive,
				QPalette.ColorRole.Window, QColor.white);

		// video player
		mediaObject = new MediaObject();

		videoplayer = new VideoPlayer(this);
		videoplayer.hideInfo();

		videoWidget = new MyVideoWidget(this);

		videoWidget.setMinimumSize(100, 100);

		QWidget mediaWidget = new QWidget();
		QVBoxLayout vl = new QVBoxLayout();
		vl.addWidget(videoWidget);
		vl.addWidget(videoplayer);
		mediaWidget.setLayout(vl);

		// create preview for images
		preview = new LimitationNumberFiles(Main.info, parent);

		/*
		 * create label to show a gif animation while loading
		 */
		this.movie = new QLabel(this);
		this.movie.setAlignment(alignment);

		// Pages are added in the order loading label, limitation panel, player page; the indices 1
		// and 2 used in this class select the last two.
		this.addWidget(movie);

		this.addWidget(preview);
		this.addWidget(mediaWidget);

		preview.setMinimumHeight(200);
		movie.setMinimumHeight(200);

		QMovie movie = new QMovie(
				"classpath:roller.gif");

		movie.setCacheMode(QMovie.CacheMode.CacheAll);
		movie.start();
		// set the loading animation
		this.movie.setMovie(movie);

		// make the current class aware of the movement of the mouse
		this.setMouseTracking(true);
		preview.setMouseTracking(true);

		this.setAutoFillBackground(true);
		preview.setAutoFillBackground(true);
		this.movie.setAutoFillBackground(true);

		this.setPalette(palette);
		preview.setPalette(palette);
		this.movie.setPalette(palette);

		// set the loading animation..
		this.setCurrentIndex(1);
		
		clearPreview();
        // Runs last because it needs both mediaObject and videoWidget to exist.
        prepareMediaObject();
	}

	public void on_qualitypreview_clicked() {

		// Nothing to do until loadPreview has stored a path.
		if (path == null)
			return;

		params = parent.getConvertParameters();
		if (params == null)
			return;

		List<String> list = new ArrayList<String>();

		// A PDF album takes every page path from the parent; otherwise the single loaded path is
		// used.
		if (parent.pdfActive() && params.pdfParams.doPDFAlbum == true)
			createPathListForPage(list);
		else
			list.add(path);
	}

	public void prepareMediaObject() {

		QProgressDialog pgr = QtUtil.createProgressDialog(
				"Preparing video engine...", null, 0, 0, Main.info.name(),
				this);

		VideoPreview myQDialog = this;

		audioOutput = new AudioOutput(Phonon.Category.VideoCategory);
		// Audio output is created here, so mute and setVolume work only after this method has run.
		audioOutputPath = Phonon.createPath(mediaObject, audioOutput);

		mediaObject.setObjectName("myMediaObject");
		videoWidget.setObjectName("myVideoWidget");

		Phonon.createPath(mediaObject, videoWidget);

		// Slots are named by string and must match the method signatures in this class, or the
		// connections fail at run time.
		mediaObject.metaDataChanged.connect(myQDialog, "updateInfo()");
		mediaObject.totalTimeChanged.connect(myQDialog, "updateInfo()");
		mediaObject.tick.connect(myQDialog, "updateInfo()");
		mediaObject.stateChanged.connect(myQDialog,
				"stateChanged(Phonon$State, Phonon$State)");

		// Ticks every 50 ms, each one calling updateInfo.
		mediaObject.setTickInterval(50);

		pgr.close();
	}

	public void stateChanged(Phonon.State newState, Phonon.State oldState) {

        // Forwards Phonon state changes so the controls can follow playback.
        videoplayer.stateChanged(newState, oldState);
	}

	public void handleVideoChanged(boolean fullscreen) {

		// Sizes the widget to its size hint clipped to the screen: a 1920x1080 hint on a 1366x768
		// screen gives 1366x768.
		if (fullscreen == true) {
			QDesktopWidget desktop = new QDesktopWidget();
			QRect rect = new QRect(new QPoint(0, 0), videoWidget.sizeHint());
			QRect desk = desktop.screenGeometry();
			rect = desk.intersected(rect);
			videoWidget.resize(rect.size());
		}

		videoWidget.setVisible(true);
		
	}

	private void createPathListForPage(List<String> list) {

		// add all the paths of the files
		list.addAll(parent.createPathListForPage());

	}

	/**
	 * Switches to the video page when registered, otherwise to the limitation
	 * page
	 * 
	 * @param previewString
	 */
	public void setPreview(QImage previewString) {
		if (previewString == null)
			return;

		// Unlike loadPreview, this checks only registration and not Main.isFree.
		if (CommonConfig.instance().isRegistered()) {
			this.setCurrentIndex(2);
		} else
			this.setCurrentIndex(1);
	}

	public synchronized boolean setFile(String path, String str) {
				
		// Leaves full screen first so the new file is not opened behind a full-screen widget.
		if (videoWidget.isFullScreen())
			videoWidget.setFullScreen2(false);

		// The same file already loaded returns false without restarting it; path must be non-null,
		// which loadPreview checks.
		if (mediaObject.currentSource() != null
				&& path.equals(mediaObject.currentSource().fileName())) {

			return false;
		}

		mediaObject.stop();

		// Paths with a scheme separator are opened as URLs; anything else as a local file name.
		if (path.contains("://"))
			mediaObject.setCurrentSource(new MediaSource(
					new QUrl(path)));
		else
			mediaObject.setCurrentSource(new MediaSource(path));
		return true;
	}

	public void loadPreview(String path, ConvertParameters params) {
		if (path == null) {
			return;
		}
		
		// Clears the pay state, so the cursor and click handlers ignore the widget until it is set
		// again.
		isOnPay = false;
		
		this.path = path;

		if (CommonConfig.instance().isRegistered() && !Main.isFree) {

			this.setCurrentIndex(2);

			// Registered, non-free builds load the file straight into the player page.
			setFile(path, "loadPreview");
		} else {
			this.setCurrentIndex(1);
		}
		
	}

	public void clearPreview() {

		if (CommonConfig.instance().isRegistered() && !Main.isFree) {
			this.setCurrentIndex(2);

		}

	}

	public void mouseMoveEvent(QMouseEvent event) {
		if (isOnPay) {
			// A pointing hand marks the widget as clickable while isOnPay is set.
			this.setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));
		} else
			this.setCursor(new QCursor(Qt.CursorShape.ArrowCursor));
	}

	public void mousePressEvent(QMouseEvent event) {

		// Clicks act only in the pay state: free builds open the comparison or trial link
		// according to random, other builds open the buy link in the configured language.
		if (isOnPay) {
			// decide wich link to open
			if (Main.isFree) {
				if (random > 0.5) {
					Util.openLink(Main.info
							.getComparisonURL(CommonConfig.instance()
									.language()));
				}

				else {
					Util.openLink(Main.info.trialpayURL);
				}
			} else {
				Util.openLink(Main.info.getBuyURL(CommonConfig.instance()
						.language()));

			}
		}
	}


	public void showMyPreview() {

	}

	public void bookmark(long time, String name) {

	}

	public void browse() {

	}

	public void browse(int i) {

	}

	public void fullscreen() {
		this.videoWidget.showFullscreen();

	}

	public String getPath() {
		return path;
	}

	public void mute(boolean muted) {
		audioOutput.setMuted(muted);

	}

	public MediaObject mediaObject() {

		return mediaObject;
	}

	public void stop() {
		mediaObject.stop();
	}

	public void pause() {
		mediaObject.pause();

	}

	public void play() {
		showVideo();
		mediaObject.play();
	}

	public void rewind() {
		mediaObject.setTickInterval(50);
		// Seeks to the start and refreshes the display without changing the play state.
		mediaObject.seek(0L);
		updateInfo();
	}

	public void preview() {

	}

	public void previous() {

	}

	public void seekTo(long pos) {

		showVideo();
		// Seeking also starts playback, so a seek from paused or stopped resumes it.
		mediaObject.seek(pos);
		mediaObject.play();
	}

	private void showVideo() {
	}

	public void setVolume(int volume) {
		// Maps 0–100 to 0.0–1.0; the float divisor prevents integer truncation, so 75 gives 0.75.
		float vol = volume / 100f;
		audioOutput.setVolume(vol);
	}

	public void updateInfo() {

	}
}
