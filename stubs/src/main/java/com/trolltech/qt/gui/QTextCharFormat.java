/* Stand-in for Qt Jambi 4 (QTextCharFormat): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QTextCharFormat {
    /** Held only: nothing is laid out. */
    private double fontPointSize;

    public void setFontPointSize(double size) {
        this.fontPointSize = size;
    }
}
