/* Stand-in for Qt Jambi 4 (QAbstractSlider): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** An int value kept inside [minimum, maximum] (0..99 at first); valueChanged is emitted when it changes. */
public abstract class QAbstractSlider extends QWidget {
    public final Signal1<Integer> valueChanged = new Signal1<Integer>();

    private int minimum;
    private int maximum = 99;
    private int value;
    private int singleStep = 1;
    private int pageStep = 10;
    private boolean tracking = true;
    private Qt.Orientation orientation;

    public QAbstractSlider() {
        this(null);
    }

    public QAbstractSlider(QWidget parent) {
        super(parent);
    }

    public int value() {
        return value;
    }

    public void setValue(int value) {
        int bounded = Math.max(minimum, Math.min(maximum, value));
        if (bounded != this.value) {
            this.value = bounded;
            valueChanged.emit(bounded);
        }
    }

    public int minimum() {
        return minimum;
    }

    public int maximum() {
        return maximum;
    }

    /** A maximum below the minimum is raised to it; the value is moved into the range. */
    public void setRange(int min, int max) {
        minimum = min;
        maximum = Math.max(min, max);
        setValue(value);
    }

    public void setMinimum(int min) {
        setRange(min, Math.max(maximum, min));
    }

    public void setMaximum(int max) {
        setRange(Math.min(minimum, max), max);
    }

    /**
     * Both steps are only stored here; in Qt, keys and clicks move the value by them.
     */
    public void setSingleStep(int step) {
        singleStep = step;
    }

    public void setPageStep(int step) {
        pageStep = step;
    }

    public void setTracking(boolean enable) {
        tracking = enable;
    }

    public void setOrientation(Qt.Orientation orientation) {
        this.orientation = orientation;
    }
}
