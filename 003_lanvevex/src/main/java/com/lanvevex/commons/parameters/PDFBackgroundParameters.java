/*
 * Stores the PDF background as either a colour or an image file, keeping the colour as three ints
 * that default to white (255, 255, 255).
 */
package com.lanvevex.commons.parameters;

import com.trolltech.qt.gui.QColor;

import java.io.Serializable;

public class PDFBackgroundParameters implements Serializable {

	private static final long serialVersionUID = -4494277675049073835L;

	// background parameters
	public boolean isColorOrImage = true;
	public int r = 255, g = 255, b = 255;
	public String backgroundFilename;
	public int modeBackground;
	
	public PDFBackgroundParameters() {
		
	}
	
	public QColor color() {
		return new QColor(r, g, b);
	}
	
	/**
	 * Only red, green and blue are kept; the colour's alpha is not stored.
	 */
	public void setColor(QColor color) {
		r = color.red();
		g = color.green();
		b = color.blue();
	}
}
