/* Stand-in for Qt Jambi 4 (QAction): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/**
 * A menu entry's state (text, icon, tooltip, shortcut, checkable/checked, enabled, visible).
 * trigger() is what choosing it does: a checkable action toggles, then triggered(checked) is emitted;
 * setChecked emits toggled. In an exclusive QActionGroup, checking one unchecks the one checked before.
 */
public class QAction extends QObject {
    public final Signal1<Boolean> triggered = new Signal1<Boolean>();
    public final Signal1<Boolean> toggled = new Signal1<Boolean>();

    private String text = "";
    private QIcon icon;
    private String toolTip = "";
    private String shortcut = "";
    private boolean checkable;
    private boolean checked;
    private boolean enabled = true;
    private boolean visible = true;
    /** Kept by QMenu.addSeparator and QActionGroup. */
    boolean separator;
    QActionGroup group;

    public QAction(QObject parent) {
        super(parent);
    }

    public QAction(String text, QObject parent) {
        super(parent);
        setText(text);
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public QIcon icon() {
        return icon;
    }

    public void setIcon(QIcon icon) {
        this.icon = icon;
    }

    public void setToolTip(String tip) {
        toolTip = tip == null ? "" : tip;
    }

    public void setShortcut(String key) {
        // Kept as text only: no key press reaches the action here, so the shortcut never triggers
        // it, unlike Qt.
        shortcut = key == null ? "" : key;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        if (!checkable) {
            checked = false;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /** Emits toggled when the state changes; checking one action of an exclusive group unchecks the other. */
    public void setChecked(boolean checked) {
        if (!checkable || this.checked == checked) {
            return;
        }
        this.checked = checked;
        if (checked && group != null) {
            group.actionChecked(this);
        }
        toggled.emit(checked);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Choosing the action: a checkable one toggles (the checked action of an exclusive group stays). */
    public void trigger() {
        if (checkable && !(checked && group != null && group.isExclusive())) {
            setChecked(!checked);
        }
        triggered.emit(checked);
    }
}
