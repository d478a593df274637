/* Stand-in for Qt Jambi 4 (QMessageBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Message boxes that nobody answers. Each static helper returns what a user who takes the default or
 * cancels would: the default button when one is given, otherwise the button Escape would press
 * (Cancel, else the only No/Abort button, else the only button). Each box prints its title and text on the
 * console, the screen of a headless run.
 */
public class QMessageBox extends QDialog {

    public enum StandardButton implements QtEnumerator {
        NoButton(0), Ok(0x400), Yes(0x4000), YesToAll(0x8000), No(0x10000), NoToAll(0x20000), Abort(0x40000),
        Cancel(0x400000);

        private final int value;

        StandardButton(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static final class StandardButtons extends QFlags<StandardButton> {
        public StandardButtons(StandardButton... buttons) {
            super(buttons);
        }

        public StandardButtons(int value) {
            super(value);
        }
    }

    public static void about(QWidget parent, String title, String text) {
        answer(title, text, StandardButton.Ok.value(), null);
    }

    public static StandardButton information(QWidget parent, String title, String text) {
        return answer(title, text, StandardButton.Ok.value(), null);
    }

    public static StandardButton information(QWidget parent, String title, String text, StandardButton... buttons) {
        return answer(title, text, new StandardButtons(buttons).value(), null);
    }

    public static StandardButton warning(QWidget parent, String title, String text) {
        return answer(title, text, StandardButton.Ok.value(), null);
    }

    public static StandardButton warning(QWidget parent, String title, String text, StandardButton... buttons) {
        return answer(title, text, new StandardButtons(buttons).value(), null);
    }

    public static StandardButton warning(QWidget parent, String title, String text, StandardButtons buttons) {
        return answer(title, text, buttons.value(), null);
    }

    public static StandardButton warning(QWidget parent, String title, String text, StandardButtons buttons,
            StandardButton defaultButton) {
        return answer(title, text, buttons.value(), defaultButton);
    }

    public static StandardButton critical(QWidget parent, String title, String text) {
        return answer(title, text, StandardButton.Ok.value(), null);
    }

    public static StandardButton question(QWidget parent, String title, String text, StandardButtons buttons) {
        return answer(title, text, buttons.value(), null);
    }

    /** The older form: answers with the number of the button. */
    public static int question(QWidget parent, String title, String text, StandardButton button0,
            StandardButton button1) {
        return answer(title, text, new StandardButtons(button0, button1).value(), null).value();
    }

    private static StandardButton answer(String title, String text, int buttons, StandardButton defaultButton) {
        System.out.println("Message: " + title + " - " + text);
        List<StandardButton> shown = new ArrayList<StandardButton>();
        for (StandardButton b : StandardButton.values()) {
            if (b != StandardButton.NoButton && (buttons & b.value()) != 0) {
                shown.add(b);
            }
        }
        if (defaultButton != null && shown.contains(defaultButton)) {
            return defaultButton;
        }
        if (shown.contains(StandardButton.Cancel)) {
            return StandardButton.Cancel;
        }
        List<StandardButton> escapes = new ArrayList<StandardButton>();
        for (StandardButton b : shown) {
            if (b == StandardButton.No || b == StandardButton.NoToAll || b == StandardButton.Abort) {
                escapes.add(b);
            }
        }
        if (escapes.size() == 1) {
            return escapes.get(0);
        }
        if (shown.size() == 1) {
            return shown.get(0);
        }
        // With no escape button found, Escape does nothing in Qt and the box stays open; this stub
        // answers NoButton instead.
        return StandardButton.NoButton;
    }
}
