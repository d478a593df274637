package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lanvevex.commons.ui.FileChooser;
import com.lanvevex.converter.TestSupport;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QGroupBox;

/** The slideshow video made on the slideshow page, with its music. */
public class ConvertSlideshowTest {

    @Test
    public void writesAVideoShowingEachPhotoForTheChosenTimeWithTheMusic() throws Exception {
        ConvertWidget cw = TestSupport.convertWidget();
        ConvertParameters before = cw.getConvertParameters();
        try {
            File dir = Files.createTempDirectory("slideshow").toFile();
            List<String> photos = Arrays.asList(image(dir, "a.jpg", 64, 48, 0xc02020).getPath(),
                    image(dir, "b.png", 30, 50, 0x20c020).getPath(), image(dir, "c.bmp", 40, 40, 0x2020c0).getPath());
            run(dir, "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6", "-q:a", "9", "music.mp3");

            Object videoPage = field(field(cw, "pageHolder"), "videoPage");
            ((QGroupBox) field(videoPage, "groupSlideshow")).setChecked(true);
            Object slideshow = field(videoPage, "slideshow");
            ((QComboBox) field(slideshow, "cmbFormat")).setCurrentIndex(0); // MP4
            ((QComboBox) field(slideshow, "cmbResolution")).setCurrentIndex(4); // 240p
            ((QComboBox) field(slideshow, "cmbDelay")).setCurrentIndex(0); // 1 s
            ((FileChooser) field(slideshow, "fileMusic")).setFilename(dir + "/music.mp3");

            ConvertParameters params = cw.getConvertParameters();
            assertTrue(params.slideshowParams.doSlideshow);
            File video = new File(dir, "show." + params.slideshowParams.format);
            ConvertSlideshow task = new ConvertSlideshow(photos, params, video.getPath());
            task.perform();
            assertEquals("[]", task.getErrors().toString());
            String probe = run(dir, "ffprobe", "-v", "error", "-of", "default=nw=1", "-show_entries",
                    "stream=codec_type,width,height,duration", video.getPath());
            assertTrue(probe, probe.contains("codec_type=video\nwidth=320\nheight=240"));
            assertTrue(probe, probe.contains("codec_type=audio"));
            String videoSecs = probe.replaceAll("(?s).*codec_type=video\n.*?duration=([0-9.]+).*", "$1");
            assertEquals(probe, 3.0, Double.parseDouble(videoSecs), 0.2);
        } finally {
            cw.setConvertParameters(before);
        }
    }
}
