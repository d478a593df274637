/* Stand-in for Qt Jambi 4 (QDragEnterEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QMimeData;

public class QDragEnterEvent extends QDragMoveEvent {
    public QDragEnterEvent(QMimeData mimeData, QWidget source) {
        super(mimeData, source);
    }
}
