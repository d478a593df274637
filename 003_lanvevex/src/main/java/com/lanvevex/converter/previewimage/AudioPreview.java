/*
 * Stacked preview pane for audio files. The constructor stacks a waiting animation, a limitation
 * message and an audio player, then defers creating the Phonon output until the event loop runs.
 * loadPreview passes audio paths to setFile for registered users and shows the player; setFile
 * swaps the MediaObject source only when the file differs. Signals from the MediaObject drive
 * updateInfo, which builds the HTML title, artist and time text for the player, while state
 * changes are forwarded to the player. Player controls call back into stop, play, seekTo, mute and
 * setVolume.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.help.LimitationNumberFiles;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.audioplayer.AudioParentInterface;
import com.lanvevex.commons.ui.audioplayer.AudioPlayer;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.core.QTime;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.QUrl;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QMovie;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.phonon.AudioOutput;
import com.trolltech.qt.phonon.MediaObject;
import com.trolltech.qt.phonon.MediaSource;
import com.trolltech.qt.phonon.Path;
import com.trolltech.qt.phonon.Phonon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Audio preview: shows a waiting animation, the limitation message or an
 * audio player for the selected file.
 * 
 */
public class AudioPreview extends MultimediaPreview implements AudioParentInterface {


	/**
	 * Created in the constructor, so setFile can set a source before prepareMediaObject has built
	 * the output path.
	 */
	private MediaObject mediaObject;
	/**
	 * Null until prepareMediaObject runs, so setVolume and mute need that deferred call to have
	 * happened first.
	 */
	public AudioOutput audioOutput;
	public Path audioOutputPath;
	private AudioPlayer audioplayer;
	private LimitationNumberFiles preview;
	private QLabel movie;
	String path = null;

	ConvertParameters params = null;

	// something to hand over to functions
	MainUI parent;

	/**
	 * Selects the cursor shape and whether a click opens a link; loadPreview sets it back to
	 * false.
	 */
	boolean isOnPay;
	/**
	 * Drawn once per instance, so every click on the same pane picks the same link.
	 */
	double random = Math.random();

	public Object currentPreviewString;

	@Override
	public void updatePreview() {
		preview.updateMessage();
	}

	public AudioPreview(MainUI parent) {
		super();

		//The parent
		this.parent = parent;
		
	    setMinimumWidth(200);

		// alignment and white palette
		Qt.Alignment alignment = new Qt.Alignment();
		alignment.set(Qt.AlignmentFlag.AlignCenter);
		alignment.set(Qt.AlignmentFlag.AlignVCenter);
		QPalette palette = palette();
		palette.setColor(QPalette.ColorGroup.Active, QPalette.ColorRole.Window, QColor.white);
		palette.setColor(QPalette.ColorGroup.Inactive, QPalette.ColorRole.Window, QColor.white);

		mediaObject = new MediaObject();
		
		audioplayer = new AudioPlayer(this);

		preview = new LimitationNumberFiles(Main.info, parent);

		// waiting animation
		movie = new QLabel(this);
		movie.setAlignment(alignment);

		// Assemble widgets
		this.addWidget(movie);
		this.addWidget(preview);
		// By add order, page 0 is the animation, page 1 the limitation message and page 2 the
		// audio player.
		this.addWidget(audioplayer);

		preview.setMinimumHeight(200);
		movie.setMinimumHeight(200);

		// waiting movie
		QMovie roller = new QMovie("classpath:roller.gif");
		roller.setCacheMode(QMovie.CacheMode.CacheAll);
		roller.start();

		movie.setMovie(roller);
		setMouseTracking(true);
		preview.setMouseTracking(true);

		setAutoFillBackground(true);
		preview.setAutoFillBackground(true);
		movie.setAutoFillBackground(true);

		// change background to white
		setPalette(palette);
		preview.setPalette(palette);	
		movie.setPalette(palette);
		
		// the audio engine is prepared right after the UI is built
		QTimer.singleShot(5, this, "prepareMediaObject()");
		// Starts on the limitation page; clearPreview then switches to the player only for
		// registered, non-free use.
		setCurrentIndex(1);
		clearPreview();
				
		
	}

