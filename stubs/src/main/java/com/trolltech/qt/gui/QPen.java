/* Stand-in for Qt Jambi 4 (QPen): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QPen {
    /** A pen that draws no outline. */
    public static final QPen NoPen = new QPen(QColor.black, true);

    private QColor color;
    private int width;
    private final boolean noPen;

    public QPen() {
        this(QColor.black);
    }

    public QPen(QColor color) {
        this(color, false);
    }

    private QPen(QColor color, boolean noPen) {
        this.color = color;
        this.noPen = noPen;
    }

    QPen(QPen other) {
        this.color = other.color;
        this.width = other.width;
        this.noPen = other.noPen;
    }

    public QColor color() {
        return color;
    }

    public void setColor(QColor color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    boolean isNoPen() {
        return noPen;
    }

    /** The stroke: width 0 is Qt's cosmetic one-pixel pen. */
    java.awt.Stroke toStroke() {
        return new java.awt.BasicStroke(Math.max(1, width), java.awt.BasicStroke.CAP_SQUARE,
                java.awt.BasicStroke.JOIN_BEVEL);
    }
}
