/*
 * Makes a slideshow video by saving a configuration file, loading it through the window's load
 * action, and converting three photos, then probes the result with ffprobe. The window's
 * parameters are restored in finally.
 */
package com.lanvevex.converter.conversion.task;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static com.lanvevex.converter.conversion.GuiConversionTest.convert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.ProgramStart;
import com.lanvevex.converter.conversion.ConvertWidget;
import com.lanvevex.converter.conversion.parameters.ConvertParameters;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QFileDialog;

/** The slideshow video with its music, from a configuration file loaded in the main window (Options > Open). */
public class ConvertSlideshowTest {

    @Test
    public void writesAVideoShowingEachPhotoForTheChosenTimeWithTheMusic() throws Exception {
        MainUI window = ProgramStart.mainWindow();
        ConvertParameters before = window.getConvertParameters();
        File dir = Files.createTempDirectory("slideshow").toFile();
        // Six seconds of music, longer than the 3 seconds of photos, so the audio does not run out
        // before the pictures.
        run(dir, "ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6", "-q:a", "9", "music.mp3");
        File out = new File(dir, "out");
        out.mkdir();
        try {
            convert(window, out, () -> {
                // The window's own parameters are changed and saved to show.cnv. Then the file's
                // path is answered and loaded through actionloadConfig, and the slideshow's output
                // path is answered afterwards, so the two dialog answers arrive in this order.
                ConvertParameters config = window.getConvertParameters();
                config.slideshowParams.doSlideshow = true;
                config.slideshowParams.format = "mp4";
                config.slideshowParams.resolution = 4; // 240p
                config.slideshowParams.delay = 0; // 1 s
                config.slideshowParams.filename = dir + "/music.mp3";
                config.save(dir + "/show.cnv");
                QFileDialog.answers.add(dir + "/show.cnv");
                ((QAction) field(window, "actionloadConfig")).trigger();
                QFileDialog.answers.add(dir + "/show");
            }, image(dir, "a.jpg", 64, 48, 0xc02020), image(dir, "b.png", 30, 50, 0x20c020),
                    image(dir, "c.bmp", 40, 40, 0x2020c0));
        } finally {
            ((ConvertWidget) field(window, "converter")).setConvertParameters(before);
        }
        String probe = run(dir, "ffprobe", "-v", "error", "-of", "default=nw=1", "-show_entries",
                "stream=codec_type,width,height,duration", dir + "/show.mp4");
        // The 240p resolution must come out as 320x240.
        assertTrue(probe, probe.contains("codec_type=video\nwidth=320\nheight=240"));
        assertTrue(probe, probe.contains("codec_type=audio"));
        // The lazy .*? stops at the first duration after the video stream's codec_type, so the
        // audio stream's duration is not taken.
        String videoSecs = probe.replaceAll("(?s).*codec_type=video\n.*?duration=([0-9.]+).*", "$1");
        // Three photos at 1 second each give 3.0 seconds, within 0.2.
        assertEquals(probe, 3.0, Double.parseDouble(videoSecs), 0.2);
    }
}
