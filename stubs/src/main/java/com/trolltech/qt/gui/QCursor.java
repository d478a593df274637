/* Stand-in for Qt Jambi 4 (QCursor): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QCursor {
    private final Qt.CursorShape shape;

    public QCursor(Qt.CursorShape shape) {
        this.shape = shape;
    }

    public Qt.CursorShape shape() {
        return shape;
    }
}
