/* Stand-in for Qt Jambi 4 (QRegExp): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A regular expression (QRegExp.RegExp syntax, case sensitive) run by java.util.regex. */
public class QRegExp {
    private final Pattern compiled;

    public QRegExp() {
        this("");
    }

    public QRegExp(String pattern) {
        compiled = Pattern.compile(pattern == null ? "" : pattern);
    }

    /** Position of the first match in text, or -1. */
    public final int indexIn(String text) {
        Matcher m = compiled.matcher(text);
        return m.find() ? m.start() : -1;
    }
}
