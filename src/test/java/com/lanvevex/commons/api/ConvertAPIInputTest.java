/*
 * Each test writes its input file into the fresh folder that folder() creates before it. toPng
 * then converts that file through convertInPremium and reads the named PNG back from the folder
 * the conversion returns. The checks cover the output's size and the colours at chosen points.
 * assertColour allows for the shading a renderer adds, and the RAW test compares channels against
 * each other, not against exact values.
 */
package com.lanvevex.commons.api;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.convertInPremium;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.options.GhostscriptConfigurator;
import com.lanvevex.converter.ProgramStart;
import com.trolltech.qt.gui.QPushButton;

/**
 * Camera RAW (through dcraw), PostScript and PDF (through Ghostscript) and SVG photos converted to PNG from the main
 * window: inputs that only the premium edition takes, here in its trial.
 */
public class ConvertAPIInputTest {

    private File dir;

    @Before
    public void folder() throws Exception {
        // A new temporary folder for each test, so inputs and outputs of earlier tests never share
        // names with this one's.
        dir = Files.createTempDirectory("inputs").toFile();
    }

    /** The input converted to PNG; output names the file written for it. */
    private BufferedImage toPng(String input, String output) throws Exception {
        // Format index 2 is the one whose output these tests read back as PNG; the lambda leaves
        // the window's settings as they are.
        return ImageIO.read(new File(convertInPremium(2, window -> { }, new File(dir, input)), output));
    }

