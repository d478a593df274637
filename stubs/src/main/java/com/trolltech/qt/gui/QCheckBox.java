/* Stand-in for Qt Jambi 4 (QCheckBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A checkable button, unchecked at first. */
public class QCheckBox extends QAbstractButton {
    public QCheckBox() {
        this((QWidget) null);
    }

    public QCheckBox(QWidget parent) {
        super(parent);
        setCheckable(true);
    }

    public QCheckBox(String text) {
        this(text, null);
    }

    public QCheckBox(String text, QWidget parent) {
        this(parent);
        setText(text);
    }
}
