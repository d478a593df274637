/*
 * Turns lists of image files into output: individually rescaled files, one grid image, or a
 * multi-page PDF or PostScript document drawn through QPrinter. Paper sizes are chosen from label
 * strings, and setPageSizeFromString maps each label's position in its list to a QPrinter size, so
 * the lists and the switch cases must stay in the same order. initPrinter configures orientation,
 * format, size and resolution. makePages then paints a background on each page and fills the
 * rectangles computed by PageLayoutParameters with images, in order, moving to a new page when
 * they run out.
 */
package com.lanvevex.commons.api;

import com.lanvevex.commons.parameters.ImageLayoutParameters;
import com.lanvevex.commons.parameters.PDFBackgroundParameters;
import com.lanvevex.commons.parameters.PageLayoutParameters;
import com.lanvevex.commons.util.TextUtil;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSizeF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPrinter;
import com.trolltech.qt.gui.QTransform;

import java.util.ArrayList;
import java.util.List;

public class ExportAPI {
	/**
	 * Order matters: setPageSizeFromString switches on each label's index, so inserting a label
	 * shifts every later case. Indices 29 to 33 are custom inch sizes with no QPrinter preset.
	 */
	public static List<String>getPageSizes()
	{
		List<String>l=new ArrayList<String>();
		l.add("A4 [210x297 mm]");
		l.add("Letter [8.5x11 inches]");
		
		l.add("A0 [841x1189 mm]");
		l.add("A1 [594x841 mm]");
		l.add("A2 [420x594 mm]");
		l.add("A3 [297x420 mm]");
		l.add("A5 [148x210 mm]");
		l.add("A6 [105x148 mm]");
		l.add("A7 [74x105 mm]");
		l.add("A8 [52x74 mm]");
		l.add("A9 [37x52 mm]");
		l.add("B0 [1030x1456 mm]");
		l.add("B1 [728x1030 mm]");
		l.add("B2 [515x728 mm]");
		l.add("B3 [364x515 mm]");
		l.add("B4 [257x364 mm]");
		l.add("B5 [182x257 mm]");
		l.add("B6 [128x182 mm]");
		l.add("B7 [91x128 mm]");
		l.add("B8 [64x91 mm]");
		l.add("B9 [45x64 mm]");
		l.add("C5E [163x229 mm]");
		l.add("Comm10E [105x241 mm]");
		l.add("DLE [110x220 mm]");
		
		l.add("Executive[7.5x10 inches]");
		l.add("Folio [210x330 mm]");
		l.add("Ledger [432x279 mm]");
		l.add("Legal [8.5x14 inches]");
		l.add("Tabloid [279x432 mm]");
		
	
		l.add("Harbor [10x8 inches]");
		l.add("Harbor [10x10 inches]");
		
		l.add("Harbor [6x6 inches]");
		
		l.add("Meridian [13x9.5 inches]");
		l.add("Meridian [19x11.5 inches]");
		
		return l;
		
		
	}
	
	/**
	 * This shorter list is used when sandis is true, and its indices 0 to 3 match the first switch
	 * below.
	 */
	public static List<String>getSandisPageSizes()
	{
		List<String>l=new ArrayList<String>();
		l.add("Letter [8.5x11 inches]");
		l.add("[10x8 inches]");
		l.add("[10x10 inches]");
		
		l.add("[6x6 inches]");
		return l;
	}
	
