/*
 * Builds one multipage PDF album from a list of input files, drawing each image into a slot of a
 * paged grid through a painter on a printer. perform checks the action flag and the output path,
 * then doPDF opens the printer and painter, can draw a title page, paints the background and
 * computes the slot rectangles. It then expands each input into pages: Ghostscript for PostScript,
 * multipage extraction when more than one page is counted, otherwise a single image. printOneImage
 * shares currentRect, counter, lRects, printer and painter with doPDF and opens a new page with a
 * fresh background each time the slot index wraps. The painter must be begun before any drawing
 * and is ended before the output is recorded.
 */
package com.lanvevex.converter.conversion.task;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.ConvertParams;
import com.lanvevex.commons.api.ExportAPI;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.PDFForegroundParameters;
import com.lanvevex.commons.parameters.PDFTitleParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.Util;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.error.ConvertError;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPrinter;

import java.util.List;

public class ConvertPDFAlbum extends ConvertTask {
	private QPrinter printer;
	private QPainter painter;
	/**
	 * Index of the next free slot in lRects; it wraps to zero when a page is full.
	 */
	private int currentRect;
	private List<QRect> lRects;
	/**
	 * Number of images already drawn, so the very first image uses the page doPDF has already
	 * prepared instead of opening a new one.
	 */
	private int counter;

	public ConvertPDFAlbum(List<String> lPath, ConvertParameters params, String strOut){
		super(lPath, params);
		this.strOut = strOut;
	}
	
	public void perform() {
		if (!action)
			return;
	
		// A null output path is reported as an interruption with an empty detail, and nothing is
		// drawn.
		if (strOut == null) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
			return;
		}

