/*
 * Plain holder for print settings: crop, stretch and fill flags, fill colour, alignment,
 * resolution, and X and Y.
 */
package com.lanvevex.commons.ui.printing;

import com.trolltech.qt.gui.QColor;

public class PrintInfo {
    public boolean isCrop;
    public boolean isStretch;
    public boolean isFill;
    public QColor colorFill;
    public int alignment;
	public int resolution;
	public int X;
	public int Y;
}
