/* Stand-in for Qt Jambi 4 (QEvent): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

/** An event; accepted when made, as in Qt. */
public class QEvent {
    private boolean accepted = true;

    public QEvent() {
    }

    public final void accept() {
        accepted = true;
    }

    public final void ignore() {
        accepted = false;
    }

    public final boolean isAccepted() {
        return accepted;
    }
}
