/* Stand-in for Qt Jambi 4 (QTextOption): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QTextOption {
    /** Qt.AlignLeft, Qt's default. */
    private int alignment = 0x0001;

    public QTextOption() {
    }

    public void setAlignment(Qt.AlignmentFlag... flags) {
        int v = 0;
        for (Qt.AlignmentFlag f : flags) {
            v |= f.value();
        }
        alignment = v;
    }

    public void setAlignment(Qt.Alignment alignment) {
        this.alignment = alignment.value();
    }

    public Qt.Alignment alignment() {
        return new Qt.Alignment(alignment);
    }

    /** The alignment bits, for QPainter. */
    int alignmentValue() {
        return alignment;
    }
}
