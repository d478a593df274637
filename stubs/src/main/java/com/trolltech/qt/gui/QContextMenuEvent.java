/* Stand-in for Qt Jambi 4 (QContextMenuEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;

public class QContextMenuEvent extends com.trolltech.qt.core.QEvent {
    private final QPoint globalPos;

    /** globalPos: where the menu is asked for, in screen coordinates. */
    public QContextMenuEvent(QPoint globalPos) {
        this.globalPos = globalPos;
    }

    public final QPoint globalPos() {
        return new QPoint(globalPos.x(), globalPos.y());
    }
}
