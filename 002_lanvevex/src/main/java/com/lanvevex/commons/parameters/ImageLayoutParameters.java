/*
 * Builds a 156x156 preview image for an image layout. When isOneImage is set, it computes unpaged
 * rectangles from nbColumns and spacebetweencolumns through inherited LayoutParameters helpers and
 * draws them. Otherwise it hands the canvas to renderNoPreview.
 */
package com.lanvevex.commons.parameters;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QImage;

import java.util.List;

public class ImageLayoutParameters extends LayoutParameters {

	private static final long serialVersionUID = -330300900894358335L;
	public boolean isOneImage;
	public int nbColumns;
	public int width;
	public int height;
	public int spacebetweencolumns;


	@Override
	public QImage createPreviewLayout() {
		int previewWidth = 156;
		int previewHeight = 156;
		QImage preview = new QImage(previewWidth, previewHeight, QImage.Format.Format_ARGB32_Premultiplied);
		preview.fill(16777215);

		if (isOneImage) {
			// The same border value goes to both the rectangle computation and the renderer so
			// that they agree on the margin.
			int border = 2;
			List<QRect> rectangles = getRectanglesNotPaged(previewWidth, previewHeight, border, nbColumns, spacebetweencolumns);
			renderNotPagedLayout(preview, border, rectangles);
		} else
			renderNoPreview(previewWidth, previewHeight, preview);

		return preview;
	}
}
