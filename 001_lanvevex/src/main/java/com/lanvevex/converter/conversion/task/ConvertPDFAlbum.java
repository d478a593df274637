/*
 * Lays out a list of images as a multi-page PDF album drawn through a QPrinter and QPainter pair.
 * perform checks the action flag and output path, then doPDF opens the painter, draws an optional
 * title page, paints the background and computes the image slots for each page from the layout
 * parameters. Each input is split into pages (PostScript, counted multipage or single image), and
 * each loaded page goes to printOneImage. printOneImage keeps currentRect and counter across
 * calls, so slots fill in order and a new page starts when they wrap. painter.begin must come
 * before any drawing, and painter.end must run before the file is finished or deleted.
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
	 * Slot rectangles for one page, in fill order; printOneImage reuses them on every page.
	 */
	private List<QRect> lRects;
	/**
	 * Index into lRects of the next slot to fill; it wraps modulo lRects.size().
	 */
	private int currentRect;
	/**
	 * Number of images printed so far; it is used only to skip the page break before the very
	 * first image.
	 */
	private int counter;
	
	public ConvertPDFAlbum(List<String> lPaths, ConvertParameters cp, String strOut) {
		super(lPaths,cp);
		this.strOut = strOut;
	}
	
	public void perform() {
		if(!action) return;
		
		if (strOut==null) {
			errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
			return;
		}

		if(params.pdfParams.doPDFAlbum)	doPDF();
	}
	
	private void doPDF() {
		PageLayoutParameters lp = params.layoutParams;
		PDFBackgroundParameters pp = params.pdfbackgroundParams;
		PDFForegroundParameters fp = params.pdfforegroundParams;
		boolean isFullVersion = Main.isSandis;

		printer = ExportAPI.preparePrinterForMultipage(lp, strOut, isFullVersion);
		painter = new QPainter();
		// Binds the painter to the printer; every later drawing goes through it until painter.end.
		painter.begin(printer);
		
		//First page
		if (params.pdftitleParams.doTitle) {
			//Title processing
			doTitle(printer,painter,params.pdftitleParams);
			
			// The title gets a page of its own, so the album images start on the next page.
			printer.newPage();
		}
		
		//Background preparation
		doBackground(printer,painter,pp);
		
		// Font height
		QFontMetrics fm = new QFontMetrics(painter.font());
		// The line height of the painter's current font is passed to the slot layout along with
		// the printable page size.
		int fh = fm.height();

		//Get rectangles positioning
		lRects = lp.getRectanglesPaged(
				printer.pageRect().width(), 
				printer.pageRect().height(), 
				1, 
				lp.nbImagesPerPage, 
				fh, 
				lp.spacebetweencolumns);
		// Resets the shared slot state before the first call to printOneImage.
		currentRect = 0;
		counter= 0;
		
		total = lPaths.size();
		total = lPaths.size();
		for (String strImage: lPaths) {
			if (isStopped) {
				// The painter is ended before the output file is deleted.
				painter.end(); //IMPORTANT
				FileUtil.deleteFile(strOut); //Abort and kill
				errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED,""));
				return;
			}
			
			// --> Split into pages and print them. Image might be multipage too
			List<ImagePage> lPages = null;
			// Picks how to split the input into pages: PostScript through Ghostscript, a file
			// whose page count is above one page by page, and anything else as a single image.
			if (ImageAPI.isPS(strImage)) {
				lPages = convertGhostscriptMultipage(strImage);	
			} else if (ImageAPI.isPotentiallyMultipage(strImage)) {
				int nb = ExternalAPI.executeMultiPageCount(strImage);
				if (nb > 1) {
					lPages = convertFastCMultipage(strImage, nb);
				} else {
					lPages = prepareSimpleImage(strImage);
				}
			} else { 
				lPages = prepareSimpleImage(strImage);
			}
			

			if (lPages != null) {
				for (ImagePage p: lPages) {
					//Convert to output
					QImage i = ImageAPI.loadImageWithEffect(p.in, params.processingParams, params.basicParams.autorotate);
					if (i != null) {
						progressText = "Adding " + FileUtil.getFriendlyPath(p.in);
						printOneImage(i,FileUtil.getName(p.in), pp,fp);

						if (p.toDelete) {
							FileUtil.deleteFile(p.in);
						}
						progress++;
					} else {
						errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ,strImage));
						// The remaining pages of this input are skipped, and the errors check
						// below keeps the input out of oks.
						break;
					}
				}

				if (errors.size()==0) oks.add(strImage);						
			}  else {
				errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING,strImage));
			}

			
		} //End of for

		// Last page processing
		if (!Main.isFree && !CommonConfig.instance(). isRegistered()) {
			// Watermarks the page still open when the loop ends, under the same condition
			// printOneImage uses for filled pages.
			ImageAPI.addWatermark(painter,printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), pp);
		}
		
		painter.end();
		converted.add(strOut);
	}
	
	public void after() {
		// Pdf is converted or interrupted
	} 
	
	/**
	 * Either fills the whole printer area with the chosen colour, or loads the background file and
	 * scales it with createBackground in the chosen mode. A file that fails to load leaves the
	 * page unpainted.
	 */
	private static void doBackground(QPrinter printer, QPainter painter, PDFBackgroundParameters pp) {
	
		if (pp.isColorOrImage) {
			//Color
			QBrush b = new QBrush(pp.color());
			painter.pen().setColor(pp.color());
			painter.fillRect(0,0,printer.width(),printer.height(),b);
		} else {
			QRect target = new QRect(0,0,printer.width(),printer.height());
			QImage background = ImageAPI.loadImageWithNullReturn(pp.backgroundFilename,new ConvertParams());
			if (background!=null) {
				QImage b = ImageAPI.createBackground(printer.width(), printer.height(), background, pp.modeBackground, target);					
				painter.drawImage(new QRect(0,0,printer.width(),printer.height()),b);
			}
		}
	}
	
	/**
	 * Draws the title image over the whole printer area, scaled by createBackground in the title
	 * mode; nothing is drawn if the file fails to load.
	 */
	private static void doTitle(QPrinter printer, QPainter painter, PDFTitleParameters tp) {

		
		QRect target = new QRect(0,0,printer.width(),printer.height());
		QImage timage = ImageAPI.loadImageWithNullReturn(tp.titleFilename,new ConvertParams());
		if (timage!=null) {
			
			QImage b = ImageAPI.createBackground(printer.width(), printer.height(), timage, tp.modeTitle, target);					
			painter.drawImage(new QRect(0,0,printer.width(),printer.height()),b);
		}
	}


	private void printOneImage(QImage i, String filename, PDFBackgroundParameters pp,PDFForegroundParameters fp) {
			// With 4 slots, images 0 to 3 fill page one, and image 4 finds currentRect 0 and
			// counter 4, so a new page with its background is started first.
			if (currentRect == 0 && counter != 0) {
				printer.newPage();
				doBackground(printer, painter, pp);
			}
			QRect rect = lRects.get(currentRect);
			// On macOS the background colour is also passed to fitInRect.
			if (Util.isMac()) {
				QImage imageFit = ImageAPI.fitInRect(i, rect, pp.color());
				painter.drawImage(rect,imageFit);
			} else {
				QImage imageFit = ImageAPI.fitInRect(i, rect);
				painter.drawImage(rect,imageFit);
			}
			// The file name is drawn with the foreground parameters relative to the slot.
			ImageAPI.addFilename(painter, filename, rect, fp);
			
			currentRect++;
			currentRect %= lRects.size();
			// The slot index has wrapped, which means the page is full.
			if (currentRect == 0) {
				progress++;
				if (!Main.isFree && !CommonConfig.instance(). isRegistered()) {
					ImageAPI.addWatermark(painter,printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), pp);
				}
			}
			
			counter++;
	}

}
