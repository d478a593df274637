/* Stand-in for Qt Jambi 4 (MediaSource): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.phonon;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QUrl;

/** Names what a media object plays: a local file or a URL. */
public class MediaSource {

    public enum Type implements QtEnumerator {
        Invalid(-1), LocalFile(0), Url(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final Type type;
    private final String fileName;
    private final QUrl url;

    public MediaSource(String fileName) {
        this.type = Type.LocalFile;
        this.fileName = fileName == null ? "" : fileName;
        this.url = null;
    }

    public MediaSource(QUrl url) {
        // Url even for an invalid URL; Phonon types that Invalid.
        this.type = Type.Url;
        this.fileName = "";
        this.url = url;
    }

    public Type type() {
        return type;
    }

    /** The file name of a local file source, empty for other sources. */
    public String fileName() {
        return fileName;
    }
}
