/* Stand-in for Qt Jambi 4 (QShowEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QShowEvent extends com.trolltech.qt.core.QEvent {
    public QShowEvent() {
    }
}
