/* Stand-in for Qt Jambi 4 (QSizeF): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

public class QSizeF {
    private final double width;
    private final double height;

    public QSizeF(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public final double width() {
        return width;
    }

    public final double height() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        // Width and height are compared exactly here, whereas Qt compares QSizeF values fuzzily.
        return o instanceof QSizeF && ((QSizeF) o).width == width && ((QSizeF) o).height == height;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }

    @Override
    public String toString() {
        return "QSizeF(" + width + ", " + height + ")";
    }
}
