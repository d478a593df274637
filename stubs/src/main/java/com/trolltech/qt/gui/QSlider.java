/* Stand-in for Qt Jambi 4 (QSlider): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QSlider extends QAbstractSlider {
    public enum TickPosition implements com.trolltech.qt.QtEnumerator {
        /**
         * Only TicksBelow is defined in this stub, unlike Qt, which also offers TicksAbove,
         * TicksLeft, TicksRight and TicksBothSides.
         */
        TicksBelow(2);

        private final int value;

        TickPosition(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    /** null: no ticks (Qt's NoTicks). */
    private TickPosition tickPosition;
    private int tickInterval;

    public QSlider() {
        this((QWidget) null);
    }

    public QSlider(QWidget parent) {
        super(parent);
    }

    public QSlider(Qt.Orientation orientation) {
        this(orientation, null);
    }

    public QSlider(Qt.Orientation orientation, QWidget parent) {
        super(parent);
        setOrientation(orientation);
    }

    public void setTickPosition(TickPosition position) {
        tickPosition = position;
    }

    public void setTickInterval(int interval) {
        tickInterval = Math.max(0, interval);
    }
}
