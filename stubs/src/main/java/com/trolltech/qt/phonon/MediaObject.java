/* Stand-in for Qt Jambi 4 (MediaObject): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.core.QObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds its source and tick interval. There is no media back end: nothing is ever played, the object
 * stays stopped, and its signals are never emitted.
 */
public class MediaObject extends QObject {
    public final Signal2<Phonon.State, Phonon.State> stateChanged = new Signal2<Phonon.State, Phonon.State>();
    public final Signal1<Long> tick = new Signal1<Long>();
    public final Signal1<Long> totalTimeChanged = new Signal1<Long>();
    public final Signal0 metaDataChanged = new Signal0();
    public final Signal1<MediaSource> currentSourceChanged = new Signal1<MediaSource>();
    public final Signal0 finished = new Signal0();

    private MediaSource currentSource;
    private int tickInterval;

    public MediaObject() {
    }

    public MediaSource currentSource() {
        return currentSource;
    }

    public void setCurrentSource(MediaSource source) {
        currentSource = source;
    }

    public Phonon.State state() {
        return Phonon.State.StoppedState;
    }

    public Phonon.ErrorType errorType() {
        return Phonon.ErrorType.NoError;
    }

    public String errorString() {
        return "";
    }

    public long totalTime() {
        return 0;
    }

    public long currentTime() {
        return 0;
    }

    public Map<String, List<String>> metaData() {
        return new HashMap<String, List<String>>();
    }

    public void setTickInterval(int ms) {
        tickInterval = ms;
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seek(long ms) {
    }
}
