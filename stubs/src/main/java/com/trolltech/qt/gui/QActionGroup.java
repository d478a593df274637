/* Stand-in for Qt Jambi 4 (QActionGroup): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;

/** An exclusive set of actions: at most one is checked. */
public class QActionGroup extends QObject {
    private final List<QAction> actions = new ArrayList<>();
    private boolean exclusive = true;

    public QActionGroup(QObject parent) {
        super(parent);
    }

    public QAction addAction(QAction action) {
        if (action.group != null && action.group != this) {
            action.group.actions.remove(action);
        }
        if (!actions.contains(action)) {
            actions.add(action);
        }
        action.group = this;
        if (action.isChecked()) {
            actionChecked(action);
        }
        return action;
    }

    public List<QAction> actions() {
        return new ArrayList<>(actions);
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public QAction checkedAction() {
        for (QAction a : actions) {
            if (a.isChecked()) {
                return a;
            }
        }
        return null;
    }

    /** An action of the group was checked: in an exclusive group the others are unchecked. */
    void actionChecked(QAction action) {
        if (!exclusive) {
            return;
        }
        for (QAction other : actions()) {
            if (other != action && other.isChecked()) {
                other.setChecked(false);
            }
        }
    }
}
