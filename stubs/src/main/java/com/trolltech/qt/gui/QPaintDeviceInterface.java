/* Stand-in for Qt Jambi 4 (QPaintDeviceInterface): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

/**
 * Empty here, unlike Qt's, which declares width(), height() and the other device metrics.
 */
public interface QPaintDeviceInterface {
}
