/* Stand-in for Qt Jambi 4 (QDockWidget): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QFlags;

/** Holds its widget, its title bar widget and its features (closable, movable, floatable at first). */
public class QDockWidget extends QWidget {
    public enum DockWidgetFeature implements com.trolltech.qt.QtEnumerator {
        NoDockWidgetFeatures(0x0),
        DockWidgetMovable(0x2),
        DockWidgetFloatable(0x4);

        private final int value;

        DockWidgetFeature(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }

        public static DockWidgetFeatures createQFlags(DockWidgetFeature... features) {
            return new DockWidgetFeatures(features);
        }
    }

    public static final class DockWidgetFeatures extends QFlags<DockWidgetFeature> {
        public DockWidgetFeatures(DockWidgetFeature... features) {
            super(features);
        }

        public DockWidgetFeatures(int value) {
            super(value);
        }
    }

    private QWidget widget;
    private QWidget titleBarWidget;
    /** Closable | Movable | Floatable, Qt's default. */
    private DockWidgetFeatures features = new DockWidgetFeatures(0x7);

    public QDockWidget() {
        this(null);
    }

    public QDockWidget(QWidget parent) {
        super(parent);
    }

    public QWidget widget() {
        return widget;
    }

    public void setWidget(QWidget widget) {
        this.widget = widget;
        if (widget != null) {
            widget.adoptInto(this);
        }
    }

    public void setTitleBarWidget(QWidget widget) {
        titleBarWidget = widget;
        if (widget != null) {
            widget.adoptInto(this);
        }
    }

    /**
     * Only stored here: nothing reads the features, whereas in Qt they decide whether the user may
     * close, move or float the dock.
     */
    public void setFeatures(DockWidgetFeatures features) {
        this.features = features;
    }
}
