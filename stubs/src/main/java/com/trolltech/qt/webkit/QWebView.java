/* Stand-in for Qt Jambi 4 (QWebView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.webkit;

import com.trolltech.qt.gui.QWidget;

/** Holds the HTML it is given; nothing is rendered and nothing is fetched. */
public class QWebView extends QWidget {
    private String html = "";

    public QWebView() {
    }

    public void setHtml(String html) {
        this.html = html == null ? "" : html;
    }
}
