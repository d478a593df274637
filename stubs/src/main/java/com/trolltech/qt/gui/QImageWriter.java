/* Stand-in for Qt Jambi 4 (QImageWriter): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QImageWriter {
    public enum ImageWriterError implements com.trolltech.qt.QtEnumerator {
        UnknownError(0),
        DeviceError(1),
        UnsupportedFormatError(2);

        private final int value;

        ImageWriterError(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private final String fileName;
    private int quality = -1;
    /** Held only, as Qt's writers other than png's ignore it. */
    private float gamma;
    private ImageWriterError error = ImageWriterError.UnknownError;
    private String errorString = "Unknown error";

    /** A writer to the file, in the format its suffix names. */
    public QImageWriter(String fileName) {
        this.fileName = fileName;
    }

    /** 0..100 (jpeg), -1 = the format's default. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public boolean write(QImage image) {
        if (QImage.writeFormat(fileName, null) == null) {
            error = ImageWriterError.UnsupportedFormatError;
            errorString = "Unsupported image format";
            return false;
        }
        if (image == null || image.isNull()) {
            error = ImageWriterError.UnknownError;
            errorString = "Unable to write image";
            return false;
        }
        int r = QImage.write(image.bufferedImage(), fileName, null, quality);
        if (r == 0) {
            return true;
        }
        error = r == 2 ? ImageWriterError.UnsupportedFormatError : ImageWriterError.DeviceError;
        errorString = r == 2 ? "Unsupported image format" : "Device not writable";
        return false;
    }

    public ImageWriterError error() {
        return error;
    }

    public String errorString() {
        return errorString;
    }

    /**
     * Does nothing in this stub, while Qt Jambi's dispose deletes the native writer at once.
     */
    public void dispose() {
    }
}
