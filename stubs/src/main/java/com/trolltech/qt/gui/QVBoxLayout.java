/* Stand-in for Qt Jambi 4 (QVBoxLayout): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QVBoxLayout extends QBoxLayout {
    public QVBoxLayout() {
    }

    public QVBoxLayout(QWidget parent) {
        super(parent);
    }
}
