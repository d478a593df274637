/* Stand-in for Qt Jambi 4 (QBoxLayout): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A row or column of entries: widgets and layouts with a stretch factor, stretches and spacings. */
public class QBoxLayout extends QLayout {
    public QBoxLayout() {
    }

    public QBoxLayout(QWidget parent) {
        super(parent);
    }

    public void addWidget(QWidget widget, int stretch) {
        Item item = new Item();
        item.widget = widget;
        item.stretch = stretch;
        add(item);
    }

    public void addLayout(QLayout layout) {
        Item item = new Item();
        item.layout = layout;
        add(item);
    }

    public void addStretch() {
        addStretch(0);
    }

    public void addStretch(int stretch) {
        Item item = new Item();
        item.stretch = stretch;
        add(item);
    }

    public void addSpacing(int size) {
        Item item = new Item();
        item.spacing = size;
        add(item);
    }
}
