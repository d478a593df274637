/*
 * Each test converts the 64x48 red JPEG that photo() writes into a fresh temporary folder,
 * choosing the output format by its index in the first page's format list. convert runs the
 * conversion through convertInPremium, lets a callback change the window's settings first, and
 * fails when the output is missing or empty. The checks then read the result as text, as a PDF
 * through PDFBox, or through ImageMagick's identify, and compare its size and colour with the
 * photo's. epsBesideTheImagesKeepsThem instead drives the premium window directly to write outputs
 * into the inputs' own folder.
 */
package com.lanvevex.commons.api;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.convertInPremium;
import static com.lanvevex.converter.conversion.GuiConversionTest.page;
import static com.lanvevex.converter.conversion.GuiConversionTest.premium;
import static com.lanvevex.converter.conversion.GuiConversionTest.premiumWindow;
import static com.lanvevex.converter.conversion.GuiConversionTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;

import com.lanvevex.converter.MainUI;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QComboBox;

/**
 * One photo converted from the main window to SVG, EPS, PostScript, PDF and JPEG 2000, premium formats, in the
 * premium edition's trial.
 */
public class ConvertAPIOutputTest {

    private File photo;

    @Before
    public void photo() throws Exception {
        // 64 by 48 pixels of colour 0xc02020, the size and red that the tests below expect to find
        // again.
        photo = image(Files.createTempDirectory("outputs").toFile(), "photo.jpg", 64, 48, 0xc02020);
    }

    /** The photo converted into the format at index format of the first page's list, as photo.ext. */
    private File convert(int format, String ext, Consumer<MainUI> settings) throws Exception {
        File out = new File(convertInPremium(format, settings, photo), "photo." + ext);
        assertTrue(out + " was not written", out.length() > 0);
        return out;
    }

    private File convert(int format, String ext) throws Exception {
        return convert(format, ext, window -> { });
    }

    private static String text(File f) throws Exception {
        // ISO-8859-1 maps every byte to one character, so binary parts of EPS or PDF output read
        // without decoding errors and the headers can be searched as text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void writesAnSvgHoldingThePhoto() throws Exception {
        String svg = text(convert(13, "svg"));
        assertTrue(svg, svg.contains("<svg width=\"64\" height=\"48\""));
        // The regular expression keeps only the base64 text of the embedded PNG; (?s) lets .*
        // cross line breaks.
        String png = svg.replaceAll("(?s).*<image [^>]*xlink:href=\"data:image/png;base64,([^\"]*)\".*", "$1");
        // The MIME decoder accepts base64 text broken into lines.
        BufferedImage embedded = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(png)));
        assertEquals(64, embedded.getWidth());
        assertEquals(48, embedded.getHeight());
        // The embedded pixel's red channel must be within 8 of the photo's 0xc0.
        assertEquals(0xc0, embedded.getRGB(1, 1) >> 16 & 0xff, 8);
    }

    @Test
    public void writesEpsPostScriptAndPdfOfThePhotoSize() throws Exception {
        String eps = text(convert(14, "eps"));
        assertTrue(eps, eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(eps.contains("%%HiResBoundingBox: 0 0 64 48"));
        // Ticking chkEmbedAsJPEG on the first page's format chooser before converting must give
        // EPS whose image uses the DCTDecode filter.
        String jpegEps = text(convert(14, "eps",
                window -> ((QAbstractButton) field(field(page(window, "basicPage"), "multimediachooser"),
                        "chkEmbedAsJPEG")).click()));
        assertTrue(jpegEps, jpegEps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(jpegEps.contains("DCTDecode"));

        String ps = text(convert(15, "ps"));
        assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
        assertTrue(ps.contains("%%HiResBoundingBox: 0 0 64 48"));

        try (PDDocument pdf = PDDocument.load(convert(16, "pdf"))) {
            assertEquals(1, pdf.getNumberOfPages());
            PDRectangle box = pdf.getPage(0).getMediaBox();
            // The page size in points must equal the photo's pixel size, within half a point.
            assertEquals(64, box.getWidth(), 0.5);
            assertEquals(48, box.getHeight(), 0.5);
        }
    }

    /** EPS written into the images' own folder leaves them as they were. */
    @Test
    public void epsBesideTheImagesKeepsThem() throws Exception {
        File dir = photo.getParentFile();
        File bmp = image(dir, "b.bmp", 30, 50, 0x20c020);
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        byte[] bmpBytes = Files.readAllBytes(bmp.toPath());
        premium(() -> {
            MainUI window = premiumWindow();
            Object chooser = field(page(window, "basicPage"), "multimediachooser");
            // Index 14 produces the EPS files; b.bmp is converted with default settings and
            // photo.jpg with JPEG embedding, both into dir itself.
            start(window, dir, () -> ((QComboBox) field(chooser, "cmbFormat")).setCurrentIndex(14), bmp);
            start(window, dir, () -> {
                ((QComboBox) field(chooser, "cmbFormat")).setCurrentIndex(14);
                ((QAbstractButton) field(chooser, "chkEmbedAsJPEG")).click();
            }, photo);
            window.hide();
        });
        assertTrue(new File(dir, "b.eps").length() > 0);
        assertTrue(new File(dir, "photo.eps").length() > 0);
        // The inputs must be byte for byte what they were before, although their outputs were
        // written beside them.
        assertArrayEquals(bmpBytes, Files.readAllBytes(bmp.toPath()));
        assertArrayEquals(photoBytes, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void writesAJpeg2000ThatReadsBack() throws Exception {
        File jp2 = convert(1, "jp2");
        // identify reports the format and size, so the file must really be JPEG 2000 at the
        // photo's 64x48.
        assertEquals("JP2 64x48", run(jp2.getParentFile(), "/usr/bin/identify", "-format", "%m %wx%h", jp2.getPath()));
        BufferedImage img = ImageIO.read(new File(convertInPremium(2, window -> { }, jp2), "photo.png"));
        assertEquals(64, img.getWidth());
        // JPEG 2000 is read back as PNG, so red is allowed to drift by up to 24.
        assertEquals(0xc0, img.getRGB(1, 1) >> 16 & 0xff, 24);
    }
}
