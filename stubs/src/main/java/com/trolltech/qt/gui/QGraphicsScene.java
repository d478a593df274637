/* Stand-in for Qt Jambi 4 (QGraphicsScene): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

import java.util.ArrayList;
import java.util.List;

/** Holds its items and its scene rectangle. */
public class QGraphicsScene extends QObject {
    private final List<QGraphicsItem> items = new ArrayList<QGraphicsItem>();
    private double x;
    private double y;
    private double width;
    private double height;

    public QGraphicsScene() {
    }

    public void addItem(QGraphicsItem item) {
        if (item.scene != null) {
            item.scene.items.remove(item);
        }
        item.scene = this;
        items.add(item);
    }

    /** Puts the pixmap in the scene as a new item and hands the item back. */
    public QGraphicsItem addPixmap(QPixmap pixmap) {
        QGraphicsItem item = new PixmapItem(pixmap);
        addItem(item);
        return item;
    }

    /** Removes and drops every item. */
    public void clear() {
        for (QGraphicsItem item : items) {
            item.scene = null;
        }
        items.clear();
    }

    public void setSceneRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private static final class PixmapItem extends QGraphicsItem {
        private final QPixmap pixmap;

        PixmapItem(QPixmap pixmap) {
            this.pixmap = pixmap;
        }
    }
}
