/* Stand-in for Qt Jambi 4 (QSpinBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** An int value kept inside [minimum, maximum] (0..99 at first); valueChanged is emitted when it changes. */
public class QSpinBox extends QAbstractSpinBox {
    public final Signal1<Integer> valueChanged = new Signal1<Integer>();

    private int minimum;
    private int maximum = 99;
    private int value;
    private int singleStep = 1;
    private String suffix = "";

    public QSpinBox() {
        this(null);
    }

    public QSpinBox(QWidget parent) {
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

    public void setSingleStep(int step) {
        // A negative step is stored here; Qt ignores it and keeps the old step.
        singleStep = step;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }
}
