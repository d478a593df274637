/* Stand-in for Qt Jambi 4 (QFontDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** A font dialog that nobody answers: the user cancels, keeping the initial font. */
public class QFontDialog extends QDialog {

    /** The chosen font and whether the user pressed OK. */
    public static class Result {
        public final QFont font;
        public final boolean ok;

        Result(QFont font, boolean ok) {
            this.font = font;
            this.ok = ok;
        }
    }

    public static Result getFont() {
        return new Result(new QFont(), false);
    }

    public static Result getFont(QFont initial) {
        return new Result(initial, false);
    }
}
