/* Stand-in for Qt Jambi 4 (QTransform): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.awt.geom.AffineTransform;

/**
 * A 3x3 transform as Qt's: x' = (m11 x + m21 y + dx) / w, y' = (m12 x + m22 y + dy) / w,
 * w = m13 x + m23 y + m33. QPainter and QImage use its affine part.
 */
public class QTransform {
    private double m11 = 1;
    private double m12;
    private double m13;
    private double m21;
    private double m22 = 1;
    private double m23;
    private double dx;
    private double dy;
    private double m33 = 1;

    public QTransform() {
    }

    private QTransform(double m11, double m12, double m13, double m21, double m22, double m23, double dx,
            double dy, double m33) {
        this.m11 = m11;
        this.m12 = m12;
        this.m13 = m13;
        this.m21 = m21;
        this.m22 = m22;
        this.m23 = m23;
        this.dx = dx;
        this.dy = dy;
        this.m33 = m33;
    }

    /** A rotation by degrees; multiples of 90 are exact. */
    static AffineTransform rotation(double degrees) {
        double a = degrees % 360;
        if (a < 0) {
            a += 360;
        }
        if (a == 0) {
            return new AffineTransform();
        } else if (a == 90) {
            return new AffineTransform(0, 1, -1, 0, 0, 0);
        } else if (a == 180) {
            return new AffineTransform(-1, 0, 0, -1, 0, 0);
        } else if (a == 270) {
            return new AffineTransform(0, -1, 1, 0, 0, 0);
        }
        return AffineTransform.getRotateInstance(Math.toRadians(degrees));
    }

    /** this = other * this (other applies first to points, as Qt's translate/scale/rotate). */
    private void prepend(AffineTransform o) {
        double a = o.getScaleX();
        double b = o.getShearY();
        double c = o.getShearX();
        double d = o.getScaleY();
        double e = o.getTranslateX();
        double f = o.getTranslateY();
        double n11 = a * m11 + b * m21;
        double n12 = a * m12 + b * m22;
        double n13 = a * m13 + b * m23;
        double n21 = c * m11 + d * m21;
        double n22 = c * m12 + d * m22;
        double n23 = c * m13 + d * m23;
        double ndx = e * m11 + f * m21 + dx;
        double ndy = e * m12 + f * m22 + dy;
        double n33 = e * m13 + f * m23 + m33;
        m11 = n11;
        m12 = n12;
        m13 = n13;
        m21 = n21;
        m22 = n22;
        m23 = n23;
        dx = ndx;
        dy = ndy;
        m33 = n33;
    }

    public QTransform translate(double x, double y) {
        prepend(AffineTransform.getTranslateInstance(x, y));
        return this;
    }

    public QTransform scale(double sx, double sy) {
        prepend(AffineTransform.getScaleInstance(sx, sy));
        return this;
    }

    public QTransform rotate(double degrees) {
        prepend(rotation(degrees));
        return this;
    }

    /**
     * The projective transform mapping the four corners of one polygon on those of the other;
     * IllegalArgumentException when either has not four points or is degenerate.
     */
    public static QTransform quadToQuad(QPolygonF one, QPolygonF two) {
        QTransform a = squareToQuad(one);
        QTransform b = squareToQuad(two);
        QTransform inv = a.inverted();
        // inv maps `one` on the unit square, b maps the unit square on `two`
        return inv.times(b);
    }

    private static QTransform squareToQuad(QPolygonF q) {
        if (q.count() != 4) {
            throw new IllegalArgumentException("quadToQuad needs four points");
        }
        double x0 = q.xAt(0);
        double y0 = q.yAt(0);
        double x1 = q.xAt(1);
        double y1 = q.yAt(1);
        double x2 = q.xAt(2);
        double y2 = q.yAt(2);
        double x3 = q.xAt(3);
        double y3 = q.yAt(3);
        double ax = x0 - x1 + x2 - x3;
        double ay = y0 - y1 + y2 - y3;
        if (ax == 0 && ay == 0) {
            return new QTransform(x1 - x0, y1 - y0, 0, x2 - x1, y2 - y1, 0, x0, y0, 1);
        }
        double ax1 = x1 - x2;
        double ax2 = x3 - x2;
        double ay1 = y1 - y2;
        double ay2 = y3 - y2;
        double bottom = ax1 * ay2 - ax2 * ay1;
        if (bottom == 0) {
            throw new IllegalArgumentException("degenerate quad");
        }
        double g = (ax * ay2 - ax2 * ay) / bottom;
        double h = (ax1 * ay - ax * ay1) / bottom;
        return new QTransform(x1 - x0 + g * x1, y1 - y0 + g * y1, g, x3 - x0 + h * x3, y3 - y0 + h * y3, h,
                x0, y0, 1);
    }

    /** this * o: this applies first, then o. */
    private QTransform times(QTransform o) {
        return new QTransform(
                m11 * o.m11 + m12 * o.m21 + m13 * o.dx,
                m11 * o.m12 + m12 * o.m22 + m13 * o.dy,
                m11 * o.m13 + m12 * o.m23 + m13 * o.m33,
                m21 * o.m11 + m22 * o.m21 + m23 * o.dx,
                m21 * o.m12 + m22 * o.m22 + m23 * o.dy,
                m21 * o.m13 + m22 * o.m23 + m23 * o.m33,
                dx * o.m11 + dy * o.m21 + m33 * o.dx,
                dx * o.m12 + dy * o.m22 + m33 * o.dy,
                dx * o.m13 + dy * o.m23 + m33 * o.m33);
    }

    private QTransform inverted() {
        double det = m11 * (m33 * m22 - dy * m23) - m21 * (m33 * m12 - dy * m13) + dx * (m23 * m12 - m22 * m13);
        if (det == 0) {
            throw new IllegalArgumentException("transform cannot be inverted");
        }
        return new QTransform(
                (m22 * m33 - m23 * dy) / det, (m13 * dy - m12 * m33) / det, (m12 * m23 - m13 * m22) / det,
                (m23 * dx - m21 * m33) / det, (m11 * m33 - m13 * dx) / det, (m13 * m21 - m11 * m23) / det,
                (m21 * dy - m22 * dx) / det, (m12 * dx - m11 * dy) / det, (m11 * m22 - m12 * m21) / det);
    }

    /** The affine part (a projective transform is divided by m33 and its perspective dropped). */
    AffineTransform toAffine() {
        double w = m33 == 0 ? 1 : m33;
        return new AffineTransform(m11 / w, m12 / w, m21 / w, m22 / w, dx / w, dy / w);
    }
}
