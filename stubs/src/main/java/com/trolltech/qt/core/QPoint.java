/* Stand-in for Qt Jambi 4 (QPoint): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

public class QPoint {
    private int x;
    private int y;

    public QPoint() {
    }

    public QPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int x() {
        return x;
    }

    public final int y() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /** operator+=: moves this point by p and returns it */
    public final QPoint add(QPoint p) {
        x += p.x;
        y += p.y;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QPoint && ((QPoint) o).x == x && ((QPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "QPoint(" + x + ", " + y + ")";
    }
}
