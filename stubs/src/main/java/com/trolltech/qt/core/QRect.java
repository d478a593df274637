/* Stand-in for Qt Jambi 4 (QRect): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

/** Integer rectangle kept as Qt keeps it: left, top, right = left + width - 1, bottom = top + height - 1. */
public class QRect {
    private int x1;
    private int y1;
    private int x2 = -1;
    private int y2 = -1;

    public QRect() {
    }

    public QRect(int x, int y, int width, int height) {
        x1 = x;
        y1 = y;
        x2 = x + width - 1;
        y2 = y + height - 1;
    }

    public QRect(QPoint topLeft, QSize size) {
        this(topLeft.x(), topLeft.y(), size.width(), size.height());
    }

    public final int x() {
        return x1;
    }

    public final int y() {
        return y1;
    }

    public final int width() {
        return x2 - x1 + 1;
    }

    public final int height() {
        return y2 - y1 + 1;
    }

    public final QPoint topLeft() {
        return new QPoint(x1, y1);
    }

    public final QSize size() {
        return new QSize(width(), height());
    }

    /** Moves the left edge; the right edge stays. */
    public final void setX(int x) {
        x1 = x;
    }

    /** Moves the top edge; the bottom edge stays. */
    public final void setY(int y) {
        y1 = y;
    }

    public final void setWidth(int width) {
        x2 = x1 + width - 1;
    }

    public final void setHeight(int height) {
        y2 = y1 + height - 1;
    }

    public final void translate(int dx, int dy) {
        x1 += dx;
        x2 += dx;
        y1 += dy;
        y2 += dy;
    }

    private boolean isNull() {
        return x2 == x1 - 1 && y2 == y1 - 1;
    }

    public final boolean intersects(QRect r) {
        if (isNull() || r.isNull()) {
            return false;
        }
        return Math.max(left(), r.left()) <= Math.min(right(), r.right())
                && Math.max(top(), r.top()) <= Math.min(bottom(), r.bottom());
    }

    /** The common part of both rectangles, an empty QRect() when they do not meet. */
    public final QRect intersected(QRect r) {
        if (!intersects(r)) {
            return new QRect();
        }
        QRect out = new QRect();
        out.x1 = Math.max(left(), r.left());
        out.y1 = Math.max(top(), r.top());
        out.x2 = Math.min(right(), r.right());
        out.y2 = Math.min(bottom(), r.bottom());
        return out;
    }

    /* Edges of the normalized rectangle. */
    private int left() {
        return Math.min(x1, x2);
    }

    private int right() {
        return Math.max(x1, x2);
    }

    private int top() {
        return Math.min(y1, y2);
    }

    private int bottom() {
        return Math.max(y1, y2);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRect)) {
            return false;
        }
        QRect r = (QRect) o;
        return r.x1 == x1 && r.y1 == y1 && r.x2 == x2 && r.y2 == y2;
    }

    @Override
    public int hashCode() {
        return ((x1 * 31 + y1) * 31 + x2) * 31 + y2;
    }

    @Override
    public String toString() {
        return "QRect(" + x() + ", " + y() + ", " + width() + ", " + height() + ")";
    }
}
