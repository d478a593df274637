/* Stand-in for Qt Jambi 4 (QDropEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.Qt;

public class QDropEvent extends com.trolltech.qt.core.QEvent {
    private final QMimeData mimeData;
    private final QWidget source;
    private Qt.DropAction dropAction;

    /** mimeData: what is dropped; source: the widget the drag started in, null if from outside. */
    public QDropEvent(QMimeData mimeData, QWidget source) {
        this.mimeData = mimeData;
        this.source = source;
    }

    public final QMimeData mimeData() {
        return mimeData;
    }

    public final QWidget source() {
        return source;
    }

    public final void setDropAction(Qt.DropAction action) {
        dropAction = action;
    }

    public final Qt.DropAction dropAction() {
        return dropAction;
    }

    /** Accepts with the action the drag proposed (the drop action goes back to it). */
    public final void acceptProposedAction() {
        dropAction = null;
        accept();
    }
}
