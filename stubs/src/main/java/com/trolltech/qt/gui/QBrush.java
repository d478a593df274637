/* Stand-in for Qt Jambi 4 (QBrush): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QBrush {
    private QColor color;
    private QGradient gradient;
    private QImage texture;
    private Qt.BrushStyle style;

    /** A brush that paints nothing (Qt's NoBrush). */
    public QBrush() {
    }

    public QBrush(QColor color) {
        this.color = color;
    }

    public QBrush(QGradient gradient) {
        this.gradient = gradient;
    }

    public QColor color() {
        return color != null ? color : QColor.black;
    }

    /** Held only: the brush paints by its colour, gradient or texture. */
    public void setStyle(Qt.BrushStyle style) {
        this.style = style;
    }

    public void setTextureImage(QImage image) {
        this.texture = image;
        this.color = null;
        this.gradient = null;
    }

    /** The java.awt paint of this brush, or null for a brush that paints nothing. */
    java.awt.Paint toPaint() {
        if (texture != null && !texture.isNull()) {
            java.awt.image.BufferedImage t = texture.bufferedImage();
            return new java.awt.TexturePaint(t, new java.awt.Rectangle(0, 0, t.getWidth(), t.getHeight()));
        }
        if (gradient != null) {
            return gradient.toPaint();
        }
        if (color != null) {
            return color.toAwt();
        }
        return null;
    }
}
