/* Stand-in for Qt Jambi 4 (QPushButton): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QPushButton extends QAbstractButton {
    private QMenu menu;

    public QPushButton() {
        this((QWidget) null);
    }

    public QPushButton(QWidget parent) {
        super(parent);
    }

    public QPushButton(String text) {
        this(text, null);
    }

    public QPushButton(String text, QWidget parent) {
        super(parent);
        setText(text);
    }

    public void setMenu(QMenu menu) {
        this.menu = menu;
    }
}
