/*
 * Builds button images by painting onto a QImage with an antialiased QPainter.
 * getLargeButtonPainter paints a white background, a gradient panel inset by 4 px and a blue
 * rounded border, then hands back the painter still active with the button font set.
 * generateLargeButton and generateButton add an icon and grey centred text, then call end() before
 * returning the image. Any caller that uses the painter helpers directly owns the returned painter
 * and must end() it before using the image.
 */
package com.lanvevex.commons.api;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QTextOption;

public class Drawing {
	public static final String COMMON_RESSOURCES_REPOSITERY = "c:/workspace/CommonRessourcesRepositery/";
	public static final String ICONSHOCK_48 = COMMON_RESSOURCES_REPOSITERY + "/lib/images/iconshock/48/";
	
	/**
	 * Binds a painter to m and turns on smooth pixmap scaling, text antialiasing and shape
	 * antialiasing. It paints nothing, so the image keeps whatever pixels it already had.
	 */
	public static QPainter getAntiAliasingPainterNoFill(QImage m) {
		QPainter painter;
		painter = new QPainter(m);
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
		painter.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);
		return painter;

	}

	/**
	 * Works like the painter above but first covers the whole image with white. A freshly created
	 * ARGB image is not initialised, so without this fill stray pixels could show through.
	 */
	public static QPainter getAntiAliasingPainter(QImage m) {
		QPainter p = getAntiAliasingPainterNoFill(m);
		p.fillRect(0, 0, m.width(), m.height(), new QBrush(QColor.white));
		return p;

	}

	/**
	 * indenT is the left edge of the text box, and the text is centred in the remaining width. For
	 * example, widthImg 200 and indenT 40 centre the text between x 40 and 200. ScaledImgH is the
	 * icon's y position, the x position is fixed at 6, and the flag is drawn at its own size.
	 */
	public static QImage generateLargeButton(String text, QImage flag, int widthImg, int heightImg, int indenT, int ScaledImgH) {
		QImage m;
	
		m = new QImage(widthImg, heightImg, QImage.Format.Format_ARGB32_Premultiplied);
	
		QPainter painter = getLargeButtonPainter(m, widthImg, heightImg, getLargeButtonFont(), getLargeButtonLinearGradient(heightImg));
		
	
		painter.drawImage(new QRect(6, ScaledImgH, flag.width(), flag.height()), flag);
		painter.setPen(new QColor(60, 60, 60));
		painter.drawText(new QRectF(indenT, 0, widthImg - indenT, heightImg), text, getCenteredTextOption());
		// Must end() before returning, so the painting is finished and the image is released from
		// the painter.
		painter.end();
		return m;
	}

	/**
	 * The panel and border use a 4 px inset on every side, hence the size minus 8. For example,
	 * 130x52 gives the rect (4,4,122,44). The 2 px pen is centred on that rect's edge. The painter
	 * is returned with the blue pen still selected, so callers set their own pen before drawing
	 * text.
	 */
	public static QPainter getLargeButtonPainter(QImage m, int widthImg, int heightImg, QFont font, QLinearGradient linearGradient) {
		QPainter painter;
		painter = new QPainter(m);
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform, true);
		painter.setRenderHint(QPainter.RenderHint.TextAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing, true);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing, true);
		painter.fillRect(0, 0, m.width(), m.height(), new QBrush(QColor.white));
	
	
		painter.fillRect(new QRect(4, 4, widthImg - 8, heightImg - 8), new QBrush(linearGradient));
	
		painter.setFont(font);
		QPen pen = new QPen();
		pen.setWidth(2);

		pen.setColor(new QColor(57, 155, 232));
		painter.setPen(pen);
		painter.drawRoundedRect(new QRect(4, 4, widthImg - 8, heightImg - 8), 4, 4);
		return painter;
	}

	public static QFont getLargeButtonFont() {
		QFont font;
		font = new QFont();
		font.setFamily("Verdana");
		font.setPixelSize(16);
		font.setBold(true);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}
	
	
	
	
	/**
	 * The gradient runs vertically from y 4 to heightImg-4, matching the inset panel. With
	 * heightImg 52 the white stop at 0.25 falls at y 4+0.25*44 = 15, and the bottom stop is the
	 * darkest grey.
	 */
	public static QLinearGradient getLargeButtonLinearGradient(int heightImg) {
		QLinearGradient linearGradient = new QLinearGradient(new QPointF(4, 4), new QPointF(4, heightImg - 4));
		linearGradient.setColorAt(0, new QColor(240, 240, 240));
		linearGradient.setColorAt(0.25, QColor.white);
		linearGradient.setColorAt(0.5, new QColor(240, 240, 240));
		linearGradient.setColorAt(1, new QColor(210, 210, 210));
		return linearGradient;
	}

	/**
	 * Centres text on both axes. Both button generators pass it to drawText.
	 */
	public static QTextOption getCenteredTextOption() {
		QTextOption textOption = new QTextOption();
		textOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignVCenter);
		return textOption;

	}

	public static QTextOption getTopCenteredTextOption() {
		QTextOption textOption = new QTextOption();
		textOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignTop);
		return textOption;

	}

	public static QTextOption getBottomCenteredTextOption() {
		QTextOption textOption = new QTextOption();
		textOption.setAlignment(Qt.AlignmentFlag.AlignHCenter, Qt.AlignmentFlag.AlignBottom);
		return textOption;

	}

	/**
	 * downloadorStar 1 draws the download icon, 2 draws the star icon, and any other value draws
	 * no icon. The width is fixed at 130, and small sets the height to 32 instead of 52.
	 */
	public static QImage generateButton(String text, int downloadorStar, boolean small) {

		QImage flag;
		QTextOption centeredTextOption=getCenteredTextOption();
		

		
		int h = 52;
		if (small) {
			h = 32;
		}
		QImage m = new QImage(130, h, QImage.Format.Format_ARGB32_Premultiplied);
		
		int w = m.width();
		h = m.height();
		
		QPainter painter=getLargeButtonPainter(m,  w,  h, getButtonFont(), getLargeButtonLinearGradient(h));
		
		flag = null;
		if (downloadorStar == 1) {
			flag = new QImage(ICONSHOCK_48+"download_48.png");
		}
	
		else if (downloadorStar == 2) {

			flag = new QImage(ICONSHOCK_48+"star_48.png");

		}

		if (flag != null) {
		
			flag.scaledToHeight(12, Qt.TransformationMode.SmoothTransformation);

			
			// The icon is drawn as a 24x24 box at x 6. Its top is at 4 on a 32-high button, which
			// centres it, and at 16 on a 52-high button.
			int flagTopAlignedLine = 16;
			
			if (small) {
				flagTopAlignedLine = 4;
			}
		
			painter.drawImage(new QRect(6, flagTopAlignedLine, 24, 24), flag);
		}
		painter.setPen(new QColor(60, 60, 60));
		// The text box starts at x 8 but keeps the full width w, so its centre is 8+65 = 73. The
		// text therefore sits 8 px right of the image centre.
		painter.drawText(new QRectF(8, 0, w, h), text, centeredTextOption);
		painter.end();
		return m;
	}

	/**
	 * Same style as the large-button font but 12 px instead of 16 px, matching the smaller
	 * fixed-width buttons.
	 */
	public static QFont getButtonFont() {
		QFont font;
		font = new QFont();
		font.setFamily("Verdana");

		font.setBold(true);
		font.setPixelSize(12);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}


}
