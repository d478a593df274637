/*
 * Control bar for a video: a seek slider, preview, fullscreen, rewind, play/pause, stop, mute and
 * volume controls, plus a read-only HTML info box. Most button clicks go to small methods here
 * that forward to the VideoParentInterface host, while rewind and volume changes are wired
 * straight to the host. stateChanged is not connected inside this class; it expects Phonon state
 * changes passed in from outside, and from them it enables buttons, swaps the play/pause icon and
 * reports errors. A seek requested through queueSeekTo is held until the next Stopped-with-source,
 * Playing or Error state.
 */
package com.lanvevex.commons.ui.videoplayer;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPalette;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSlider;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;
import com.trolltech.qt.phonon.MediaSource;
import com.trolltech.qt.phonon.Phonon;
import com.trolltech.qt.phonon.SeekSlider;

public class VideoPlayer extends QWidget {

	private SeekSlider slider = null;

	private QSlider volume = null;

	private QTextEdit info;

	String currentDirectory;

	private VideoParentInterface parent;

	// Player Buttons
	private QPushButton butMute;

	/**
	 * Mute state as last sent to the host; starts false and picks which icon mute() shows.
	 */
	private boolean bIsMuted;

	private QPushButton fullscreenButton;

	private QPushButton playButton;

	private QPushButton stopButton;

	private QPushButton previousButton;

	/**
	 * Pending-seek flag and target set by queueSeekTo; a later call before delivery overwrites the
	 * timestamp, so only the newest seek is sent, once, then the flag is cleared.
	 */
	private boolean isSeekQueued;

	private long seekTimestamp;

	private QPushButton previewButton;
	
	public VideoPlayer(VideoParentInterface parent) {
		this.parent = parent;
		setWindowTitle("Video Browser");
		setAttribute(Qt.WidgetAttribute.WA_MacBrushedMetal);
		setContextMenuPolicy(Qt.ContextMenuPolicy.CustomContextMenu);

		QSize buttonsize = new QSize(24, 24);
		
		previewButton = new QPushButton();
		previewButton.setMinimumSize(buttonsize);
		previewButton.setMaximumSize(buttonsize);
		previewButton.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
		previewButton.setToolTip("Preview");
		
		
		previousButton = new QPushButton();
		previousButton.setMinimumSize(buttonsize);
		previousButton.setMaximumSize(buttonsize);
		previousButton.setIcon(new QIcon("classpath:rewind.png"));
		previousButton.setToolTip("Rewind");
		
		fullscreenButton = new QPushButton();
		fullscreenButton.setMinimumSize(buttonsize);
		fullscreenButton.setMaximumSize(buttonsize);
		fullscreenButton.setIcon(new QIcon("classpath:iconshock/48/computer_48.png"));
		fullscreenButton.setToolTip("Full screen");
		
		playButton = new QPushButton();
		playButton.setMinimumSize(buttonsize);
		playButton.setMaximumSize(buttonsize);
		playButton.setIcon(new QIcon("classpath:play.png"));
		playButton.setToolTip("Play");
		
		stopButton = new QPushButton();
		stopButton.setMinimumSize(buttonsize);
		stopButton.setMaximumSize(buttonsize);
		stopButton.setIcon(new QIcon("classpath:stop.png"));
		stopButton.setToolTip("Stop");

		slider = new SeekSlider();
		// The host's mediaObject() is read here at construction, so it must already exist when the
		// player is built.
		slider.setMediaObject(parent.mediaObject());

		volume = new QSlider(Qt.Orientation.Horizontal);
		volume.setMaximumWidth(100);
		volume.setToolTip("Volume");
		
		// Create Mute button
		butMute = new QPushButton("");
		butMute.setAutoFillBackground(true);
		butMute.setBackgroundRole(QPalette.ColorRole.Dark);
		butMute.setIcon(new QIcon("classpath:volume.png"));
		butMute.setMaximumSize(buttonsize);
		butMute.setMinimumSize(buttonsize);
		butMute.setToolTip("Mute");
		bIsMuted = false;

		// Create Layout
		QHBoxLayout controlsLayout = new QHBoxLayout();
		info = new QTextEdit();
		info.setMaximumHeight(60);
		info.setReadOnly(true);
		info.setAcceptDrops(false);
		info.setVerticalScrollBarPolicy(Qt.ScrollBarPolicy.ScrollBarAlwaysOff);
		info.setTextInteractionFlags(Qt.TextInteractionFlag.NoTextInteraction);
		// On Mac OS X the gradient goes in through the palette's Base brush over the first 50
		// pixels; on other systems a style sheet gives a vertical gradient with light text.
		if (System.getProperty("os.name").equals("Mac OS X")) {
			QLinearGradient gradient = new QLinearGradient(new QPointF(0.0,
					0.0), new QPointF(0.0, 50.0));
			gradient.setColorAt(0.0, QColor.fromRgb(40, 50, 60));
			gradient.setColorAt(1.0, QColor.fromRgb(120, 130, 140));
			QPalette palette = new QPalette();
			palette.setBrush(QPalette.ColorRole.Base, new QBrush(gradient));
			info.setPalette(palette);
		} else
			info
					.setStyleSheet("background-color:qlinearGradient(x1:0, y1:0, x2:0, y2:1, stop:0 #335577, stop:1 #6688AA); color: #eeeeff");
		// Range and start value are set before valueChanged is connected below, so this initial
		// 100 is not sent to the host.
		volume.setRange(0, 100);
		volume.setValue(100);

		// ---------- Add to the layouts ---------
		controlsLayout.addWidget(previewButton);
		controlsLayout.addStretch();
		controlsLayout.addWidget(fullscreenButton);
		controlsLayout.addWidget(previousButton);
		controlsLayout.addWidget(playButton);
		controlsLayout.addWidget(stopButton);

		controlsLayout.addSpacing(16);
		controlsLayout.addWidget(butMute);
		controlsLayout.addWidget(volume);

		// Main Layout
		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addWidget(slider);
		mainLayout.addLayout(controlsLayout);
		mainLayout.addWidget(info);
		setLayout(mainLayout);

		// ------------ connect signals ---------
		previewButton.clicked.connect(this, "preview()");
		fullscreenButton.clicked.connect(this, "fullscreen()");
		playButton.clicked.connect(this, "play()");
		stopButton.clicked.connect(this, "stop()");
		butMute.clicked.connect(this, "mute()");
		// Rewind bypasses this class and calls the host directly.
		previousButton.clicked.connect(parent, "previous()");

		volume.valueChanged.connect(parent, "setVolume(int)");

		// Playback buttons start disabled until stateChanged enables them; preview and mute stay
		// usable from the start.
		previousButton.setEnabled(false);
		playButton.setEnabled(false);
		stopButton.setEnabled(false);
		fullscreenButton.setEnabled(false);

		setMaximumHeight(140);
	}

