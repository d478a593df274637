/*
 * Wraps Qt Jambi dialogs for the rest of the program: question boxes whose buttons are mapped to
 * StandardAnswer, text-input prompts, and a warning box for error lists. askIfOverwrite builds on
 * the five-button question: it turns the answer into a boolean and records to-all and cancel
 * choices as flags on the shared ComputationControl instance.
 */
package com.lanvevex.commons.util;

import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QInputDialog;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QWidget;

import java.util.List;

public class QUtil {

    /**
     * Lets callers test answers without depending on QMessageBox buttons; the two question methods
     * here never produce Ok.
     */
    public static enum StandardAnswer {

        Yes, No, YesToAll, NoToAll, Cancel, Ok
    }

    /**
     * The message text comes from T.tr with %%%FILE%%% replaced by the target. The result starts
     * true and only a No answer turns it false, while the to-all and Cancel answers set flags
     * instead.
     */
    public static boolean askIfOverwrite(String target) {
        String title = T.tr("File_already_exists");
        String text = T.tr("File_already_exists_message");
        text = text.replace("%%%FILE%%%", target);

        StandardAnswer answer = questionYesYesToAllNoNoToAll(null, title, text);
        boolean answerFinal = true;
        if (StandardAnswer.Yes.equals(answer)) {
            answerFinal = true;
        } else if (StandardAnswer.YesToAll.equals(answer)) {
            // YesToAll is recorded as a standing overwrite choice and marked definitive.
            ComputationControl.getInstance().setOverwriteYesToAll(true);
            ComputationControl.getInstance().setDefinitive(true);
        } else if (StandardAnswer.No.equals(answer)) {
            answerFinal = false;
        } else if (StandardAnswer.NoToAll.equals(answer)) {
            ComputationControl.getInstance().setOverwriteNoToAll(true);
            ComputationControl.getInstance().setDefinitive(true);
        } else if (StandardAnswer.Cancel.equals(answer)) {
            // Cancel marks the choice definitive and sets the stopped flag.
            ComputationControl.getInstance().setDefinitive(true);
            ComputationControl.getInstance().setStopped(true);
        }

        return answerFinal;
    }

    /**
     * Any button other than No maps to Yes.
     */
    public static StandardAnswer questionYesNo(QWidget parent, String title, String qquestion) {
        QMessageBox.StandardButton res = QMessageBox.question(parent, title, qquestion,
                new QMessageBox.StandardButtons(QMessageBox.StandardButton.No, QMessageBox.StandardButton.Yes));
        if (QMessageBox.StandardButton.No.equals(res)) {
            return StandardAnswer.No;
        }
        return StandardAnswer.Yes;
    }

    /**
     * Shows five buttons; any result that does not match Yes, YesToAll, No or NoToAll falls
     * through to Cancel.
     */
    public static StandardAnswer questionYesYesToAllNoNoToAll(QWidget parent, String title, String question) {
        QMessageBox.StandardButton res = QMessageBox.question(parent, title, question,
                new QMessageBox.StandardButtons(QMessageBox.StandardButton.Cancel, QMessageBox.StandardButton.NoToAll, QMessageBox.StandardButton.No, QMessageBox.StandardButton.YesToAll, QMessageBox.StandardButton.Yes));
        if (QMessageBox.StandardButton.Yes.equals(res)) {
            return StandardAnswer.Yes;
        } else if (QMessageBox.StandardButton.YesToAll.equals(res)) {
            return StandardAnswer.YesToAll;
        } else if (QMessageBox.StandardButton.No.equals(res)) {
            return StandardAnswer.No;
        } else if (QMessageBox.StandardButton.NoToAll.equals(res)) {
            return StandardAnswer.NoToAll;
        }
        return StandardAnswer.Cancel;
    }

    public static String getText(QWidget parent, String title, String label) {
        return QInputDialog.getText(parent, title, label);
    }

    /**
     * Opens a normal (not masked) line edit prefilled with value.
     */
    public static String getText(QWidget parent, String title, String label, String value) {
        return QInputDialog.getText(parent, title, label, QLineEdit.EchoMode.Normal, value);
    }

    /**
     * Shows the whole list in one box through List.toString, so two errors appear as "[a, b]",
     * with only an OK button and no parent.
     */
    public static void showErrors(String dialogTitle, List<String> list) {
        QMessageBox.warning(null, dialogTitle, list.toString(),
                new QMessageBox.StandardButtons(QMessageBox.StandardButton.Ok));
    }
}