	public void prepareMediaObject() {
		
		// progress dialog while the audio engine initializes
		QProgressDialog dialog =
			QtUtil.createProgressDialog(
				"Preparing audio engine...", 
				null, 0, 0, Main.info.name(), this); 
		
		// prepares sources
		audioOutput = new AudioOutput(Phonon.Category.MusicCategory);
		// Without this path the MediaObject has no output and nothing is heard.
		audioOutputPath = Phonon.createPath(mediaObject, audioOutput);

		// listeners
		mediaObject.currentSourceChanged.connect(this, "updateInfo()");
		mediaObject.metaDataChanged.connect(this, "updateInfo()");
		mediaObject.totalTimeChanged.connect(this, "updateInfo()");
		// With the 50 ms tick interval set below, the time text refreshes about twenty times a
		// second during playback.
		mediaObject.tick.connect(this, "updateInfo()");
		mediaObject.finished.connect(this, "updateInfo()");
		// notify changes
		mediaObject.stateChanged.connect(this,
				"stateChanged(Phonon$State, Phonon$State)");

		// set tick at 50
		mediaObject.setTickInterval(50);

		// close after finished
		dialog.close();

	}

	public void on_qualitypreview_clicked() {

		//This is what we want to render
		if (path == null) return;		
		
		//Extract parameters from UI (if any)
		params = parent.getConvertParameters();
		
		if (params== null)
			return;
		
		
		
		List<String> list = new ArrayList<String>();
		
		//A PDF album takes all the paths of the page
		if ( parent.pdfActive() && params.pdfParams.doPDFAlbum)  {
			createPathListForPage(list);
		}
		else
			list.add(path);

	}

	private void createPathListForPage(List<String> list) {
		list.addAll(parent.createPathListForPage());
	}

	public void setPreview(QImage image) {

		if (image == null)
			return;

		// The image itself is not used; it only has to be non-null for the page switch.
		if (CommonConfig.instance().isRegistered()) {
			setCurrentIndex(2);
		} 
		else {
			setCurrentIndex(1);
		}
	}

	// loads a preview file in it
	@Override
	public void loadPreview(String path, ConvertParameters params) {
		
		if (path == null) return;
		
		isOnPay = false;
		
		this.path = path;
		
		// show the player for registered users
		if (CommonConfig.instance().isRegistered())
			if (AudioAPI.isAudio(path)) {
				setCurrentIndex(2);
				this.setFile(path, "loadPreview");
			}
	}

	// clears preview
	@Override
	public void clearPreview() {
		if ( CommonConfig.instance().isRegistered() && ! Main.isFree ) {
			setCurrentIndex(2);
		}
	}