	public void fullscreen() {
		parent.fullscreen();
	}

	public void preview() {
		parent.preview();
	}

	public void stop() {
		parent.stop();
	}

	/**
	 * Acts as a play/pause toggle: Paused or Stopped resumes play, Playing pauses, and a click
	 * during Loading, Buffering or Error does nothing.
	 */
	public void play() {
		Phonon.State state = parent.mediaObject().state();

		switch (state) {
		case PausedState:
			parent.play();
			break;
		case StoppedState:
			parent.play();
			break;
		case PlayingState:
			parent.pause();
			break;
		default:
			break;
		}
	}

	/**
	 * Flips the local flag first, so the icon and the value sent to the host both show the new
	 * state.
	 */
	public void mute() {
		bIsMuted = !bIsMuted;
		if (bIsMuted)
			butMute.setIcon(new QIcon("classpath:mute.png"));
		else
			butMute.setIcon(new QIcon("classpath:volume.png"));

		parent.mute(bIsMuted);
	}

	/**
	 * Each case sets the whole button set for that state rather than changing only some buttons,
	 * so the result does not depend on the previous state.
	 */
	public void stateChanged(Phonon.State newState, Phonon.State oldState) {

		System.out.println(newState.toString());
		switch (newState) {
		case PausedState:
			playButton.setIcon(new QIcon("classpath:play.png"));
			break;
		case StoppedState:
			playButton.setIcon(new QIcon("classpath:play.png"));
			// A Stopped state with no valid source leaves only rewind usable; with a source, play
			// is enabled and a queued seek is flushed.
			if (parent.mediaObject().currentSource().type() != MediaSource.Type.Invalid) {
				playButton.setEnabled(true);
				previousButton.setEnabled(true);
				stopButton.setEnabled(false);
				fullscreenButton.setEnabled(false);

				if (isSeekQueued) {
					parent.seekTo(seekTimestamp);
					isSeekQueued = false;
				}
			} else {
				playButton.setEnabled(false);
				previousButton.setEnabled(true);
				stopButton.setEnabled(false);
				fullscreenButton.setEnabled(false);
			}
			break;
		case PlayingState:
			
			fullscreenButton.setEnabled(true);
			stopButton.setEnabled(true);
			playButton.setEnabled(true);
			previousButton.setEnabled(true);
			playButton.setIcon(new QIcon("classpath:pause.png"));
			if (isSeekQueued) {
				parent.seekTo(seekTimestamp);
				isSeekQueued = false;
			}
			
			break;
		// The dialog is modal, so the button changes below happen only after the user closes it.
		case ErrorState:
			System.out.println(VideoPlayer.this.parent.mediaObject()
					.errorType().toString());
			VideoPlayerErrorWidget.warning(VideoPlayer.this, "Contenta Video Browser", "Error : "
					+ VideoPlayer.this.parent.mediaObject().errorString());
			// A fatal error disables every button; any other error stops the media object instead.
			if (parent.mediaObject().errorType() == Phonon.ErrorType.FatalError) {
				playButton.setEnabled(false);
				previousButton.setEnabled(false);
				stopButton.setEnabled(false);
				fullscreenButton.setEnabled(false);
			} else {
				parent.mediaObject().stop();
			}
			// A queued seek is still delivered after an error, whether fatal or not.
			if (isSeekQueued) {
				parent.seekTo(seekTimestamp);
				isSeekQueued = false;
			}
			break;
		case BufferingState:
			fullscreenButton.setEnabled(true);
			playButton.setEnabled(true);
			previousButton.setEnabled(true);
			stopButton.setEnabled(true);
			break;
		case LoadingState:
			fullscreenButton.setEnabled(false);
			playButton.setEnabled(false);
			stopButton.setEnabled(false);
			previousButton.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The text is rendered as HTML, so markup in it is interpreted rather than shown literally.
	 */
	public void updateInfo(String text) {
		info.setHtml(text);

	}
	
	/**
	 * Only records the request; the seek itself is sent from stateChanged on a later Stopped,
	 * Playing or Error state.
	 */
	public void queueSeekTo(long timestamp)
	{
		isSeekQueued = true;
		seekTimestamp = timestamp;
	}
}
