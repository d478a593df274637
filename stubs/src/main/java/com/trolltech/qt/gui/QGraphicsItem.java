/* Stand-in for Qt Jambi 4 (QGraphicsItem): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** An item of a graphics scene; knows the scene it is in. */
public abstract class QGraphicsItem {
    QGraphicsScene scene;

    public QGraphicsItem() {
    }
}
