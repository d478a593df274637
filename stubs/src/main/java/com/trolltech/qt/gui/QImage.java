/* Stand-in for Qt Jambi 4 (QImage): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Pixels live in a BufferedImage of TYPE_INT_RGB (Format_RGB32), TYPE_INT_ARGB (Format_ARGB32) or
 * TYPE_INT_ARGB_PRE (Format_ARGB32_Premultiplied); a null image has none. Files are read by content and
 * written by suffix with ImageIO (bmp, jpg, png, gif, tiff) and by hand for ppm/pgm.
 */
public class QImage implements QPaintDeviceInterface {
    public enum Format implements com.trolltech.qt.QtEnumerator {
        Format_Invalid(0),
        Format_RGB32(4),
        Format_ARGB32(5),
        Format_ARGB32_Premultiplied(6);

        private final int value;

        Format(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private BufferedImage image;

    public QImage() {
    }

    public QImage(int width, int height, Format format) {
        if (width > 0 && height > 0 && format != null && format != Format.Format_Invalid) {
            // The new buffer starts with every pixel zero (black, or fully transparent for the
            // alpha formats), while Qt leaves the data of a new image uninitialized.
            image = new BufferedImage(width, height, typeOf(format));
        }
    }

    public QImage(QSize size, Format format) {
        this(size.width(), size.height(), format);
    }

    /** Loads the file (or "classpath:" resource) by its content; a null image when it cannot be read. */
    public QImage(String fileName) {
        image = readFile(fileName);
    }

    public QImage(QImage other) {
        image = other.image == null ? null : convert(other.image, other.image.getType());
    }

    QImage(BufferedImage image) {
        this.image = image;
    }

    /** The live pixel buffer (null for a null image). */
    public BufferedImage bufferedImage() {
        return image;
    }

    public boolean isNull() {
        return image == null;
    }

    public int width() {
        return image == null ? 0 : image.getWidth();
    }

    public int height() {
        return image == null ? 0 : image.getHeight();
    }

    public QSize size() {
        return new QSize(width(), height());
    }

    public QRect rect() {
        return new QRect(0, 0, width(), height());
    }

    public Format format() {
        return image == null ? Format.Format_Invalid : formatOf(image.getType());
    }

    /** Drops the pixels; the image is null afterwards. */
    public void dispose() {
        // Here the object stays usable as a null image; Qt Jambi's dispose() releases the native
        // object, after which calls on it fail.
        image = null;
    }

    // ---------------------------------------------------------------- pixels

    /** The stored 32-bit value of the pixel (alpha 0xff for Format_RGB32), 0 outside the image. */
    public int pixel(int x, int y) {
        if (image == null || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return 0;
        }
        return raw(image, x, y);
    }

    private static int raw(BufferedImage img, int x, int y) {
        int v = ((int[]) img.getRaster().getDataElements(x, y, null))[0];
        return img.getType() == BufferedImage.TYPE_INT_RGB ? v | 0xff000000 : v;
    }

    /** Fills every pixel with the given 32-bit value. */
    public void fill(int pixel) {
        if (image == null) {
            return;
        }
        int[] row = new int[image.getWidth()];
        Arrays.fill(row, image.getType() == BufferedImage.TYPE_INT_RGB ? pixel | 0xff000000 : pixel);
        for (int y = 0; y < image.getHeight(); y++) {
            image.getRaster().setDataElements(0, y, row.length, 1, row);
        }
    }

    /**
     * A mask image of the same size: white where the pixel is opaque in the mask, black where transparent.
     * MaskInColor makes the pixels equal to color opaque, MaskOutColor makes them transparent.
     */
    public QImage createMaskFromColor(int color, Qt.MaskMode mode) {
        if (image == null) {
            return new QImage();
        }
        int w = image.getWidth();
        int h = image.getHeight();
        boolean out = mode == Qt.MaskMode.MaskOutColor;
        if (image.getType() == BufferedImage.TYPE_INT_RGB) {
            color |= 0xff000000;
        }
        // Qt returns the mask as a 1-bit Format_MonoLSB image; here it is a full RGB32 image whose
        // pixels are 0xffffffff or 0xff000000.
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] src = new int[w];
        int[] dst = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRaster().getDataElements(0, y, w, 1, src);
            for (int x = 0; x < w; x++) {
                int v = image.getType() == BufferedImage.TYPE_INT_RGB ? src[x] | 0xff000000 : src[x];
                boolean opaque = (v == color) != out;
                dst[x] = opaque ? 0xffffffff : 0xff000000;
            }
            mask.getRaster().setDataElements(0, y, w, 1, dst);
        }
        return new QImage(mask);
    }

