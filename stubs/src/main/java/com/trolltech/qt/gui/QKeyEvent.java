/* Stand-in for Qt Jambi 4 (QKeyEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QKeyEvent extends com.trolltech.qt.core.QEvent {
    private final int key;

    /** key: a Qt.Key value, e.g. Qt.Key.Key_Escape.value(). */
    public QKeyEvent(int key) {
        this.key = key;
    }

    public final int key() {
        return key;
    }
}
