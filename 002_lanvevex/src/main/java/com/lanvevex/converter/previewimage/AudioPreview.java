/*
 * Shows previews on a stack of three pages: a loading animation, a still image and an audio
 * player. loadPreview picks the page from the file type. Images are thumbnailed on a low-priority
 * worker thread, optionally run through the chosen processing steps, and handed back to the GUI
 * thread through invokeLater. Audio files go to a Phonon MediaObject, which a single-shot timer
 * wires to an AudioOutput shortly after construction. When the build is free or unregistered, the
 * image page shows an upgrade picture, and clicking it opens a link.
 */
package com.lanvevex.converter.previewimage;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.api.AudioAPI;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.ImageEffectsAPI;
import com.lanvevex.commons.parameters.Processing;
import com.lanvevex.commons.ui.QtUtil;
import com.lanvevex.commons.ui.audioplayer.AudioParentInterface;
import com.lanvevex.commons.ui.audioplayer.AudioPlayer;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.trolltech.qt.core.QTime;
import com.trolltech.qt.core.QTimer;
import com.trolltech.qt.core.QUrl;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QMovie;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QProgressDialog;
import com.trolltech.qt.phonon.AudioOutput;
import com.trolltech.qt.phonon.MediaObject;
import com.trolltech.qt.phonon.MediaSource;
import com.trolltech.qt.phonon.Path;
import com.trolltech.qt.phonon.Phonon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AudioParentInterface so the embedded AudioPlayer widget can call back here for
 * playback, seeking, volume and mute.
 */
public class AudioPreview extends MultimediaPreview implements AudioParentInterface
{
    /**
     * Created in the constructor, but it only produces sound after prepareMediaObject connects it
     * to audioOutput.
     */
    private MediaObject mediaObject;
    /**
     * Stays null until prepareMediaObject has run, so setVolume and mute require that timer
     * callback to have fired first.
     */
    public AudioOutput audioOutput;
    public Path audioOutputPath;
    private AudioPlayer audioplayer;
    private QLabel preview;
    private QLabel movie;
    /**
     * The file currently previewed; it is null after clearPreview, and then
     * on_qualitypreview_clicked returns without doing anything.
     */
    String path = null;
    ConvertParameters params = null;
    MainUI parent;

    public AudioPreview(MainUI main)
    {
        this.parent = main;
        setMinimumWidth(200);
        // Each set call adds a flag, so the labels centre their content both horizontally and
        // vertically.
        Qt.Alignment a = new Qt.Alignment();
        a.set(new Qt.AlignmentFlag[] { Qt.AlignmentFlag.AlignCenter });
        a.set(new Qt.AlignmentFlag[] { Qt.AlignmentFlag.AlignVCenter });
        // PreviewPanel stackwidget, white background and center the text or
        // image
        QPalette palette = palette();
        // The window colour is set white for active and inactive states; it shows only because
        // autofill is enabled and the palette is applied to this widget and both labels below.
        palette.setColor(QPalette.ColorGroup.Active, QPalette.ColorRole.Window, QColor.white);
        palette.setColor(QPalette.ColorGroup.Inactive, QPalette.ColorRole.Window, QColor.white);
        // MediaObject
        mediaObject = new MediaObject();
        audioplayer = new AudioPlayer(this);
        // various other stuff
        preview = new QLabel(this);
        preview.setAlignment(a);
        this.movie = new QLabel(this);
        this.movie.setAlignment(a);
        // The order of addWidget fixes the page indices used everywhere in this class: 0 is the
        // animation, 1 the image and 2 the audio player.
        addWidget(movie);
        addWidget(preview);
        addWidget(audioplayer);
        preview.setMinimumHeight(200);
        movie.setMinimumHeight(200);
        // CacheAll keeps the decoded frames in memory, so the looping animation is not decoded
        // again on each pass.
        QMovie qmovie = new QMovie("classpath:roller.gif");
        qmovie.setCacheMode(QMovie.CacheMode.CacheAll);
        qmovie.start();
        movie.setMovie(qmovie);
        // Starts on the image page; clearPreview then fills it with either nothing or the upgrade
        // picture.
        this.setCurrentIndex(1);
        clearPreview();
        // Tracking makes mouseMoveEvent fire without a pressed button, which the cursor change
        // over the upgrade picture needs.
        setMouseTracking(true);
        preview.setMouseTracking(true);
        setAutoFillBackground(true);
        preview.setAutoFillBackground(true);
        movie.setAutoFillBackground(true);
        this.setPalette(palette);
        preview.setPalette(palette);
        movie.setPalette(palette);
        // Runs the slow engine setup 5 ms after the constructor returns, so the widget can be
        // built and shown first; the slot is named by its signature string.
        QTimer.singleShot(5, this, "prepareMediaObject()");
    }

