package com.lanvevex.commons.api;

import com.trolltech.qt.gui.QImage;

/**
 * An image and whether it is the preview embedded in the file (rather than the
 * image itself).
 */
public class ImageWithBoolean {

	public QImage img;
	public boolean isPreview;

	public ImageWithBoolean(QImage img, boolean isPreview) {
		this.img = img;
		this.isPreview = isPreview;
	}
}
