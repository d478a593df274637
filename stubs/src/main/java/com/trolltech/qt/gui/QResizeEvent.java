/* Stand-in for Qt Jambi 4 (QResizeEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QSize;

public class QResizeEvent extends com.trolltech.qt.core.QEvent {
    private final QSize size;
    private final QSize oldSize;

    public QResizeEvent(QSize size, QSize oldSize) {
        this.size = size;
        this.oldSize = oldSize;
    }

    public final QSize size() {
        return size;
    }

    public final QSize oldSize() {
        return oldSize;
    }
}
