/* Stand-in for Qt Jambi 4 (QDateTime): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.Objects;

/** A local date and time (java.time); invalid when it holds none (as a failed fromString gives). */
public class QDateTime {
    private final LocalDateTime value;

    public QDateTime(QDate date, QTime time) {
        value = date.value() == null || time.value() == null ? null : LocalDateTime.of(date.value(), time.value());
    }

    private QDateTime(LocalDateTime value) {
        this.value = value;
    }

    public static QDateTime currentDateTime() {
        return new QDateTime(LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS));
    }

    /** Parses with a Qt format (yyyy, MM, dd, hh, mm, ss, zzz, AP, '...'); invalid if the text does not fit. */
    public static QDateTime fromString(String text, String format) {
        try {
            return new QDateTime(LocalDateTime.parse(text == null ? "" : text.trim(), parser(format)));
        } catch (DateTimeParseException e) {
            return new QDateTime((LocalDateTime) null);
        }
    }

    public final boolean isValid() {
        return value != null;
    }

    public final QDate date() {
        return new QDate(value == null ? null : value.toLocalDate());
    }

    public final QTime time() {
        return new QTime(value == null ? null : value.toLocalTime());
    }

    /** Formats with a Qt format; "" when invalid. */
    public final String toString(String format) {
        return value == null ? "" : formatter(format).format(value);
    }

    @Override
    public String toString() {
        return toString("ddd MMM d hh:mm:ss yyyy");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QDateTime && Objects.equals(((QDateTime) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    private static DateTimeFormatter parser(String format) {
        DateTimeFormatterBuilder b = new DateTimeFormatterBuilder().parseCaseInsensitive()
                .appendPattern(javaPattern(format));
        String letters = format.replaceAll("'[^']*'", "");
        if (letters.indexOf('y') < 0) {
            b.parseDefaulting(ChronoField.YEAR, 1900);
        }
        if (letters.indexOf('M') < 0) {
            b.parseDefaulting(ChronoField.MONTH_OF_YEAR, 1);
        }
        if (letters.indexOf('d') < 0) {
            b.parseDefaulting(ChronoField.DAY_OF_MONTH, 1);
        }
        if (letters.indexOf('h') < 0 && letters.indexOf('H') < 0) {
            b.parseDefaulting(ChronoField.HOUR_OF_DAY, 0);
        }
        if (letters.indexOf('m') < 0) {
            b.parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0);
        }
        if (letters.indexOf('s') < 0) {
            b.parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0);
        }
        return b.toFormatter(Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    }

    /** A formatter for a Qt date/time format string (also used by QDate and QTime). */
    static DateTimeFormatter formatter(String format) {
        return DateTimeFormatter.ofPattern(javaPattern(format), Locale.ENGLISH);
    }

    /* Qt format -> java.time pattern; everything Qt does not read as a field stays literal text. */
    private static String javaPattern(String qt) {
        boolean ampm = qt.replaceAll("'[^']*'", "").toLowerCase(Locale.ROOT).contains("ap");
        StringBuilder out = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < qt.length()) {
            char c = qt.charAt(i);
            if (c == '\'') {
                if (i + 1 < qt.length() && qt.charAt(i + 1) == '\'') {
                    literal.append('\'');
                    i += 2;
                    continue;
                }
                i++;
                while (i < qt.length()) {
                    if (qt.charAt(i) == '\'' && i + 1 < qt.length() && qt.charAt(i + 1) == '\'') {
                        literal.append('\'');
                        i += 2;
                    } else if (qt.charAt(i) == '\'') {
                        i++;
                        break;
                    } else {
                        literal.append(qt.charAt(i++));
                    }
                }
                continue;
            }
            int n = 1;
            while (i + n < qt.length() && qt.charAt(i + n) == c) {
                n++;
            }
            String p = null;
            int used = 1;
            switch (c) {
                case 'd':
                    used = Math.min(n, 4);
                    p = new String[] {"d", "dd", "EEE", "EEEE"}[used - 1];
                    break;
                case 'M':
                    used = Math.min(n, 4);
                    p = new String[] {"M", "MM", "MMM", "MMMM"}[used - 1];
                    break;
                case 'y':
                    if (n >= 2) {
                        used = n >= 4 ? 4 : 2;
                        p = used == 4 ? "uuuu" : "uu";
                    }
                    break;
                case 'h':
                case 'H':
                    used = Math.min(n, 2);
                    p = (ampm && c == 'h' ? "h" : "H").repeat(used);
                    break;
                case 'm':
                case 's':
                    used = Math.min(n, 2);
                    p = String.valueOf(c).repeat(used);
                    break;
                case 'z':
                    // Qt prints z as milliseconds without leading zeros (7, not 007), but this
                    // stub always maps it to the three-digit SSS pattern.
                    used = n >= 3 ? 3 : 1;
                    p = "SSS";
                    break;
                case 'A':
                case 'a':
                    if (i + 1 < qt.length() && (qt.charAt(i + 1) == 'P' || qt.charAt(i + 1) == 'p')) {
                        used = 2;
                        // Both AP and ap map to the English pattern a, which prints AM or PM; Qt
                        // prints am or pm for the lowercase form.
                        p = "a";
                    }
                    break;
                default:
                    break;
            }
            if (p == null) {
                literal.append(qt, i, i + used);
            } else {
                if (literal.length() > 0) {
                    out.append('\'').append(literal.toString().replace("'", "''")).append('\'');
                    literal.setLength(0);
                }
                out.append(p);
            }
            i += used;
        }
        if (literal.length() > 0) {
            out.append('\'').append(literal.toString().replace("'", "''")).append('\'');
        }
        return out.toString();
    }

    LocalDateTime value() {
        return value;
    }
}