	/**
	 * Labels are matched by exact string equality through indexOf, so an unknown label yields -1.
	 * With sandis that falls to the default, Letter; otherwise no case matches and ps stays A4.
	 * Custom sizes set the paper in inches and return early. For example, "A3 [297x420 mm]" has
	 * index 5 and maps to A3.
	 */
	public static void setPageSizeFromString(QPrinter p, String s,boolean sandis)
	{
		
		QPrinter.PageSize ps=QPrinter.PageSize.A4;
		if (sandis)
		{
		
	
			switch (getSandisPageSizes().indexOf(s))
			{
			case 0:
				ps=QPrinter.PageSize.Letter;
				break;
			
	
			case 1:
				p.setPaperSize(new QSizeF(10,8),QPrinter.Unit.Inch);
				return;
				
			case 2:
				p.setPaperSize(new QSizeF(10,10),QPrinter.Unit.Inch);
				return;
				
			
			case 3:
				p.setPaperSize(new QSizeF(6,6),QPrinter.Unit.Inch);
				return;	
				
				
			default :
				ps=QPrinter.PageSize.Letter;
				break;
			}
			
		}
		else
		{
			switch (getPageSizes().indexOf(s))
			{
			case 0:
				ps=QPrinter.PageSize.A4;
				break;
			case 1:
				ps=QPrinter.PageSize.Letter;
				break;
			case 2:
				ps=QPrinter.PageSize.A0;
				break;
			case 3:
				ps=QPrinter.PageSize.A1;
				break;
			case 4:
				ps=QPrinter.PageSize.A2;
				break;
			case 5:
				ps=QPrinter.PageSize.A3;
				break;
			case 6:
				ps=QPrinter.PageSize.A5;
				break;
			case 7:
				ps=QPrinter.PageSize.A6;
				break;
			case 8:
				ps=QPrinter.PageSize.A7;
				break;
			case 9:
				ps=QPrinter.PageSize.A8;
				break;
			case 10:
				ps=QPrinter.PageSize.A9;
				break;
			case 11:
				ps=QPrinter.PageSize.B0;
				break;
			case 12:
				ps=QPrinter.PageSize.B1;
				break;
			case 13:
				ps=QPrinter.PageSize.B2;
				break;
			case 14:
				ps=QPrinter.PageSize.B3;
				break;
			case 15:
				ps=QPrinter.PageSize.B4;
				break;
			case 16:
				ps=QPrinter.PageSize.B5;
				break;
			case 17:
				ps=QPrinter.PageSize.B6;
				break;
			case 18:
				ps=QPrinter.PageSize.B7;
				break;
			case 19:
				ps=QPrinter.PageSize.B8;
				break;
			case 20:
				ps=QPrinter.PageSize.B9;
				break;
			case 21:
				ps=QPrinter.PageSize.C5E;
				break;
			case 22:
				ps=QPrinter.PageSize.Comm10E;
				break;
			case 23:
				ps=QPrinter.PageSize.DLE;
				break;
			case 24:
				ps=QPrinter.PageSize.Executive;
				break;
			case 25:
				ps=QPrinter.PageSize.Folio;
				break;
			case 26:
				ps=QPrinter.PageSize.Ledger;
				break;
			case 27:
				ps=QPrinter.PageSize.Legal;
				break;
			case 28:
				ps=QPrinter.PageSize.Tabloid;
				break;
			case 29:
				p.setPaperSize(new QSizeF(10,8),QPrinter.Unit.Inch);
				return;
			case 30:
				p.setPaperSize(new QSizeF(10,10),QPrinter.Unit.Inch);
				return;
			case 31:
				p.setPaperSize(new QSizeF(6,6),QPrinter.Unit.Inch);
				return;
				
			case 32:
				p.setPaperSize(new QSizeF(13,9.5),QPrinter.Unit.Inch);
				return;	
				
			case 33:
				p.setPaperSize(new QSizeF(19,11.5),QPrinter.Unit.Inch);
				return;	
			}
		}
		
		// Reached only for standard preset sizes, since every custom size has already returned.
		p.setPaperSize(ps);
		
		
	}
	
	
	
	
	
	
	/**
	 * The output format follows the file extension, case-insensitively: ".ps" gives PostScript and
	 * anything else gives PDF. Full-page mode makes coordinates start at the paper corner instead
	 * of inside the margins.
	 */
	public static QPrinter preparePrinterForMultipage(PageLayoutParameters p,String outputName,boolean sandis) {
		QPrinter prMain;
		prMain =new QPrinter();
		
		if(p.isPortrait){
		prMain.setOrientation(QPrinter.Orientation.Portrait);
		}
		else{
			prMain.setOrientation(QPrinter.Orientation.Landscape);	
		}
		if(outputName.toLowerCase().endsWith(".ps")){
		prMain.setOutputFormat(QPrinter.OutputFormat.PostScriptFormat);
		}else{
			prMain.setOutputFormat(QPrinter.OutputFormat.PdfFormat);
		}
		prMain.setOutputFileName(outputName);
		setPageSizeFromString(prMain, p.pageSize,sandis);
		prMain.setResolution(p.resolution);
		prMain.setFullPage(true);
		
		return prMain;
	}