	@Override
	public void mouseMoveEvent(QMouseEvent event) {

		if ( isOnPay ) {

			setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));

		}
		else
			setCursor(new QCursor(Qt.CursorShape.ArrowCursor));

	}

	
	@Override
	public void mousePressEvent(QMouseEvent event) {

		if ( isOnPay ) {
			
		if (Main.isFree)
		{
		// A roughly even split between the two links, fixed by the per-instance random value.
		if (random > 0.5)
			Util.openLink(Main.info.getComparisonURL(CommonConfig.instance().language()));
			else
				Util.openLink(Main.info.trialpayURL);
		}
		else
			Util.openLink(Main.info.getBuyURL(CommonConfig.instance().language()));

	}
	
	}

	@Override
	public String getPath() {
		return path;
	}

	public void browse() {
	}

	@Override
	public MediaObject mediaObject() {
		return mediaObject;
	}

	@Override
	public void setVolume(int value) {
		// Maps a 0–100 slider value to Phonon's 0.0–1.0 scale; for example, 50 becomes 0.5.
		audioOutput.setVolume(value / 100F);
	}

	public void updateInfo() {

		long total = mediaObject.totalTime();
		long current = mediaObject.currentTime();

		final String color = "<font color=#ffffd0>";
		final String color2 = "<font family=\"monospace,courier new\" color=#ffffd0>";

		Map<String, List<String>> metadata = mediaObject.metaData();

		// Metadata
		List<String> artists = metadata.get("ARTIST");
		List<String> titles = metadata.get("TITLE");

		// Only the first value of a multi-valued tag is shown; a missing tag yields an empty
		// string, which hides that row below.
		String artist = (artists !=null)? artists.get(0) : "";
		String title = (titles !=null)? titles.get(0) : "";

		// Time
		String time = "";
		// The time line is left out while both values are zero, for example before a source has
		// loaded.
		if (current != 0 || total != 0) {

			// Current time
			long cs = current / 1000;
			long cm = cs / 60;
			long ch = cm / 60;
			// Example: current = 3723456 ms gives cs = 3723, cm = 62, ch = 1, so QTime(1, 2, 3,
			// 456) prints 01:02:03:456.
			QTime ct = new QTime((int) ch % 60, (int) cm % 60,
					(int) cs % 60, (int) current % 1000);

			// Total time
			long ts = total / 1000;
			long tm = ts / 60;
			long th = tm / 60;
			QTime tt = new QTime((int) th % 60, (int) tm % 60,
					(int) ts % 60, (int) total % 1000);

			//Prepare stuff
			String stc = ct.toString("hh:mm:ss:zzz") + "</font>";
			// The duration is appended only once the total length is known.
			if (total != 0)
				stc = stc + "&nbsp; Duration: " + color2
				+ tt.toString("hh:mm:ss:zzz") + "</font>";
			time = "Time: " + color + stc + "</font>";

		}

		// Source
		MediaSource source = mediaObject().currentSource();
		String s = source.fileName();

		String rows = "";

		// Show the title if there is one, otherwise the filename
		if (title.length() > 0) {
			rows += "Title: " + color + title + "<br></font>";
		} else if (s.length() > 0) {
			rows += "File: " + color + s + "<br></font>";
		}

		if (artist.length() > 0) {
			rows += "Artist:  " + color + artist + "<br></font>";
		}

		rows += time;

		audioplayer.updateInfo(rows);

	}

	@Override
	public void stop() {
		mediaObject.stop();
	}

	@Override
	public void pause() {
		mediaObject.pause();
	}

	@Override
	public void play() {
		mediaObject.play();
	}

	public void rewind() {
		
        // Restores the 50 ms tick, seeks to the start and refreshes the text at once, without
        // starting playback.
        mediaObject.setTickInterval( 50 );
        mediaObject.seek(0);
        updateInfo();
	}

	public void finished() {
		updateInfo();
	}

	@Override
	public void seekTo(long ms) {
		
		//Seek it!
		mediaObject.seek(ms);
		
		//And proceed with playing
		mediaObject.play();	

	}

	@Override
	public void previous() {
		mediaObject.setTickInterval(50);
		mediaObject.seek(0);
		updateInfo();
	}

	@Override
	public void mute(boolean yesOrNo) {
		audioOutput.setMuted(yesOrNo);
	}
	
	public boolean hasNoActiveFile() {
		
		if (mediaObject.currentSource() == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Tries to load the filename *if not yet loaded!!*
	 * Returns true if a new filename was loaded.
	 * 
	 * @param filename
	 * @param caller
	 * @return true if the file was loaded
	 */
	public synchronized boolean setFile(String filename, String caller) {

		//It's already there
		if (mediaObject.currentSource() != null)
			if 	(filename.equals(mediaObject.currentSource().fileName())) 
			return false;
	
		//Ok, stop playing
		mediaObject.stop();

		// Strings containing a scheme separator are loaded as URLs; anything else is treated as a
		// local file name.
		if (filename.contains("://"))
			mediaObject.setCurrentSource(new MediaSource(new QUrl(filename )));
		else
			mediaObject.setCurrentSource (new MediaSource( filename ));
		
		// Every newly loaded file resets the shared config: scale 25, beginning 0 and end at the
		// largest int value.
		CommonConfig.instance().setScale(25);
		CommonConfig.instance().setBeginning(0L);
		CommonConfig.instance().setEnd(2147483647L);
		
		return true;
	}

	public void stateChanged( final Phonon.State oldState, final Phonon.State newState) {
		// Passes both states to the player unchanged.
		audioplayer.stateChanged(oldState, newState);
	}
	
	@Override
	public void showMyPreview() {
	}

}
