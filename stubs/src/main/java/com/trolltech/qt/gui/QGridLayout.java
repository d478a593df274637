/* Stand-in for Qt Jambi 4 (QGridLayout): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/** Widgets and layouts kept with the grid cell (row, column, spans) they were put in. */
public class QGridLayout extends QLayout {
    public QGridLayout() {
    }

    public void addWidget(QWidget widget, int row, int column) {
        addWidget(widget, row, column, 1, 1);
    }

    public void addWidget(QWidget widget, int row, int column, int rowSpan, int columnSpan) {
        Item item = new Item();
        item.widget = widget;
        place(item, row, column, rowSpan, columnSpan);
    }

    public void addLayout(QLayout layout, int row, int column) {
        addLayout(layout, row, column, 1, 1);
    }

    public void addLayout(QLayout layout, int row, int column, int rowSpan, int columnSpan) {
        Item item = new Item();
        item.layout = layout;
        place(item, row, column, rowSpan, columnSpan);
    }

    private void place(Item item, int row, int column, int rowSpan, int columnSpan) {
        item.row = row;
        item.column = column;
        item.rowSpan = rowSpan;
        item.columnSpan = columnSpan;
        add(item);
    }
}
