/*
 * Builds button images and preset painters with the Qt Jambi painting API. Each generate method
 * creates an ARGB image and gets a painter from a helper that turns on antialiasing hints and
 * paints the background. That background is either a white frame holding a light gradient with a
 * blue rounded border, or a full dark gradient. The method then draws an optional icon and the
 * text, and ends the painter. The painter helpers return a painter that is still active on the
 * image, so the caller must finish drawing and call end before using the image.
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

	public final static String COMMON_RESSOURCES_REPOSITERY="c:\\dropbox\\contenta\\newworkspace/CommonRessourcesRepositery/";
	/**
	 * Folder of 48-pixel icons that generateButton loads by file name.
	 */
	public static final String ICONSHOCK_48=COMMON_RESSOURCES_REPOSITERY+"/"+"lib/images/iconshock/48/";
	
	/**
	 * Turns on smooth scaling, text antialiasing and shape antialiasing, but leaves the existing
	 * pixels untouched. The returned painter is active and the caller must end it.
	 */
	public static QPainter getAntiAliasingPainterNoFill(QImage targetImage) {
		QPainter painter=new QPainter(targetImage);
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform,true); // zoomer sans heurter
		painter.setRenderHint(QPainter.RenderHint.TextAntialiasing,true);
		painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing,true);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing,true);
		return painter;
	}
	
	/**
	 * painter anti-aliasé sur fond blanc
	 * @param targetImage
	 * @return
	 */
	public static QPainter getAntiAliasingPainter(QImage targetImage) {
		QPainter painter=Drawing.getAntiAliasingPainterNoFill(targetImage);
		// Covers the whole image in opaque white, so earlier content is erased.
		painter.fillRect(0, 0,targetImage.width(), targetImage.height(), new QBrush(QColor.white));
		return painter;
	}

	/**
	 * convertit l'image en transparent et retourne un painter dessus
	 * @param targetImage
	 * @return
	 */
	public static QPainter getTransparentPainter(QImage targetImage) {
		QPainter painter=new QPainter(targetImage);
		painter.fillRect(0, 0,targetImage.width(), targetImage.height(), new QBrush(new QColor(255,255,255,255)));
		// The first painter is ended before the image's alpha channel is replaced, and a new
		// painter is opened afterwards for the caller.
		painter.end();
		
		// convertit en transparent
		targetImage.setAlphaChannel(targetImage.createMaskFromColor(targetImage.pixel(0,0),Qt.MaskMode.MaskOutColor	));
		
		painter=new QPainter(targetImage);
		painter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform,true); // zoomer sans heurter
		painter.setRenderHint(QPainter.RenderHint.TextAntialiasing,true);
		painter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing,true);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing,true);
		return painter;
	}


	/**
	 * The icon is drawn at its natural size at x 6 and y alignBut. The text is centered in the
	 * strip from alignX to the right edge: with width 200 and alignX 50, that strip is 150 pixels
	 * wide.
	 */
	public static QImage generateLargeButton(String title,QImage butImage,int width,int height,int alignX,int alignBut) {
		QImage targetImage = new QImage( width, height, QImage.Format.Format_ARGB32_Premultiplied);
		QPainter targetPainter=getLargeButtonPainter(targetImage, width,height,getLargeButtonFont(),getLargeButtonLinearGradient(height)); // fond légèrement opaque
		// place l'icone
		targetPainter.drawImage(new QRect(6, alignBut, butImage.width(), butImage.height()), butImage);
		// place le texte
		targetPainter.setPen(new QColor(60,60,60));
		targetPainter.drawText(new QRectF(alignX, 0, width-alignX, height), title, Drawing.getCenteredTextOption());
		targetPainter.end();
		return targetImage;
	}

	public static QFont getLargeButtonFont() {
		QFont titleTextFont=new QFont();
		titleTextFont.setFamily("Verdana");
		titleTextFont.setPixelSize(16);
		titleTextFont.setBold(true);
		titleTextFont.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return titleTextFont;
	}

	/**
	 * Fills the image white, then fills a rectangle inset by 4 pixels with the gradient and
	 * outlines it with a 2-pixel blue pen and corner radius 4. For 130 by 52 that rectangle is
	 * (4,4,122,44). The pen stays set, so callers change it before drawing text.
	 */
	public static QPainter getLargeButtonPainter(QImage targetImage,int width,int height,QFont font,QLinearGradient lLinearGradient) {
		QPainter targetPainter=new QPainter(targetImage);
		targetPainter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform,true); // zoomer sans heurter
		targetPainter.setRenderHint(QPainter.RenderHint.TextAntialiasing,true);
		targetPainter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing,true);
		targetPainter.setRenderHint(QPainter.RenderHint.Antialiasing,true);
		targetPainter.fillRect(0, 0,targetImage.width(), targetImage.height(), new QBrush(QColor.white));
		targetPainter.fillRect(new QRect(4,4,width-8,height-8), new QBrush(lLinearGradient)); // fond légèrement opaque
		targetPainter.setFont(font);
		QPen p=new QPen();
		p.setWidth(2);
		p.setColor(new QColor(57,155,232));
		targetPainter.setPen(p);
		targetPainter.drawRoundedRect(new QRect(4,4,width-8,height-8), 4, 4);
		return targetPainter;
	}

	/**
	 * Runs vertically from y 4 to height minus 4. For height 52 that is 4 to 48: light grey at the
	 * top, white at y 15, grey again at y 26, and darker grey at the bottom.
	 */
	public static QLinearGradient getLargeButtonLinearGradient(int height) {
		// ajout d'un gradient
		QLinearGradient lLinearGradient=new QLinearGradient(new QPointF(4,4), new QPointF(4,height-4));
		lLinearGradient.setColorAt(0, new QColor(240,240,240));
		lLinearGradient.setColorAt(0.25, new QColor(255,255,255));
		lLinearGradient.setColorAt(0.5, new QColor(240,240,240));
		lLinearGradient.setColorAt(1.0, new QColor(210,210,210));
		return lLinearGradient;
	}

	/**
	 * A new option object is returned on each call. It and the two below differ only in vertical
	 * alignment.
	 */
	public static QTextOption getCenteredTextOption() {
		QTextOption centeredTextOption=new QTextOption();
		centeredTextOption.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignVCenter);
		return centeredTextOption;
	}
	
	public static QTextOption getTopCenteredTextOption() {
		QTextOption centeredTextOption=new QTextOption();
		centeredTextOption.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignTop);
		return centeredTextOption;
	}
	
	public static QTextOption getBottomCenteredTextOption() {
		QTextOption centeredTextOption=new QTextOption();
		centeredTextOption.setAlignment(Qt.AlignmentFlag.AlignHCenter,Qt.AlignmentFlag.AlignBottom);
		return centeredTextOption;
	}
	
	/**
	 * The image is 130 pixels wide and 52 high, or 32 when small. onLine 1 picks the download icon
	 * and 2 the star icon, and any other value draws no icon.
	 */
	public static QImage generateButton(String title,int onLine,boolean small) {
		
		QTextOption centeredTextOption=Drawing.getCenteredTextOption();
		int h=52;
		if (small) h=32;
		QImage targetImage = new QImage( 130, h, QImage.Format.Format_ARGB32_Premultiplied);
		int width=targetImage.width();
		int height=targetImage.height();
		QPainter targetPainter=getLargeButtonPainter(targetImage, width,height,getButtonFont(),getLargeButtonLinearGradient(height)); // fond légèrement opaque
		// place l'icone
		QImage butImage=null;
		if (onLine==1)
			butImage=new QImage(ICONSHOCK_48+"download_48.png");
		else if (onLine==2)
			butImage=new QImage(ICONSHOCK_48+"star_48.png");
		if (butImage!=null) {
			butImage.scaledToHeight(12, Qt.TransformationMode.SmoothTransformation);
			int y=16;
			if (small) y=4;
			// drawImage fits the icon into a 24 by 24 square at y 16, or y 4 when small.
			targetPainter.drawImage(new QRect(6, y, 24, 24), butImage);
		}
		
		// place le texte
		targetPainter.setPen(new QColor(60,60,60));
		// The text box runs from x 8 to 138, past the right edge. So the text centers on x 73
		// rather than the image middle of 65.
		targetPainter.drawText(new QRectF(8, 0, width, height), title, centeredTextOption);
		
		targetPainter.end();
		
		return targetImage;
	}

	public static QFont getButtonFont() {
		QFont font=new QFont();
		font.setFamily("Verdana");
		font.setBold(true);
		font.setPixelSize(12);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		return font;
	}

	/**
	 * Draws a 253 by 48 button with white left-aligned text. The struck-out price sits above a
	 * plain "50%" line in the same box. A price longer than 6 characters narrows the title box and
	 * moves the price box left.
	 */
	public static QImage generateRenewButton(String title,String hPrice,QImage buyImage,int fontSize) {
		QTextOption centeredTextOption=new QTextOption();
		centeredTextOption.setAlignment(Qt.AlignmentFlag.AlignLeft,Qt.AlignmentFlag.AlignVCenter);
		
		int width=253,height=48;
		
		
		QImage targetImage = new QImage(width, height, QImage.Format.Format_ARGB32_Premultiplied);
		QFont font=new QFont();
		font.setFamily("Arial");
		font.setPixelSize(fontSize);
		font.setBold(true);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		QPainter targetPainter=getNewButtonPainter(targetImage, width,height,font,getNewButtonLinearGradient(height)); // fond légèrement opaque
		// place l'icone
		targetPainter.drawImage(new QRect(2, 2, buyImage.width()-0, buyImage.height()-2), buyImage);

		// place le texte
		targetPainter.setPen(new QColor(255,255,255));
		// For a 7-character price the title box is 183 wide and the price box starts at x 181.
		// Otherwise they are 197 wide and x 199.
		if (hPrice.length()>6)
			targetPainter.drawText(new QRectF(36, 0, width-70, height), title, centeredTextOption);
		else
			targetPainter.drawText(new QRectF(36, 0, width-56, height), title, centeredTextOption);

		if (hPrice.length()>6)
			font.setPixelSize(12);
		else
			font.setPixelSize(14);
		
		font.setStrikeOut(true);
		// QPainter keeps its own copy of the font, so each change to font must be passed to
		// setFont again to take effect.
		targetPainter.setFont(font);
		if (hPrice.length()>6)
			targetPainter.drawText(new QRectF(width-72, 0, width, height), hPrice+"\n", centeredTextOption);
		else
			targetPainter.drawText(new QRectF(width-54, 0, width, height), hPrice+"\n", centeredTextOption);

		font.setStrikeOut(false);
		targetPainter.setFont(font);
		if (hPrice.length()>6)
			targetPainter.drawText(new QRectF(width-72, 0, width, height), " \n  50%", centeredTextOption);
		else
			targetPainter.drawText(new QRectF(width-54, 0, width, height), " \n" +
					"  50%", centeredTextOption);
		
		// Outlines the whole button with the current white pen and corner roundness 3.
		targetPainter.drawRoundRect( 0, 0, width, height,3);
		
		targetPainter.end();
		return targetImage;
	}

	/**
	 * Uses the same layout as generateRenewButton, but draws the price once, without strike-out,
	 * on a single centered line. The long-price box starts at width minus 73 instead of minus 72.
	 */
	public static QImage generateNewBuyButton(String title,String hPrice,QImage buyImage,int fontSize) {
		QTextOption centeredTextOption=new QTextOption();
		centeredTextOption.setAlignment(Qt.AlignmentFlag.AlignLeft,Qt.AlignmentFlag.AlignVCenter);
		
		int width=253,height=48;
		
		
		QImage targetImage = new QImage(width, height, QImage.Format.Format_ARGB32_Premultiplied);
		QFont font=new QFont();
		font.setFamily("Arial");
		font.setPixelSize(fontSize);
		font.setBold(true);
		font.setStyleStrategy(QFont.StyleStrategy.PreferAntialias);
		QPainter targetPainter=getNewButtonPainter(targetImage, width,height,font,getNewButtonLinearGradient(height)); // fond légèrement opaque
		// place l'icone
		targetPainter.drawImage(new QRect(2, 2, buyImage.width()-0, buyImage.height()-2), buyImage);

		// place le texte
		targetPainter.setPen(new QColor(255,255,255));
		if (hPrice.length()>6)
			targetPainter.drawText(new QRectF(36, 0, width-70, height), title, centeredTextOption);
		else
			targetPainter.drawText(new QRectF(36, 0, width-56, height), title, centeredTextOption);

		if (hPrice.length()>6)
			font.setPixelSize(12);
		else
			font.setPixelSize(14);
		targetPainter.setFont(font);
		if (hPrice.length()>6)
			targetPainter.drawText(new QRectF(width-73, 0, width, height), hPrice, centeredTextOption);
		else
			targetPainter.drawText(new QRectF(width-54, 0, width, height), hPrice, centeredTextOption);

		targetPainter.drawRoundRect( 0, 0, width, height,3);
		
		targetPainter.end();
		return targetImage;
	}

	/**
	 * The 253 by 55 button uses the 16-pixel bold large font. Its title is centered in the box
	 * from x 65 to the right edge.
	 */
	public static QImage generateNewLargeButton(String title,QImage buyImage) {
		int width=253,height=55;
		
		
		QImage targetImage = new QImage(width, height, QImage.Format.Format_ARGB32_Premultiplied);
		
		QPainter targetPainter=getNewButtonPainter(targetImage, width,height,getLargeButtonFont(),getNewButtonLinearGradient(height)); // fond légèrement opaque
		// place l'icone
		targetPainter.drawImage(new QRect(2, 2, buyImage.width()-0, buyImage.height()-2), buyImage);

		// place le texte
		targetPainter.setPen(new QColor(255,255,255));
		targetPainter.drawText(new QRectF(65, 0, width-65, height), title, Drawing.getCenteredTextOption());

		targetPainter.end();
		return targetImage;
	}

	/**
	 * Paints the whole image with the gradient, with no white base or border, and sets the font.
	 * The painter is returned active.
	 */
	private static QPainter getNewButtonPainter(QImage targetImage, int width, int height,QFont titleTextFont, QLinearGradient lLinearGradient) {
		QPainter targetPainter=new QPainter(targetImage);
		targetPainter.setRenderHint(QPainter.RenderHint.SmoothPixmapTransform,true); // zoomer sans heurter
		targetPainter.setRenderHint(QPainter.RenderHint.TextAntialiasing,true);
		targetPainter.setRenderHint(QPainter.RenderHint.HighQualityAntialiasing,true);
		targetPainter.setRenderHint(QPainter.RenderHint.Antialiasing,true);
		targetPainter.fillRect(0, 0,targetImage.width(), targetImage.height(), new QBrush(lLinearGradient)); // fond légèrement opaque
		targetPainter.setFont(titleTextFont);
		return targetPainter;
	}

	/**
	 * Light grey gradient from 247 at the top to 230 at the bottom row.
	 */
	private static QLinearGradient getNewBuyLinearGradient(int height) {
		// ajout d'un gradient
		QLinearGradient lLinearGradient=new QLinearGradient(new QPointF(4,0), new QPointF(4,height-1));
		lLinearGradient.setColorAt(0, new QColor(247,247,247));
		lLinearGradient.setColorAt(1.0, new QColor(230,230,230));
		return lLinearGradient;
	}

	/**
	 * Dark gradient from 39 at the top to 78 at the bottom row, which is why text on these buttons
	 * is drawn in white.
	 */
	private static QLinearGradient getNewButtonLinearGradient(int height) {
		// ajout d'un gradient
		QLinearGradient lLinearGradient=new QLinearGradient(new QPointF(4,0), new QPointF(4,height-1));
		lLinearGradient.setColorAt(0, new QColor(39,39,39));
		lLinearGradient.setColorAt(1.0, new QColor(78,78,78));
		return lLinearGradient;
	}
	
	
}
