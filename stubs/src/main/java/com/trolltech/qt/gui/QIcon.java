/* Stand-in for Qt Jambi 4 (QIcon): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QIcon {
    /** The file the icon is made from; nothing is loaded or drawn. */
    private final String fileName;

    public QIcon(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "QIcon(" + fileName + ")";
    }
}
