/* Stand-in for Qt Jambi 4 (QWizard): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.TreeMap;

/** Keeps its pages by id and the current page; next() and back() move between them. */
public class QWizard extends QDialog {
    private final TreeMap<Integer, QWizardPage> pages = new TreeMap<Integer, QWizardPage>();
    private int currentId = -1;

    public QWizard() {
    }

    /** Adds the page after the last one and gives back its id. */
    public int addPage(QWizardPage page) {
        int id = pages.isEmpty() ? 0 : pages.lastKey() + 1;
        pages.put(id, page);
        page.wizard = this;
        page.setParent(this);
        return id;
    }

    /** The id of the page shown, -1 before the wizard starts. */
    public int currentId() {
        return currentId;
    }

    /** Goes to the next page (the first one if not started) and lets it initialize. */
    public void next() {
        Integer id = currentId < 0 ? (pages.isEmpty() ? null : pages.firstKey()) : pages.higherKey(currentId);
        if (id != null) {
            currentId = id;
            pages.get(id).initializePage();
        }
    }

    public void back() {
        Integer id = pages.lowerKey(currentId);
        if (id != null) {
            currentId = id;
        }
    }

    /** The value of a field registered by any page: number, index, checked state or text of its widget. */
    public Object field(String name) {
        for (QWizardPage page : pages.values()) {
            if (page.fields.containsKey(name)) {
                return value(page.fields.get(name));
            }
        }
        return null;
    }

    static Object value(QWidget widget) {
        if (widget instanceof QSpinBox) {
            return ((QSpinBox) widget).value();
        }
        if (widget instanceof QDoubleSpinBox) {
            return ((QDoubleSpinBox) widget).value();
        }
        if (widget instanceof QComboBox) {
            return ((QComboBox) widget).currentIndex();
        }
        if (widget instanceof QAbstractButton) {
            return ((QAbstractButton) widget).isChecked();
        }
        return null;
    }
}
