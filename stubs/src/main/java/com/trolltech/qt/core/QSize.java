/* Stand-in for Qt Jambi 4 (QSize): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

public class QSize {
    private int width;
    private int height;

    public QSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int width() {
        return width;
    }

    public final int height() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /** The larger width and the larger height of the two sizes. */
    public final QSize expandedTo(QSize other) {
        return new QSize(Math.max(width, other.width), Math.max(height, other.height));
    }

    /** Scales this size in place to s, keeping the aspect ratio when asked (to fit inside s). */
    public final void scale(QSize s, Qt.AspectRatioMode mode) {
        if (mode == Qt.AspectRatioMode.IgnoreAspectRatio || width == 0 || height == 0) {
            width = s.width;
            height = s.height;
            return;
        }
        long rw = (long) s.height * width / height;
        if (rw <= s.width) {
            width = (int) rw;
            height = s.height;
        } else {
            height = (int) ((long) s.width * height / width);
            width = s.width;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QSize && ((QSize) o).width == width && ((QSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "QSize(" + width + ", " + height + ")";
    }
}
