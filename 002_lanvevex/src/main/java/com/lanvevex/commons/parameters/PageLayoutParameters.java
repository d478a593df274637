/*
 * Page layout settings that can also draw a small preview of the page. isPortrait picks a 120x156
 * or 156x120 canvas, which is filled with a light gray paper color and outlined in black.
 * Inherited paged helpers then place nbImagesPerPage rectangles using spacebetweencolumns. The
 * foreground color is stored as separate r, g and b ints, and foreground and setForeground convert
 * to and from QColor.
 */
package com.lanvevex.commons.parameters;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;

import java.util.List;

/**
 * The settings for layout
 *
 */
public class PageLayoutParameters extends LayoutParameters {

	private static final long serialVersionUID = -6488174786917648267L;
	public boolean isPortrait = true;
	public String pageSize = "A4 [210x297 mm]";
	public int nbImagesPerPage = 1;
	public float spacebetweencolumns;
	public int resolution = 300;
	public int r = 0;
	public int g = 0;
	public int b = 0;

	@Override
	public QImage createPreviewLayout() {

		int previewWidth;
		int previewHeight;
		if (isPortrait) {
			previewWidth = 120;
			previewHeight = 156;
		} else {
			previewHeight = 120;
			previewWidth = 156;
		}
		QImage preview = new QImage(previewWidth, previewHeight, QImage.Format.Format_ARGB32);

		QColor colorPaper = new QColor(245, 245, 245);
		QPainter painter = new QPainter(preview);
		painter.fillRect(0, 0, previewWidth, previewHeight, new QBrush(colorPaper));
		painter.setPen(new QPen(QColor.black));
		// The outline uses width-1 and height-1, so on the 120-wide canvas it ends at pixel 119
		// and the right and bottom edges stay inside the image.
		painter.drawRect(0, 0, previewWidth - 1, previewHeight - 1);
		// end finishes this painter's work on preview before the image is returned or handed to
		// renderLayout.
		painter.end();

		// A zero or negative image count returns the outlined blank page with no rectangles.
		if (nbImagesPerPage <= 0) {
			return preview;
		} else {
			int border = 1;
			List<QRect> rectangles = getRectanglesPaged(previewWidth, previewHeight, border, nbImagesPerPage, 2, spacebetweencolumns);
			renderLayout(preview, border, rectangles);
		}

		return preview;
	}

	/**
	 * Returns the foreground color
	 *
	 * @return the foreground color
	 */
	public QColor foreground() {
		return new QColor(r, g, b);
	}

	/**
	 * Sets the foreground color
	 *
	 * @param color
	 */
	public void setForeground(QColor color) {
		// Only the red, green and blue components are kept, so alpha is dropped and foreground
		// always rebuilds an opaque color.
		r = color.red();
		g = color.green();
		b = color.blue();
	}

}
