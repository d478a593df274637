/* Stand-in for Qt Jambi 4 (AudioOutput): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.core.QObject;

/** An audio device: holds its category, volume and mute state; no sound is made. */
public class AudioOutput extends QObject {
    private final Phonon.Category category;
    private double volume = 1.0;
    private boolean muted;

    public AudioOutput(Phonon.Category category) {
        this.category = category;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
