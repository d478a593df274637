/*
 * A Qt widget with playback controls: a seek slider, previous, play and stop buttons, a mute
 * button, a volume slider and a read-only info panel. Most actions are forwarded to an
 * AudioParentInterface, which owns the Phonon MediaObject. The play button toggles between pause
 * and play based on the media object's current state. stateChanged takes the new Phonon state and
 * enables or disables buttons and swaps icons to match. A seek requested through queueSeekTo is
 * held back until a later StoppedState with a valid source, or an ErrorState, and is then passed
 * to the owner once.
 */
package com.lanvevex.commons.ui.audioplayer;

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

public class AudioPlayer extends QWidget {
	private QPushButton playButton = null;
	private QPushButton previousButton = null;
	private SeekSlider slider = null;
	private QSlider volume = null;
	private QTextEdit info;
	String currentDirectory;
	private AudioParentInterface parent;
	private QPushButton butMute;
	/**
	 * Local mute flag that starts false and is flipped only by mute(); the mute button's icon is
	 * kept in step with it.
	 */
	private boolean bIsMuted;
	private QPushButton stopButton;
	private QPushButton browseButton;
	/**
	 * The pending-seek flag and its timestamp are set by queueSeekTo and cleared by stateChanged
	 * once the seek has been handed to the owner.
	 */
	private boolean isSeekQueued;
	private long seekTimestamp;

	public AudioPlayer(AudioParentInterface parent) {

		this.parent = parent;
		setWindowTitle("Audio player");
		setAttribute(Qt.WidgetAttribute.WA_MacBrushedMetal);
		setContextMenuPolicy(Qt.ContextMenuPolicy.CustomContextMenu);
		QSize size = new QSize(24, 24);

		browseButton = new QPushButton("Browse");

		previousButton = new QPushButton();
		previousButton.setMinimumSize(size);
		previousButton.setMaximumSize(size);
		previousButton.setIcon(new QIcon("classpath:rewind.png"));

		playButton = new QPushButton();
		playButton.setMinimumSize(size);
		playButton.setMaximumSize(size);
		playButton.setIcon(new QIcon("classpath:play.png"));

		stopButton = new QPushButton();
		stopButton.setMinimumSize(size);
		stopButton.setMaximumSize(size);
		stopButton.setIcon(new QIcon("classpath:stop.png"));

		slider = new SeekSlider();
		// The seek slider is bound directly to the owner's media object, so position tracking and
		// seeking do not go through this class.
		slider.setMediaObject(parent.mediaObject());
		volume = new QSlider(Qt.Orientation.Horizontal);
		volume.setMaximumWidth(100);
		butMute = new QPushButton("");
		butMute.setAutoFillBackground(true);
		butMute.setBackgroundRole(QPalette.ColorRole.Dark);
		butMute.setIcon(new QIcon("classpath:volume.png"));
		butMute.setMaximumSize(size);
		butMute.setMinimumSize(size);
		bIsMuted = false;

		QHBoxLayout layout = new QHBoxLayout();

		info = new QTextEdit();
		info.setMaximumHeight(60);
		info.setReadOnly(true);
		info.setAcceptDrops(false);
		info.setVerticalScrollBarPolicy(Qt.ScrollBarPolicy.ScrollBarAlwaysOff);
		info.setTextInteractionFlags(Qt.TextInteractionFlag.NoTextInteraction);

		// The os.name value must match exactly. On Mac OS X the gradient is applied through the
		// palette's Base brush; every other platform gets an equivalent style sheet.
		if (System.getProperty("os.name").equals("Mac OS X")) {
			QLinearGradient gradient = new QLinearGradient(new QPointF(0,
					0), new QPointF(0, 50));
			gradient.setColorAt(0, QColor.fromRgb(40, 50, 60));
			gradient.setColorAt(1, QColor.fromRgb(120, 130, 140));

			QPalette palette = new QPalette();

			palette.setBrush(QPalette.ColorRole.Base, new QBrush(gradient));
			info.setPalette(palette);
		} else {
			info
					.setStyleSheet("background-color:qlinearGradient(x1:0, y1:0, x2:0, y2:1, stop:0 #335577, stop:1 #6688AA); color: #eeeeff");
		}

		// The initial value of 100 is set before valueChanged is connected, so this starting value
		// is not sent to the owner's setVolume.
		volume.setRange(0, 100);
		volume.setValue(100);

		layout.addStretch();
		layout.addWidget(previousButton);
		layout.addWidget(playButton);
		layout.addWidget(stopButton);
		layout.addSpacing(16);

		layout.addWidget(butMute);
		layout.addWidget(volume);

		QVBoxLayout mainLayout = new QVBoxLayout();
		mainLayout.addStretch();
		mainLayout.addWidget(slider);
		mainLayout.addLayout(layout);
		mainLayout.addWidget(info);
		setLayout(mainLayout);

		// Play and mute go through this widget so it can check state and update icons first;
		// previous, volume and browse connect straight to the owner.
		playButton.clicked.connect(this, "play()");
		stopButton.clicked.connect(this, "stop()");
		butMute.clicked.connect(this, "mute()");
		previousButton.clicked.connect(parent, "previous()");
		volume.valueChanged.connect(parent, "setVolume(int)");
		browseButton.clicked.connect(parent, "browse()");

		// The transport buttons stay disabled until stateChanged reports a state that enables
		// them.
		previousButton.setEnabled(false);
		playButton.setEnabled(false);
		stopButton.setEnabled(false);
	}

