/* Stand-in for Qt Jambi 4 (QDesktopWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

/** The desktop: one screen of 1920 x 1080 (there is no display here); its size is the widget's size. */
public class QDesktopWidget extends QWidget {
    private static final int SCREEN_WIDTH = 1920;
    private static final int SCREEN_HEIGHT = 1080;

    public QDesktopWidget() {
        super(null);
        resize(SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public QRect screenGeometry() {
        return new QRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
}