    /**
     * Uses the grey intensity of the given image (same size) as alpha; the image becomes
     * Format_ARGB32_Premultiplied and an alpha it had is multiplied by the new one.
     */
    public void setAlphaChannel(QImage alphaChannel) {
        if (image == null || alphaChannel == null || alphaChannel.image == null
                || alphaChannel.width() != width() || alphaChannel.height() != height()) {
            return;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] px = image.getRGB(0, 0, w, h, null, 0, w);
        int[] al = alphaChannel.image.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            int a = al[i];
            int grey = (((a >> 16) & 0xff) * 11 + ((a >> 8) & 0xff) * 16 + (a & 0xff) * 5) / 32;
            int alpha = ((px[i] >>> 24) * grey + 127) / 255;
            px[i] = (alpha << 24) | (px[i] & 0xffffff);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
        out.setRGB(0, 0, w, h, px, 0, w);
        image = out;
    }

    // ---------------------------------------------------------------- copies and geometry

    public QImage copy() {
        return new QImage(this);
    }

    public QImage convertToFormat(Format format) {
        if (image == null || format == null || format == Format.Format_Invalid) {
            return new QImage();
        }
        return new QImage(convert(image, typeOf(format)));
    }

    public QImage scaled(int width, int height) {
        return scaled(width, height, Qt.AspectRatioMode.IgnoreAspectRatio, false);
    }

    public QImage scaled(int width, int height, Qt.AspectRatioMode aspectMode) {
        return scaled(width, height, aspectMode, false);
    }

    public QImage scaled(QSize size) {
        return scaled(size.width(), size.height());
    }

    public QImage scaled(QSize size, Qt.AspectRatioMode aspectMode, Qt.TransformationMode mode) {
        return scaled(size.width(), size.height(), aspectMode, mode);
    }

    public QImage scaled(int width, int height, Qt.AspectRatioMode aspectMode, Qt.TransformationMode mode) {
        return scaled(width, height, aspectMode, mode == Qt.TransformationMode.SmoothTransformation);
    }

    private QImage scaled(int width, int height, Qt.AspectRatioMode aspectMode, boolean smooth) {
        if (image == null) {
            return new QImage();
        }
        int[] s = scaledSize(image.getWidth(), image.getHeight(), width, height, aspectMode);
        if (s[0] <= 0 || s[1] <= 0) {
            return new QImage();
        }
        if (s[0] == image.getWidth() && s[1] == image.getHeight()) {
            return copy();
        }
        return new QImage(resample(image, s[0], s[1], smooth));
    }

    public QImage scaledToWidth(int width, Qt.TransformationMode mode) {
        if (image == null || width <= 0) {
            return new QImage();
        }
        int h = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
        return new QImage(resample(image, width, h, mode == Qt.TransformationMode.SmoothTransformation));
    }

    public QImage scaledToHeight(int height, Qt.TransformationMode mode) {
        if (image == null || height <= 0) {
            return new QImage();
        }
        int w = Math.max(1, (int) Math.round((double) image.getWidth() * height / image.getHeight()));
        return new QImage(resample(image, w, height, mode == Qt.TransformationMode.SmoothTransformation));
    }

    /** Qt's QSize::scale: the size of w x h fitted into tw x th by the aspect ratio mode. */
    static int[] scaledSize(int w, int h, int tw, int th, Qt.AspectRatioMode mode) {
        if (mode == Qt.AspectRatioMode.IgnoreAspectRatio || w == 0 || h == 0) {
            return new int[] {tw, th};
        }
        long rw = (long) th * w / h;
        boolean useHeight = mode == Qt.AspectRatioMode.KeepAspectRatio ? rw <= tw : rw >= tw;
        if (useHeight) {
            return new int[] {(int) rw, th};
        }
        return new int[] {tw, (int) ((long) tw * h / w)};
    }

