/* Stand-in for Qt Jambi 4 (QRectF): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

public class QRectF {
    private double x;
    private double y;
    private double width;
    private double height;

    public QRectF() {
    }

    public QRectF(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final double x() {
        return x;
    }

    public final double y() {
        return y;
    }

    public final double width() {
        return width;
    }

    public final double height() {
        return height;
    }

    /** Moves the left edge; the right edge stays. */
    public final void setX(double x) {
        width += this.x - x;
        this.x = x;
    }

    /** Moves the top edge; the bottom edge stays. */
    public final void setY(double y) {
        height += this.y - y;
        this.y = y;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final QRectF translated(double dx, double dy) {
        return new QRectF(x + dx, y + dy, width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRectF)) {
            return false;
        }
        QRectF r = (QRectF) o;
        // All four fields are compared exactly here, whereas Qt compares QRectF values fuzzily.
        return r.x == x && r.y == y && r.width == width && r.height == height;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, width, height);
    }

    @Override
    public String toString() {
        return "QRectF(" + x + ", " + y + ", " + width + ", " + height + ")";
    }
}
