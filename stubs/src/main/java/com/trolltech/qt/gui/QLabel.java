/* Stand-in for Qt Jambi 4 (QLabel): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** Shows one of a text, a pixmap or a movie: setting one clears the others, as in Qt. */
public class QLabel extends QFrame {
    /** Emitted when the user clicks a link in the text; nobody clicks here. */
    public final Signal1<String> linkActivated = new Signal1<String>();

    private String text = "";
    private QPixmap pixmap;
    private QMovie movie;
    private Qt.Alignment alignment = new Qt.Alignment(Qt.AlignmentFlag.AlignLeft, Qt.AlignmentFlag.AlignVCenter);
    private boolean wordWrap;
    private boolean openExternalLinks;

    public QLabel() {
        this((QWidget) null);
    }

    public QLabel(QWidget parent) {
        super(parent);
    }

    public QLabel(String text) {
        this(text, null);
    }

    public QLabel(String text, QWidget parent) {
        super(parent);
        setText(text);
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        pixmap = null;
        movie = null;
    }

    public QPixmap pixmap() {
        return pixmap;
    }

    public void setPixmap(QPixmap pixmap) {
        this.pixmap = pixmap;
        text = "";
        movie = null;
    }

    public void setMovie(QMovie movie) {
        this.movie = movie;
        text = "";
        pixmap = null;
    }

    public void setAlignment(Qt.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAlignment(Qt.AlignmentFlag... flags) {
        alignment = new Qt.Alignment(flags);
    }

    public void setWordWrap(boolean on) {
        wordWrap = on;
    }

    public void setOpenExternalLinks(boolean open) {
        openExternalLinks = open;
    }
}
