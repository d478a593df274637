/*
 * Builds one multipage TIFF and one animated GIF on the main window's basic page from plain photos
 * and multipage files, then counts the frames of each result. The window's ConvertParameters are
 * saved first and restored in finally, so later tests see the same settings. frames counts images
 * with the first ImageIO reader found for a file.
 */
package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.convert;
import static com.lanvevex.converter.conversion.GuiConversionTest.page;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.ProgramStart;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QSpinBox;

/** One multipage TIFF / animated GIF from all photos, chosen on the conversion page; multipage inputs add all pages. */
public class ConvertMultipageTest {

    /**
     * Takes the first reader ImageIO offers for the stream; next() throws NoSuchElementException
     * when no reader exists. getNumImages(true) may scan the whole file, so it returns the real
     * count rather than -1.
     */
    private static int frames(File f) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return reader.getNumImages(true);
        }
    }

    @Test
    public void writesAMultipageTiffAndAnAnimatedGifFromPhotosAndMultipageFiles() throws Exception {
        MainUI window = ProgramStart.mainWindow();
        ConvertWidget cw = (ConvertWidget) field(window, "converter");
        ConvertParameters before = cw.getConvertParameters();
        try {
            File dir = Files.createTempDirectory("multipage").toFile();
            File a = image(dir, "a.jpg", 64, 48, 0xc02020);
            image(dir, "b.png", 30, 50, 0x20c020);
            // ImageMagick writes two-page files: two.tif holds a.jpg then b.png, and two.gif shows
            // each for a delay of 20.
            run(dir, "/usr/bin/convert", "a.jpg", "b.png", "two.tif");
            run(dir, "/usr/bin/convert", "-delay", "20", "a.jpg", "b.png", "two.gif");

            Object chooser = field(page(window, "basicPage"), "multimediachooser");
            QComboBox format = (QComboBox) field(chooser, "cmbFormat");
            // The save path is given without an extension; the check reads all.tif and, later,
            // all.gif.
            QFileDialog.answers.add(dir + "/all");
            convert(window, dir, () -> {
                format.setCurrentIndex(3); // TIFF
                ((QAbstractButton) field(chooser, "radioDoSingleMultipage")).click();
            }, a, new File(dir, "two.tif"), new File(dir, "two.gif"));
            // a.jpg adds 1 frame, and two.tif and two.gif add 2 each, so 1 + 2 + 2 = 5.
            assertEquals(5, frames(new File(dir, "all.tif")));

            QFileDialog.answers.add(dir + "/all");
            convert(window, dir, () -> {
                format.setCurrentIndex(4); // GIF
                ((QAbstractButton) field(chooser, "chkIsAnimated")).click();
                ((QSpinBox) field(chooser, "spinTimeAnimation")).setValue(500);
            }, a, new File(dir, "two.gif"));
            File gif = new File(dir, "all.gif");
            // a.jpg (1) plus the two frames of two.gif give 3.
            assertEquals(3, frames(gif));
            // identify's %T is the frame delay in hundredths of a second. The 500 set on the spin
            // box must appear as 50 on every frame, replacing the 20 given to two.gif.
            assertEquals("50 50 50 ", run(dir, "/usr/bin/identify", "-format", "%T ", gif.getPath()));
        } finally {
            cw.setConvertParameters(before);
        }
    }
}
