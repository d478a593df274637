/* Stand-in for Qt Jambi 4 (QProgressBar): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/**
 * A value in [minimum, maximum] (0..100 at first); before any value is set, and after the range moves past
 * it, the value is minimum - 1 (Qt's reset state). A value outside the range is refused.
 */
public class QProgressBar extends QWidget {
    private int minimum;
    private int maximum = 100;
    private int value = -1;
    private boolean textVisible = true;
    private Qt.Alignment alignment = new Qt.Alignment(Qt.AlignmentFlag.AlignLeft);

    public QProgressBar() {
        this(null);
    }

    public QProgressBar(QWidget parent) {
        super(parent);
    }

    public int value() {
        return value;
    }

    public void setValue(int value) {
        if (value == this.value || ((value > maximum || value < minimum) && (maximum != 0 || minimum != 0))) {
            return;
        }
        this.value = value;
    }

    public int minimum() {
        return minimum;
    }

    public int maximum() {
        return maximum;
    }

    public void setRange(int min, int max) {
        minimum = min;
        maximum = Math.max(min, max);
        if (value < minimum - 1 || value > maximum) {
            value = minimum - 1;
        }
    }

    public void setTextVisible(boolean visible) {
        textVisible = visible;
    }

    public void setAlignment(Qt.AlignmentFlag... flags) {
        alignment = new Qt.Alignment(flags);
    }
}
