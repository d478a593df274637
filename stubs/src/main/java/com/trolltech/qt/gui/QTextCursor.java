/* Stand-in for Qt Jambi 4 (QTextCursor): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A cursor in a text document; its character format is handed out as a copy, as in Qt. */
public class QTextCursor {

    QTextCursor() {
    }

    public QTextCharFormat charFormat() {
        return new QTextCharFormat();
    }
}
