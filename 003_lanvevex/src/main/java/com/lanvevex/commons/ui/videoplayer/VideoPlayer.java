/*
 * Builds a compact media control strip (a seek slider, fixed-size buttons, a volume slider, a mute
 * toggle and a read-only HTML info box) that forwards user actions to a VideoParentInterface and
 * mirrors Phonon state changes back onto its controls. Preview, fullscreen, play, stop and mute
 * clicks go through this class's own slots. Previous and volume changes are wired straight to the
 * parent. When stateChanged is called, it enables or disables buttons and swaps the play/pause
 * icon. A seek requested through queueSeekTo is stored here and handed to the parent on a later
 * ErrorState, PlayingState, or StoppedState with a valid source.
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
    
    private QPushButton playButton = null ;
    private QPushButton previousButton = null ;
    private SeekSlider slider = null ;
    private QSlider volume = null ;
    private QTextEdit info ;
    String currentDirectory ; 
    private VideoParentInterface parent ;
    private QPushButton butMute ;
    /**
     * Local mute flag flipped by mute(); it starts false, so the first click mutes, and it is
     * never read back from the parent.
     */
    private boolean bIsMuted;
    private QPushButton stopButton;
    /**
     * Pending-seek pair written by queueSeekTo and consumed by stateChanged, so a seek can wait
     * until the media object reaches a usable state.
     */
    private boolean isSeekQueued;
    private long seekTimestamp;
    private QPushButton fullscreenButton;
    private QPushButton previewButton;
    
    /**
     * The parent must be non-null and must already return its media object, because the seek
     * slider binds to mediaObject() during construction.
     */
    public VideoPlayer( VideoParentInterface parent ) {
        
        this.parent = parent ;
        this.setWindowTitle("Video Browser");
        this.setAttribute(Qt.WidgetAttribute.WA_MacBrushedMetal);
        this.setContextMenuPolicy(Qt.ContextMenuPolicy.CustomContextMenu);
        
        // Setting both the minimum and maximum to this size pins each button at exactly 24x24
        // pixels, whatever the layout offers.
        QSize btnSize = new QSize ( 24 ,24 );
        
        previewButton = new QPushButton();
        previewButton.setMinimumSize(btnSize);
        previewButton.setMaximumSize(btnSize);
        previewButton.setIcon(new QIcon("classpath:iconshock/48/back_48.png"));
        previewButton.setToolTip("Preview");
        
        previousButton = new QPushButton();
        previousButton.setMinimumSize(btnSize);
        previousButton.setMaximumSize(btnSize);
        previousButton.setIcon(new QIcon("classpath:rewind.png"));
        previousButton.setToolTip("Rewind");
        
        fullscreenButton = new QPushButton();
        fullscreenButton.setMinimumSize(btnSize);
        fullscreenButton.setMaximumSize(btnSize);
        fullscreenButton.setIcon(new QIcon("classpath:iconshock/48/computer_48.png"));
        fullscreenButton.setToolTip("Full screen");
        
        playButton = new QPushButton();
        playButton.setMinimumSize(btnSize);
        playButton.setMaximumSize(btnSize);
        playButton.setIcon(new QIcon("classpath:play.png"));
        playButton.setToolTip("Play");
        
        stopButton = new QPushButton();
        stopButton.setMinimumSize(btnSize);
        stopButton.setMaximumSize(btnSize);
        stopButton.setIcon(new QIcon("classpath:stop.png"));
        stopButton.setToolTip("Stop");
        
        slider = new SeekSlider();
        // Binding to the parent's media object lets the slider follow and change that object's
        // playback position without any code in this class.
        slider.setMediaObject( parent.mediaObject());

        volume = new QSlider(Qt.Orientation.Horizontal);
        volume.setMaximumWidth(100);
        volume.setToolTip("Volume");
        
        butMute = new QPushButton("");
        butMute.setAutoFillBackground(true);
        butMute.setBackgroundRole(QPalette.ColorRole.Dark);
        butMute.setIcon( new QIcon("classpath:volume.png") );
        butMute.setMaximumSize(btnSize);
        butMute.setMinimumSize(btnSize);
        butMute.setToolTip("Mute");
        
        bIsMuted = false;
        
        QHBoxLayout controlLayout = new QHBoxLayout();
        info = new QTextEdit();
        info.setMaximumHeight(60);
        info.setReadOnly(true);
        info.setAcceptDrops(false);
        info.setVerticalScrollBarPolicy( Qt.ScrollBarPolicy.ScrollBarAlwaysOff );
        info.setTextInteractionFlags(Qt.TextInteractionFlag.NoTextInteraction);
        // This is an exact, case-sensitive match on the os.name value; any other value takes the
        // style-sheet branch.
        if ( System.getProperty("os.name").equals("Mac OS X")){
            // The gradient runs vertically from y=0 to y=50 and is installed as the Base brush,
            // the background a QTextEdit paints its text area with.
            QLinearGradient gradient = 
                new QLinearGradient ( new QPointF(0.0, 0.0), new QPointF( 0.0, 50.0));
            gradient.setColorAt(0.0, QColor.fromRgb(40, 50, 60));
            gradient.setColorAt(1.0, QColor.fromRgb(120, 130, 140));
            QPalette palette = new QPalette();
            palette.setBrush(QPalette.ColorRole.Base, new QBrush ( gradient));
            info.setPalette(palette);    
        }else{
            info.setStyleSheet( 
            "background-color:qlinearGradient(x1:0, y1:0, x2:0, y2:1, stop:0 #335577, stop:1 #6688AA); color: #eeeeff");
        }
        volume.setRange(0, 100 );
        // The initial value is set before valueChanged is connected further down, so the parent is
        // not notified of this starting 100.
        volume.setValue( 100 );
        // Left-to-right order is preview, then a stretch that pushes the remaining controls right,
        // then fullscreen, rewind, play and stop, a 16-pixel gap, mute and volume.
        controlLayout.addWidget( this.previewButton );
        controlLayout.addStretch();
        controlLayout.addWidget( this.fullscreenButton );
        controlLayout.addWidget( this.previousButton );
        controlLayout.addWidget( this.playButton );
        controlLayout.addWidget( this.stopButton );
        controlLayout.addSpacing(16);
        controlLayout.addWidget( this.butMute );
        controlLayout.addWidget( this.volume );
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(slider);    
        layout.addLayout(controlLayout);
        layout.addWidget(info);
        setLayout(layout);
        // These connections name slots by signature string, so renaming or changing the parameters
        // of the matching public methods breaks them at run time, not at compile time.
        previewButton.clicked.connect(this, "preview()");
        fullscreenButton.clicked.connect(this, "fullscreen()");
        playButton.clicked.connect(this, "play()");
        stopButton.clicked.connect(this, "stop()");
        butMute.clicked.connect(this, "mute()");
        // Previous and volume bypass this class and call the parent directly, so no local state
        // tracks them.
        previousButton.clicked.connect( parent, "previous()");
        volume.valueChanged.connect(parent, "setVolume(int)");
        
        // These controls stay disabled until stateChanged enables them. The preview button is
        // never disabled here.
        this.previousButton.setEnabled( false);
        this.playButton.setEnabled(false);
        this.stopButton.setEnabled(false);
        this.fullscreenButton.setEnabled(false);
        this.setMaximumHeight(140);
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
     * Works as a toggle: paused or stopped media is told to play, and playing media is paused.
     * Loading, buffering and error states ignore the click.
     */
    public void play() { 
     
        Phonon.State state = parent.mediaObject().state(); 
        switch ( state ) {
            
            case PausedState:
                parent.play();
                break ;
                
            case StoppedState:
                parent.play();
                break ;
                
            case PlayingState:
                parent.pause();
                break ;
                
            default:
                break ;
        }
    }

    /**
     * Flips the local flag, swaps the icon to match, and then passes the new value to the parent,
     * so icon and parent stay in step only as long as all muting goes through here.
     */
    public void mute() { 
        
        bIsMuted = ! bIsMuted;
        if (bIsMuted)
            butMute.setIcon( new QIcon("classpath:mute.png") );
        else
            butMute.setIcon( new QIcon("classpath:volume.png") );
        
        parent.mute(bIsMuted);
    }
    
    /**
     * Maps each new Phonon state to button availability and the play/pause icon, and flushes a
     * queued seek in the states that allow one. The state is printed to standard output on every
     * call.
     */
    public void stateChanged(Phonon.State state, Phonon.State oldState) {

        System.out.println( state.toString() );
        
        switch ( state ) {
            case ErrorState:
                System.out.println(parent.mediaObject().errorType().toString() );
                // The warning runs a modal dialog with exec(), so the rest of this case waits
                // until the user dismisses it.
                VideoPlayerErrorWidget.warning ( this, "Contenta Video Browser", "Error : " + parent.mediaObject().errorString() );
                
                // A fatal error disables every control except preview. Any other error stops the
                // media object instead, which leaves it able to play again.
                if ( parent.mediaObject().errorType() == Phonon.ErrorType.FatalError) {
                    this.playButton.setEnabled(false);
                    this.previousButton.setEnabled ( false);
                    this.stopButton.setEnabled(false);
                    this.fullscreenButton.setEnabled(false);
                } else
                    parent.mediaObject().stop();

                // The queued seek fires once and is then cleared, so a later state change does not
                // repeat it.
                if ( isSeekQueued ) {
                    parent.seekTo( this.seekTimestamp );
                    isSeekQueued = false;
                }                    
                break ;
                
            // While buffering, all four controls are enabled, so the user can stop or pause before
            // playback starts.
            case BufferingState:
                this.fullscreenButton.setEnabled(true);
                this.playButton.setEnabled(true);
                this.previousButton.setEnabled(true); 
                this.stopButton.setEnabled(true);
                break ;
                
            // While loading, all four controls are disabled, so the user cannot act until the
            // source is ready.
            case LoadingState:
                this.fullscreenButton.setEnabled(false);
                this.playButton.setEnabled(false);
                this.stopButton.setEnabled(false);
                this.previousButton.setEnabled(false); 
                break ;
                
            case PlayingState:
                this.fullscreenButton.setEnabled(true);
                this.stopButton.setEnabled(true);
                this.playButton.setEnabled(true);
                this.previousButton.setEnabled(true);
                // Showing the pause icon matches play(), which pauses when the state is
                // PlayingState.
                this.playButton.setIcon( new QIcon("classpath:pause.png") );
                
                if ( isSeekQueued ) {
                    parent.seekTo( this.seekTimestamp );
                    isSeekQueued = false;
                }
                break ;

            case StoppedState:
                this.playButton.setIcon( new QIcon("classpath:play.png") );
                // With a valid source, play and rewind are available and the queued seek is
                // applied. With no valid source, only rewind is enabled and any queued seek stays
                // pending.
                if ( parent.mediaObject().currentSource().type() != MediaSource.Type.Invalid) {
                    this.playButton.setEnabled(true);
                    this.previousButton.setEnabled(true); 
                    this.stopButton.setEnabled(false);
                    this.fullscreenButton.setEnabled(false);
                    if ( isSeekQueued ) {
                        parent.seekTo( this.seekTimestamp );
                        isSeekQueued = false;
                    }                    
                } else {
                    this.playButton.setEnabled(false);
                    this.previousButton.setEnabled(true); 
                    this.stopButton.setEnabled(false);
                    this.fullscreenButton.setEnabled(false);
                }
                break ;
            
            // Only the icon changes here, so the buttons keep whatever enablement the previous
            // state gave them.
            case PausedState:
                this.playButton.setIcon( new QIcon("classpath:play.png") );
                break ;

            default:
                break ;
                
        }
    }
    
    public void updateInfo( String html ){
        
        info.setHtml( html );
    }
    
    /**
     * Only records the request, and a later call overwrites an earlier unflushed one. The seek
     * itself happens in stateChanged.
     */
    public void queueSeekTo(long timestamp ){

        this.isSeekQueued = true;
        this.seekTimestamp = timestamp ;
    }


    public void hideInfo() {
   
        this.info.setVisible( false );
    }
}
