/* Stand-in for Qt Jambi 4 (QApplication): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * exec(), invokeLater(), processEvents(), quit() and exit() come from QCoreApplication.
 * QWidget tells this class when a top-level window is shown, hidden or closed (topLevelWindowShown /
 * topLevelWindowHidden / topLevelWindowClosed); closing the last visible one quits the running exec().
 */
public class QApplication extends com.trolltech.qt.core.QCoreApplication {
    private static final Set<QWidget> VISIBLE_WINDOWS = new LinkedHashSet<>();
    private static final Deque<QCursor> OVERRIDE_CURSORS = new ArrayDeque<>();
    private static QClipboard clipboard;
    private static QDesktopWidget desktop;
    private static QStyle style;

    private QApplication() {
    }

    public static void initialize(String[] args) {
        if (instance() == null) {
            new QApplication();
        }
    }

    public static QClipboard clipboard() {
        if (clipboard == null) {
            clipboard = new QClipboard();
        }
        return clipboard;
    }

    public static QDesktopWidget desktop() {
        if (desktop == null) {
            desktop = new QDesktopWidget();
        }
        return desktop;
    }

    public static void setStyle(QStyle newStyle) {
        // Only stored: no widget is restyled, whereas Qt applies the new style to every widget.
        style = newStyle;
    }

    public static void setOverrideCursor(QCursor cursor) {
        OVERRIDE_CURSORS.push(cursor);
    }

    public static void restoreOverrideCursor() {
        OVERRIDE_CURSORS.poll();
    }

    public static void closeAllWindows() {
        for (QWidget w : visibleWindows()) {
            w.close();
        }
    }

    /** Called by QWidget.show() (setVisible(true)) on a top-level widget. */
    public static void topLevelWindowShown(QWidget window) {
        synchronized (VISIBLE_WINDOWS) {
            VISIBLE_WINDOWS.add(window);
        }
    }

    /** Called by QWidget.hide() (setVisible(false)) on a top-level widget: no quit. */
    public static void topLevelWindowHidden(QWidget window) {
        synchronized (VISIBLE_WINDOWS) {
            VISIBLE_WINDOWS.remove(window);
        }
    }

    /** Called by QWidget.close() on a top-level widget: quits exec() when no visible window is left. */
    public static void topLevelWindowClosed(QWidget window) {
        boolean last;
        synchronized (VISIBLE_WINDOWS) {
            VISIBLE_WINDOWS.remove(window);
            last = VISIBLE_WINDOWS.isEmpty();
        }
        if (last) {
            quit();
        }
    }

    private static List<QWidget> visibleWindows() {
        synchronized (VISIBLE_WINDOWS) {
            return new ArrayList<>(VISIBLE_WINDOWS);
        }
    }
}
