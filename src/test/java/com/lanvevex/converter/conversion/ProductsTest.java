/*
 * Starts the converter as several editions and products, checks what each product shows, and runs
 * audio, video and PDF conversions through the window. ProgramStart.asProduct hands each lambda a
 * window for the named edition and product. pages lists that window's page stack, and pickFormat
 * selects a format and profile on the basic page before a conversion. Output checks with PDFBox,
 * exiftool or ffprobe run after the lambda returns, on files written into temporary folders.
 */
package com.lanvevex.converter.conversion;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Test;

import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.ui.video.AudioFormatChooser;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.ProgramStart;
import com.lanvevex.converter.conversion.page.LineSingleOrMultipleValues;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QStackedWidget;
import com.trolltech.qt.gui.QWidget;

/** Each product of contenta.properties starts as itself; the audio and video products convert as their users do. */
public class ProductsTest {

    /**
     * Reads the stack at converter.pageHolder.pagesWidget from index 0 up to count - 1, so the
     * list keeps the stack's order; the Images2PDF test compares its size with the icon list's
     * count.
     */
    static List<QWidget> pages(MainUI window) {
        QStackedWidget stack = (QStackedWidget) field(field(field(window, "converter"), "pageHolder"), "pagesWidget");
        List<QWidget> pages = new ArrayList<QWidget>();
        for (int i = 0; i < stack.count(); i++) {
            pages.add(stack.widget(i));
        }
        return pages;
    }

    /** Clicks the format (or device) named on the first page's list, then the profile labelled so. */
    static void pickFormat(MainUI window, String format, String profile) {
        // Neither loop breaks, so when several rows carry the same text the last match wins. When
        // nothing matches, the current row or index stays as it was.
        Object chooser = field(page(window, "basicPage"), "multimediachooser");
        QListWidget formats = (QListWidget) field(chooser, "listWidgetFormatDevices");
        for (int i = 0; i < formats.count(); i++) {
            if (formats.item(i).text().equals(format)) {
                formats.setCurrentRow(i);
            }
        }
        // The profile combo is searched only after the format row has been set, so it sees the
        // items present once that row is current.
        QComboBox profiles = (QComboBox) field(chooser, "cmbProfiles");
        for (int i = 0; i < profiles.count(); i++) {
            if (profiles.itemText(i).equals(profile)) {
                profiles.setCurrentIndex(i);
            }
        }
        // Fails with the format's name as the message when the profile combo is empty after the
        // format was picked.
        assertTrue(format, profiles.count() > 0);
        // A null profile skips this check and keeps whatever profile is current; a named profile
        // must have been found and made current.
        assertTrue(profile, profile == null || profile.equals(profiles.currentText()));
    }

    @Test
    public void productsStartAsThemselves() throws Exception {
        // As mp3converter, the basic page must hold an AudioFormatChooser, the output extensions
        // must include mp3, ogg and flac, and the music page must be on the stack.
        ProgramStart.asProduct("free", "mp3converter", window -> {
            assertTrue(field(page(window, "basicPage"), "multimediachooser") instanceof AudioFormatChooser);
            assertTrue(Arrays.asList(ConvertAPI.formatExt).containsAll(Arrays.asList("mp3", "ogg", "flac")));
            assertTrue(pages(window).contains(page(window, "musicPage")));
        });
        ProgramStart.asProduct("free", "images2pdf", window -> {
            // Images2PDF offers pdf as its only output extension, and its four PDF pages must all
            // sit in the stack.
            assertEquals(Arrays.asList("pdf"), Arrays.asList(ConvertAPI.formatExt));
            assertTrue(pages(window).containsAll(Arrays.asList(page(window, "pdfPage"),
                    page(window, "backgroundPage"), page(window, "foregroundPage"), page(window, "titlePage"))));
            assertTrue("sold as premium only, it runs as the premium build", ((QWidget) page(window, "pdfPage")).isEnabled());
        });
        ProgramStart.asProduct("free", "nefconverter", window -> assertTrue(Main.isContentaPhotoConverter()));
        // Runs after asProduct has returned, so it reads the extensions left by the nefconverter
        // start.
        assertTrue(Arrays.asList(ConvertAPI.formatExt).contains("png"));
    }

