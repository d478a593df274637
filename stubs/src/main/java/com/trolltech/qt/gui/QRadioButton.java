/* Stand-in for Qt Jambi 4 (QRadioButton): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A checkable, auto-exclusive button: checking one unchecks its checked sibling (or group member). */
public class QRadioButton extends QAbstractButton {
    public QRadioButton() {
        this((QWidget) null);
    }

    public QRadioButton(QWidget parent) {
        super(parent);
        setCheckable(true);
        autoExclusive = true;
    }

    public QRadioButton(String text) {
        this(text, null);
    }

    public QRadioButton(String text, QWidget parent) {
        this(parent);
        setText(text);
    }
}
