/* Stand-in for Qt Jambi 4 (QGraphicsView): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Shows a scene; nothing is drawn. */
public class QGraphicsView extends QAbstractScrollArea {
    private QGraphicsScene scene;

    public QGraphicsView(QWidget parent) {
        super(parent);
    }

    public void setScene(QGraphicsScene scene) {
        this.scene = scene;
    }

    /** Nothing is cached or drawn, so there is nothing to redraw. */
    public void invalidateScene() {
    }
}
