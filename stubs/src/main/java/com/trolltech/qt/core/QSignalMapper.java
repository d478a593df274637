/* Stand-in for Qt Jambi 4 (QSignalMapper): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.util.IdentityHashMap;
import java.util.Map;

import com.trolltech.qt.QSignalEmitter;

/** map() re-emits the signal's sender as the int or String it was mapped to. */
public class QSignalMapper extends QObject {
    public final Signal1<Integer> mappedInteger = new Signal1<Integer>();
    public final Signal1<String> mappedString = new Signal1<String>();

    private final Map<QObject, Integer> intMappings = new IdentityHashMap<>();
    private final Map<QObject, String> stringMappings = new IdentityHashMap<>();

    public QSignalMapper() {
    }

    public final void setMapping(QObject sender, int id) {
        intMappings.put(sender, id);
    }

    public final void setMapping(QObject sender, String text) {
        stringMappings.put(sender, text);
    }

    /** Slot: emits the mapping of the object whose signal called it. */
    public final void map() {
        QSignalEmitter sender = QSignalEmitter.signalSender();
        if (!(sender instanceof QObject)) {
            return;
        }
        Integer id = intMappings.get(sender);
        if (id != null) {
            mappedInteger.emit(id);
        }
        String text = stringMappings.get(sender);
        if (text != null) {
            mappedString.emit(text);
        }
    }
}
