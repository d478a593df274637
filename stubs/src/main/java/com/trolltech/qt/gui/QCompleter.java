/* Stand-in for Qt Jambi 4 (QCompleter): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;

/** The words a line edit may complete to, with the completion settings; no popup is shown. */
public class QCompleter extends QObject {
    public enum CompletionMode implements com.trolltech.qt.QtEnumerator {
        UnfilteredPopupCompletion(1);

        private final int value;

        CompletionMode(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public enum ModelSorting implements com.trolltech.qt.QtEnumerator {
        CaseInsensitivelySortedModel(2);

        private final int value;

        ModelSorting(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private final List<String> words;
    private Qt.CaseSensitivity caseSensitivity;
    private CompletionMode completionMode;
    private ModelSorting modelSorting;

    public QCompleter(List<String> words, QObject parent) {
        super(parent);
        this.words = new ArrayList<>(words);
    }

    /**
     * Only stored: nothing here matches, sorts or offers the words, whereas Qt's QCompleter uses
     * these settings to filter them against the typed prefix.
     */
    public void setCaseSensitivity(Qt.CaseSensitivity sensitivity) {
        caseSensitivity = sensitivity;
    }

    public void setCompletionMode(CompletionMode mode) {
        completionMode = mode;
    }

    public void setModelSorting(ModelSorting sorting) {
        modelSorting = sorting;
    }
}
