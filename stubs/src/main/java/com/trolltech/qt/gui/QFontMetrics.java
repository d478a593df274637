/* Stand-in for Qt Jambi 4 (QFontMetrics): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

public class QFontMetrics {
    private static final java.awt.image.BufferedImage SCRATCH =
            new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);

    private final java.awt.FontMetrics fm;

    /** Metrics of the font on the screen (96 dpi), as Qt's QFontMetrics(QFont). */
    public QFontMetrics(QFont font) {
        this(font.toAwt(QFont.SCREEN_DPI));
    }

    QFontMetrics(java.awt.Font awtFont) {
        java.awt.Graphics2D g = SCRATCH.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
                java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS,
                java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        this.fm = g.getFontMetrics(awtFont);
        g.dispose();
    }

    /** ascent + descent (+1 for the baseline, as Qt). */
    public int height() {
        return fm.getAscent() + fm.getDescent() + 1;
    }

    public int width(String text) {
        return text == null ? 0 : (int) Math.round(fm.getStringBounds(text, null).getWidth());
    }

    /** The rectangle the text covers, relative to a baseline at y = 0. */
    public QRect boundingRect(String text) {
        if (text == null || text.isEmpty()) {
            return new QRect(0, 0, 0, 0);
        }
        return new QRect(0, -fm.getAscent(), width(text), height());
    }
}
