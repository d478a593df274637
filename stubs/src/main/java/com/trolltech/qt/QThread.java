/* Stand-in for Qt Jambi 4 (QThread): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

public class QThread extends Thread {
    public QThread(Runnable target) {
        super(target);
    }
}
