package com.lanvevex.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.converter.conversion.GuiConversionTest;
import com.trolltech.qt.gui.QStackedWidget;

/** The limits of the free build and of a premium build past its trial, as the main window applies them. */
public class MainUITest {

    /** The free build keeps the premium input formats (here SVG and RAW) out of the selection. */
    @Test
    public void freeVersionRefusesPremiumFormats() throws Exception {
        File dir = Files.createTempDirectory("free").toFile();
        File jpg = TestSupport.image(dir, "a.jpg", 8, 8, 0x202040);
        File svg = new File(dir, "b.svg");
        Files.write(svg.toPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='8' height='8'/>".getBytes());
        File raw = new File(dir, "c.cr2");
        Files.write(raw.toPath(), "raw".getBytes());
        // Of svg, jpg and raw, only the JPEG's path is kept in the selection.
        assertEquals(Arrays.asList(jpg.getPath()), GuiConversionTest.select(ProgramStart.mainWindow(), svg, jpg, raw));
    }

    /** Past the trial period a premium build offers only registration: Next does not reach the conversion page. */
    @Test
    public void premiumPastTrialOffersOnlyRegistration() throws Exception {
        File dir = Files.createTempDirectory("trial").toFile();
        File jpg = TestSupport.image(dir, "a.jpg", 8, 8, 0x202040);
        ProgramStart.mainWindow();
        // The first-use date is saved and restored in the finally block, so later premium tests
        // are still inside the trial.
        String firstUse = CommonConfig.instance().getProperty(Main.info.registryDir, "FIRST_USE");
        // 31 days before today, past the trial period.
        String past = LocalDate.now().minusDays(31).toString();
        CommonConfig.instance().setProperty(Main.info.registryDir, "FIRST_USE", past);
        try {
            GuiConversionTest.premium(() -> {
                MainUI window = GuiConversionTest.premiumWindow();
                assertTrue(window.windowTitle(), window.windowTitle().endsWith(T.tr("trial_period_over")));
                GuiConversionTest.select(window, jpg);
                GuiConversionTest.click(TestSupport.field(window, "selector"), "butConvert");
                // Page 0 is the selection page; Next left the window there.
                assertEquals(0, ((QStackedWidget) TestSupport.field(window, "stackedWidget")).currentIndex());
                window.hide();
            });
        } finally {
            CommonConfig.instance().setProperty(Main.info.registryDir, "FIRST_USE", firstUse);
        }
    }
}