    private static void assertColour(int rgb, BufferedImage img, int x, int y) {
        int p = img.getRGB(x, y);
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            // Each channel may differ from the expected one by up to 40, and a failure shows the
            // whole pixel in hex.
            assertEquals(Integer.toHexString(p), rgb >> shift & 0xff, p >> shift & 0xff, 40);
        }
    }

    /** A 32x24 DNG of a red scene: 16-bit Bayer data (RGGB), uncompressed, as a camera writes it. */
    private File dng() throws Exception {
        int w = 32;
        int h = 24;
        // tag, type (1 byte, 2 ascii, 3 short, 4 long), count, value (the 4 bytes of the entry)
        int[][] tags = {{254, 4, 1, 0}, {256, 3, 1, w}, {257, 3, 1, h}, {258, 3, 1, 16}, {259, 3, 1, 1},
                {262, 3, 1, 32803}, {273, 4, 1, 0}, {277, 3, 1, 1}, {278, 3, 1, h}, {279, 4, 1, w * h * 2},
                {33421, 3, 2, 2 << 16 | 2}, {33422, 1, 4, 0x02010100}, {50706, 1, 4, 0x00000101},
                {50708, 2, 4, 0x006d6143}};
        // 8 header bytes, 2 for the entry count, 12 per entry and 4 for the next-directory offset:
        // with 14 entries that is 8 + 2 + 168 + 4 = 182, where the pixel data starts.
        int dataOffset = 8 + 2 + tags.length * 12 + 4;
        // tags[6] is the entry whose value must hold the offset of the pixel data, known only once
        // the directory size is counted.
        tags[6][3] = dataOffset;
        // Directory plus 32 * 24 samples of 2 bytes, that is 182 + 1536 = 1718 bytes, all
        // little-endian as the "II" mark declares.
        ByteBuffer b = ByteBuffer.allocate(dataOffset + w * h * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) tags.length);
        for (int[] t : tags) {
            b.putShort((short) t[0]).putShort((short) t[1]).putInt(t[2]).putInt(t[3]);
        }
        b.putInt(0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Even rows alternate 3000 and 1500, odd rows 1500 and 500, so in RGGB order red
                // is highest, green middle and blue lowest.
                b.putShort((short) (y % 2 == 0 ? (x % 2 == 0 ? 3000 : 1500) : (x % 2 == 0 ? 1500 : 500)));
            }
        }
        File f = new File(dir, "photo.dng");
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test
    public void readsACameraRawThroughDcraw() throws Exception {
        dng();
        BufferedImage img = toPng("photo.dng", "photo.png");
        assertEquals(32, img.getWidth());
        assertEquals(24, img.getHeight());
        int p = img.getRGB(16, 12);
        // Because the mosaic gives red 3000, green 1500 and blue 500, the centre pixel must show
        // red above green and green above blue, each by more than 40.
        assertTrue(Integer.toHexString(p), (p >> 16 & 0xff) > (p >> 8 & 0xff) + 40 && (p >> 8 & 0xff) > (p & 0xff) + 40);
    }

    @Test
    public void readsPostScriptAndPdfThroughTheGhostscriptTheUserConfigured() throws Exception {
        File profile = new File(".gsprofile");
        // The configurator writes the profile in the working folder; the finally block removes it
        // only when the test created it, so a profile that existed beforehand stays.
        boolean hadProfile = profile.exists();
        try {
            GhostscriptConfigurator configurator = new GhostscriptConfigurator(ProgramStart.mainWindow());
            ((DirectoryChooser) field(configurator, "directoryChooser")).setDirectory("/usr/bin");
            ((QPushButton) field(configurator, "okButton")).click();
            assertTrue(ExternalAPI.isGhostScriptInstalled());

            Files.write(new File(dir, "photo.ps").toPath(), ("%!PS\n<< /PageSize [50 40] >> setpagedevice\n"
                    + "0.125 0.125 0.75 setrgbcolor 0 0 50 40 rectfill showpage\n").getBytes(StandardCharsets.US_ASCII));
            run(dir, "/usr/bin/convert", "-size", "50x40", "xc:#c02020", "photo.pdf");
            BufferedImage ps = toPng("photo.ps", "photo.png");
            // 50 points at 300 dpi is 50 / 72 * 300 ≈ 208.3 pixels, so a difference of 1 is
            // allowed.
            assertEquals(208, ps.getWidth(), 1); // 50 points at 300 dpi
            // The PostScript fill 0.125 0.125 0.75 scales to about 32, 32 and 191 of 255, close to
            // 0x2020c0.
            assertColour(0x2020c0, ps, 100, 80);
            // Output from the PDF is expected under a numbered name, photo00001.png, unlike the
            // single photo.png written for the PostScript file.
            BufferedImage pdf = toPng("photo.pdf", "photo00001.png");
            // The 40-unit side at 300 dpi gives 40 / 72 * 300 ≈ 166.7, checked as 167 within 1.
            assertEquals(167, pdf.getHeight(), 1);
            assertColour(0xc02020, pdf, 100, 80);
        } finally {
            if (!hadProfile) {
                profile.delete();
            }
        }
    }

    @Test
    public void readsAnSvgThroughItsRenderer() throws Exception {
        Files.write(new File(dir, "drawing.svg").toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"60\" "
                + "height=\"30\"><rect width=\"30\" height=\"30\" fill=\"#20c020\"/>"
                + "<circle cx=\"45\" cy=\"15\" r=\"15\" fill=\"#2020c0\"/></svg>").getBytes(StandardCharsets.UTF_8));
        BufferedImage img = toPng("drawing.svg", "drawing.png");
        assertEquals(60, img.getWidth());
        assertEquals(30, img.getHeight());
        // Point (10, 15) lies inside the green square at 0..30, and (45, 15) is the centre of the
        // blue circle.
        assertColour(0x20c020, img, 10, 15);
        assertColour(0x2020c0, img, 45, 15);
        Files.write(new File(dir, "wide.svg").toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" height=\"30\" "
                + "width=\"60\"><rect width=\"30\" height=\"30\" fill=\"#20c020\"/></svg>")
                .getBytes(StandardCharsets.UTF_8)); // width as the tag's last attribute
        // The same width with height written first checks that the size is read whatever the order
        // of the attributes.
        assertEquals(60, toPng("wide.svg", "wide.png").getWidth());
    }
}
