package com.lanvevex.commons.parameters;

import com.trolltech.qt.gui.QColor;

import java.io.Serializable;

public class PDFForegroundParameters implements Serializable {

	public int r = 255;
	public int g = 255;
	public int b = 255;
	public String pattern;




	/**
	 * Returns the color
	 *
	 * @return the color
	 */
	public QColor color() {
		return new QColor(r, g, b);
	}

	/**
	 * Sets the color
	 *
	 * @param color
	 */
	public void setColor(QColor color) {
		r = color.red();
		g = color.green();
		b = color.blue();
	}

}
