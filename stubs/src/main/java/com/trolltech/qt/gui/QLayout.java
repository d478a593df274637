/* Stand-in for Qt Jambi 4 (QLayout): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;

/**
 * Keeps what was added (widgets, nested layouts, stretches, spacings) in order; no geometry is computed.
 * Once the layout belongs to a widget, every widget in it (nested layouts too) becomes that widget's child.
 */
public abstract class QLayout extends QObject {
    /** One entry of a layout: a widget, a nested layout, a stretch or a fixed spacing, with its grid cell. */
    static final class Item {
        QWidget widget;
        QLayout layout;
        int stretch;
        int spacing;
        int row;
        int column;
        int rowSpan = 1;
        int columnSpan = 1;
    }

    private final List<Item> items = new ArrayList<>();
    private Qt.Alignment alignment = new Qt.Alignment(0);

    public QLayout() {
    }

    /** The layout becomes the top-level layout of the parent. */
    public QLayout(QWidget parent) {
        if (parent != null) {
            parent.setLayout(this);
        }
    }

    /** The widget this layout (or the layout holding it) is set on, or null. */
    public QWidget parentWidget() {
        QObject p = parent();
        if (p instanceof QWidget) {
            return (QWidget) p;
        }
        return p instanceof QLayout ? ((QLayout) p).parentWidget() : null;
    }

    public void addWidget(QWidget widget) {
        Item item = new Item();
        item.widget = widget;
        add(item);
    }

    /** Takes the widget out of this layout; it stays a child of its parent widget. */
    public void removeWidget(QWidget widget) {
        items.removeIf(item -> item.widget == widget);
        if (widget != null && widget.inLayout == this) {
            widget.inLayout = null;
        }
    }

    public void setAlignment(Qt.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Adds an entry; a widget leaves the layout it was in, a nested layout becomes this one's child. */
    void add(Item item) {
        if (item.widget != null) {
            if (item.widget.inLayout != null && item.widget.inLayout != this) {
                item.widget.inLayout.removeWidget(item.widget);
            }
            item.widget.inLayout = this;
        }
        if (item.layout != null) {
            item.layout.setParent(this);
        }
        items.add(item);
        adoptWidgets();
    }

    /** Makes every widget held (nested layouts included) a child of the widget this layout is set on. */
    void adoptWidgets() {
        QWidget owner = parentWidget();
        if (owner == null) {
            return;
        }
        for (Item item : items) {
            if (item.widget != null && item.widget.parent() != owner) {
                item.widget.adoptInto(owner);
            }
            if (item.layout != null) {
                item.layout.adoptWidgets();
            }
        }
    }
}
