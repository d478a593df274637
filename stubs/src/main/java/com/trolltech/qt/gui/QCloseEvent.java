/* Stand-in for Qt Jambi 4 (QCloseEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Sent to closeEvent(); the window closes unless the handler calls ignore(). */
public class QCloseEvent extends com.trolltech.qt.core.QEvent {
    public QCloseEvent() {
    }
}
