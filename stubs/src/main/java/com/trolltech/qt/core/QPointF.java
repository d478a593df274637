/* Stand-in for Qt Jambi 4 (QPointF): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

public class QPointF {
    private double x;
    private double y;

    public QPointF() {
    }

    public QPointF(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double x() {
        return x;
    }

    public final double y() {
        return y;
    }

    public final void setX(double x) {
        this.x = x;
    }

    public final void setY(double y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates are compared exactly here, whereas Qt compares QPointF coordinates fuzzily.
        return o instanceof QPointF && ((QPointF) o).x == x && ((QPointF) o).y == y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "QPointF(" + x + ", " + y + ")";
    }
}
