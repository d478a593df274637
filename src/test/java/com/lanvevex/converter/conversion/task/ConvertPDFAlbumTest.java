package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;

import com.lanvevex.converter.Main;
import com.lanvevex.converter.TestSupport;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGroupBox;

/** The PDF/PostScript album made on the PDF album page, in the premium edition's trial. */
public class ConvertPDFAlbumTest {

    @Test
    public void writesTheAlbumOnePhotoPerPageAsPdfAndPostScript() throws Exception {
        ConvertWidget cw = TestSupport.convertWidget();
        ConvertParameters before = cw.getConvertParameters();
        boolean wasFree = Main.isFree;
        Main.isFree = false;
        try {
            File dir = Files.createTempDirectory("album").toFile();
            List<String> photos = Arrays.asList(image(dir, "a.jpg", 64, 48, 0xc02020).getPath(),
                    image(dir, "b.png", 30, 50, 0x20c020).getPath(), image(dir, "c.bmp", 40, 40, 0x2020c0).getPath());

            Object pdfPage = field(field(cw, "pageHolder"), "pdfPage");
            ((QGroupBox) field(pdfPage, "groupBoxDoPDF")).setChecked(true);
            Object layout = field(field(field(pdfPage, "layoutWidget"), "export"), "pageLayoutWidget");
            ((QComboBox) field(layout, "cmbPageSize")).setCurrentIndex(1); // Letter
            ((QComboBox) field(layout, "cmbOrientation")).setCurrentIndex(1); // Landscape
            ((QComboBox) field(layout, "cmbNbImagePerPage")).setCurrentIndex(0); // 1 per page
            ((QComboBox) field(layout, "cmbResolution")).setCurrentIndex(0); // 72 dpi

            ConvertParameters params = cw.getConvertParameters();
            assertTrue(params.pdfParams.doPDFAlbum);
            File pdf = new File(dir, "album." + params.pdfParams.format);
            ConvertPDFAlbum task = new ConvertPDFAlbum(photos, params, pdf.getPath());
            task.perform();
            assertEquals("[]", task.getErrors().toString());
            try (PDDocument doc = PDDocument.load(pdf)) {
                assertEquals(3, doc.getNumberOfPages());
                PDRectangle box = doc.getPage(2).getMediaBox();
                assertEquals(792, box.getWidth(), 1);
                assertEquals(612, box.getHeight(), 1);
            }

            ((QComboBox) field(pdfPage, "cmbFormat")).setCurrentIndex(1); // PostScript
            params = cw.getConvertParameters();
            File ps = new File(dir, "album." + params.pdfParams.format);
            task = new ConvertPDFAlbum(photos, params, ps.getPath());
            task.perform();
            assertEquals("[]", task.getErrors().toString());
            String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(ps + " is not PostScript", text.startsWith("%!PS-Adobe-3.0"));
            assertTrue(text.contains("%%Pages: 3"));
            assertTrue(text.contains("%%BoundingBox: 0 0 792 612"));
        } finally {
            Main.isFree = wasFree;
            cw.setConvertParameters(before);
        }
    }
}
