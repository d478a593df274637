/* Stand-in for Qt Jambi 4 (QGroupBox): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/**
 * A titled box. When made checkable it is checked; setChecked emits toggled, and while a checkable box
 * is unchecked its children are disabled (QWidget.isEnabled), as in Qt.
 */
public class QGroupBox extends QWidget {
    public final Signal1<Boolean> toggled = new Signal1<Boolean>();

    private String title = "";
    private boolean checkable;
    private boolean checked = true;

    public QGroupBox() {
        this((QWidget) null);
    }

    public QGroupBox(QWidget parent) {
        super(parent);
    }

    public QGroupBox(String title) {
        this(title, null);
    }

    public QGroupBox(String title, QWidget parent) {
        super(parent);
        setTitle(title);
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public boolean isCheckable() {
        return checkable;
    }

    /** Making the box checkable checks it. */
    public void setCheckable(boolean checkable) {
        if (checkable && !this.checkable) {
            this.checkable = true;
            setChecked(true);
        } else if (!checkable) {
            this.checkable = false;
        }
    }

    public boolean isChecked() {
        return checkable && checked;
    }

    public void setChecked(boolean checked) {
        if (!checkable || this.checked == checked) {
            return;
        }
        this.checked = checked;
        toggled.emit(checked);
    }

    @Override
    boolean enablesChildren() {
        return !checkable || checked;
    }
}
