/* Stand-in for Qt Jambi 4 (QPixmap): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

import java.awt.image.BufferedImage;

/** Pixels live in a BufferedImage, as QImage's; a null pixmap has none. */
public class QPixmap implements QPaintDeviceInterface {
    private BufferedImage image;

    /** Loads the file (or "classpath:" resource) by its content; a null pixmap when it cannot be read. */
    public QPixmap(String fileName) {
        image = QImage.readFile(fileName);
    }

    /** An opaque pixmap of the size (Qt leaves its content undefined; here it is black). */
    public QPixmap(int width, int height) {
        if (width > 0 && height > 0) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
    }

    private QPixmap(BufferedImage image) {
        this.image = image;
    }

    public static QPixmap fromImage(QImage image) {
        BufferedImage b = image == null ? null : image.bufferedImage();
        return new QPixmap(b == null ? null : QImage.convert(b, b.getType()));
    }

    /** The live pixel buffer (null for a null pixmap). */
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

    public QRect rect() {
        return new QRect(0, 0, width(), height());
    }

    /** Writes the file in the format its suffix names. */
    public boolean save(String fileName) {
        return image != null && QImage.write(image, fileName, null, -1) == 0;
    }
}
