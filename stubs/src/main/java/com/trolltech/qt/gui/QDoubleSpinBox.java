/* Stand-in for Qt Jambi 4 (QDoubleSpinBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A double value rounded to the decimals (2 at first) and kept inside [minimum, maximum] (0..99.99 at
 * first); valueChanged is emitted when it changes.
 */
public class QDoubleSpinBox extends QAbstractSpinBox {
    public final Signal1<Double> valueChanged = new Signal1<Double>();

    private double minimum;
    private double maximum = 99.99;
    private double value;
    private double singleStep = 1.0;
    private int decimals = 2;

    public QDoubleSpinBox() {
        this(null);
    }

    public QDoubleSpinBox(QWidget parent) {
        super(parent);
    }

    public double value() {
        return value;
    }

    public void setValue(double value) {
        double bounded = Math.max(minimum, Math.min(maximum, round(value)));
        if (bounded != this.value) {
            this.value = bounded;
            valueChanged.emit(bounded);
        }
    }

    public double minimum() {
        return minimum;
    }

    public double maximum() {
        return maximum;
    }

    /** A maximum below the minimum is raised to it; the value is moved into the range. */
    public void setRange(double min, double max) {
        minimum = round(min);
        maximum = Math.max(minimum, round(max));
        setValue(value);
    }

    public void setMinimum(double min) {
        setRange(min, Math.max(maximum, min));
    }

    public void setMaximum(double max) {
        setRange(Math.min(minimum, max), max);
    }

    public void setSingleStep(double step) {
        singleStep = step;
    }

    /** The range and the value are rounded to the new number of decimals. */
    public void setDecimals(int decimals) {
        this.decimals = Math.max(0, Math.min(13, decimals));
        setRange(minimum, maximum);
    }

    private double round(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        return BigDecimal.valueOf(v).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