		if (params.pdfParams.doPDFAlbum)
			doPDF();
	}
	
	private void doPDF() {
		
		PageLayoutParameters pageLayoutData = params.layoutParams;
		PDFBackgroundParameters backgroundData = params.pdfbackgroundParams;
		PDFForegroundParameters foregroundData = params.pdfforegroundParams;
		
		printer = ExportAPI.preparePrinterForMultipage(pageLayoutData, strOut, Main.isSandis);
	
		painter = new QPainter();
		// All drawing below needs the painter begun on the printer; it is ended both on the stop
		// path and at the normal end.
		painter.begin(printer);

		// The title takes a page of its own, so the background and the grid start on the page
		// after it.
		if (params.pdftitleParams.doTitle) {
			doTitle(printer, painter, params.pdftitleParams);
			printer.newPage();
		}
		doBackground(printer, painter, backgroundData);
		
		// The line height of the painter's font goes into the rectangle layout together with the
		// images per page and the column spacing.
		QFontMetrics m = new QFontMetrics(painter.font());
		int h = m.height();

		lRects = pageLayoutData.getRectanglesPaged(printer
				.pageRect().width(), printer.pageRect().height(), 1,
				pageLayoutData.nbImagesPerPage, h, pageLayoutData.spacebetweencolumns);

		currentRect = 0;
		counter = 0;
		// total counts input files, not pages.
		total = lPaths.size();

		for (String path : lPaths) {
			// On a stop request the partial file is closed and deleted and an interruption error
			// is recorded, so nothing is added to converted.
			if (isStopped) {
				painter.end();
				FileUtil.deleteFile(strOut);
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
				return;
			}

			List<ImagePage> lpage = null;

			if (ImageAPI.isPS(path))
				lpage = convertGhostscriptMultipage(path);
			else
				if (ImageAPI.isPotentiallyMultipage(path)) {
					int n = ExternalAPI.executeMultiPageCount(path);
					// A file reporting n = 3 goes through convertFastCMultipage; a count of 1 or
					// less is handled as a single image.
					if(n>1)
						lpage = convertFastCMultipage(path, n);
					else
						lpage = prepareSimpleImage(path);
				}
				else
					lpage = prepareSimpleImage(path);
			
			if (lpage == null)
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
			else {
				for (ImagePage ip : lpage)
				{
					QImage i = ImageAPI.loadImageWithEffect(ip.in, params.processingParams);

					if (i == null) {
						errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ, path));
						// A page that cannot be read stops the remaining pages of that file but
						// not later files.
						break;
					}
					else {
	
						progressText = "Adding " + FileUtil.getFriendlyPath(ip.in);
						printOneImage(i, FileUtil.getName(ip.in), backgroundData, foregroundData);
						
						// Pages produced as temporary files are removed right after drawing.
						if (ip.toDelete)
							FileUtil.deleteFile(ip.in);
	
						progress++;
					}
				}
				
				// The error list is shared by all files, so after any earlier error no later file
				// is added to oks.
				if (errors.size() == 0)
					oks.add(path);
				
			}

		}
		
		// printOneImage adds a watermark to each page as it fills; this call covers the page still
		// open at the end.
		if (!Main.isFree && !CommonConfig.instance().isRegistered())
			ImageAPI.addWatermark(painter, printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), backgroundData);
		
		painter.end();
		converted.add(strOut);
	}

	public void after() {
	}

	private static  void doBackground(QPrinter printer, QPainter painter, PDFBackgroundParameters backgroundData) {
		// Fills the whole printer area with a solid color, or scales a wallpaper image by
		// modeBackground; if the wallpaper fails to load, the page is left unpainted.
		if (backgroundData.isColorOrImage) {
			QBrush brush = new QBrush(backgroundData.color());
			painter.pen().setColor(backgroundData.color());
			painter.fillRect(0, 0, printer.width(), printer.height(), brush);
		} else {
			QRect rPrinter = new QRect(0, 0, printer.width(), printer.height());
			QImage wallPaper = ImageAPI.loadImageWithNullReturn(backgroundData.backgroundFilename, new ConvertParams());
			if (wallPaper != null) {
				wallPaper = ImageAPI.createBackground(printer.width(), printer.height(),
						wallPaper, backgroundData.modeBackground, rPrinter);
				painter.drawImage(new QRect(0, 0, printer.width(), printer.height()), wallPaper);
			}
		}
	}

	private static void doTitle(QPrinter printer, QPainter painter, PDFTitleParameters titleData) {

		QRect rPrinter = new QRect(0, 0, printer.width(), printer.height());
		// If the title image cannot load, the title page stays blank, yet doPDF still starts a new
		// page after it.
		QImage title = ImageAPI.loadImageWithNullReturn(titleData.titleFilename, new ConvertParams());
		if (title != null) {
			title = ImageAPI.createBackground(printer.width(), printer.height(),
					title, titleData.modeTitle, rPrinter);
			
			painter.drawImage(new QRect(0, 0, printer.width(), printer.height()), title);
		}
	}
	
	private void printOneImage(QImage image, String text, PDFBackgroundParameters backgroundData,
            PDFForegroundParameters foregroundData) {

		// With 4 slots, images 0 to 3 fill page one, and image 4 finds currentRect 0 and counter
		// 4, so it opens page two.
		if (currentRect == 0 && counter != 0) {
			printer.newPage();
			doBackground(printer, painter, backgroundData);
		}
		QRect r = lRects.get(currentRect);
		// On Mac the background color is passed to fitInRect as well.
		if (Util.isMac()) {
			QImage resizedImage = ImageAPI.fitInRect( image, r, backgroundData.color());
			painter.drawImage(r, resizedImage);
		}
		else
		{
			QImage resizedImage = ImageAPI.fitInRect(image, r);
			painter.drawImage(r, resizedImage);
		}

		ImageAPI.addFilename(painter, text, r, foregroundData);

		// a full page has been filled once the slot index wraps around
		currentRect++;
		// With 4 slots, after the fourth image currentRect goes from 3 to 4 to 0, which marks the
		// page as full.
		currentRect %= lRects.size();
		if (currentRect == 0) {
			progress++;
			if (!Main.isFree && !CommonConfig.instance().isRegistered())
				ImageAPI.addWatermark(painter, printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), backgroundData);
		}
		counter++;
	}

}
