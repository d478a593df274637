/* Stand-in for Qt Jambi 4 (QLinearGradient): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPointF;

import java.util.List;

public class QLinearGradient extends QGradient {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public QLinearGradient(QPointF start, QPointF finalStop) {
        this(start.x(), start.y(), finalStop.x(), finalStop.y());
    }

    public QLinearGradient(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    java.awt.Paint toPaint() {
        List<Double> pos = stopPositions();
        List<QColor> cols = stopColors();
        if (pos.size() == 1 || (x1 == x2 && y1 == y2)) {
            // a single stop, or a gradient of no length, paints its last colour
            return cols.get(cols.size() - 1).toAwt();
        }
        float[] fractions = new float[pos.size()];
        java.awt.Color[] colors = new java.awt.Color[pos.size()];
        for (int i = 0; i < fractions.length; i++) {
            fractions[i] = pos.get(i).floatValue();
            colors[i] = cols.get(i).toAwt();
            // AWT's LinearGradientPaint rejects fractions that do not strictly increase, so a stop
            // at the same position as the one before it is moved up by one float step.
            if (i > 0 && fractions[i] <= fractions[i - 1]) {
                fractions[i] = Math.nextUp(fractions[i - 1]);
            }
        }
        return new java.awt.LinearGradientPaint(new java.awt.geom.Point2D.Double(x1, y1),
                new java.awt.geom.Point2D.Double(x2, y2), fractions, colors,
                java.awt.MultipleGradientPaint.CycleMethod.NO_CYCLE);
    }
}
