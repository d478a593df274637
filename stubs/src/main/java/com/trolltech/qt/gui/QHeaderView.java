/* Stand-in for Qt Jambi 4 (QHeaderView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QModelIndex;
import com.trolltech.qt.core.QPoint;

/** The header of a table view: holds how its sections are sized. */
public class QHeaderView extends QAbstractItemView {

    public enum ResizeMode implements QtEnumerator {
        Interactive(0), Stretch(1), ResizeToContents(3);

        private final int value;

        ResizeMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private ResizeMode resizeMode = ResizeMode.Interactive;

    QHeaderView(QWidget parent) {
        super(parent);
    }

    public void setResizeMode(ResizeMode mode) {
        resizeMode = mode;
    }

    /** Sections are not items of the header's own. */
    @Override
    public QModelIndex indexAt(QPoint point) {
        return null;
    }
}
