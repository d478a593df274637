/* Stand-in for Qt Jambi 4 (QHBoxLayout): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QHBoxLayout extends QBoxLayout {
    public QHBoxLayout() {
    }

    public QHBoxLayout(QWidget parent) {
        super(parent);
    }
}
