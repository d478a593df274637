/* Stand-in for Qt Jambi 4 (QSvgGenerator): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.svg;

import com.trolltech.qt.core.QSize;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * A paint device of setSize() pixels: what a QPainter draws is painted into an image, and when the painter
 * ends the file is written as an SVG holding that image as an embedded PNG.
 */
public class QSvgGenerator implements com.trolltech.qt.gui.QPaintDeviceInterface {
    private String fileName;
    private QSize size;
    private BufferedImage image;

    public QSvgGenerator() {
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(QSize size) {
        this.size = size;
    }

    /** The live drawing buffer, made at the size set when painting begins (glue for QPainter). */
    public BufferedImage bufferedImage() {
        if (image == null) {
            int w = size == null ? 1 : Math.max(1, size.width());
            int h = size == null ? 1 : Math.max(1, size.height());
            image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
        }
        return image;
    }

    /** Writes the SVG file with what was drawn (called by QPainter.end); false if it cannot be written. */
    public boolean writeFile() {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        BufferedImage img = bufferedImage();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            int w = img.getWidth();
            int h = img.getHeight();
            try (Writer out = new OutputStreamWriter(new java.io.FileOutputStream(fileName), StandardCharsets.UTF_8)) {
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n");
                out.write("<svg width=\"" + w + "\" height=\"" + h + "\" viewBox=\"0 0 " + w + " " + h + "\""
                        + " xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\""
                        + " version=\"1.2\" baseProfile=\"tiny\">\n");
                out.write("<title>Qt Svg Document</title>\n");
                out.write("<image x=\"0\" y=\"0\" width=\"" + w + "\" height=\"" + h
                        + "\" preserveAspectRatio=\"none\" xlink:href=\"data:image/png;base64,");
                out.write(Base64.getEncoder().encodeToString(png.toByteArray()));
                out.write("\"/>\n</svg>\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void dispose() {
        image = null;
    }
}
