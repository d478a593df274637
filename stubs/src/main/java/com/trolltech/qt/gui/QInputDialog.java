/* Stand-in for Qt Jambi 4 (QInputDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Input dialogs that nobody answers: the user cancels, which Jambi reports as null. */
public class QInputDialog extends QDialog {

    public static String getText(QWidget parent, String title, String label) {
        return null;
    }

    public static String getText(QWidget parent, String title, String label, QLineEdit.EchoMode mode, String text) {
        return null;
    }
}