    public void prepareMediaObject()
    {
        // create a progress dialog because creating the engine may be slow
        QProgressDialog progress =
            QtUtil.createProgressDialog("Preparing audio engine...", null, 0, 0, Main.info.name(),
                this);
        // createPath routes mediaObject into audioOutput; without this path the media object plays
        // nothing audible.
        audioOutput = new AudioOutput(Phonon.Category.MusicCategory);
        audioOutputPath = Phonon.createPath(mediaObject, audioOutput);
        // Source, metadata, duration, tick and finish signals all refresh the info text through
        // updateInfo.
        mediaObject.currentSourceChanged.connect(this, "updateInfo()");
        mediaObject.metaDataChanged.connect(this, "updateInfo()");
        mediaObject.totalTimeChanged.connect(this, "updateInfo()");
        mediaObject.tick.connect(this, "updateInfo()");
        mediaObject.finished.connect(this, "updateInfo()");
        mediaObject.stateChanged.connect(this, "stateChanged(Phonon$State, Phonon$State)");
        // A 50 ms tick refreshes the time display about 20 times a second.
        mediaObject.setTickInterval(50);
        progress.close();
    }

    /**
     * When the PDF album option is active, the quality preview gets every path of the current page
     * instead of only this file.
     */
    public void on_qualitypreview_clicked()
    {
        if (path == null)
            return;
        params = parent.getConvertParameters();
        if (params == null)
            return;
        List<String> l = new ArrayList<String>();
        // check if we have a pdf album
        if (parent.pdfActive() && params.pdfParams.doPDFAlbum)
            createPathListForPage(l);
        else
            l.add(path);
        QualityPreview.showIt(parent, l, params);
    }

    private void createPathListForPage(List<String> list)
    {
        list.addAll(parent.createPathListForPage());
    }

    public void setPreview(QImage image)
    {
        // A null image is ignored and leaves the current page as it is.
        if (image == null)
            return;
        preview.setPixmap(QPixmap.fromImage(image));
        this.setCurrentIndex(1);
    }

    @Override
    public void loadPreview(String path, ConvertParameters ic)
    {
        if (path == null)
            return;
        // Clearing isOnPay stops the cursor change and link opening once a real preview replaces
        // the upgrade picture.
        isOnPay = false;
        this.path = path;
        // The label size is read here on the GUI thread and passed to the worker, which uses it as
        // the thumbnail bounds.
        int width = preview.width();
        int height = preview.height();
        // The two checks are independent; a path that is neither an image nor audio leaves the
        // page unchanged.
        if (ImageAPI.isImage(path))
        {
            this.setCurrentIndex(0);
            // The older loader is only flagged: it checks the flag at its start and before posting
            // its result, so it may still finish its work but will not show it.
            if (runnableLoader != null)
                runnableLoader.interrupt();
            runnableLoader = new LoadingRunnable(path, width, height, ic);
            Thread t = new Thread(runnableLoader);
            // One above minimum priority keeps thumbnail work from competing with the GUI thread.
            t.setPriority(Thread.MIN_PRIORITY + 1);
            t.start();
        }
        if (AudioAPI.isAudio(path))
        {
            this.setCurrentIndex(2);
            setFile(path, "loadPreviez");
        }
    }

    private LoadingRunnable runnableLoader;

    private class LoadingRunnable implements Runnable
    {
        /**
         * Set from the GUI thread by interrupt and read on the worker thread and in the posted GUI
         * task.
         */
        boolean bIsInterrupted = false;
        private String path;
        private int width;
        private int height;
        private ConvertParameters params;

        public LoadingRunnable(String path, int width, int height, ConvertParameters params)
        {
            super();
            this.path = path;
            this.width = width;
            this.height = height;
            this.params = params;
        }

