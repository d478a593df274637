/* Stand-in for Qt Jambi 4 (QMainWindow): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.Qt;

/** A window with a central widget, dock widgets (with their area) and a menu bar holding menu actions. */
public class QMainWindow extends QWidget {
    private QWidget centralWidget;
    private QWidget menuBar;
    private final List<QDockWidget> dockWidgets = new ArrayList<>();
    private final List<Qt.DockWidgetArea> dockAreas = new ArrayList<>();

    public QMainWindow() {
        this(null);
    }

    public QMainWindow(QWidget parent) {
        super(parent);
    }

    public QWidget centralWidget() {
        return centralWidget;
    }

    /** The widget becomes a child of the window; a previous central widget is deleted, as in Qt. */
    public void setCentralWidget(QWidget widget) {
        if (widget == centralWidget) {
            return;
        }
        if (centralWidget != null) {
            centralWidget.dispose();
        }
        centralWidget = widget;
        if (widget != null) {
            widget.adoptInto(this);
        }
    }

    public void addDockWidget(Qt.DockWidgetArea area, QDockWidget dock) {
        dock.adoptInto(this);
        int known = dockWidgets.indexOf(dock);
        if (known >= 0) {
            dockAreas.set(known, area);
        } else {
            dockWidgets.add(dock);
            dockAreas.add(area);
        }
    }

    /**
     * The menu bar, made on first use. Qt's is a QMenuBar; what the program does with it (addAction,
     * removeAction, parent of menus) is all QWidget, so a plain child widget stands for it.
     */
    public QWidget menuBar() {
        if (menuBar == null) {
            menuBar = new QWidget(this);
            menuBar.setObjectName("menubar");
        }
        return menuBar;
    }
}