    /** Mirrors horizontally if asked, and vertically (Qt's default for the second argument). */
    public QImage mirrored(boolean horizontal) {
        return mirrored(horizontal, true);
    }

    public QImage mirrored(boolean horizontal, boolean vertical) {
        if (image == null) {
            return new QImage();
        }
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage out = new BufferedImage(w, h, image.getType());
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            image.getRaster().getDataElements(0, y, w, 1, row);
            if (horizontal) {
                for (int i = 0, j = w - 1; i < j; i++, j--) {
                    int t = row[i];
                    row[i] = row[j];
                    row[j] = t;
                }
            }
            out.getRaster().setDataElements(0, vertical ? h - 1 - y : y, w, 1, row);
        }
        return new QImage(out);
    }

    public QImage transformed(QMatrix matrix) {
        return transformed(matrix.toAffine(), false);
    }

    public QImage transformed(QTransform transform) {
        return transformed(transform.toAffine(), false);
    }

    public QImage transformed(QTransform transform, Qt.TransformationMode mode) {
        return transformed(transform.toAffine(), mode == Qt.TransformationMode.SmoothTransformation);
    }

    /**
     * The image mapped by m, moved so that its bounding rectangle starts at 0,0 (Qt's "true matrix").
     * Rotations other than by multiples of 90 degrees give Format_ARGB32_Premultiplied with
     * transparent corners.
     */
    private QImage transformed(AffineTransform m, boolean smooth) {
        if (image == null) {
            return new QImage();
        }
        int w = image.getWidth();
        int h = image.getHeight();
        double[] f = new double[6];
        m.getMatrix(f);
        for (int i = 0; i < 4; i++) {
            if (Math.abs(f[i] - Math.rint(f[i])) < 1e-9) {
                f[i] = Math.rint(f[i]);
            }
        }
        AffineTransform mat = new AffineTransform(f[0], f[1], f[2], f[3], 0, 0);
        if (f[1] == 0 && f[2] == 0 && f[0] > 0 && f[3] > 0) {
            // plain scaling
            return new QImage(resample(image, (int) Math.round(w * f[0]), (int) Math.round(h * f[3]), smooth));
        }
        Rectangle2D b = mat.createTransformedShape(new Rectangle2D.Double(0, 0, w, h)).getBounds2D();
        int nw = (int) Math.round(b.getWidth());
        int nh = (int) Math.round(b.getHeight());
        if (nw <= 0 || nh <= 0) {
            return new QImage();
        }
        boolean orthogonal = (f[1] == 0 && f[2] == 0) || (f[0] == 0 && f[3] == 0);
        int type = image.getType();
        if (!orthogonal && type == BufferedImage.TYPE_INT_RGB) {
            type = BufferedImage.TYPE_INT_ARGB_PRE;
        }
        AffineTransform t = AffineTransform.getTranslateInstance(-b.getX(), -b.getY());
        t.concatenate(mat);
        BufferedImage out = new BufferedImage(nw, nh, type);
        Graphics2D g = out.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth && !isQuarterTurn(f)
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        if (smooth) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g.drawImage(image, t, null);
        g.dispose();
        return new QImage(out);
    }

    private static boolean isQuarterTurn(double[] f) {
        for (int i = 0; i < 4; i++) {
            if (f[i] != 0 && Math.abs(f[i]) != 1) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- files

    public boolean save(String fileName) {
        return save(fileName, null, -1);
    }

    public boolean save(String fileName, String format) {
        return save(fileName, format, -1);
    }

    /** Writes the file in the given format (or the one its suffix names); quality 0..100, -1 = default. */
    public boolean save(String fileName, String format, int quality) {
        return image != null && write(image, fileName, format, quality) == 0;
    }

    /** Reads an image file or "classpath:" resource by its content, null when it cannot be read. */
    static BufferedImage readFile(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        try (InputStream in = open(fileName)) {
            if (in == null) {
                return null;
            }
            return decode(in.readAllBytes());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static InputStream open(String fileName) throws IOException {
        if (fileName.startsWith("classpath:")) {
            String path = fileName.substring("classpath:".length());
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            InputStream in = cl == null ? null : cl.getResourceAsStream(path);
            return in != null ? in : QImage.class.getClassLoader().getResourceAsStream(path);
        }
        File f = new File(fileName);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    private static BufferedImage decode(byte[] data) throws IOException {
        // Only binary P5 and P6 are read by hand; other PNM kinds go to ImageIO, whose JDK readers
        // have no PNM support, so ASCII P1 to P3 and bitmap P4 files load as null, though Qt reads
        // all of them.
        if (data.length > 2 && data[0] == 'P' && (data[1] == '5' || data[1] == '6')) {
            return readPnm(data);
        }
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
        if (bi == null) {
            return null;
        }
        // Every decoded file ends up RGB32 or ARGB32, chosen by whether its colour model has
        // alpha; Qt keeps some files in narrower formats, such as an indexed GIF as
        // Format_Indexed8.
        return convert(bi, bi.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    /** Binary PGM (P5) and PPM (P6), 8 or 16 bits. */
    private static BufferedImage readPnm(byte[] d) {
        int[] pos = {2};
        int w = pnmInt(d, pos);
        int h = pnmInt(d, pos);
        int max = pnmInt(d, pos);
        pos[0]++; // the single white space after the header
        if (w <= 0 || h <= 0 || max <= 0 || max > 65535) {
            return null;
        }
        boolean colour = d[1] == '6';
        int bytes = max > 255 ? 2 : 1;
        int channels = colour ? 3 : 1;
        if ((long) pos[0] + (long) w * h * channels * bytes > d.length) {
            return null;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        int p = pos[0];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] c = new int[channels];
                for (int k = 0; k < channels; k++) {
                    int v = d[p++] & 0xff;
                    if (bytes == 2) {
                        v = (v << 8) | (d[p++] & 0xff);
                    }
                    c[k] = v * 255 / max;
                }
                row[x] = colour ? 0xff000000 | (c[0] << 16) | (c[1] << 8) | c[2]
                        : 0xff000000 | (c[0] << 16) | (c[0] << 8) | c[0];
            }
            out.getRaster().setDataElements(0, y, w, 1, row);
        }
        return out;
    }

    private static int pnmInt(byte[] d, int[] pos) {
        int p = pos[0];
        while (p < d.length) {
            if (d[p] == '#') {
                while (p < d.length && d[p] != '\n' && d[p] != '\r') {
                    p++;
                }
            } else if (Character.isWhitespace(d[p])) {
                p++;
            } else {
                break;
            }
        }
        int v = 0;
        boolean any = false;
        while (p < d.length && d[p] >= '0' && d[p] <= '9') {
            v = v * 10 + (d[p] - '0');
            p++;
            any = true;
        }
        pos[0] = p;
        return any ? v : -1;
    }

    /** The format name written for a file: the given one or the suffix; null when no writer has it. */
    static String writeFormat(String fileName, String format) {
        String f = format;
        if (f == null || f.isEmpty()) {
            int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
            f = dot < 0 ? "" : fileName.substring(dot + 1);
        }
        f = f.toLowerCase(Locale.ROOT);
        switch (f) {
            case "jpg":
            case "jpeg":
                return "jpeg";
            case "tif":
            case "tiff":
                return "tiff";
            case "bmp":
            case "png":
            // gif is written here although Qt only reads GIF; xbm and xpm, which Qt can write,
            // fall to the default and give null, so save returns false for them.
            case "gif":
            case "ppm":
                return f;
            default:
                return null;
        }
    }

    /** Writes the image; 0 when written, 1 when the file cannot be written, 2 for an unknown format. */
    static int write(BufferedImage img, String fileName, String format, int quality) {
        String f = writeFormat(fileName, format);
        if (f == null) {
            return 2;
        }
        boolean alpha = img.getType() != BufferedImage.TYPE_INT_RGB;
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(fileName))) {
            if (f.equals("ppm")) {
                writePpm(img, os);
                return 0;
            }
            BufferedImage out;
            if (f.equals("png") || f.equals("tiff") || f.equals("gif")) {
                out = convert(img, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            } else {
                out = convert(img, BufferedImage.TYPE_INT_RGB);
            }
            Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(f);
            if (!it.hasNext()) {
                return 2;
            }
            ImageWriter writer = it.next();
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(os)) {
                writer.setOutput(ios);
                ImageWriteParam param = writer.getDefaultWriteParam();
                if (f.equals("jpeg")) {
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    int q = quality < 0 ? 75 : Math.min(100, quality);
                    param.setCompressionQuality(q / 100f);
                }
                writer.write(null, new IIOImage(out, null, null), param);
            } finally {
                writer.dispose();
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            new File(fileName).delete();
            return 1;
        }
    }

    private static void writePpm(BufferedImage img, OutputStream os) throws IOException {
        int w = img.getWidth();
        int h = img.getHeight();
        os.write(("P6\n" + w + " " + h + "\n255\n").getBytes("US-ASCII"));
        int[] row = new int[w];
        byte[] b = new byte[w * 3];
        for (int y = 0; y < h; y++) {
            img.getRGB(0, y, w, 1, row, 0, w);
            for (int x = 0; x < w; x++) {
                b[3 * x] = (byte) (row[x] >> 16);
                b[3 * x + 1] = (byte) (row[x] >> 8);
                b[3 * x + 2] = (byte) row[x];
            }
            os.write(b);
        }
    }

    // ---------------------------------------------------------------- buffer helpers

    static int typeOf(Format format) {
        switch (format) {
            case Format_RGB32:
                return BufferedImage.TYPE_INT_RGB;
            case Format_ARGB32:
                return BufferedImage.TYPE_INT_ARGB;
            default:
                return BufferedImage.TYPE_INT_ARGB_PRE;
        }
    }

    static Format formatOf(int type) {
        switch (type) {
            case BufferedImage.TYPE_INT_RGB:
                return Format.Format_RGB32;
            case BufferedImage.TYPE_INT_ARGB:
                return Format.Format_ARGB32;
            default:
                return Format.Format_ARGB32_Premultiplied;
        }
    }

    /**
     * A new buffer of the given type with the pixels of src (colours un-premultiplied; to an opaque type the
     * alpha is dropped, as Qt's conversion to RGB32).
     */
    static BufferedImage convert(BufferedImage src, int type) {
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, type);
        if (src.getType() == type && src.getRaster().getDataBuffer() instanceof DataBufferInt) {
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                src.getRaster().getDataElements(0, y, w, 1, row);
                out.getRaster().setDataElements(0, y, w, 1, row);
            }
            return out;
        }
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            src.getRGB(0, y, w, 1, row, 0, w);
            if (type == BufferedImage.TYPE_INT_RGB) {
                for (int x = 0; x < w; x++) {
                    row[x] |= 0xff000000;
                }
            }
            out.setRGB(0, y, w, 1, row, 0, w);
        }
        return out;
    }

    /** Resizes to w x h: nearest pixel, or smooth (halving steps down, bicubic up). */
    static BufferedImage resample(BufferedImage src, int w, int h, boolean smooth) {
        int type = src.getType();
        if (!smooth) {
            return draw(src, w, h, type, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
        // premultiplied while filtering, so transparent pixels do not bleed their colour
        BufferedImage cur = type == BufferedImage.TYPE_INT_ARGB ? convert(src, BufferedImage.TYPE_INT_ARGB_PRE) : src;
        int workType = cur.getType();
        while (true) {
            int cw = cur.getWidth();
            int ch = cur.getHeight();
            int nw = cw > w ? Math.max(w, cw / 2) : w;
            int nh = ch > h ? Math.max(h, ch / 2) : h;
            boolean up = nw > cw || nh > ch;
            cur = draw(cur, nw, nh, workType, up ? RenderingHints.VALUE_INTERPOLATION_BICUBIC
                    : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            if (nw == w && nh == h) {
                break;
            }
        }
        return cur.getType() == type ? cur : convert(cur, type);
    }

    private static BufferedImage draw(BufferedImage src, int w, int h, int type, Object interpolation) {
        BufferedImage out = new BufferedImage(w, h, type);
        Graphics2D g = out.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return out;
    }
}
