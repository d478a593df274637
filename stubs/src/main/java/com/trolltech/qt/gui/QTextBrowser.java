/* Stand-in for Qt Jambi 4 (QTextBrowser): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A read-only rich text view; whether links open outside is held. */
public class QTextBrowser extends QTextEdit {
    private boolean openExternalLinks;

    public QTextBrowser() {
        setReadOnly(true);
    }

    public void setOpenExternalLinks(boolean open) {
        openExternalLinks = open;
    }
}