	/**
	 * Sizes a white preview to the desktop height minus 100 px, using a 120:156 ratio. For
	 * example, a desktop height of 1080 gives h 980, so portrait w is 120*980/156 = 753 and
	 * landscape w is 1274, both by integer division.
	 */
	public static QImage preparePreviewImageForMultipage(PageLayoutParameters p, PDFBackgroundParameters pb,  String outputName) {
		
	
		
		int h = QApplication.desktop().height() - 100;
		int w;
		
		if (p.isPortrait){
		w = 120 * h / 156;
		}
		else{
			w = 156 * h / 120;	
		}
		QImage m= new QImage(w, h, QImage.Format.Format_ARGB32_Premultiplied);
		
		
		QPainter painter=new QPainter(m);
		painter.fillRect(0, 0, w, h, new QBrush(QColor.white));
		painter.end();
		
		return m;
		
	
	}

	
	/**
	 * The scale factor only ever shrinks: an image that fits keeps sf 1, and the result is centred
	 * on the page. For example, a 1000x1400 page and a 2000x1000 image give sf = min(0.5, 1.4) =
	 * 0.5. The image is drawn at 1000x500 and offset by (0, 450).
	 */
	public static QTransform getPrinterTransform(QPrinter p, QImage m) {

		double sf = 1;
		if ((m.width() > p.pageRect().width()) || (m.height() > p.pageRect().height())) {
			int widthPage = m.width();
			int heightPage = m.height();
			sf = Math.min((double) p.pageRect().width() / (double) widthPage, (double) p.pageRect().height() / (double) heightPage);
		}

		return new QTransform().translate(0.5 * (p.pageRect().width() - sf * m.width()), 0.5 * (p.pageRect().height() - sf * m.height())).scale(sf, sf);

	}
	
