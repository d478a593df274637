/* Stand-in for Qt Jambi 4 (QMenu): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;

/**
 * A titled list of actions (addAction comes from QWidget). Its menuAction() stands for the menu in a menu
 * bar or a parent menu and carries the title and icon. exec() returns at once with no action chosen, as a
 * user who dismisses the menu.
 */
public class QMenu extends QWidget {
    private final QAction menuAction = new QAction(this);
    private String title = "";
    private QIcon icon;

    public QMenu() {
        this((QWidget) null);
    }

    public QMenu(QWidget parent) {
        super(parent);
    }

    public QMenu(String title) {
        this(title, null);
    }

    public QMenu(String title, QWidget parent) {
        super(parent);
        setTitle(title);
    }

    public String title() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        menuAction.setText(this.title);
    }

    public void setIcon(QIcon icon) {
        this.icon = icon;
        menuAction.setIcon(icon);
    }

    public QAction menuAction() {
        return menuAction;
    }

    public QAction addMenu(QMenu menu) {
        addAction(menu.menuAction());
        return menu.menuAction();
    }

    public QAction addSeparator() {
        QAction separator = new QAction(this);
        separator.separator = true;
        addAction(separator);
        return separator;
    }

    /** Nothing pops up: returns null, the answer of a dismissed menu. */
    public QAction exec(QPoint pos) {
        return null;
    }
}
