/*
 * Writes photo albums on the premium window's PDF page inside premium(...), then checks page
 * count, page size and, for PostScript, the header lines. Each run adds its save path to
 * QFileDialog.answers before convert and hides the window at the end. The resulting files are read
 * after premium returns.
 */
package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.convert;
import static com.lanvevex.converter.conversion.GuiConversionTest.page;
import static com.lanvevex.converter.conversion.GuiConversionTest.premium;
import static com.lanvevex.converter.conversion.GuiConversionTest.premiumWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;

import com.lanvevex.converter.MainUI;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QGroupBox;

/** The PDF/PostScript album made on the PDF album page from the main window, in the premium edition's trial. */
public class ConvertPDFAlbumTest {

    @Test
    public void writesTheAlbumOnePhotoPerPageAsPdfAndPostScript() throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        // Three photos of different sizes and formats, each filled with one colour.
        File[] photos = { image(dir, "a.jpg", 64, 48, 0xc02020), image(dir, "b.png", 30, 50, 0x20c020),
                image(dir, "c.bmp", 40, 40, 0x2020c0) };
        premium(() -> {
            MainUI window = premiumWindow();
            Object pdfPage = page(window, "pdfPage");
            // Each run gets its own output folder, while the album lands in dir through the dialog
            // answer.
            File pdf = new File(dir, "pdf");
            pdf.mkdir();
            QFileDialog.answers.add(dir + "/album.pdf");
            convert(window, pdf, () -> {
                ((QGroupBox) field(pdfPage, "groupBoxDoPDF")).setChecked(true);
                Object layout = field(field(field(pdfPage, "layoutWidget"), "export"), "pageLayoutWidget");
                ((QComboBox) field(layout, "cmbPageSize")).setCurrentIndex(1); // Letter
                ((QComboBox) field(layout, "cmbOrientation")).setCurrentIndex(1); // Landscape
                ((QComboBox) field(layout, "cmbNbImagePerPage")).setCurrentIndex(0); // 1 per page
                ((QComboBox) field(layout, "cmbResolution")).setCurrentIndex(0); // 72 dpi
            }, photos);
            File ps = new File(dir, "ps");
            ps.mkdir();
            QFileDialog.answers.add(dir + "/album");
            // Format index 1 selects PostScript; the answer has no extension, and the checks read
            // album.ps.
            convert(window, ps, () -> ((QComboBox) field(pdfPage, "cmbFormat")).setCurrentIndex(1), photos); // PS
            window.hide();
        });
        try (PDDocument doc = PDDocument.load(new File(dir, "album.pdf"))) {
            // Three photos at one per page give three pages.
            assertEquals(3, doc.getNumberOfPages());
            PDRectangle box = doc.getPage(2).getMediaBox();
            // Letter is 8.5 x 11 inches, which at 72 points per inch is 612 x 792; landscape makes
            // it 792 wide and 612 high, and the tolerance of 1 allows for rounding.
            assertEquals(792, box.getWidth(), 1);
            assertEquals(612, box.getHeight(), 1);
        }
        String text = new String(Files.readAllBytes(new File(dir, "album.ps").toPath()), StandardCharsets.ISO_8859_1);
        // The PostScript must carry the same page count and the landscape Letter box in its DSC
        // header lines.
        assertTrue("not PostScript", text.startsWith("%!PS-Adobe-3.0"));
        assertTrue(text.contains("%%Pages: 3"));
        assertTrue(text.contains("%%BoundingBox: 0 0 792 612"));
    }

    /** Each page of a multipage input gets its own album page. */
    @Test
    public void givesEachPageOfAMultipageInputItsPage() throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        File a = image(dir, "a.jpg", 64, 48, 0xc02020);
        image(dir, "b.png", 30, 50, 0x20c020);
        // two.tif holds red a.jpg as page 1 and green b.png as page 2.
        run(dir, "/usr/bin/convert", "a.jpg", "b.png", "two.tif");
        premium(() -> {
            MainUI window = premiumWindow();
            Object pdfPage = page(window, "pdfPage");
            QFileDialog.answers.add(dir + "/album.pdf");
            convert(window, dir, () -> {
                ((QGroupBox) field(pdfPage, "groupBoxDoPDF")).setChecked(true);
                Object layout = field(field(field(pdfPage, "layoutWidget"), "export"), "pageLayoutWidget");
                ((QComboBox) field(layout, "cmbNbImagePerPage")).setCurrentIndex(0); // 1 per page
            }, a, new File(dir, "two.tif"));
            window.hide();
        });
        try (PDDocument doc = PDDocument.load(new File(dir, "album.pdf"))) {
            // a.jpg plus the TIFF's two pages give three album pages.
            assertEquals(3, doc.getNumberOfPages());
            for (int i = 0; i < 3; i++) { // a.jpg, then the TIFF's pages: red a.jpg and green b.png
                PDResources res = doc.getPage(i).getResources();
                BufferedImage drawn = ((PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next()))
                        .getImage();
                int rgb = drawn.getRGB(drawn.getWidth() / 2, drawn.getHeight() / 2);
                // Green beats red only on page 3. Red 0xc02020 has green 0x20 below red 0xc0, and
                // green 0x20c020 has green 0xc0 above red 0x20, so the comparison must equal i ==
                // 2.
                assertEquals("green in the middle of page " + (i + 1), i == 2, (rgb >> 8 & 0xff) > (rgb >> 16 & 0xff));
            }
        }
    }
}
