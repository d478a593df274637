/* Stand-in for Qt Jambi 4 (QInputDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Input dialogs that nobody answers: the user cancels, which Jambi reports as null. Only a test stands in for the
 * user: it puts the texts that the next dialogs are to answer in answers. Each dialog prints its title and label
 * on the console, the screen of a headless run.
 */
public class QInputDialog extends QDialog {

    /** The texts a user types in the next input dialogs, in order; empty here, where nobody answers. */
    public static final Deque<String> answers = new ArrayDeque<String>();

    public static String getText(QWidget parent, String title, String label) {
        System.out.println("Input: " + title + " - " + label);
        return answers.poll();
    }

    public static String getText(QWidget parent, String title, String label, QLineEdit.EchoMode mode, String text) {
        return getText(parent, title, label);
    }
}
