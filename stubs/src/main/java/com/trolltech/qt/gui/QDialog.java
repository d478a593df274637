/* Stand-in for Qt Jambi 4 (QDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QObject;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

/**
 * A dialog. Nothing waits for a user: exec() returns at once with the result the code has set through
 * accept(), reject() or done(), Rejected by default. Only a test stands in for the user: it puts what the user
 * does in the next modal dialogs in users. A shown dialog prints its title and texts on the console, the screen of a
 * headless run.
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

    /** What a user does in the next modal dialogs, in order; empty here, where nobody answers. */
    public static final Deque<Consumer<QDialog>> users = new ArrayDeque<Consumer<QDialog>>();

    private int result = DialogCode.Rejected.value();
    private boolean modal;

    public QDialog() {
    }

    public QDialog(QWidget parent) {
        super(parent);
    }

    public int exec() {
        if (!users.isEmpty()) {
            users.poll().accept(this);
        }
        print(this);
        return result;
    }

    /** Printed once the code that shows it has filled it. */
    @Override
    public void show() {
        super.show();
        QApplication.invokeLater(() -> print(this));
    }

    private static void print(QDialog dialog) {
        StringBuilder s = new StringBuilder("Dialog: " + dialog.windowTitle());
        texts(dialog, s);
        System.out.println(s);
    }

    private static void texts(QObject o, StringBuilder s) {
        for (QObject c : o.children()) {
            String text = c instanceof QLabel ? ((QLabel) c).text()
                    : c instanceof QTextEdit ? ((QTextEdit) c).toPlainText() : "";
            if (!text.isEmpty()) {
                s.append("\n  ").append(text);
            }
            texts(c, s);
        }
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
