/* Stand-in for Qt Jambi 4 (QAbstractSpinBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public abstract class QAbstractSpinBox extends QWidget {
    /** Emitted when the user leaves the field or presses Return; no user types here. */
    public final Signal0 editingFinished = new Signal0();

    public QAbstractSpinBox() {
        this(null);
    }

    public QAbstractSpinBox(QWidget parent) {
        super(parent);
    }
}
