/* Stand-in for Qt Jambi 4 (QMovie): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QMovie extends com.trolltech.qt.core.QObject {
    public enum CacheMode implements com.trolltech.qt.QtEnumerator {
        CacheAll(1);

        private final int value;

        CacheMode(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    /** Held only: nothing is loaded or animated. */
    private final String fileName;
    private CacheMode cacheMode;
    private boolean running;

    public QMovie(String fileName) {
        this.fileName = fileName;
    }

    public void setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
    }

    public void start() {
        running = true;
    }
}
