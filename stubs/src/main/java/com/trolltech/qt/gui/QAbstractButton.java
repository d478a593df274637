/* Stand-in for Qt Jambi 4 (QAbstractButton): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QSize;

/**
 * Text, icon and checked state of a button. click() is what a user's click does: a checkable button
 * toggles, then clicked(checked) is emitted. Checking a button of an exclusive set (its QButtonGroup, or
 * auto-exclusive siblings such as radio buttons of one parent) unchecks the one checked before.
 */
public abstract class QAbstractButton extends QWidget {
    public final Signal1<Boolean> clicked = new Signal1<Boolean>();
    public final Signal1<Boolean> toggled = new Signal1<Boolean>();

    private String text = "";
    private QIcon icon;
    private QSize iconSize;
    private String shortcut = "";
    private boolean checkable;
    private boolean checked;
    /** Set by QRadioButton; kept by QButtonGroup. */
    boolean autoExclusive;
    QButtonGroup group;

    public QAbstractButton() {
        this(null);
    }

    public QAbstractButton(QWidget parent) {
        super(parent);
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setIcon(QIcon icon) {
        this.icon = icon;
    }

    public void setIconSize(QSize size) {
        iconSize = size;
    }

    public void setShortcut(String key) {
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

    /** Emits toggled when the state changes; the checked button of an exclusive set cannot be unchecked. */
    public void setChecked(boolean checked) {
        if (!checkable || this.checked == checked) {
            return;
        }
        List<QAbstractButton> peers = exclusivePeers();
        if (!checked && peers != null && (group != null || parentWidget() == null || peers.size() > 1)) {
            return;
        }
        this.checked = checked;
        if (checked && peers != null) {
            for (QAbstractButton other : peers) {
                if (other != this) {
                    other.uncheck();
                }
            }
        }
        toggled.emit(checked);
    }

    /** A user's click: nothing when disabled; a checkable button toggles; then clicked(checked). */
    public void click() {
        if (!isEnabled()) {
            return;
        }
        if (checkable) {
            setChecked(!checked);
        }
        clicked.emit(checked);
        if (group != null) {
            group.buttonClicked.emit(this);
        }
    }

    /** Unchecks without the exclusive rule (another button of the set was checked). */
    void uncheck() {
        if (checked) {
            checked = false;
            toggled.emit(false);
        }
    }

    /** The buttons this one is exclusive with (itself included), or null when it is not exclusive. */
    private List<QAbstractButton> exclusivePeers() {
        if (group != null) {
            return group.isExclusive() ? group.buttons() : null;
        }
        if (!autoExclusive) {
            return null;
        }
        List<QAbstractButton> peers = new ArrayList<>();
        QWidget p = parentWidget();
        if (p == null) {
            peers.add(this);
            return peers;
        }
        for (QObject child : p.children()) {
            if (child instanceof QAbstractButton) {
                QAbstractButton b = (QAbstractButton) child;
                if (b.autoExclusive && b.group == null) {
                    peers.add(b);
                }
            }
        }
        return peers;
    }
}
