/* Stand-in for Qt Jambi 4 (QListWidgetItem): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** An item of a QListWidget: text, icon and flags. */
public class QListWidgetItem {
    private String text = "";
    private QIcon icon;
    private Qt.ItemFlags flags = new Qt.ItemFlags(Qt.ItemFlag.ItemIsSelectable, Qt.ItemFlag.ItemIsEnabled);
    QListWidget listWidget;

    public QListWidgetItem() {
    }

    /** The item goes at the end of the list. */
    public QListWidgetItem(QListWidget parent) {
        if (parent != null) {
            parent.addItem(this);
        }
    }

    public String text() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        changed();
    }

    public QIcon icon() {
        return icon;
    }

    public void setIcon(QIcon icon) {
        this.icon = icon;
        changed();
    }

    public Qt.ItemFlags flags() {
        return flags;
    }

    public void setFlags(Qt.ItemFlag... flags) {
        this.flags = new Qt.ItemFlags(flags);
        changed();
    }

    /** Selects or deselects the item in its list. */
    public void setSelected(boolean select) {
        if (listWidget != null) {
            listWidget.selectItem(this, select);
        }
    }

    private void changed() {
        if (listWidget != null) {
            listWidget.itemChanged(this);
        }
    }
}
