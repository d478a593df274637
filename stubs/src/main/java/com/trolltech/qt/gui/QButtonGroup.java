/* Stand-in for Qt Jambi 4 (QButtonGroup): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.trolltech.qt.core.QObject;

/** An exclusive set of buttons with ids: checking one unchecks the others; clicks are reported. */
public class QButtonGroup extends QObject {
    public final Signal1<QAbstractButton> buttonClicked = new Signal1<QAbstractButton>();

    private final Map<QAbstractButton, Integer> ids = new LinkedHashMap<>();
    private boolean exclusive = true;
    private int nextAutoId = -2;

    public QButtonGroup() {
        this(null);
    }

    public QButtonGroup(QObject parent) {
        super(parent);
    }

    public void addButton(QAbstractButton button) {
        addButton(button, -1);
    }

    /** Id -1 gives the button a free negative id (-2, -3, ...), as Qt does. */
    public void addButton(QAbstractButton button, int id) {
        if (button.group != null && button.group != this) {
            button.group.ids.remove(button);
        }
        button.group = this;
        ids.put(button, id == -1 ? nextAutoId-- : id);
        if (exclusive && button.isChecked()) {
            for (QAbstractButton other : buttons()) {
                if (other != button) {
                    other.uncheck();
                }
            }
        }
    }

    public List<QAbstractButton> buttons() {
        return new ArrayList<>(ids.keySet());
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public QAbstractButton checkedButton() {
        for (QAbstractButton b : ids.keySet()) {
            if (b.isChecked()) {
                return b;
            }
        }
        return null;
    }
}
