/* Stand-in for Qt Jambi 4 (QStackedWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of which one is current: the others are hidden, so the current page gets its showEvent when it
 * comes up in a visible stack.
 */
public class QStackedWidget extends QFrame {
    private final List<QWidget> pages = new ArrayList<>();
    private int currentIndex = -1;

    public QStackedWidget() {
        this(null);
    }

    public QStackedWidget(QWidget parent) {
        super(parent);
    }

    /** Appends the page (it becomes a child of the stack); the first page becomes the current one. */
    public int addWidget(QWidget page) {
        if (page == null) {
            return -1;
        }
        int known = pages.indexOf(page);
        if (known >= 0) {
            return known;
        }
        pages.add(page);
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

    /**
     * Takes the page out (it stays a child, hidden); if it was current, the next page (or the last) comes up.
     */
    public void removeWidget(QWidget page) {
        int index = pages.indexOf(page);
        if (index < 0) {
            return;
        }
        pages.remove(index);
        page.setVisible(false);
        if (index < currentIndex) {
            currentIndex--;
        } else if (index == currentIndex) {
            currentIndex = -1;
            setCurrentIndex(Math.min(index, pages.size() - 1));
        }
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

    public QWidget currentWidget() {
        return widget(currentIndex);
    }

    /** Hides the current page and shows the one at index; an index out of range changes nothing. */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= pages.size() || index == currentIndex) {
            return;
        }
        QWidget old = currentWidget();
        currentIndex = index;
        pages.get(index).setVisible(true);
        if (old != null) {
            old.setVisible(false);
        }
    }
}
