/*
 * Shows an audio file as a playable preview on three stacked pages: a looping loader animation, a
 * limitation message and an audio player, added in that order and selected by index 0, 1 and 2.
 * The constructor builds these widgets and defers Phonon setup to prepareMediaObject. That method
 * creates audioOutput and routes the MediaObject's signals to updateInfo and stateChanged.
 * loadPreview records the path and, for a registered configuration and an audio file, loads it
 * through setFile. The player then drives playback back through the AudioParentInterface methods,
 * and updateInfo feeds it an HTML summary of title, artist and time.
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

public class AudioPreview extends MultimediaPreview implements AudioParentInterface
{
	 private MediaObject mediaObject;
	 /**
	  * Null until prepareMediaObject runs, so setVolume and mute depend on that deferred setup
	  * having happened.
	  */
	 public AudioOutput  audioOutput;
	 public Path audioOutputPath;
	  private AudioPlayer audioplayer;

	
	private LimitationNumberFiles preview;
	private QLabel movie;

	/**
	 * Last path given to loadPreview; while null, quality preview requests are ignored.
	 */
	String path = null;
	ConvertParameters params = null;
	MainUI parent;
	boolean isOnPay;
	/**
	 * Drawn once per instance, so a free build sends every click of a given panel to the same one
	 * of two links, each chosen with about even odds.
	 */
	double random = Math.random();

	public Object currentPreviewString;
	@Override
	public void updatePreview() 
	{
		preview.updateMessage();
	}
	
	public AudioPreview(MainUI parent)
	{
		this.parent = parent;
		setMinimumWidth(200);
		
		Qt.Alignment align = new Qt.Alignment();
		align.set(Qt.AlignmentFlag.AlignCenter);
		align.set(Qt.AlignmentFlag.AlignVCenter);
		
		QPalette qp = palette();
		qp.setColor(QPalette.ColorGroup.Active, QPalette.ColorRole.Window, QColor.white);
		qp.setColor(QPalette.ColorGroup.Inactive, QPalette.ColorRole.Window, QColor.white);
		
    	mediaObject = new MediaObject();		
		audioplayer = new AudioPlayer(this);	
	
		preview = new LimitationNumberFiles(Main.info, parent);
		
		movie = new QLabel(this);
		movie.setAlignment(align);
		addWidget(movie);
		addWidget(preview);
		addWidget(audioplayer);

		//make sure the preview covers the whole space
		preview.setMinimumHeight(200);
		movie.setMinimumHeight(200);

		QMovie qm = new QMovie("classpath:roller.gif");
		
		qm.setCacheMode(QMovie.CacheMode.CacheAll);
		qm.start();
		movie.setMovie(qm);
		
		setMouseTracking(true);
		preview.setMouseTracking(true);
		setAutoFillBackground(true);	
		preview.setAutoFillBackground(true);
		movie.setAutoFillBackground(true);			
		setPalette(qp);	
		preview.setPalette(qp);
		movie.setPalette(qp);
		
        // Runs prepareMediaObject from the event loop 5 ms later, so the output and signal
        // connections do not exist yet when the constructor returns.
        QTimer.singleShot(5, this, "prepareMediaObject()");
        
        // Starts on the limitation page; clearPreview then moves to the player only for a
        // registered, non-free build.
        this.setCurrentIndex(1);
        clearPreview();
	}

	public void prepareMediaObject ()
	{
		QProgressDialog dialog = QtUtil.createProgressDialog("Preparing audio engine...", null, 0, 0, Main.info.name(), this);
	      
		audioOutput = new AudioOutput(Phonon.Category.MusicCategory);
        audioOutputPath = Phonon.createPath(mediaObject, audioOutput);

		mediaObject.currentSourceChanged.connect(this, "updateInfo()");
		mediaObject.metaDataChanged.connect(this, "updateInfo()");
        mediaObject.totalTimeChanged.connect(this, "updateInfo()");
		mediaObject.tick.connect(this, "updateInfo()");
		mediaObject.finished.connect(this, "updateInfo()");
		mediaObject.stateChanged.connect(this, "stateChanged(Phonon$State, Phonon$State)");

		// With a 50 ms tick, updateInfo refreshes the player text about twenty times a second
		// during playback.
		mediaObject.setTickInterval(50);

		dialog.close();
	}

    @SuppressWarnings("static-access")
	public void on_qualitypreview_clicked()
    {
    	if (path == null)
    		return;
    		
    	params = parent.getConvertParameters();
    	if (params == null)
    		return;
    	
    	List<String> paths = new ArrayList<String>();
    	
    	// With PDF album mode on, every path of the current page is previewed together instead of
    	// the single loaded file.
    	if (parent.pdfActive() && params.pdfParams.doPDFAlbum)
    	{
    		createPathListForPage(paths);
    	}
    	else
    	{
    		paths.add(path); //A list contain only one element
    	}
    	
    	QualityPreview.showIt(parent, paths, params);
    }

	/**
	 * Adds the paths of the current page, as given by MainUI
	 * @param paths
	 */
    private void createPathListForPage(List<String> paths)
    {
    	 paths.addAll(parent.createPathListForPage());
	}

	/**
	 * The image itself is not shown; only its presence matters, and registration picks between the
	 * player and the limitation page.
	 */
	public void setPreview(QImage image) 
	{
		if(image == null)
			return;
	     if (CommonConfig.instance().isRegistered())
		      setCurrentIndex(2);
	     else 
			 setCurrentIndex(1);
	}

	@Override
	public void loadPreview(String path, ConvertParameters parameters) 
	{
		if (path == null)
			return;
		// Clearing this keeps the arrow cursor and makes clicks on the panel do nothing.
		isOnPay = false;
		this.path = path;
		// Unregistered use or a non-audio path leaves the current page and media source untouched,
		// though the path is still stored.
		if (CommonConfig.instance().isRegistered() && AudioAPI.isAudio(path))
		{
			setCurrentIndex(2);
			setFile(path, "loadPreview");
		}
	}

    /**
     * Clears the previously shown preview
     */
	@Override
	public void clearPreview() 
	{
        if (CommonConfig.instance().isRegistered() && !Main.isFree)
	        this.setCurrentIndex(2);
	}


	@Override
	public void mouseMoveEvent(QMouseEvent ev)
	{
		if (isOnPay)
			this.setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));
		else
			this.setCursor(new QCursor(Qt.CursorShape.ArrowCursor));
	}
	
	@Override
	public void mousePressEvent(QMouseEvent ev)
	{
		if (isOnPay)
		{
				if (Main.isFree)
				{
					// Free builds split between the comparison page and the trialpay page; paid
					// builds always get the language-specific buy link.
					if ( this.random > 0.5)
						Util.openLink( Main.info.getComparisonURL(CommonConfig.instance().language())); //comparison html
					else
						Util.openLink( Main.info.trialpayURL); //trialpay html 
				}
				else
				{
					Util.openLink( Main.info.getBuyURL(CommonConfig.instance().language())); //buy link
				}
		}
	}

	@Override
	public String getPath() 
	{
		return path;
	}

	public void browse() 
	{
	}

	@Override
	public MediaObject mediaObject() 
	{
		return mediaObject;
	}

	@Override
	public void setVolume(int volume) 
	{
		 // The cast binds to volume before the division, giving float division: 75 becomes 0.75,
		 // and 0 to 100 maps onto 0.0 to 1.0.
		 audioOutput.setVolume((float) volume/100);
	}

    public void updateInfo() 
    {
	    long totalTime = mediaObject.totalTime();
	    long currentTime = mediaObject.currentTime();

	    String fontStart = "<font color=#ffffd0>";
	    String tag_font = "<font family=\"monospace,courier new\" color=#ffffd0>";

	    Map metaData = mediaObject.metaData();
	    // Each metadata key holds a list; only its first value is used, and a missing key yields
	    // an empty string.
	    List<String> list_art = (List<String>)metaData.get("ARTIST");
	    List temp = (List)metaData.get("TITLE");
	    String artist = list_art != null ? (String)list_art.get(0) : "";
	    String title = temp != null ? (String)temp.get(0) : "";
	    String completed = "";
	    
	    // The time line is left out entirely while both positions are zero, as before a source has
	    // loaded.
	    if ((currentTime != 0L) || (totalTime != 0L)) 
	    {
	    	long currentSeconds = currentTime / 1000L;
	    	long currentMinutes = currentSeconds / 60L;
	    	long currentHours = currentMinutes / 60L;
	    	// For 3723456 ms: 3723 s, 62 min, 1 h, so QTime(1, 2, 3, 456) prints 01:02:03:456.
	    	QTime current = new QTime((int) currentHours % 60, (int) currentMinutes % 60, (int) currentSeconds % 60, (int) currentTime % 1000);

	    	long totalSeconds = totalTime / 1000L;
	    	long totalMinutes = totalSeconds / 60L;
	    	long totalHours = totalMinutes / 60L;
	    	QTime total = new QTime((int) totalHours % 60, (int) totalMinutes % 60, (int) totalSeconds % 60, (int) totalTime % 1000);

	    	String time = current.toString("hh:mm:ss:zzz") + "</font>";
	    	// Duration is added only once the total is known, so an unknown length shows just the
	    	// current position.
	    	if (totalTime != 0L)
	    		time += "&nbsp; Duration: " + tag_font + total.toString("hh:mm:ss:zzz") + "</font>";
	    	completed = "Time: " + fontStart + time + "</font>";
	    }

	    String name = this.mediaObject.currentSource().fileName();
	    String toDisplay = "";
	    // A title from metadata takes priority; the source file name is the fallback and is
	    // omitted when empty.
	    if (title.length() > 0)
	    	toDisplay += "Title: " + fontStart + title + "<br></font>";
	    else
	    	toDisplay += (name.length() > 0 ? "File: " + fontStart + name + "<br></font>" : "");
	    toDisplay += (artist.length() > 0 ? "Artist:  " + fontStart + artist + "<br></font>" : "");
	    toDisplay += completed;

	    audioplayer.updateInfo(toDisplay);
    }

    @Override
    public void stop() 
    {
	       this.mediaObject.stop();	
    }

    @Override
    public void pause() 
    {
	    this.mediaObject.pause();		
    }

    @Override
    public void play() 
    {
	    this.mediaObject.play();		
    }
	
	public void rewind()
	{
        // Seeking to zero does not change the play state, so a playing file restarts and a paused
        // one stays paused at the start; previous behaves the same.
        this.mediaObject.setTickInterval(50);
        this.mediaObject.seek(0L);
        this.updateInfo();
	}
	
	public void finished()
	{
		this.updateInfo();
	}

	@Override
	public void seekTo(long time) 
	{
		// Playing after the seek means a seek from the stopped or paused state also resumes
		// playback.
		this.mediaObject.seek(time);
	    this.mediaObject.play();		
	}

	@Override
	public void previous() 
	{
        this.mediaObject.setTickInterval(50);
        this.mediaObject.seek(0L);
        this.updateInfo();
	}

	@Override
	public void mute(boolean enabled) 
	{
		audioOutput.setMuted(enabled);
	}
	
	public boolean hasNoActiveFile()
	{
	    return this.mediaObject.currentSource() == null;
	}
	
	  public synchronized boolean setFile(String file, String toPrint)
	  {
		//skip reloading the file that is already the current source
	     if ((this.mediaObject.currentSource() != null) && 
	    		 file.equals(this.mediaObject.currentSource().fileName()))
	    	 return false;

	     // Playback is stopped before the source is replaced.
	     this.mediaObject.stop();

	     // Strings containing a scheme separator are treated as URLs; anything else is opened as a
	     // local file name.
	     if (file.contains("://"))
	     {
	    	    this.mediaObject.setCurrentSource(new MediaSource(new QUrl(file)));
	     }
	     else
	     {
	    	    this.mediaObject.setCurrentSource(new MediaSource(file));
	     }
	    // Every new source resets the shared scale to 25 and the range from 0 to the largest int
	    // value.
	    CommonConfig.instance().setScale(25);
	    CommonConfig.instance().setBeginning(0L);
	    CommonConfig.instance().setEnd(2147483647L);

	    return true;
	  }
	  
	  public void stateChanged(final Phonon.State newState, final Phonon.State oldState)
	  {
		  // Forwarded so the player widget can update its controls to the new Phonon state.
		  this.audioplayer.stateChanged(newState, oldState);
	  }

	@Override
	public void showMyPreview() 
	{
	}
}
