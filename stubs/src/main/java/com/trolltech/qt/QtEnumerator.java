/* Stand-in for Qt Jambi 4 (QtEnumerator): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt;

public interface QtEnumerator {
    int value();
}
