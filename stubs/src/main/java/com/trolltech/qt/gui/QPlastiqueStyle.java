/* Stand-in for Qt Jambi 4 (QPlastiqueStyle): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

public class QPlastiqueStyle extends QStyle {
}
