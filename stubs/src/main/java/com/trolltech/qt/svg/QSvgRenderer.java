/* Stand-in for Qt Jambi 4 (QSvgRenderer): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.svg;

import com.trolltech.qt.gui.QPainter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Loads an SVG document; without an SVG rasteriser on the classpath render() draws nothing
 * (the painter's image keeps what it had).
 */
public class QSvgRenderer extends com.trolltech.qt.core.QObject {
    private String document;
    private int framesPerSecond = 30;

    public QSvgRenderer() {
    }

    /** True when the file holds an SVG document. */
    public boolean load(String fileName) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
            document = text.contains("<svg") ? text : null;
        } catch (IOException | RuntimeException e) {
            document = null;
        }
        return document != null;
    }

    public void setFramesPerSecond(int fps) {
        this.framesPerSecond = fps;
    }

    public void render(QPainter painter) {
    }

    public void dispose() {
        document = null;
    }
}
