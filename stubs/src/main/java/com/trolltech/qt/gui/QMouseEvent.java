/* Stand-in for Qt Jambi 4 (QMouseEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;

public class QMouseEvent extends com.trolltech.qt.core.QEvent {
    private final QPoint pos;
    private final Qt.MouseButton button;

    /** pos: in the widget's coordinates; button: the button that caused the event. */
    public QMouseEvent(QPoint pos, Qt.MouseButton button) {
        this.pos = pos;
        this.button = button;
    }

    public final QPoint pos() {
        return new QPoint(pos.x(), pos.y());
    }

    public final int x() {
        return pos.x();
    }

    public final int y() {
        return pos.y();
    }

    public final Qt.MouseButton button() {
        return button;
    }
}
