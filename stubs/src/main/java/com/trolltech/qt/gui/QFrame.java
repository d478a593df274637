/* Stand-in for Qt Jambi 4 (QFrame): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QFrame extends QWidget {
    public QFrame() {
        this(null);
    }

    public QFrame(QWidget parent) {
        super(parent);
    }
}
