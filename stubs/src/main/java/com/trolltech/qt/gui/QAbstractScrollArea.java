/* Stand-in for Qt Jambi 4 (QAbstractScrollArea): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** A frame showing its content through a viewport widget the size of the area, with scroll bars. */
public class QAbstractScrollArea extends QFrame {
    private QWidget viewport;
    private QScrollBar verticalScrollBar;
    private Qt.ScrollBarPolicy horizontalPolicy;
    private Qt.ScrollBarPolicy verticalPolicy;

    public QAbstractScrollArea() {
        this(null);
    }

    public QAbstractScrollArea(QWidget parent) {
        super(parent);
    }

    public QWidget viewport() {
        if (viewport == null) {
            viewport = new QWidget(this);
        }
        viewport.resize(size());
        return viewport;
    }

    public QScrollBar verticalScrollBar() {
        if (verticalScrollBar == null) {
            verticalScrollBar = new QScrollBar(this);
        }
        return verticalScrollBar;
    }

    public void setHorizontalScrollBarPolicy(Qt.ScrollBarPolicy policy) {
        horizontalPolicy = policy;
    }

    public void setVerticalScrollBarPolicy(Qt.ScrollBarPolicy policy) {
        verticalPolicy = policy;
    }
}
