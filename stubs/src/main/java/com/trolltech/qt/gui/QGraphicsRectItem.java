/* Stand-in for Qt Jambi 4 (QGraphicsRectItem): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRectF;

/** A rectangle with its pen and brush. */
public class QGraphicsRectItem extends QGraphicsItem {
    private final QRectF rect;
    private QPen pen;
    private QBrush brush;

    public QGraphicsRectItem(QRectF rect) {
        this.rect = rect;
    }

    public void setPen(QPen pen) {
        this.pen = pen;
    }

    public void setBrush(QBrush brush) {
        this.brush = brush;
    }
}
