/* Stand-in for Qt Jambi 4 (QScrollBar): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** The scroll bar of a scroll area: a slider value with its valueChanged signal. */
public class QScrollBar extends QAbstractSlider {

    /**
     * Package-private here, while Qt's QScrollBar constructor is public.
     */
    QScrollBar(QWidget parent) {
        super(parent);
    }
}
