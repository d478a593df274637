/* Stand-in for Qt Jambi 4 (QTimer): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

/** Fired by QCoreApplication's event loop (exec/processEvents) in the application thread. */
public class QTimer extends QObject {
    public final Signal0 timeout = new Signal0();

    private int interval;
    private boolean singleShot;
    private volatile boolean active;
    private volatile long due;

    public QTimer() {
    }

    public QTimer(QObject parent) {
        super(parent);
    }

    public static void singleShot(int msec, QObject receiver, String method) {
        QTimer t = new QTimer();
        t.singleShot = true;
        t.timeout.connect(receiver, method);
        t.start(msec);
    }

    public final boolean isActive() {
        return active;
    }

    public final void setInterval(int msec) {
        interval = Math.max(0, msec);
        if (active) {
            start();
        }
    }

    public final void start() {
        due = System.nanoTime() + interval * 1_000_000L;
        active = true;
        QCoreApplication.timerStarted(this);
    }

    public final void start(int msec) {
        interval = Math.max(0, msec);
        start();
    }

    public final void stop() {
        active = false;
        QCoreApplication.timerStopped(this);
    }

    long due() {
        return due;
    }

    void fire() {
        if (!active) {
            return;
        }
        if (singleShot) {
            stop();
        } else {
            due = System.nanoTime() + interval * 1_000_000L;
        }
        timeout.emit();
    }

    @Override
    public void dispose() {
        stop();
        super.dispose();
    }
}