	/**
	 * Each image is scaled to fit inside width by height with its aspect ratio kept, so one side
	 * may come out smaller. Each is saved as ext/prefix plus the counter, formatted by
	 * TextUtil.toStringWithDigits with 6 digits, then "." and the suffix, so ext acts as the
	 * directory.
	 */
	public static void makeSequenceImages(List<String> imagesNames, String ext, String prefix, String suffix, ImageLayoutParameters prm) {
		int w = prm.width;
		int h = prm.height;

		int scaleW = w;
		int scaleH = h;

		if (imagesNames.size() > 0) {
			int cnt = 0;
			for (String imageName : imagesNames) {
				QImage m = new QImage(imageName);
		
				QImage m2 = m.scaled(scaleW, scaleH, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
				ImageAPI.saveImage(m2, ext + "/" + prefix + TextUtil.toStringWithDigits(cnt, 6) + "." + suffix);
				cnt++;

			}
		}

	}

	public static void makeOneLargeImage(List<String> imagesNames, String fileName, ImageLayoutParameters prm) {
		int w = prm.width;
		int h = prm.height;



		int scaleW = w;
		int scaleH = h;
		int widthColumn = prm.nbColumns;

		// The row count is rounded up so a partial last row still gets space. For example, 7
		// images in 3 columns need 3 rows, giving a canvas of 3*width by 3*height.
		int heightRow = (int) Math.ceil((double) imagesNames.size() / (double) widthColumn);

		if (imagesNames.size() > 0) {
			int cnt = 0;

			int widthImage = scaleW * widthColumn;
			int heightImage = scaleH * heightRow;
			QImage m2 = new QImage(widthImage, heightImage, QImage.Format.Format_ARGB32);

			for (String imageName : imagesNames) {
				// cnt / nbColumns chooses the vertical cell and cnt % nbColumns chooses the
				// horizontal one, despite the variable names. For example, cnt 4 with 3 columns
				// lands in the second row, second cell.
				int col = cnt / widthColumn;
				int row = cnt % widthColumn;

				QImage m = new QImage(imageName);

				QImage m0 = m.scaled(scaleW, scaleH, Qt.AspectRatioMode.KeepAspectRatio, Qt.TransformationMode.SmoothTransformation);
				QImage m1 = new QImage(scaleW, scaleH, QImage.Format.Format_ARGB32);
				// Filling the cell with 0 makes it fully transparent, so the margins left around
				// the centred, aspect-kept image stay clear on the grid.
				m1.fill(0);
				QPainter painter1 = new QPainter(m1);
				int x0 = (scaleW - m0.width()) / 2;
				int y0 = (scaleH - m0.height()) / 2;
				painter1.drawImage(new QRect(x0, y0, m0.width(), m0.height()), m0);
				painter1.end();

				QPainter painter = new QPainter(m2);

				painter.drawImage(new QRect(scaleW * row, scaleH * col, scaleW, scaleH), m1);

				cnt++;
				painter.end();
			}

			ImageAPI.saveImage(m2, fileName);
			// Releases the native image memory once the grid has been saved.
			m2.dispose();

		}

	}

	/**
	 * Always returns 0. The target rectangles are computed once from the printer's page rect, with
	 * the font height passed in as a spacing value. Each image is fitted into the next rectangle
	 * in turn.
	 */
	public static int makePages(List<String> imagesNames, String fileName, PageLayoutParameters p, PDFBackgroundParameters pb, boolean sandis) {

		QPrinter prPages = initPrinter(fileName, p,sandis);

		QPainter p1 = new QPainter();
		p1.begin(prPages);
	

		doBackground(prPages, p1,pb);

		QFontMetrics fm = new QFontMetrics(p1.font());
		
		List<QRect>rects=p.getRectanglesPaged(prPages.pageRect().width(),prPages.pageRect().height(),1,p.nbImagesPerPage,fm.height(),p.spacebetweencolumns);
		
		int i=0;
		int itimgs=0;
		
		for (String s:imagesNames)
		{
			
			QImage image=new QImage(s);
	
			QRect r=rects.get(i);

			p1.drawImage(r,ImageAPI.fitInRect(image, r));
			
			
			i++;
			// Wrapping i back to 0 marks a full page, and the check below uses that to start a new
			// page.
			i%=rects.size();
			
			// start a new page once the current one is full, unless this was the last image
			if (itimgs!=imagesNames.size()-1)
			{
				
			if (i==0)
			{
				
				prPages.newPage();
				doBackground(prPages, p1, pb);
			}
			}
				
			itimgs++;
			// Lets the GUI process pending events between images, so a long export does not freeze
			// the window.
			QApplication.processEvents();
		}
		
			p1.end();
	

	return 0;
	}

	/**
	 * Full-page mode is switched on only while the background is painted, so it covers the whole
	 * paper, and off afterwards. With isColorOrImage false the background image is loaded from
	 * file and adapted by createBackground using modeBackground; if loading returns null, no
	 * background is drawn.
	 */
	private static void doBackground(QPrinter pr, QPainter p, PDFBackgroundParameters pb) {
		
		pr.setFullPage(true);
	if (pb.isColorOrImage)
	{
		
		p.fillRect(0,0,pr.width(),pr.height(), new QBrush( pb.color()));	
	}
	else{	
		QRect rs=new QRect(0,0,pr.width(),pr.height());
		
		
		
		QImage m=ImageAPI.loadImageWithNullReturn(pb.backgroundFilename, new ConvertParams());

		if (m!=null)
		{
		
		QImage m0=ImageAPI.createBackground(pr.width(), pr.height(), m, pb.modeBackground, rs);
		
		   p.drawImage(new QRect(0,0,pr.width(),pr.height()), m0);	 					 
			
		}
		
	
	}
	pr.setFullPage(false);
	}

	/**
	 * Builds a printer only to read the page rect in device pixels for the given layout. Nothing
	 * is painted; the file name exists because initPrinter requires one.
	 */
	public static QRect getPixelSizeFromPageInfo(PageLayoutParameters p, boolean sandis) {
		QPrinter prPages = initPrinter("toto.pdf", p,sandis);
	return new QRect(0,0,prPages.pageRect().width(),prPages.pageRect().height());
	}
	
	/**
	 * Unlike preparePrinterForMultipage, this leaves full-page mode off, so pageRect excludes the
	 * printer margins.
	 */
	public static QPrinter initPrinter(String fileName, PageLayoutParameters p, boolean sandis) {
		QPrinter prPages;
		prPages = new QPrinter();

		if (p.isPortrait){
		prPages.setOrientation(QPrinter.Orientation.Portrait);
		}
		else{
			prPages.setOrientation(QPrinter.Orientation.Landscape);	
		}
		
		if(fileName.toLowerCase().endsWith(".ps")){
			prPages.setOutputFormat(QPrinter.OutputFormat.PostScriptFormat);
			}else{
				
		
				prPages.setOutputFormat(QPrinter.OutputFormat.PdfFormat);
			
			}
		
		prPages.setOutputFileName(fileName);
		setPageSizeFromString(prPages, p.pageSize,sandis);
		
		prPages.setResolution(p.resolution);
		return prPages;
	}

}
