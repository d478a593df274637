/*
 * Computes grids of square cells for page layout previews and paints them into a QImage.
 * Subclasses implement createPreviewLayout. getRectanglesPaged maps a cells-per-page count to
 * columns and rows, while getRectanglesNotPaged uses a fixed four rows. Both delegate to
 * getRectangles, which sizes the cells and centres the grid in the given width and height. The
 * resulting list goes to renderLayout, which numbers every cell, or to renderNotPagedLayout, which
 * marks the last cell "..."; renderNoPreview draws placeholder text instead. Each render method
 * opens its own QPainter on the image and ends it before returning.
 */
package com.lanvevex.commons.parameters;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.Qt.AlignmentFlag;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class LayoutParameters implements Serializable {

	private static final long serialVersionUID = -734972909891260229L;


	public abstract QImage createPreviewLayout();

	/**
	 * If there is nothing to show in the preview
	 *
	 * @param previewWidth
	 * @param previewHeight
	 * @param preview
	 */
	protected void renderNoPreview(int previewWidth, int previewHeight, QImage preview) {
		// Paints into the caller's image, centring the text in the rectangle from the origin to
		// previewWidth by previewHeight.
		QPainter painter = new QPainter(preview);
		painter.drawText(new QRect(0, 0, previewWidth, previewHeight), AlignmentFlag.AlignHCenter.value() | AlignmentFlag.AlignVCenter.value(), "No preview");
		painter.end();
	}

	/**
	 * Renders paged layout
	 *
	 * @param preview
	 * @param border
	 * @param rectangles
	 */
	protected void renderLayout(QImage preview, int border, List<QRect> rectangles) {
		QColor colorBlack = QColor.black;
		QColor colorWhite = new QColor(216, 216, 216);
		QColor colorGrey = new QColor(80, 80, 80);
		QPainter painter = new QPainter(preview);
		int nbImages = rectangles.size();
		// The loop counts from 1 so that i is both the page label and one more than the list
		// index; labels follow list order, which getRectangles fills row by row.
		for (int i = 1; i <= nbImages; i++) {
			// Draw the rectangles.
			painter.setBrush(colorWhite);
			painter.setPen(colorGrey);

			QRect rectangle = rectangles.get(i - 1);
			painter.drawRect(rectangle);

			// Add page numbers
			painter.setPen(colorGrey);
			// The label size is two thirds of the cell height less both borders, for example (99 -
			// 2*2) * 2 / 3 = 63 pixels for a 99-high cell with border 2. Cells whose size comes
			// out at 4 pixels or less get no number.
			int position = 2 * (rectangle.height() - 2 * border) / 3;
			if (position > 4) {
				QFont font = painter.font();
				font.setBold(true);
				font.setPixelSize(position);
				painter.setFont(font);
				painter.drawText(rectangle, AlignmentFlag.AlignHCenter.value() | AlignmentFlag.AlignVCenter.value(), "" + i);
			}
		}
		painter.end();
	}

	/**
	 * Renders non paged layout
	 *
	 * @param preview
	 * @param border
	 * @param rectangles
	 */
	protected void renderNotPagedLayout(QImage preview, int border, List<QRect> rectangles) {
		QColor colorWhite = new QColor(216, 216, 216);
		QColor colorGrey = new QColor(80, 80, 80);
		QPainter painter = new QPainter(preview);
		int nbImages = rectangles.size();
		for (int i = 1; i <= nbImages; i++) {
			// Draw the rectangles
			painter.setBrush(colorWhite);
			// Pen and brush share one colour here, so cells have no visible outline, unlike
			// renderLayout which uses a grey pen.
			painter.setPen(colorWhite);
			QRect rectangle = rectangles.get(i - 1);
			painter.drawRect(rectangle);

			// Add page numbers
			painter.setPen(colorGrey);
			QFont font = painter.font();
			font.setBold(true);
			// This path has no minimum-size check, so the font size is set from whatever this
			// formula yields. The last rectangle shows "..." instead of its number.
			int position = 2 * (rectangle.height() - 2 * border) / 3;
			font.setPixelSize(position);
			painter.setFont(font);
			if (i == rectangles.size())
				painter.drawText(rectangle, AlignmentFlag.AlignHCenter.value() | AlignmentFlag.AlignVCenter.value(), "...");
			else
				painter.drawText(rectangle, AlignmentFlag.AlignHCenter.value() | AlignmentFlag.AlignVCenter.value(), "" + i);
		}
		painter.end();
	}

	/**
	 * Returns the rectangles for display
	 *
	 * @param width
	 * @param height
	 * @param border
	 * @param nbImagesPerPage
	 * @param numberOfTextRowsPerImage
	 * @param ratio
	 * @return the rectangles
	 */
	public List<QRect> getRectanglesPaged(int width, int height, int border, int nbImagesPerPage, int numberOfTextRowsPerImage, float ratio) {
		List<QRect> rectangles = new ArrayList<QRect>();

		// How many rows ?
		int nbRows = 0;
		int nbColumns = 0;
		// A wider-than-tall area puts the larger count in columns and a taller area puts it in
		// rows; for 4 and 9 both branches give the same grid. A count missing from this switch
		// leaves both values at 0, so getRectangles returns the empty list.
		switch (nbImagesPerPage) {
		case 1:
			nbColumns = 1;
			nbRows = 1;
			break;
		case 2:
			if (width > height) {
				nbColumns = 2;
				nbRows = 1;
			} else {
				nbColumns = 1;
				nbRows = 2;
			}
			break;
		case 3:
			if (width > height) {
				nbColumns = 3;
				nbRows = 1;
			} else {
				nbColumns = 1;
				nbRows = 3;
			}
			break;
		case 4:
			if (width > height) {
				nbColumns = 2;
				nbRows = 2;
			} else {
				nbColumns = 2;
				nbRows = 2;
			}
			break;
		case 6:
			if (width > height) {
				nbColumns = 3;
				nbRows = 2;
			} else {
				nbColumns = 2;
				nbRows = 3;
			}
			break;
		case 9:
			if (width > height) {
				nbColumns = 3;
				nbRows = 3;
			} else {
				nbColumns = 3;
				nbRows = 3;
			}
			break;
		case 12:
			if (width > height) {
				nbColumns = 4;
				nbRows = 3;
			} else {
				nbColumns = 3;
				nbRows = 4;
			}
			break;
		case 16:
			nbColumns = 4;
			nbRows = 4;
			break;
		case 20:
			if (width > height) {
				nbColumns = 5;
				nbRows = 4;
			} else {
				nbColumns = 4;
				nbRows = 5;
			}
			break;
		case 25:
			nbColumns = 5;
			nbRows = 5;
			break;
		case 30:
			if (width > height) {
				nbColumns = 6;
				nbRows = 5;
			} else {
				nbColumns = 5;
				nbRows = 6;
			}
			break;
		case 36:
			nbColumns = 6;
			nbRows = 6;
			break;
		case 42:
			if (width > height) {
				nbColumns = 7;
				nbRows = 6;
			} else {
				nbColumns = 6;
				nbRows = 7;
			}
			break;
		case 49:
			nbColumns = 7;
			nbRows = 7;
			break;
		case 56:
			if (width > height) {
				nbColumns = 8;
				nbRows = 7;
			} else {
				nbColumns = 7;
				nbRows = 8;
			}
			break;
		case 64:
			nbColumns = 8;
			nbRows = 8;
			break;
		}

		rectangles = getRectangles(width, height, border, nbImagesPerPage, rectangles, nbColumns, nbRows, numberOfTextRowsPerImage, ratio);

		return rectangles;
	}

	/**
	 * Returns the rectangles for display
	 *
	 * @param width
	 * @param height
	 * @param border
	 * @param nbColumns
	 * @param ratio
	 *            margin size as ratio of width
	 * @return the rectangles
	 */
	public List<QRect> getRectanglesNotPaged(int width, int height, int border, int nbColumns, float ratio) {
		List<QRect> rectangles = new ArrayList<QRect>();
		// Four rows are fixed, so the grid always has nbColumns * 4 cells, with no extra text
		// rows; zero columns yields an empty list.
		int nbRows = 4;
		if (nbColumns == 0 || nbRows == 0)
			return rectangles;
		return getRectangles(width, height, border, nbColumns * nbRows, rectangles, nbColumns, nbRows, 0, ratio);
	}

	/**
	 * Returns the rectangles for display
	 *
	 * @param width
	 * @param height
	 * @param border
	 * @param nbImagesPerPage
	 * @param rectangles
	 * @param nbColumns
	 * @param nbRows
	 * @param numberOfExtraRowsPerImage
	 * @param ratio
	 *            margin size as ratio of width
	 * @return the rectangles
	 */
	protected List<QRect> getRectangles(int width, int height, int border, int nbImagesPerPage, List<QRect> rectangles, int nbColumns, int nbRows, int numberOfExtraRowsPerImage,
			float ratio) {
		if (nbColumns == 0 || nbRows == 0)
			return rectangles;

		int preferredWidth = width;
		// Any dimension above 312 loses 64 pixels of usable space before the cells are sized;
		// smaller dimensions are used in full.
		if (preferredWidth > 312)
			preferredWidth = preferredWidth - 64;

		int preferredHeight = height;
		if (preferredHeight > 312)
			preferredHeight = preferredHeight - 64;

		// Calculates the margin size with nbColumns and nbRows margins
		int margin = (int) (width * ratio) / (nbColumns * nbRows);

		// Calculates the image size
		int widthRectangle = preferredWidth / nbColumns - margin * nbColumns;
		// The margin is width * ratio split over the cell count. Example: width 400, height 300,
		// ratio 0.1, a 2x2 grid, border 2 and no extra rows give a margin of 40 / 4 = 10. The cell
		// width is 336/2 - 20 = 148 and the cell height is 300/2 - 20 = 130.
		int heightRectangle = preferredHeight / nbRows - numberOfExtraRowsPerImage - margin * nbRows;
		// Cells are square, using the smaller size less both borders (130 - 4 = 126 in the
		// example), with a floor of 2.
		int length = Math.min(widthRectangle, heightRectangle) - 2 * border;
		if (length < 2)
			length = 2;

		// Creates the rectangles
		int currentColumn = 0;
		int currentRow = 0;
		// The x and y fields start at MAX_VALUE so the first rectangle sets the minimum. At i == 1
		// the size becomes 1, so the right and bottom checks start from the first cell.
		QRect bounds = new QRect(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
		for (int i = 1; i <= nbImagesPerPage; i++) {
			// Each step is length + margin, for example x = 2 and 138. Rows also skip
			// numberOfExtraRowsPerImage pixels to leave room under each cell. The drawn square is
			// length - 1.
			QRect rectangle = new QRect(border + currentColumn * (length + margin), border + currentRow * (length + margin + numberOfExtraRowsPerImage), length - 1, length - 1);

			rectangles.add(rectangle);

			// Calculates current position
			currentColumn++;
			if (currentColumn == nbColumns) {
				currentColumn = 0;
				currentRow++;
			}

			// Calculates bounds x,y
			if (rectangle.x() < bounds.x()) {
				bounds.setX(rectangle.x());
			}

			if (rectangle.y() < bounds.y()) {
				bounds.setY(rectangle.y());
			}

			if (i == 1) {
				bounds.setWidth(1);
				bounds.setHeight(1);
			}

			// Calculates bounds width, height
			if ((rectangle.width() + rectangle.x()) > (bounds.width() + bounds.x())) {
				bounds.setWidth(rectangle.width() + rectangle.x() - bounds.x());
			}

			if ((rectangle.height() + rectangle.y()) > (bounds.height() + bounds.y())) {
				bounds.setHeight(rectangle.height() + rectangle.y() - bounds.y());
			}

		}

		// Centering
		int trX = (width - bounds.width()) / 2;
		// Offsets centre the bounds in the full area. In the example the bounds are 261 wide and
		// tall, so trX = (400 - 261) / 2 = 69 and trY = (300 - 261) / 2 = 19. Each rectangle then
		// moves by one less on each axis.
		int trY = (height - bounds.height()) / 2;
		// Indices 0 to nbImagesPerPage - 1 are taken as the cells just added, which holds because
		// both callers pass a new, empty list.
		for (int i = 1; i <= nbImagesPerPage; i++) {
			QRect rectangle = rectangles.get(i - 1);
			rectangle.translate(trX - 1, trY - 1);
		}
		return rectangles;
	}

}
