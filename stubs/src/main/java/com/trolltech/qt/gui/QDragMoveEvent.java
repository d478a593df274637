/* Stand-in for Qt Jambi 4 (QDragMoveEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QMimeData;

public class QDragMoveEvent extends QDropEvent {
    public QDragMoveEvent(QMimeData mimeData, QWidget source) {
        super(mimeData, source);
    }
}
