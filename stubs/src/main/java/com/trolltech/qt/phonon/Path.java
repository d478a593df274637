/* Stand-in for Qt Jambi 4 (Path): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

/** A connection from a media object to an output; nothing flows through it. */
public class Path {
    private final MediaObject source;
    private final Object sink;

    Path(MediaObject source, Object sink) {
        this.source = source;
        this.sink = sink;
    }
}
