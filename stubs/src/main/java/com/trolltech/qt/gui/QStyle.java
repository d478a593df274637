/* Stand-in for Qt Jambi 4 (QStyle): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QStyle extends com.trolltech.qt.core.QObject {
}
