/* Stand-in for Qt Jambi 4 (QClipboard): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Holds the text put on it (no system clipboard here). */
public class QClipboard extends com.trolltech.qt.core.QObject {
    private String text = "";

    QClipboard() {
    }

    public final void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
