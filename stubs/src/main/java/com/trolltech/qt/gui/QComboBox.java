/* Stand-in for Qt Jambi 4 (QComboBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QSize;

/**
 * Items (text, icon, user data) and a current index (-1 when empty). Adding the first item makes it current; a
 * change of the current index emits currentIndexChanged(index) and currentStringChanged(text). An editable
 * combo also keeps an edit text (set to the current item's text when the index changes), reported by
 * editTextChanged; its currentText() is that edit text.
 */
public class QComboBox extends QWidget {
    public final Signal1<Integer> currentIndexChanged = new Signal1<Integer>();
    public final Signal1<String> currentStringChanged = new Signal1<String>();
    public final Signal1<String> editTextChanged = new Signal1<String>();

    private final List<String> texts = new ArrayList<>();
    private final List<QIcon> icons = new ArrayList<>();
    private final List<Object> userData = new ArrayList<>();
    private int currentIndex = -1;
    private boolean editable;
    private String editText = "";
    private QSize iconSize;

    public QComboBox() {
        this(null);
    }

    public QComboBox(QWidget parent) {
        super(parent);
    }

    public void addItem(String text) {
        addItem(null, text, null);
    }

    public void addItem(QIcon icon, String text) {
        addItem(icon, text, null);
    }

    public void addItem(String text, Object userData) {
        addItem(null, text, userData);
    }

    public void addItem(QIcon icon, String text, Object userData) {
        texts.add(text == null ? "" : text);
        icons.add(icon);
        this.userData.add(userData);
        if (currentIndex < 0) {
            changeCurrent(0);
        }
    }

    public void addItems(List<String> items) {
        for (String text : items) {
            addItem(text);
        }
    }

    /** Removes every item: the current index becomes -1. */
    public void clear() {
        texts.clear();
        icons.clear();
        userData.clear();
        changeCurrent(-1);
    }

    public int count() {
        return texts.size();
    }

    public String itemText(int index) {
        return index >= 0 && index < texts.size() ? texts.get(index) : "";
    }

    public Object itemData(int index) {
        return index >= 0 && index < userData.size() ? userData.get(index) : null;
    }

    public int currentIndex() {
        return currentIndex;
    }

    /** An index out of range makes the current index -1. */
    public void setCurrentIndex(int index) {
        changeCurrent(index >= 0 && index < texts.size() ? index : -1);
    }

    public String currentText() {
        return editable ? editText : itemText(currentIndex);
    }

    /** Becoming editable starts the edit text from the current item. */
    public void setEditable(boolean editable) {
        if (editable == this.editable) {
            return;
        }
        this.editable = editable;
        if (editable) {
            changeEditText(itemText(currentIndex));
        } else {
            editText = "";
        }
    }

    /** Only an editable combo has an edit text. */
    public void setEditText(String text) {
        if (editable) {
            changeEditText(text == null ? "" : text);
        }
    }

    public void setIconSize(QSize size) {
        iconSize = size;
    }

    private void changeCurrent(int index) {
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        if (editable) {
            changeEditText(itemText(index));
        }
        currentIndexChanged.emit(index);
        currentStringChanged.emit(itemText(index));
    }

    private void changeEditText(String text) {
        if (!text.equals(editText)) {
            editText = text;
            editTextChanged.emit(text);
        }
    }
}
