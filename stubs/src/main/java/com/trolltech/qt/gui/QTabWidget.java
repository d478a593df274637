/* Stand-in for Qt Jambi 4 (QTabWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/** Pages with a tab title; the first page added is the current one, the others are hidden. */
public class QTabWidget extends QWidget {
    private final List<QWidget> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int currentIndex = -1;

    public QTabWidget() {
        this(null);
    }

    public QTabWidget(QWidget parent) {
        super(parent);
    }

    public int addTab(QWidget page, String title) {
        // A null page is listed, then throws NullPointerException; Qt returns -1.
        pages.add(page);
        titles.add(title == null ? "" : title);
        if (currentIndex < 0) {
            currentIndex = 0;
            page.adoptInto(this);
            page.setVisible(true);
        } else {
            page.setVisible(false);
            page.adoptInto(this);
        }
        return pages.size() - 1;
    }

    public int count() {
        return pages.size();
    }

    public QWidget widget(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public int currentIndex() {
        return currentIndex;
    }
}
