/* Stand-in for Qt Jambi 4 (QGradient): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

public class QGradient {
    private final List<Double> positions = new ArrayList<>();
    private final List<QColor> colors = new ArrayList<>();

    /** Sets the colour at a stop position in [0, 1]; a stop at the same position is replaced. */
    public void setColorAt(double pos, QColor color) {
        if (pos < 0 || pos > 1) {
            return;
        }
        int i = 0;
        while (i < positions.size() && positions.get(i) < pos) {
            i++;
        }
        if (i < positions.size() && positions.get(i) == pos) {
            colors.set(i, color);
        } else {
            positions.add(i, pos);
            colors.add(i, color);
        }
    }

    /** The stops for painting; black to white when none is set (as Qt). */
    List<Double> stopPositions() {
        if (positions.isEmpty()) {
            return List.of(0.0, 1.0);
        }
        return positions;
    }

    List<QColor> stopColors() {
        if (colors.isEmpty()) {
            return List.of(QColor.black, QColor.white);
        }
        return colors;
    }

    java.awt.Paint toPaint() {
        return null;
    }
}
