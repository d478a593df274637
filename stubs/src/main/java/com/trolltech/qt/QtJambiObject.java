/* Stand-in for Qt Jambi 4 (QtJambiObject): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

import java.util.concurrent.atomic.AtomicLong;

public class QtJambiObject extends QSignalEmitter {
    private static final AtomicLong IDS = new AtomicLong();
    private long nativeId = IDS.incrementAndGet();

    /** Non-zero while the object lives; 0 once disposed. */
    public final long nativeId() {
        return nativeId;
    }

    public void dispose() {
        nativeId = 0;
    }
}