	public void stop() {
		parent.stop();
	}

	/**
	 * Playing pauses, while Stopped or Paused starts playback. Loading, Buffering and Error states
	 * fall through to default and do nothing.
	 */
	public void play() {
		Phonon.State state = parent.mediaObject().state();
		switch (state) {
		case PlayingState:
			parent.pause();
			break;
		case StoppedState:
			parent.play();
			break;
		case PausedState:
			parent.play();
			break;
		default:
			break;
		}
	}

	/**
	 * For example, the first click sets the flag to true, shows mute.png and calls the owner's
	 * mute(true); a second click reverses all three.
	 */
	public void mute() {
		bIsMuted = !bIsMuted;
		if (bIsMuted) {
			butMute.setIcon(new QIcon("classpath:mute.png"));
		} else {
			butMute.setIcon(new QIcon("classpath:volume.png"));
		}
		parent.mute(bIsMuted);
	}

	/**
	 * Only the first argument, the new state, is used.
	 */
	public void stateChanged(Phonon.State state, Phonon.State unused) {

		System.out.println(state.toString());
		switch (state) {
		case ErrorState:
			System.out.println(parent.mediaObject().errorType().toString());
			AudioPlayerErrorWidget
					.warning(this, "Contenta Video Browser", "Error : "
							+ parent.mediaObject().errorString());
			// A fatal error disables every control. Any other error stops the media object so it
			// can be started again.
			if (parent.mediaObject().errorType() == Phonon.ErrorType.FatalError) {
				playButton.setEnabled(false);
				previousButton.setEnabled(false);
				stopButton.setEnabled(false);
				browseButton.setEnabled(false);
			} else {
				parent.mediaObject().stop();
			}
			// A queued seek is still passed on after an error, then cleared so it is applied only
			// once.
			if (isSeekQueued) {
				parent.seekTo(seekTimestamp);
				isSeekQueued = false;
			}
			break;
		case BufferingState:
			playButton.setEnabled(true);
			previousButton.setEnabled(true);
			stopButton.setEnabled(true);
			browseButton.setEnabled(true);
			break;
		case LoadingState:
			playButton.setEnabled(false);
			stopButton.setEnabled(false);
			previousButton.setEnabled(false);
			browseButton.setEnabled(false);
			break;

		case PlayingState:
			stopButton.setEnabled(true);
			playButton.setEnabled(true);
			previousButton.setEnabled(true);
			playButton.setIcon(new QIcon("classpath:pause.png"));
			browseButton.setEnabled(true);
			break;
		case StoppedState:
			playButton.setIcon(new QIcon("classpath:play.png"));
			// An Invalid source means nothing is loaded, so play, stop and browse are disabled
			// while previous stays enabled.
			if (parent.mediaObject().currentSource().type() == MediaSource.Type.Invalid) {
				playButton.setEnabled(false);
				previousButton.setEnabled(true);

				stopButton.setEnabled(false);
				browseButton.setEnabled(false);
			} else {
				playButton.setEnabled(true);
				previousButton.setEnabled(true);

				stopButton.setEnabled(false);
				browseButton.setEnabled(true);
				// a valid source is loaded now, so a pending seek can be applied
				if (isSeekQueued) {
					parent.seekTo(seekTimestamp);
					isSeekQueued = false;
				}

			}
			break;
		// Pausing only restores the play icon and leaves each button's enabled state as it was.
		case PausedState:
			playButton.setIcon(new QIcon("classpath:play.png"));
			break;
		default:
			break;
		}
	}

	public void updateInfo(String html) {
		info.setHtml(html);
	}

	/**
	 * Only the latest request is kept; calling this twice before a state change overwrites the
	 * first timestamp.
	 */
	public void queueSeekTo(long seekTimestamp) {
		isSeekQueued = true;
		this.seekTimestamp = seekTimestamp;
	}
}
