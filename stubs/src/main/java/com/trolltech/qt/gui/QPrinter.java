/* Stand-in for Qt Jambi 4 (QPrinter): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSizeF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * A printer to a file only. What a QPainter draws on a page is painted into an image of the paper at the
 * printer's resolution; each finished page goes on a PDF page of the paper's size (Apache PDFBox).
 * PostScriptFormat writes that PDF and converts it with Ghostscript (gs -sDEVICE=ps2write, on the PATH).
 * The page rectangle is the paper less margins of 1/3 inch, or the whole paper with setFullPage(true);
 * painting starts at its top left corner.
 */
public class QPrinter implements QPaintDeviceInterface {
    public enum Orientation implements com.trolltech.qt.QtEnumerator {
        Portrait(0),
        Landscape(1);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public enum OutputFormat implements com.trolltech.qt.QtEnumerator {
        PdfFormat(1),
        PostScriptFormat(2);

        private final int value;

        OutputFormat(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    /** Paper sizes with their portrait width and height in millimetres. */
    public enum PageSize implements com.trolltech.qt.QtEnumerator {
        A4(0, 210, 297),
        B5(1, 176, 250),
        Letter(2, 215.9, 279.4),
        Legal(3, 215.9, 355.6),
        Executive(4, 190.5, 254),
        A0(5, 841, 1189),
        A1(6, 594, 841),
        A2(7, 420, 594),
        A3(8, 297, 420),
        A5(9, 148, 210),
        A6(10, 105, 148),
        A7(11, 74, 105),
        A8(12, 52, 74),
        A9(13, 37, 52),
        B0(14, 1000, 1414),
        B1(15, 707, 1000),
        B2(17, 500, 707),
        B3(18, 353, 500),
        B4(19, 250, 353),
        B6(20, 125, 176),
        B7(21, 88, 125),
        B8(22, 62, 88),
        B9(23, 44, 62),
        C5E(24, 163, 229),
        Comm10E(25, 105, 241),
        DLE(26, 110, 220),
        Folio(27, 210, 330),
        Ledger(28, 431.8, 279.4),
        Tabloid(29, 279.4, 431.8);

        private final int value;
        private final double widthMm;
        private final double heightMm;

        PageSize(int value, double widthMm, double heightMm) {
            this.value = value;
            this.widthMm = widthMm;
            this.heightMm = heightMm;
        }

        @Override
        public int value() {
            return value;
        }
    }

    public enum Unit implements com.trolltech.qt.QtEnumerator {
        Inch(2);

        private final int value;

        Unit(int value) {
            this.value = value;
        }

        @Override
        public int value() {
            return value;
        }
    }

    private static final double MM = 72 / 25.4;
    /** Margins of the page rectangle when not full page, in points. */
    private static final double MARGIN_PT = 24;

    private Orientation orientation = Orientation.Portrait;
    private OutputFormat outputFormat;
    private String outputFileName;
    /** Portrait paper size in points. */
    private double paperWidthPt = PageSize.A4.widthMm * MM;
    private double paperHeightPt = PageSize.A4.heightMm * MM;
    private int resolution = 72;
    private boolean fullPage;

    private PDDocument document;
    private BufferedImage page;
    private double pageWidthPt;
    private double pageHeightPt;

    public QPrinter() {
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setOutputFormat(OutputFormat format) {
        this.outputFormat = format;
    }

    /** A name ending in .ps or .pdf also chooses the format, when none was chosen. */
    public void setOutputFileName(String fileName) {
        this.outputFileName = fileName;
        if (outputFormat == null && fileName != null) {
            String l = fileName.toLowerCase();
            if (l.endsWith(".ps")) {
                outputFormat = OutputFormat.PostScriptFormat;
            } else if (l.endsWith(".pdf")) {
                outputFormat = OutputFormat.PdfFormat;
            }
        }
    }

    public void setPaperSize(PageSize size) {
        paperWidthPt = size.widthMm * MM;
        paperHeightPt = size.heightMm * MM;
    }

    public void setPaperSize(QSizeF size, Unit unit) {
        double f = unit == Unit.Inch ? 72 : 1;
        paperWidthPt = size.width() * f;
        paperHeightPt = size.height() * f;
    }

    /** Dots per inch of the device: the pixels of pageRect(), width() and height(). */
    public void setResolution(int dpi) {
        if (dpi > 0) {
            this.resolution = dpi;
        }
    }

    public void setFullPage(boolean fullPage) {
        this.fullPage = fullPage;
    }

    /** The paper in device pixels, with the orientation. */
    private int[] paperPixels() {
        double w = orientation == Orientation.Landscape ? paperHeightPt : paperWidthPt;
        double h = orientation == Orientation.Landscape ? paperWidthPt : paperHeightPt;
        return new int[] {(int) Math.round(w * resolution / 72), (int) Math.round(h * resolution / 72)};
    }

    private int marginPixels() {
        return fullPage ? 0 : (int) Math.round(MARGIN_PT * resolution / 72);
    }

    public QRect pageRect() {
        int[] p = paperPixels();
        int m = marginPixels();
        return new QRect(m, m, p[0] - 2 * m, p[1] - 2 * m);
    }

    public int width() {
        return pageRect().width();
    }

    public int height() {
        return pageRect().height();
    }

    /** Finishes the page being painted and starts a blank one; false when no painting is going on. */
    public boolean newPage() {
        if (document == null) {
            return false;
        }
        try {
            flushPage();
        } catch (IOException e) {
            return false;
        }
        startPage();
        return true;
    }

    // ------------------------------------------------------------- for QPainter

    /** Starts painting (QPainter.begin); false without an output file. */
    boolean beginPaint() {
        if (document != null || outputFileName == null || outputFileName.isEmpty()) {
            return false;
        }
        document = new PDDocument();
        startPage();
        return true;
    }

    int resolutionDpi() {
        return resolution;
    }

    /** The image of the page being painted. */
    BufferedImage pageImage() {
        return page;
    }

    /** Where painting starts on the page image: the top left corner of pageRect(). */
    int originOffset() {
        return marginPixels();
    }

    /** Ends painting (QPainter.end): the last page goes out and the file is written. */
    boolean endPaint() {
        if (document == null) {
            return false;
        }
        boolean ok = true;
        try {
            flushPage();
            if (outputFormat == OutputFormat.PostScriptFormat) {
                File pdf = File.createTempFile("qprinter", ".pdf");
                try {
                    document.save(pdf);
                    ok = toPostScript(pdf, new File(outputFileName));
                } finally {
                    pdf.delete();
                }
            } else {
                document.save(new File(outputFileName));
            }
        } catch (IOException e) {
            ok = false;
        } finally {
            try {
                document.close();
            } catch (IOException e) {
                ok = false;
            }
            document = null;
            page = null;
        }
        return ok;
    }

    private void startPage() {
        int[] p = paperPixels();
        page = new BufferedImage(Math.max(1, p[0]), Math.max(1, p[1]), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.dispose();
        pageWidthPt = orientation == Orientation.Landscape ? paperHeightPt : paperWidthPt;
        pageHeightPt = orientation == Orientation.Landscape ? paperWidthPt : paperHeightPt;
    }

    private void flushPage() throws IOException {
        PDPage pdPage = new PDPage(new PDRectangle((float) pageWidthPt, (float) pageHeightPt));
        document.addPage(pdPage);
        PDImageXObject img = JPEGFactory.createFromImage(document, page, 0.92f);
        try (PDPageContentStream cs = new PDPageContentStream(document, pdPage)) {
            cs.drawImage(img, 0, 0, (float) pageWidthPt, (float) pageHeightPt);
        }
    }

    private static boolean toPostScript(File pdf, File ps) throws IOException {
        ProcessBuilder pb = new ProcessBuilder("gs", "-q", "-dSAFER", "-dBATCH", "-dNOPAUSE", "-sDEVICE=ps2write",
                "-sOutputFile=" + ps.getAbsolutePath(), pdf.getAbsolutePath());
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            Process p = pb.start();
            if (!p.waitFor(10, TimeUnit.MINUTES)) {
                p.destroyForcibly();
                return false;
            }
            return p.exitValue() == 0 && ps.isFile();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
