/* Stand-in for Qt Jambi 4 (QPalette): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.EnumMap;
import java.util.Map;

public class QPalette {
    /**
     * Only Active and Inactive exist here; Qt also has Disabled, the value 1, which is why
     * Inactive is 2.
     */
    public enum ColorGroup implements com.trolltech.qt.QtEnumerator {
        Active(0),
        Inactive(2);

        private final int value;

        ColorGroup(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public enum ColorRole implements com.trolltech.qt.QtEnumerator {
        WindowText(0),
        Dark(4),
        Base(9),
        Window(10),
        Highlight(12),
        NoRole(17);

        private final int value;

        ColorRole(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private final Map<ColorRole, QBrush> active = new EnumMap<>(ColorRole.class);
    private final Map<ColorRole, QBrush> inactive = new EnumMap<>(ColorRole.class);

    /** Qt's default light palette. */
    public QPalette() {
        // Every role gets a fixed colour from defaultColor; in Qt, a palette built with no
        // arguments takes the application's palette.
        for (ColorRole role : ColorRole.values()) {
            QBrush b = new QBrush(defaultColor(role));
            active.put(role, b);
            inactive.put(role, b);
        }
    }

    public QPalette(QPalette other) {
        active.putAll(other.active);
        inactive.putAll(other.inactive);
    }

    private static QColor defaultColor(ColorRole role) {
        switch (role) {
            case Window:
                return new QColor(239, 235, 231);
            case Base:
                return QColor.white;
            case Dark:
                return new QColor(159, 157, 154);
            case Highlight:
                return new QColor(48, 140, 198);
            default:
                return QColor.black;
        }
    }

    private Map<ColorRole, QBrush> group(ColorGroup g) {
        return g == ColorGroup.Inactive ? inactive : active;
    }

    public void setColor(ColorGroup group, ColorRole role, QColor color) {
        group(group).put(role, new QBrush(color));
    }

    /** Sets the brush of the role in every colour group. */
    public void setBrush(ColorRole role, QBrush brush) {
        active.put(role, brush);
        inactive.put(role, brush);
    }

    /** The Base brush of the active group. */
    public QBrush base() {
        return active.get(ColorRole.Base);
    }

    /** The colour of the role in the active group. */
    public QColor color(ColorRole role) {
        return active.get(role).color();
    }
}
