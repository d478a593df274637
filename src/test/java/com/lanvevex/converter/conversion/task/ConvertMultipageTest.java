package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

import com.lanvevex.converter.TestSupport;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QSpinBox;

/** One multipage TIFF / animated GIF from all photos, chosen on the conversion page; multipage inputs add all pages. */
public class ConvertMultipageTest {

    private static int frames(File f) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return reader.getNumImages(true);
        }
    }

    @Test
    public void writesAMultipageTiffAndAnAnimatedGifFromPhotosAndMultipageFiles() throws Exception {
        ConvertWidget cw = TestSupport.convertWidget();
        ConvertParameters before = cw.getConvertParameters();
        try {
            File dir = Files.createTempDirectory("multipage").toFile();
            String a = image(dir, "a.jpg", 64, 48, 0xc02020).getPath();
            image(dir, "b.png", 30, 50, 0x20c020);
            run(dir, "/usr/bin/convert", "a.jpg", "b.png", "two.tif");
            run(dir, "/usr/bin/convert", "-delay", "20", "a.jpg", "b.png", "two.gif");
            File out = new File(dir, "out");

            Object chooser = field(field(field(cw, "pageHolder"), "basicPage"), "multimediachooser");
            QComboBox format = (QComboBox) field(chooser, "cmbFormat");
            format.setCurrentIndex(3); // TIFF
            ((QAbstractButton) field(chooser, "radioDoSingleMultipage")).click();
            ConvertParameters params = cw.getConvertParameters();
            File tif = new File(out, "all." + params.basicParams.format);
            ConvertMultipage task = new ConvertMultipage(Arrays.asList(a, dir + "/two.tif", dir + "/two.gif"), params,
                    tif.getPath());
            task.perform();
            assertEquals("[]", task.getErrors().toString());
            assertEquals(5, frames(tif));

            format.setCurrentIndex(4); // GIF
            ((QAbstractButton) field(chooser, "chkIsAnimated")).click();
            ((QSpinBox) field(chooser, "spinTimeAnimation")).setValue(500);
            params = cw.getConvertParameters();
            assertTrue(params.basicParams.isAnimated);
            File gif = new File(out, "all." + params.basicParams.format);
            task = new ConvertMultipage(Arrays.asList(a, dir + "/two.gif"), params, gif.getPath());
            task.perform();
            assertEquals("[]", task.getErrors().toString());
            assertEquals(3, frames(gif));
            assertEquals("50 50 50 ", run(dir, "/usr/bin/identify", "-format", "%T ", gif.getPath()));
        } finally {
            cw.setConvertParameters(before);
        }
    }
}