        @Override
        public void run()
        {
            if (bIsInterrupted)
                return; // we were interrupted, stop it
            QImage img;
            if (params != null && params.processingParams != null
                && params.processingParams.lProcessings != null)
            {
                // Cache key from path and size, for example "a.jpg_s_300x200"; if it matches the
                // last key, the thumbnail saved in preview.png is reloaded instead of rebuilt.
                String curPreview = path + "_s_" + width + "x" + height;
                String previewPath = CommonConfig.instance().tempFolder() + "/preview.png";

                QImage thumbnail;
                if (!curPreview.equals(currentPreviewString))
                {
                    QImage tmp = ImageAPI.createThumbnail(path, width, height);
                    if (tmp == null)
                        return;
                    // format transformation needed for processing editor to
                    // work with the images
                    thumbnail =
                        new QImage(tmp.width(), tmp.height(), QImage.Format.Format_ARGB32_Premultiplied);
                    QPainter qp = new QPainter(thumbnail);
                    qp.drawImage(0, 0, tmp);
                    // The painter is ended before saving, so all drawing is finished when the file
                    // is written.
                    qp.end();
                    thumbnail.save(previewPath);
                    // currentPreviewString belongs to the outer class, so every loader shares one
                    // cache key together with the single preview.png file.
                    currentPreviewString = curPreview;
                }
                else
                    thumbnail = new QImage(previewPath);
                // Copied so that the extra steps added below do not change the list held in
                // params.
                List<Processing> l = new ArrayList<Processing>();
                l.addAll(params.processingParams.lProcessings);

                ConvertAPI.addExtraProcessing(l, ParametersUtil.buildConvertParams(params));

                // also preview the brightness correction
                if (params.rawParams.useBrightness)
                {
                    // A linear mapping truncated toward zero by the cast; for example, brightness
                    // 1.0 gives about -5.26, stored as -5, and 0.0 gives -110.
                    int brightness = (int) (105.26315789473684 * params.rawParams.brightness - 110.52631578947368);
                    Processing cbc = new Processing("colorbrightnesscontrast", null, 0);
                    HashMap<String, String> hm = new HashMap<String, String>();
                    hm.put("brightness", "" + brightness);
                    hm.put("contrast", "0");
                    hm.put("gamma", "1.0");
                    hm.put("invert", "false");
                    cbc.setParams(hm);
                    l.add(cbc);
                }
                img = ImageEffectsAPI.doAll(thumbnail, l, path, params.basicParams);
            }
            else
                img = ImageAPI.createThumbnail(path, width, height);
            // A null result leaves the loading animation on screen.
            if (img == null)
                return;
            // The label is changed only on the GUI thread; invokeLater posts this task there.
            QApplication.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    if (bIsInterrupted)
                        return; // a newer loader has replaced this one
                    preview.setPixmap(QPixmap.fromImage(img));
                    AudioPreview.this.setCurrentIndex(1);
                }
            });
        }

        public void interrupt()
        {
            bIsInterrupted = true;
        }
    }

    // aspects of the widget accessible or usable from outside
    @Override
    public void clearPreview()
    {
        path = null;
        // Registered non-free builds get an empty image page; the other builds show one of two
        // upgrade pictures and set isOnPay, which enables the click handling.
        if (CommonConfig.instance().isRegistered() && !Main.isFree)
            preview.setPixmap(null);
        else
        {
            QImage image = null;
            if (Main.isFree)
                image = new QImage(Icons.upgradeBUY());
            else
                image = new QImage(Icons.imagePay());
            preview.setPixmap(QPixmap.fromImage(image));
            isOnPay = true;
        }
    }

    boolean isOnPay;
    /**
     * Drawn once per instance, so every click on this widget opens the same one of the two links.
     */
    double random = Math.random();

    @Override
    public void mouseMoveEvent(QMouseEvent event)
    {
        if (isOnPay)
            this.setCursor(new QCursor(Qt.CursorShape.PointingHandCursor));
        else
            this.setCursor(new QCursor(Qt.CursorShape.ArrowCursor));
    }

    @Override
    public void mousePressEvent(QMouseEvent event)
    {
        // Free builds choose between two links by the random value; unregistered paid builds open
        // the buy page for the configured language.
        if (isOnPay)
        {
            if (Main.isFree)
            {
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
    public void showMyPreview()
    {
        this.setCurrentIndex(1);
    }

    @Override
    public String getPath()
    {
        return path;
    }

    public void browse()
    {
    }

    // AudioParentInterface
    @Override
    public MediaObject mediaObject()
    {
        return mediaObject;
    }

    // AudioParentInterface: Set volume in range [0 - 100]. Need to be converted to range
    // [0 -1]
    @Override
    public void setVolume(int volume)
    {
        // The cast comes before the division, so the division is floating point: 75 becomes 0.75
        // rather than 0.
        audioOutput.setVolume((float) volume / 100);
    }

    public void updateInfo()
    {
        long totalTime = mediaObject.totalTime();
        long currentTime = mediaObject.currentTime();

        String colorTagName = "<font color=#ffffd0>";

        String colorTagTime = "<font family=\"monospace,courier new\" color=#ffffd0>";

        // TITLE ARTIST ALBUM TRACKNUMBER DATE GENRE
        Map<String, List<String>> metaData = mediaObject.metaData();
        // Only the first value of each metadata list is used; a missing key gives an empty string.
        List<String> artist = metaData.get("ARTIST");
        List<String> title = metaData.get("TITLE");
        String fString = "";
        String aString = artist != null ? artist.get(0) : "";
        String tString = title != null ? title.get(0) : "";

        String ttString = "";
        // When both times are zero, the time line is left out entirely.
        if (currentTime != 0 || totalTime != 0)
        {
            // Splits milliseconds into fields: 3723456 ms gives 3723 s, 62 min and 1 h, so
            // QTime(1, 2, 3, 456) prints as 01:02:03:456.
            long currentSeconds = currentTime / 1000;
            long currentMinutes = currentSeconds / 60;
            long currentHours = currentMinutes / 60;
            QTime cts =
                new QTime((int) currentHours % 60, (int) currentMinutes % 60,
                    (int) currentSeconds % 60, (int) currentTime % 1000);
            long totalSeconds = totalTime / 1000;
            long totalMinutes = totalSeconds / 60;
            long totalHours = totalMinutes / 60;
            QTime ttt =
                new QTime((int) totalHours % 60, (int) totalMinutes % 60,
                    (int) totalSeconds % 60, (int) totalTime % 1000);
            ttString = "Time: " + colorTagName + cts.toString("hh:mm:ss:zzz") + "</font>";
            // The duration is appended only when the total time is known, that is, nonzero.
            if (totalTime != 0)
                ttString += "&nbsp; Duration: " + colorTagTime + ttt.toString("hh:mm:ss:zzz") + "</font>";
            ttString += "</font>";
        }
        String filename = mediaObject.currentSource().fileName();
        String fileString = "";
        // The title is preferred over the file name; the artist line appears only when the
        // metadata has one.
        if (tString.length() > 0)
            fileString = "Title: " + colorTagName + tString + "<br></font>";
        else if (filename.length() > 0)
            fileString = "File: " + colorTagName + filename + "<br></font>";
        String artistString = "";
        if (aString.length() > 0)
            artistString = "Artist:  " + colorTagName + aString + "<br></font>";

        audioplayer.updateInfo(fileString + artistString + ttString);
    }

    @Override
    public void stop()
    {
        mediaObject.stop();
    }

    @Override
    public void pause()
    {
        mediaObject.pause();
    }

    @Override
    public void play()
    {
        mediaObject.play();
    }

    public void rewind()
    {
        // Seeks to the start and refreshes the text at once instead of waiting for the next tick.
        mediaObject.setTickInterval(50);
        mediaObject.seek(0);
        updateInfo();
    }

    public void finished()
    {
        updateInfo();
    }

    @Override
    public void seekTo(long time)
    {
        // Playback starts after the seek, so seeking also resumes a paused or stopped player.
        mediaObject.seek(time);
        mediaObject.play();
    }

    @Override
    public void previous()
    {
        mediaObject.setTickInterval(50);
        mediaObject.seek(0);
        updateInfo();
    }

    @Override
    public void mute(boolean mute)
    {
        audioOutput.setMuted(mute);
    }

    public boolean hasNoActiveFile()
    {
        return mediaObject.currentSource() == null;
    }

    public synchronized boolean setFile(String file, String who)
    {
        // Returns false and changes nothing when the same file is already loaded; otherwise it
        // stops playback and switches the source.
        if (mediaObject.currentSource() != null && file.equals(mediaObject.currentSource().fileName()))
            return false;
        mediaObject.stop();
        // Strings containing "://" are treated as URLs; anything else is treated as a local file
        // name.
        if (file.contains("://"))
            mediaObject.setCurrentSource(new MediaSource(new QUrl(file)));
        else
            mediaObject.setCurrentSource(new MediaSource(file));
        // Each new file resets the shared configuration's scale to 25 and its range to 0 through
        // Integer.MAX_VALUE.
        CommonConfig.instance().setScale(25);
        CommonConfig.instance().setBeginning(0);
        CommonConfig.instance().setEnd(Integer.MAX_VALUE);
        return true;
    }

    public void stateChanged(Phonon.State newState, Phonon.State oldState)
    {
        // Phonon state changes go straight to the player widget, which updates its controls.
        audioplayer.stateChanged(newState, oldState);
    }

    /**
     * Holds the cache key of the thumbnail stored in preview.png; worker threads write it and
     * compare it before reusing that file.
     */
    public Object currentPreviewString;
}
