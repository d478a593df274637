/* Stand-in for Qt Jambi 4 (QMatrix): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.awt.geom.AffineTransform;

public class QMatrix {
    private final AffineTransform at = new AffineTransform();

    public QMatrix() {
    }

    /** Rotates the coordinate system clockwise by the angle in degrees (y points down). */
    public QMatrix rotate(double degrees) {
        at.concatenate(QTransform.rotation(degrees));
        return this;
    }

    AffineTransform toAffine() {
        return new AffineTransform(at);
    }
}