    /** Images2PDF writes the album alone; each icon opens its own page, and the Advanced page's effect reaches it. */
    @Test
    public void makesTheImages2PdfAlbumAlone() throws Exception {
        File dir = Files.createTempDirectory("images2pdf").toFile();
        File out = new File(dir, "out");
        out.mkdir();
        QFileDialog.answers.add(dir + "/album.pdf");
        ProgramStart.asProduct("premium", "images2pdf", window -> {
            Object holder = field(field(window, "converter"), "pageHolder");
            QListWidget icons = (QListWidget) field(holder, "contentsWidget");
            assertEquals(pages(window).size(), icons.count());
            // Selecting the last icon, labelled Advanced, must bring advancedPage to the front of
            // the stack.
            icons.setCurrentRow(icons.count() - 1);
            assertEquals(T.tr("Advanced"), icons.item(icons.count() - 1).text());
            assertEquals(page(window, "advancedPage"), ((QStackedWidget) field(holder, "pagesWidget")).currentWidget());
            // Before converting, the Advanced page's black-and-white action is triggered and the
            // layout is set to one image per page. The inputs are a red 64x48 JPEG and a green
            // 30x50 PNG.
            ConvertProgress progress = GuiConversionTest.start(window, out, () -> {
                ((QAction) field(page(window, "advancedPage"), "actionBlackWhite")).trigger();
                Object layout = field(field(field(page(window, "pdfPage"), "layoutWidget"), "export"), "pageLayoutWidget");
                ((QComboBox) field(layout, "cmbNbImagePerPage")).setCurrentIndex(0); // 1 per page
            }, image(dir, "a.jpg", 64, 48, 0xc02020), image(dir, "b.png", 30, 50, 0x20c020));
            // The converted-photos label must read the translated prefix followed by 1.
            assertEquals(T.tr("Nb_converted_photos") + "1", ((QLabel) field(progress, "lblNbConverted")).text());
        });
        assertEquals(0, out.list().length);
        try (PDDocument album = PDDocument.load(new File(dir, "album.pdf"))) {
            // Two inputs at one image per page give two pages.
            assertEquals(2, album.getNumberOfPages());
            for (PDPage page : album.getPages()) {
                for (COSName name : page.getResources().getXObjectNames()) {
                    BufferedImage drawn = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
                    // The centre pixel's red and blue channels must differ by less than 8. The red
                    // source 0xc02020 would give 0xc0 - 0x20 = 160 and fail, while a grey pixel
                    // has equal channels and passes.
                    int rgb = drawn.getRGB(drawn.getWidth() / 2, drawn.getHeight() / 2); // the photo
                    assertTrue("not grey", Math.abs((rgb >> 16 & 0xff) - (rgb & 0xff)) < 8);
                }
            }
        }
    }

    @Test
    public void convertsMusicWithItsTags() throws Exception {
        File dir = Files.createTempDirectory("audio").toFile();
        // Generates a 2-second 440 Hz sine as song.wav with the system ffmpeg.
        run(dir, "/usr/bin/ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "song.wav");
        ProgramStart.asProduct("premium", "audioconverter", window -> {
            Object tags = page(window, "musicPage"); // a premium page: the premium build in its trial
            assertTrue(((QWidget) tags).isEnabled());
            GuiConversionTest.start(window, dir, () -> {
                // MP3 with a null profile keeps whatever profile the chooser shows.
                pickFormat(window, "MP3", null);
                // Each tag's checkbox and editor are looked up as "chk" and "edit" plus the tag,
                // so these three names must match the music page's member names; each tag gets the
                // text "My " plus its name.
                for (String tag : new String[] {"Artist", "Title", "Album"}) {
                    ((QCheckBox) field(tags, "chk" + tag)).setChecked(true);
                    ((LineSingleOrMultipleValues) field(tags, "edit" + tag))
                            .setText("My " + tag);
                }
            }, new File(dir, "song.wav"));
        });
        // exiftool prints one "Tag : value" line per tag; (?s) lets .* span lines, so each tag's
        // line may appear anywhere in the output.
        String read = run(dir, "/usr/bin/exiftool", "-Artist", "-Title", "-Album", "song.mp3");
        for (String tag : new String[] {"Artist", "Title", "Album"}) {
            assertTrue(read, read.matches("(?s).*" + tag + " +: My " + tag + "\n.*"));
        }
    }

    @Test
    public void convertsACameraClipToH264() throws Exception {
        File dir = Files.createTempDirectory("video").toFile();
        // The input is a 1-second 320x240 test pattern at 25 fps with a 1-second sine, encoded as
        // H.264 and AAC into clip.mov.
        run(dir, "/usr/bin/ffmpeg", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=1", "-f", "lavfi",
                "-i", "sine=duration=1", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-c:a", "aac", "-shortest", "clip.mov");
        ProgramStart.asProduct("free", "videoconverter", window -> {
            // Three entries convert the same clip.mov; the checks below expect clip.mp4, clip.m4v
            // and clip.mpeg in dir.
            GuiConversionTest.start(window, dir,
                    () -> pickFormat(window, "MP4", "MPEG-4 H.264 video (high quality)"), new File(dir, "clip.mov"));
            // an entry written with the bundled ffmpeg's old options (-croptop/-cropbottom, -deblockalpha)
            GuiConversionTest.start(window, dir, () -> pickFormat(window, "iPod", "iPod 320x144"),
                    new File(dir, "clip.mov"));
            // a named size (-s vga), not the size the previous entry left in the window
            GuiConversionTest.start(window, dir, () -> pickFormat(window, "MPEG", "Sony Bravia 640x480"),
                    new File(dir, "clip.mov"));
        });
        String streams = run(dir, "/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_name,profile",
                "-of", "csv=p=0", "clip.mp4");
        // csv=p=0 prints one "codec,profile" line per stream, so the MP4 must hold exactly an
        // H.264 Main video stream and an AAC LC audio stream.
        assertEquals("h264,Main\naac,LC\n", streams);
        // The iPod entry must come out as 320x144 H.264, and the Bravia entry as 640x480 MPEG-1,
        // its named size rather than the 320x144 left by the entry before it.
        for (String[] video : new String[][] {{"clip.m4v", "h264,320,144"}, {"clip.mpeg", "mpeg1video,640,480"}}) {
            assertEquals(video[0], video[1] + "\n", run(dir, "/usr/bin/ffprobe", "-v", "error", "-select_streams", "v",
                    "-show_entries", "stream=codec_name,width,height", "-of", "csv=p=0", video[0]));
        }
    }
}
