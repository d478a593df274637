package com.lanvevex.commons.api;

import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanvevex.converter.Main;
import com.lanvevex.converter.TestSupport;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.lanvevex.converter.conversion.parameters.ParametersUtil;

/** One photo converted to SVG, EPS, PostScript, PDF and JPEG 2000, premium formats in the premium edition's trial. */
public class ConvertAPIOutputTest {

    private boolean wasFree;
    private File dir;
    private File photo;

    @Before
    public void photo() throws Exception {
        TestSupport.convertWidget();
        wasFree = Main.isFree;
        Main.isFree = false;
        dir = Files.createTempDirectory("outputs").toFile();
        photo = image(dir, "photo.jpg", 64, 48, 0xc02020);
    }

    @After
    public void restore() {
        Main.isFree = wasFree;
    }

    private File convert(String name, ConvertParameters params) {
        File out = new File(dir, name);
        assertEquals(ConvertAPI.ErrorCode.OK,
                ConvertAPI.convert(photo.getPath(), out.getPath(), ParametersUtil.buildConvertParams(params)));
        assertTrue(out + " was not written", out.length() > 0);
        return out;
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void writesAnSvgHoldingThePhoto() throws Exception {
        String svg = text(convert("photo.svg", TestSupport.convertWidget().getConvertParameters()));
        assertTrue(svg, svg.contains("<svg width=\"64\" height=\"48\""));
        String png = svg.replaceAll("(?s).*<image [^>]*xlink:href=\"data:image/png;base64,([^\"]*)\".*", "$1");
        BufferedImage embedded = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(png)));
        assertEquals(64, embedded.getWidth());
        assertEquals(48, embedded.getHeight());
        assertEquals(0xc0, embedded.getRGB(1, 1) >> 16 & 0xff, 8);
    }

    @Test
    public void writesEpsPostScriptAndPdfOfThePhotoSize() throws Exception {
        ConvertParameters params = TestSupport.convertWidget().getConvertParameters();
        String eps = text(convert("photo.eps", params));
        assertTrue(eps, eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(eps.contains("%%HiResBoundingBox: 0 0 64 48"));
        params.basicParams.format = "eps";
        params.basicParams.doEmbedAsJPEG = true;
        String jpegEps = text(convert("jpeg.eps", params));
        assertTrue(jpegEps, jpegEps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
        assertTrue(jpegEps.contains("DCTDecode"));

        String ps = text(convert("photo.ps", TestSupport.convertWidget().getConvertParameters()));
        assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
        assertTrue(ps.contains("%%HiResBoundingBox: 0 0 64 48"));

        try (PDDocument pdf = PDDocument.load(convert("photo.pdf", TestSupport.convertWidget().getConvertParameters()))) {
            assertEquals(1, pdf.getNumberOfPages());
            PDRectangle box = pdf.getPage(0).getMediaBox();
            assertEquals(64, box.getWidth(), 0.5);
            assertEquals(48, box.getHeight(), 0.5);
        }
    }

    @Test
    public void writesAJpeg2000ThatReadsBack() throws Exception {
        File jp2 = convert("photo.jp2", TestSupport.convertWidget().getConvertParameters());
        assertEquals("JP2 64x48", run(dir, "/usr/bin/identify", "-format", "%m %wx%h", jp2.getPath()));
        File back = new File(dir, "back.png");
        assertEquals(ConvertAPI.ErrorCode.OK, ConvertAPI.convert(jp2.getPath(), back.getPath(), new ConvertParams()));
        BufferedImage img = ImageIO.read(back);
        assertEquals(64, img.getWidth());
        assertEquals(0xc0, img.getRGB(1, 1) >> 16 & 0xff, 24);
    }
}
