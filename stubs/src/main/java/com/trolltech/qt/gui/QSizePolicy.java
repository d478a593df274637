/* Stand-in for Qt Jambi 4 (QSizePolicy): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** How a widget likes to be sized in a layout; kept as state (no layout engine runs). */
public class QSizePolicy {
    public enum Policy implements com.trolltech.qt.QtEnumerator {
        Minimum(1),
        Preferred(5),
        Expanding(7),
        Ignored(13);

        private final int value;

        Policy(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private Policy horizontal;
    private Policy vertical;

    /** Qt's default for a widget: Preferred both ways. */
    public QSizePolicy() {
        this(Policy.Preferred, Policy.Preferred);
    }

    public QSizePolicy(Policy horizontal, Policy vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public Policy horizontalPolicy() {
        return horizontal;
    }

    public Policy verticalPolicy() {
        return vertical;
    }

    public void setHorizontalPolicy(Policy policy) {
        horizontal = policy;
    }

    public void setVerticalPolicy(Policy policy) {
        vertical = policy;
    }
}
