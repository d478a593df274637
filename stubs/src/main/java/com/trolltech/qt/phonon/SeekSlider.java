/* Stand-in for Qt Jambi 4 (SeekSlider): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.gui.QWidget;

/** A slider bound to a media object's position. */
public class SeekSlider extends QWidget {
    private MediaObject mediaObject;

    public SeekSlider() {
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
