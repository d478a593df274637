/* Stand-in for Qt Jambi 4 (QDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;

/**
 * A dialog. Nothing waits for a user: exec() returns at once with the result the code has set through
 * accept(), reject() or done(), Rejected by default.
 */
public class QDialog extends QWidget {

    public enum DialogCode implements QtEnumerator {
        Rejected(0), Accepted(1);

        private final int value;

        DialogCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public final Signal0 accepted = new Signal0();
    public final Signal0 rejected = new Signal0();
    public final Signal1<Integer> finished = new Signal1<Integer>();

    private int result = DialogCode.Rejected.value();
    private boolean modal;

    public QDialog() {
    }

    public QDialog(QWidget parent) {
        super(parent);
    }

    public int exec() {
        return result;
    }

    public void accept() {
        done(DialogCode.Accepted.value());
    }

    public void reject() {
        done(DialogCode.Rejected.value());
    }

    /** Hides the dialog with result r and tells so through finished, then accepted or rejected. */
    public void done(int r) {
        hide();
        result = r;
        finished.emit(r);
        if (r == DialogCode.Accepted.value()) {
            accepted.emit();
        } else if (r == DialogCode.Rejected.value()) {
            rejected.emit();
        }
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }
}
