/* Stand-in for Qt Jambi 4 (QColorDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A color dialog that nobody answers: the user cancels, which gives an invalid color. */
public class QColorDialog extends QDialog {

    public static QColor getColor(QColor initial) {
        return new QColor();
    }
}
