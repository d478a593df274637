/* Stand-in for Qt Jambi 4 (QNoSuchSlotException): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

public class QNoSuchSlotException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public QNoSuchSlotException(Object receiver, String method) {
        super("Slot '" + method + "' not found in " + (receiver == null ? "null" : receiver.getClass().getName()));
    }
}
