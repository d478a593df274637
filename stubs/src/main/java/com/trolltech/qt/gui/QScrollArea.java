/* Stand-in for Qt Jambi 4 (QScrollArea): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Holds one widget, which becomes a child of its viewport. */
public class QScrollArea extends QAbstractScrollArea {
    private QWidget widget;
    private boolean widgetResizable;

    public QScrollArea() {
    }

    public void setWidget(QWidget widget) {
        this.widget = widget;
        if (widget != null) {
            widget.adoptInto(viewport());
        }
    }

    public void setWidgetResizable(boolean resizable) {
        widgetResizable = resizable;
    }
}
