/*
 * Builds one multipage PDF album from a list of input files. perform checks its flags and output
 * path, then doPDF opens a printer and painter on that path, draws an optional title page and the
 * first background, and computes the slot rectangles for one page. Each input path is expanded
 * into one or more image pages (PostScript, multipage or single), and each page is loaded with
 * effects and handed to printOneImage. printOneImage fills the slots in turn and starts a new
 * background page when the grid wraps. The fields currentRect, counter, lRects, painter and
 * printer are set in doPDF and must be ready before printOneImage runs.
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
import com.lanvevex.converter.conversion.parameters.ParametersUtil;
import com.lanvevex.converter.error.ConvertError;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPrinter;

import java.util.List;

public class ConvertPDFAlbum extends ConvertTask
{
    /**
     * Index into lRects of the next free slot on the current page; it returns to 0 after the last
     * slot.
     */
    private int               currentRect;

    /**
     * Number of images placed so far; a value of 0 marks the first image, whose page already has
     * its background.
     */
    private int               counter;

    /**
     * Slot rectangles for one page, computed once in doPDF and reused for every page.
     */
    private List<QRect>       lRects;

    private QPainter          painter;

    private QPrinter          printer;

    public ConvertPDFAlbum(List<String> paths, ConvertParameters params, String strOut)
    {
        super(paths, params);
        this.strOut = strOut;
    }

    @Override
    public void perform()
    {
        // When action is false, perform returns without producing output or recording an error.
        if (!action)
            return;

        // A missing output path is reported as INTERRUPTED with empty detail.
        if (strOut == null)
        {
            errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
            return;
        }

        // Without doPDFAlbum, perform ends silently with no output and no error.
        if (params.pdfParams.doPDFAlbum)
        {
            doPDF();
        }
    }
  
    private void doPDF()
    {
        // Prepare the printer and painter; the optional title page comes first
        PageLayoutParameters pageParams = params.layoutParams;
        PDFBackgroundParameters p1 = params.pdfbackgroundParams;
        PDFForegroundParameters p2 = params.pdfforegroundParams;

        printer = ExportAPI.preparePrinterForMultipage(pageParams, strOut, Main.isSandis);
        painter = new QPainter();
        // Once begun, the painter has to be ended on every exit path, as both the stop branch and
        // the normal end of doPDF do.
        painter.begin(printer);

        if (params.pdftitleParams.doTitle)
        {
            // If the title image cannot be loaded, doTitle draws nothing, but newPage still runs,
            // so the title page stays empty.
            doTitle(printer, painter, params.pdftitleParams);
            printer.newPage();
        }

        // Only the first image page gets its background here; printOneImage paints the background
        // for each later page.
        doBackground(printer, painter, p1);

        QFontMetrics metrics = new QFontMetrics(painter.font());
        // The font's line height is passed with the page size when the slot rectangles are
        // computed.
        int height = metrics.height();

        lRects = pageParams.getRectanglesPaged(printer.pageRect().width(), printer.pageRect().height(), 1, pageParams.nbImagesPerPage, height, pageParams.spacebetweencolumns);

        currentRect = 0;
        // With counter at 0, the first printOneImage call does not start a new page.
        counter = 0;
        total = lPaths.size();

        total = lPaths.size();
        for (String path : lPaths)
        {
            // A stop request between files ends the painter, deletes the partial output, records
            // INTERRUPTED and leaves converted unchanged.
            if (isStopped)
            {
                painter.end();
                FileUtil.deleteFile(strOut);
                errors.add(new ConvertError(ConvertAPI.ErrorCode.INTERRUPTED, ""));
                return;
            }
            
            List<ImagePage> lImagePages = null;

            // PS
            if (ImageAPI.isPS(path))
            {
                lImagePages = convertGhostscriptMultipage(path);
            }

            // multipage?
            else if (ImageAPI.isPotentiallyMultipage(path))
            {
                int nbPages = ExternalAPI.executeMultiPageCount(path);
                // Only a page count above 1 uses the multipage path; a count of 1 or less is
                // treated as a single image.
                if (nbPages > 1)
                    lImagePages = convertFastCMultipage(path, nbPages);
                else
                    lImagePages = prepareSimpleImage(path);
            }
            else
            {
                lImagePages = prepareSimpleImage(path);
            }

            if (lImagePages == null)
            {
                // A failed expansion is recorded for this path, and the loop moves on to the next
                // file.
                errors.add(new ConvertError(ConvertAPI.ErrorCode.ERROR_WHILE_CONVERTING, path));
            }
            else
            {
                for (ImagePage p : lImagePages)
                {
                    QImage image = ImageAPI.loadImageWithEffect(p.in, params.processingParams, params.basicParams.autorotate);
                    if (image == null)
                    {
                        errors.add(new ConvertError(ConvertAPI.ErrorCode.CANNOT_READ, path));
                        // An unreadable page records CANNOT_READ and breaks out, skipping the
                        // remaining pages of this file.
                        break;
                    }

                    progressText = "Adding " + FileUtil.getFriendlyPath(p.in);
                    printOneImage(image, FileUtil.getName(p.in), p1, p2);
                    
                    // Page files marked toDelete are removed once they have been drawn.
                    if (p.toDelete)
                        FileUtil.deleteFile(p.in);
                    
                    progress ++;
                }
            }
            
            // The errors list is never cleared, so once any earlier file has failed, no later path
            // is added to oks.
            if (errors.size() == 0)
                oks.add(path);
        }

        // watermark on the last page for unregistered versions
        if (!Main.isFree && !CommonConfig.instance().isRegistered())
            ImageAPI.addWatermark(painter, printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), p1);

        painter.end();
        // The PDF is complete only after painter.end, so the output path is added to converted
        // after it.
        converted.add(strOut);
    }

    @Override
    public void after()
    {
    }

    /**
     * When isColorOrImage is set, the whole printer area is filled with the colour; otherwise the
     * background image is scaled to the page by modeBackground, and a failed load leaves the page
     * unpainted.
     */
    private static void doBackground(QPrinter printer, QPainter painter, PDFBackgroundParameters params)
    {
        if (params.isColorOrImage)
        {
            QBrush backgroundBrush = new QBrush(params.color());
            painter.pen().setColor(params.color());
            painter.fillRect(0, 0, printer.width(), printer.height(), backgroundBrush);
        }
        else
        {
            QRect rc = new QRect(0, 0, printer.width(), printer.height());
            QImage image = ImageAPI.loadImageWithNullReturn(params.backgroundFilename, new ConvertParams());
            if (image == null)
                return;
            QImage background = ImageAPI.createBackground(printer.width(), printer.height(), image, params.modeBackground, rc);
            painter.drawImage(new QRect(0, 0, printer.width(), printer.height()), background);
        }
    }

    private static void doTitle(QPrinter printer, QPainter painter, PDFTitleParameters params)
    {
        // Draws the title image over the full page using modeTitle; it returns without drawing if
        // the image cannot be loaded.
        QRect rc = new QRect(0, 0, printer.width(), printer.height());
        QImage image = ImageAPI.loadImageWithNullReturn(params.titleFilename, new ConvertParams());
        if (image == null)
            return;
        QImage background = ImageAPI.createBackground(printer.width(), printer.height(), image, params.modeTitle, rc);
        painter.drawImage(new QRect(0, 0, printer.width(), printer.height()), background);
    }

    private void printOneImage(QImage image, String filename, PDFBackgroundParameters params, PDFForegroundParameters params2)
    {
        // With 4 slots, the fifth image arrives with counter 4 and currentRect 0, so a new page
        // and its background are started first.
        if (currentRect == 0 && counter != 0)
        {
            printer.newPage();
            doBackground(printer, painter, params);
        }

        QRect rc = lRects.get(currentRect);
        // On Mac, fitInRect also receives the background colour.
        if (Util.isMac())
        {
            QImage img2 = ImageAPI.fitInRect(image, rc, params.color());
            painter.drawImage(rc, img2);
        }
        else
        {
            QImage img2 = ImageAPI.fitInRect(image, rc);
            painter.drawImage(rc, img2);
        }

        // The file name is drawn into the same slot using the foreground parameters.
        ImageAPI.addFilename(painter, filename, rc, params2);

        currentRect++;
        // With 4 slots, leaving slot 3 gives 4 % 4 = 0, so the next image starts a new page.
        currentRect = currentRect % lRects.size();

        // Reaching slot 0 means the page is full: progress is counted, and unregistered non-free
        // builds get a watermark on that page.
        if (currentRect == 0)
        {
            progress++;
            
            if (!Main.isFree && !CommonConfig.instance().isRegistered())
                ImageAPI.addWatermark(painter, printer.pageRect().width(), printer.pageRect().height(), Main.info.tinyURL(), params);
        }

        counter++;
    }
}
