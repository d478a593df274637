package com.lanvevex.commons.util;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * C printf-like formatting of one integer into a pattern, as used for numbered
 * file names ("name%05d.jpg"). The first integer conversion (%d, %i, %o, %x, %X
 * with flags and width) takes the value, "%%" gives "%", anything else is kept.
 */
public class PrintfFormat {

    private static final Pattern CONVERSION = Pattern.compile("%%|%([-0+ #]*)(\\d*)([dioxX])");

    private final String format;

    public PrintfFormat(String format) {
        this.format = format;
    }

    public String sprintf(int value) {
        Matcher m = CONVERSION.matcher(format);
        StringBuilder result = new StringBuilder();
        boolean used = false;
        int last = 0;
        while (m.find()) {
            result.append(format, last, m.start());
            if (m.group().equals("%%")) {
                result.append('%');
            } else if (!used) {
                String conversion = m.group(3).equals("i") ? "d" : m.group(3);
                try {
                    result.append(String.format(Locale.ROOT, "%" + m.group(1) + m.group(2) + conversion, value));
                } catch (IllegalFormatException e) {
                    // flags Java does not combine (e.g. "%-05d"): the plain number
                    result.append(value);
                }
                used = true;
            } else {
                result.append(m.group());
            }
            last = m.end();
        }
        result.append(format.substring(last));
        return result.toString();
    }
}
