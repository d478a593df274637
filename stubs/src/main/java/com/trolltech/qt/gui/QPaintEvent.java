/* Stand-in for Qt Jambi 4 (QPaintEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

public class QPaintEvent extends com.trolltech.qt.core.QEvent {
    private final QRect rect;

    public QPaintEvent(QRect rect) {
        this.rect = rect;
    }

    public final QRect rect() {
        return rect;
    }
}
