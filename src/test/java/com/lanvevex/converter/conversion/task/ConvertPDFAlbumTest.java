package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.conversion.GuiConversionTest.convert;
import static com.lanvevex.converter.conversion.GuiConversionTest.page;
import static com.lanvevex.converter.conversion.GuiConversionTest.premium;
import static com.lanvevex.converter.conversion.GuiConversionTest.premiumWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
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
        File[] photos = { image(dir, "a.jpg", 64, 48, 0xc02020), image(dir, "b.png", 30, 50, 0x20c020),
                image(dir, "c.bmp", 40, 40, 0x2020c0) };
        premium(() -> {
            MainUI window = premiumWindow();
            Object pdfPage = page(window, "pdfPage");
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
            convert(window, ps, () -> ((QComboBox) field(pdfPage, "cmbFormat")).setCurrentIndex(1), photos); // PS
            window.hide();
        });
        try (PDDocument doc = PDDocument.load(new File(dir, "album.pdf"))) {
            assertEquals(3, doc.getNumberOfPages());
            PDRectangle box = doc.getPage(2).getMediaBox();
            assertEquals(792, box.getWidth(), 1);
            assertEquals(612, box.getHeight(), 1);
        }
        String text = new String(Files.readAllBytes(new File(dir, "album.ps").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue("not PostScript", text.startsWith("%!PS-Adobe-3.0"));
        assertTrue(text.contains("%%Pages: 3"));
        assertTrue(text.contains("%%BoundingBox: 0 0 792 612"));
    }
}
