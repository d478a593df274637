/* Stand-in for Qt Jambi 4 (QColor): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QColor {
    public static final QColor black = new QColor(0, 0, 0);
    public static final QColor white = new QColor(255, 255, 255);
    public static final QColor red = new QColor(255, 0, 0);
    public static final QColor darkGray = new QColor(128, 128, 128);
    public static final QColor lightGray = new QColor(192, 192, 192);
    public static final QColor transparent = new QColor(0, 0, 0, 0);

    private int r;
    private int g;
    private int b;
    private int a;
    private boolean valid;

    public QColor() {
        a = 255;
    }

    /** From a QRgb value; like Qt, the alpha of the value is ignored. */
    public QColor(int rgb) {
        this((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
    }

    public QColor(int r, int g, int b) {
        this(r, g, b, 255);
    }

    /**
     * Out-of-range parts are clamped to 0..255 here, so 300 becomes 255 and -5 becomes 0. Qt
     * instead warns and leaves the colour invalid.
     */
    public QColor(int r, int g, int b, int a) {
        this.r = clamp(r);
        this.g = clamp(g);
        this.b = clamp(b);
        this.a = clamp(a);
        this.valid = true;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    public static QColor fromRgb(int r, int g, int b) {
        return new QColor(r, g, b);
    }

    public static QColor fromRgb(int r, int g, int b, int a) {
        return new QColor(r, g, b, a);
    }

    public static QColor fromRgbF(double r, double g, double b, double a) {
        return new QColor((int) Math.round(r * 255), (int) Math.round(g * 255), (int) Math.round(b * 255),
                (int) Math.round(a * 255));
    }

    public int red() {
        return r;
    }

    public int green() {
        return g;
    }

    public int blue() {
        return b;
    }

    public int alpha() {
        return a;
    }

    public boolean isValid() {
        return valid;
    }

    /** QRgb of the colour, alpha opaque (as Qt's rgb()). */
    public int rgb() {
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /** "#rrggbb". */
    public String name() {
        return String.format("#%02x%02x%02x", r, g, b);
    }

    /** Lighter by 150% in HSV value, as Qt's lighter() default factor. */
    public QColor lighter() {
        float[] hsv = java.awt.Color.RGBtoHSB(r, g, b, null);
        float v = hsv[2] * 1.5f;
        float s = hsv[1];
        if (v > 1f) {
            // past full value Qt lowers the saturation instead
            s = Math.max(0f, s - (v - 1f));
            v = 1f;
        }
        int rgb = java.awt.Color.HSBtoRGB(hsv[0], s, v);
        return new QColor((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, a);
    }

    java.awt.Color toAwt() {
        return new java.awt.Color(r, g, b, a);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QColor)) {
            return false;
        }
        QColor c = (QColor) o;
        return c.valid == valid && c.r == r && c.g == g && c.b == b && c.a == a;
    }

    @Override
    public int hashCode() {
        return ((a << 24) | (r << 16) | (g << 8) | b) ^ (valid ? 1 : 0);
    }

    @Override
    public String toString() {
        return "QColor(" + r + "," + g + "," + b + "," + a + ")";
    }
}
