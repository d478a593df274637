/* Stand-in for Qt Jambi 4 (QPolygonF): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRectF;

import java.util.ArrayList;
import java.util.List;

public class QPolygonF {
    private final List<double[]> points = new ArrayList<>();

    public QPolygonF() {
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public QRectF boundingRect() {
        if (points.isEmpty()) {
            return new QRectF(0, 0, 0, 0);
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (double[] p : points) {
            minX = Math.min(minX, p[0]);
            minY = Math.min(minY, p[1]);
            maxX = Math.max(maxX, p[0]);
            maxY = Math.max(maxY, p[1]);
        }
        return new QRectF(minX, minY, maxX - minX, maxY - minY);
    }

    int count() {
        return points.size();
    }

    double xAt(int i) {
        return points.get(i)[0];
    }

    double yAt(int i) {
        return points.get(i)[1];
    }
}
