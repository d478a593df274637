/* Stand-in for Qt Jambi 4 (QFileDialog): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A file dialog that nobody answers: the static helpers answer as a user who cancels (an empty name,
 * no names), and exec() keeps the Rejected result unless the code accepts. Only a test stands in for the
 * user: it puts the names that the next dialogs are to answer in answers.
 */
public class QFileDialog extends QDialog {

    public enum AcceptMode implements QtEnumerator {
        AcceptOpen(0), AcceptSave(1);

        private final int value;

        AcceptMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum FileMode implements QtEnumerator {
        AnyFile(0);

        private final int value;

        FileMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Option implements QtEnumerator {
        DontUseNativeDialog(0x10);

        private final int value;

        Option(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** A name filter such as "Images (*.png *.jpg)". */
    public static class Filter {
        public final String filter;
        public String selectedFilter = "";

        public Filter(String filter) {
            this.filter = filter;
        }
    }

    /** The names a user picks in the next file dialogs, in order; empty here, where nobody answers. */
    public static final Deque<String> answers = new ArrayDeque<String>();

    private AcceptMode acceptMode = AcceptMode.AcceptOpen;
    private FileMode fileMode = FileMode.AnyFile;
    private String nameFilter = "";
    private String directory = "";
    private final List<String> selectedFiles = new ArrayList<String>();

    public QFileDialog(QWidget parent, String caption) {
        super(parent);
        setWindowTitle(caption);
    }

    public void setAcceptMode(AcceptMode mode) {
        acceptMode = mode;
    }

    public void setFileMode(FileMode mode) {
        fileMode = mode;
    }

    public void setFilter(String filter) {
        nameFilter = filter;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** Accepted with the next answer, if a test gave one. */
    @Override
    public int exec() {
        if (!answers.isEmpty()) {
            selectedFiles.clear();
            selectedFiles.add(answers.poll());
            accept();
        }
        return super.exec();
    }

    private static String answer() {
        return answers.isEmpty() ? "" : answers.poll();
    }

    public List<String> selectedFiles() {
        return new ArrayList<String>(selectedFiles);
    }

    public static String getOpenFileName(QWidget parent, String caption, String dir) {
        return answer();
    }

    public static String getOpenFileName(QWidget parent, String caption, String dir, Filter filter,
            Option... options) {
        return answer();
    }

    public static List<String> getOpenFileNames(QWidget parent, String caption, String dir, Filter filter) {
        List<String> names = new ArrayList<String>();
        if (!answers.isEmpty()) {
            names.add(answers.poll());
        }
        return names;
    }

    public static String getSaveFileName(QWidget parent, String caption, String dir) {
        return answer();
    }

    public static String getSaveFileName(QWidget parent, String caption, String dir, Filter filter,
            Option... options) {
        return answer();
    }

    public static String getExistingDirectory(QWidget parent, String caption, String dir, Option... options) {
        return answer();
    }
}
