/* Stand-in for Qt Jambi 4 (QPainter): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.svg.QSvgGenerator;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Paints with java.awt.Graphics2D into the pixels of a QImage, a QPixmap, the current page of a QPrinter or
 * a QSvgGenerator; on any other device (a widget) it keeps its state and draws nothing.
 */
public class QPainter {
    public enum RenderHint implements com.trolltech.qt.QtEnumerator {
        Antialiasing(0x01),
        TextAntialiasing(0x02),
        SmoothPixmapTransform(0x04),
        HighQualityAntialiasing(0x08);

        private final int value;

        RenderHint(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public enum CompositionMode implements com.trolltech.qt.QtEnumerator {
        CompositionMode_SourceOver(0),
        CompositionMode_DestinationIn(6);

        private final int value;

        CompositionMode(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private static final int ALIGN_LEFT = 0x0001;
    private static final int ALIGN_RIGHT = 0x0002;
    private static final int ALIGN_HCENTER = 0x0004;
    private static final int ALIGN_BOTTOM = 0x0040;
    private static final int ALIGN_VCENTER = 0x0080;
    private static final int TEXT_WORD_WRAP = 0x1000;

    /** What save() and restore() keep. */
    private static final class State {
        QPen pen = new QPen();
        QBrush brush = new QBrush();
        QFont font = new QFont();
        QBrush background = new QBrush(QColor.white);
        AffineTransform transform = new AffineTransform();
        CompositionMode mode = CompositionMode.CompositionMode_SourceOver;
        int hints;
        int[] viewport;

        State copy() {
            State s = new State();
            s.pen = pen;
            s.brush = brush;
            s.font = font;
            s.background = background;
            s.transform = new AffineTransform(transform);
            s.mode = mode;
            s.hints = hints;
            s.viewport = viewport;
            return s;
        }
    }

    private QPaintDeviceInterface device;
    private boolean active;
    private State state = new State();
    private final Deque<State> saved = new ArrayDeque<>();

    public QPainter() {
    }

    public QPainter(QPaintDeviceInterface device) {
        begin(device);
    }

    /** Starts painting on the device; false if this painter is active or the device cannot be painted. */
    public boolean begin(QPaintDeviceInterface device) {
        if (active || device == null) {
            return false;
        }
        if (device instanceof QImage && ((QImage) device).isNull()
                || device instanceof QPixmap && ((QPixmap) device).isNull()) {
            return false;
        }
        if (device instanceof QPrinter && !((QPrinter) device).beginPaint()) {
            return false;
        }
        this.device = device;
        this.state = new State();
        this.saved.clear();
        this.active = true;
        return true;
    }

    /** Ends painting: a printer writes its file, an SVG generator its SVG. */
    public boolean end() {
        if (!active) {
            return false;
        }
        active = false;
        boolean ok = true;
        if (device instanceof QPrinter) {
            ok = ((QPrinter) device).endPaint();
        } else if (device instanceof QSvgGenerator) {
            ok = ((QSvgGenerator) device).writeFile();
        }
        device = null;
        saved.clear();
        return ok;
    }

    /** The device being painted, null when not active (QSvgRenderer renders to its size). */
    public QPaintDeviceInterface device() {
        return device;
    }

    // ---------------------------------------------------------------- state

    public void save() {
        saved.push(state.copy());
    }

    public void restore() {
        if (!saved.isEmpty()) {
            state = saved.pop();
        }
    }

    public QPen pen() {
        return new QPen(state.pen);
    }

    public void setPen(QPen pen) {
        state.pen = new QPen(pen);
    }

    public void setPen(QColor color) {
        state.pen = new QPen(color);
    }

    public void setBrush(QBrush brush) {
        state.brush = brush;
    }

    public void setBrush(QColor color) {
        state.brush = new QBrush(color);
    }

    public QFont font() {
        return new QFont(state.font);
    }

    public void setFont(QFont font) {
        state.font = new QFont(font);
    }

    public void setRenderHint(RenderHint hint) {
        setRenderHint(hint, true);
    }

    public void setRenderHint(RenderHint hint, boolean on) {
        state.hints = on ? state.hints | hint.value() : state.hints & ~hint.value();
    }

    public void setCompositionMode(CompositionMode mode) {
        state.mode = mode;
    }

    /** Replaces the world transform (a projective one by its affine part). */
    public void setTransform(QTransform transform) {
        state.transform = transform.toAffine();
    }

    public void translate(double dx, double dy) {
        state.transform.translate(dx, dy);
    }

    /** Maps the device rectangle (the window) onto this rectangle of the device. */
    public void setViewport(int x, int y, int width, int height) {
        state.viewport = new int[] {x, y, width, height};
    }

    // ---------------------------------------------------------------- devices

    private BufferedImage target() {
        if (!active) {
            return null;
        }
        if (device instanceof QImage) {
            return ((QImage) device).bufferedImage();
        }
        if (device instanceof QPixmap) {
            return ((QPixmap) device).bufferedImage();
        }
        if (device instanceof QPrinter) {
            return ((QPrinter) device).pageImage();
        }
        if (device instanceof QSvgGenerator) {
            return ((QSvgGenerator) device).bufferedImage();
        }
        return null;
    }

    private int dpi() {
        return device instanceof QPrinter ? ((QPrinter) device).resolutionDpi() : QFont.SCREEN_DPI;
    }

    /** A Graphics2D on the target with the painter's state, or null when nothing is drawn. */
    private Graphics2D graphics() {
        BufferedImage t = target();
        if (t == null) {
            return null;
        }
        Graphics2D g = t.createGraphics();
        if (device instanceof QPrinter) {
            int o = ((QPrinter) device).originOffset();
            g.translate(o, o);
        }
        if (state.viewport != null) {
            int[] v = state.viewport;
            int w = device instanceof QPrinter ? ((QPrinter) device).width() : t.getWidth();
            int h = device instanceof QPrinter ? ((QPrinter) device).height() : t.getHeight();
            g.translate(v[0], v[1]);
            if (w > 0 && h > 0) {
                g.scale((double) v[2] / w, (double) v[3] / h);
            }
        }
        g.transform(state.transform);
        g.setComposite(state.mode == CompositionMode.CompositionMode_DestinationIn
                ? AlphaComposite.DstIn : AlphaComposite.SrcOver);
        boolean aa = (state.hints & (RenderHint.Antialiasing.value() | RenderHint.HighQualityAntialiasing.value())) != 0;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                aa ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                (state.hints & RenderHint.SmoothPixmapTransform.value()) != 0
                        ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                        : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        if ((state.hints & RenderHint.HighQualityAntialiasing.value()) != 0) {
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
        g.setFont(state.font.toAwt(dpi()));
        return g;
    }

    // ---------------------------------------------------------------- shapes

    private void fill(Shape s, QBrush brush) {
        if (brush == null) {
            return;
        }
        java.awt.Paint p = brush.toPaint();
        Graphics2D g = p == null ? null : graphics();
        if (g == null) {
            return;
        }
        g.setPaint(p);
        g.fill(s);
        g.dispose();
    }

    private void stroke(Shape s) {
        if (state.pen.isNoPen()) {
            return;
        }
        Graphics2D g = graphics();
        if (g == null) {
            return;
        }
        g.setColor(state.pen.color().toAwt());
        g.setStroke(state.pen.toStroke());
        g.draw(s);
        g.dispose();
    }

    /** Fills with the brush and outlines with the pen. */
    private void shape(Shape s) {
        fill(s, state.brush);
        stroke(s);
    }

    public void fillRect(int x, int y, int width, int height, QBrush brush) {
        fill(new Rectangle2D.Double(x, y, width, height), brush);
    }

    public void fillRect(int x, int y, int width, int height, QColor color) {
        fillRect(x, y, width, height, new QBrush(color));
    }

    public void fillRect(QRect r, QBrush brush) {
        fillRect(r.x(), r.y(), r.width(), r.height(), brush);
    }

    public void fillRect(QRectF r, QBrush brush) {
        fill(new Rectangle2D.Double(r.x(), r.y(), r.width(), r.height()), brush);
    }

    public void fillRect(QRect r, QColor color) {
        fillRect(r.x(), r.y(), r.width(), r.height(), new QBrush(color));
    }

    /** Fills with the background brush (white unless set). */
    public void eraseRect(int x, int y, int width, int height) {
        fillRect(x, y, width, height, state.background);
    }

    public void drawRect(int x, int y, int width, int height) {
        shape(new Rectangle2D.Double(x, y, width, height));
    }

    public void drawRect(QRect r) {
        drawRect(r.x(), r.y(), r.width(), r.height());
    }

    /** Rounded corners: xRnd is a percent (0-99) of half the width; Qt's default 25 for the height. */
    public void drawRoundRect(int x, int y, int width, int height, int xRnd) {
        shape(new RoundRectangle2D.Double(x, y, width, height, width * xRnd / 100.0, height * 25 / 100.0));
    }

    /** Rounded corners of the given radii in pixels. */
    public void drawRoundedRect(QRect r, int xRadius, int yRadius) {
        shape(new RoundRectangle2D.Double(r.x(), r.y(), r.width(), r.height(), 2.0 * xRadius, 2.0 * yRadius));
    }

    public void drawEllipse(int x, int y, int width, int height) {
        shape(new Ellipse2D.Double(x, y, width, height));
    }

    /** Angles in 1/16 degree, counter-clockwise from 3 o'clock. */
    public void drawChord(QRect r, int startAngle, int spanAngle) {
        shape(new Arc2D.Double(r.x(), r.y(), r.width(), r.height(), startAngle / 16.0, spanAngle / 16.0,
                Arc2D.CHORD));
    }

    public void drawPie(int x, int y, int width, int height, int startAngle, int spanAngle) {
        shape(new Arc2D.Double(x, y, width, height, startAngle / 16.0, spanAngle / 16.0, Arc2D.PIE));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        stroke(new Line2D.Double(x1, y1, x2, y2));
    }

    // ---------------------------------------------------------------- images

    public void drawImage(int x, int y, QImage image) {
        if (image != null && !image.isNull()) {
            drawBuffer(x, y, image.width(), image.height(), image.bufferedImage(), 0, 0, image.width(),
                    image.height());
        }
    }

    public void drawImage(QPoint p, QImage image) {
        drawImage(p.x(), p.y(), image);
    }

    /** The whole image scaled into the rectangle. */
    public void drawImage(QRect target, QImage image) {
        if (image != null && !image.isNull()) {
            drawBuffer(target.x(), target.y(), target.width(), target.height(), image.bufferedImage(), 0, 0,
                    image.width(), image.height());
        }
    }

    public void drawImage(QRectF target, QImage image) {
        if (image != null && !image.isNull()) {
            drawBuffer(target.x(), target.y(), target.width(), target.height(), image.bufferedImage(), 0, 0,
                    image.width(), image.height());
        }
    }

    /** The source part of the image scaled into the target rectangle. */
    public void drawImage(QRect target, QImage image, QRect source) {
        if (image != null && !image.isNull()) {
            drawBuffer(target.x(), target.y(), target.width(), target.height(), image.bufferedImage(), source.x(),
                    source.y(), source.width(), source.height());
        }
    }

    public void drawPixmap(int x, int y, QPixmap pixmap) {
        if (pixmap != null && !pixmap.isNull()) {
            drawBuffer(x, y, pixmap.width(), pixmap.height(), pixmap.bufferedImage(), 0, 0, pixmap.width(),
                    pixmap.height());
        }
    }

    public void drawPixmap(QRect target, QPixmap pixmap) {
        if (pixmap != null && !pixmap.isNull()) {
            drawBuffer(target.x(), target.y(), target.width(), target.height(), pixmap.bufferedImage(), 0, 0,
                    pixmap.width(), pixmap.height());
        }
    }

    private void drawBuffer(double dx, double dy, double dw, double dh, BufferedImage src, double sx, double sy,
            double sw, double sh) {
        if (dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0 || src == target()) {
            return;
        }
        // the part of the source inside the image
        double x0 = Math.max(0, sx);
        double y0 = Math.max(0, sy);
        double x1 = Math.min(src.getWidth(), sx + sw);
        double y1 = Math.min(src.getHeight(), sy + sh);
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        double fx = dw / sw;
        double fy = dh / sh;
        dx += (x0 - sx) * fx;
        dy += (y0 - sy) * fy;
        dw = (x1 - x0) * fx;
        dh = (y1 - y0) * fy;
        Graphics2D g = graphics();
        if (g == null) {
            return;
        }
        int ix0 = (int) Math.floor(x0);
        int iy0 = (int) Math.floor(y0);
        int ix1 = (int) Math.ceil(x1);
        int iy1 = (int) Math.ceil(y1);
        boolean smooth = (state.hints & RenderHint.SmoothPixmapTransform.value()) != 0;
        int tw = (int) Math.round(dw);
        int th = (int) Math.round(dh);
        boolean scaled = tw != ix1 - ix0 || th != iy1 - iy0;
        if (smooth && scaled && tw > 0 && th > 0 && g.getTransform().getType() <= AffineTransform.TYPE_TRANSLATION
                && (tw < (ix1 - ix0) / 2 || th < (iy1 - iy0) / 2)) {
            // a strong reduction: resample first so that it is smooth, as Qt's
            BufferedImage part = src.getSubimage(ix0, iy0, ix1 - ix0, iy1 - iy0);
            BufferedImage small = QImage.resample(QImage.convert(part, src.getType()), tw, th, true);
            g.drawImage(small, (int) Math.round(dx), (int) Math.round(dy), null);
        } else if (!scaled && dx == Math.rint(dx) && dy == Math.rint(dy)) {
            g.drawImage(src, (int) dx, (int) dy, (int) dx + tw, (int) dy + th, ix0, iy0, ix1, iy1, null);
        } else {
            AffineTransform at = new AffineTransform();
            at.translate(dx, dy);
            at.scale(dw / (x1 - x0), dh / (y1 - y0));
            at.translate(-x0, -y0);
            g.drawImage(src.getSubimage(ix0, iy0, ix1 - ix0, iy1 - iy0), translatedBy(at, ix0, iy0), null);
        }
        g.dispose();
    }

    private static AffineTransform translatedBy(AffineTransform at, int x, int y) {
        AffineTransform r = new AffineTransform(at);
        r.translate(x, y);
        return r;
    }

    // ---------------------------------------------------------------- text

    /** The text with its baseline starting at x, y. */
    public void drawText(int x, int y, String text) {
        if (text == null || text.isEmpty() || state.pen.isNoPen()) {
            return;
        }
        Graphics2D g = graphics();
        if (g == null) {
            return;
        }
        g.setColor(state.pen.color().toAwt());
        g.drawString(text, x, y);
        g.dispose();
    }

    /** The text laid out in the rectangle by the option's alignment, wrapped at words (Qt's default). */
    public void drawText(QRectF rect, String text, QTextOption option) {
        // Only the option's alignment is used: the text is always wrapped at words, even when the
        // option asks for no wrapping, which Qt would honour.
        drawTextIn(rect.x(), rect.y(), rect.width(), rect.height(), text,
                (option == null ? ALIGN_LEFT : option.alignmentValue()) | TEXT_WORD_WRAP);
    }

    /** flags: Qt alignment bits, with Qt.TextWordWrap to wrap at words. */
    public void drawText(QRect rect, int flags, String text) {
        // Only the alignment bits and TextWordWrap act here; Qt's other text flags, such as
        // showing mnemonics or expanding tabs, are ignored.
        drawTextIn(rect.x(), rect.y(), rect.width(), rect.height(), text, flags);
    }

    private void drawTextIn(double x, double y, double w, double h, String text, int flags) {
        if (text == null || text.isEmpty() || state.pen.isNoPen()) {
            return;
        }
        Graphics2D g = graphics();
        if (g == null) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            if ((flags & TEXT_WORD_WRAP) != 0 && w > 0) {
                wrap(para, fm, w, lines);
            } else {
                lines.add(para);
            }
        }
        int lineHeight = fm.getAscent() + fm.getDescent();
        double total = (double) lineHeight * lines.size();
        double top = y;
        if ((flags & ALIGN_BOTTOM) != 0) {
            top = y + h - total;
        } else if ((flags & ALIGN_VCENTER) != 0) {
            top = y + (h - total) / 2;
        }
        g.setColor(state.pen.color().toAwt());
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            double lw = fm.getStringBounds(line, g).getWidth();
            double left = x;
            // AlignJustify is not read, so a justified line is drawn left-aligned, unlike in Qt.
            if ((flags & ALIGN_RIGHT) != 0) {
                left = x + w - lw;
            } else if ((flags & ALIGN_HCENTER) != 0) {
                left = x + (w - lw) / 2;
            }
            if (!line.isEmpty()) {
                g.drawString(line, (float) left, (float) (top + (double) i * lineHeight + fm.getAscent()));
            }
        }
        g.dispose();
    }

    /** Breaks a paragraph into lines no wider than w at spaces (a longer word stays whole). */
    private static void wrap(String para, FontMetrics fm, double w, List<String> out) {
        String[] words = para.split(" ", -1);
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && fm.stringWidth(candidate) > w) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        out.add(line.toString());
    }
}
