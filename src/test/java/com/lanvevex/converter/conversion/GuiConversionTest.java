/*
 * Drives the real Qt main window to convert images end to end, reaching its private widgets
 * through the field helper and pressing buttons or triggering actions on them. The start method
 * chains the steps: select fills the selection page, the selector's Convert button opens the
 * conversion page, PageSettings callbacks set the pages, and Start is pressed. waitFor then pumps
 * the Qt event loop until the new progress dialog is finished. The premium and premiumWindow
 * helpers flip the free flags for one job and restore them afterwards. The tests check the written
 * files, pixels and metadata.
 */
package com.lanvevex.converter.conversion;

import static com.lanvevex.converter.TestSupport.field;
import static com.lanvevex.converter.TestSupport.image;
import static com.lanvevex.converter.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.lanvevex.commons.T;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.ui.DirectoryChooser;
import com.lanvevex.commons.ui.select.AddDeleteWidget;
import com.lanvevex.converter.Main;
import com.lanvevex.converter.MainUI;
import com.lanvevex.converter.ProgramStart;
import com.lanvevex.converter.error.ErrorView;
import com.lanvevex.converter.selection.SelectWidget;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QStackedWidget;

/**
 * Converts images from the main window as a user does: files added to the selection, Next, the pages' settings,
 * Start, then the progress dialog's results and errors.
 */
public class GuiConversionTest {

    public static void click(Object o, String button) throws Exception {
        ((QAbstractButton) field(o, button)).click();
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The 60 second deadline makes a stuck conversion fail with the message what instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            // Pumping queued Qt events on this thread lets the window actually advance while the
            // loop polls; the short sleep keeps the loop from spinning.
            QApplication.processEvents();
            Thread.sleep(20);
        }
    }

    static BufferedImage readPng(File f, int w, int h) throws Exception {
        assertTrue(f + " was not written", f.isFile());
        byte[] head = Files.readAllBytes(f.toPath());
        // A PNG file starts with one signature byte followed by the ASCII letters P, N, G, so
        // bytes 1 to 3 are checked before decoding.
        assertTrue(f + " is not a PNG", head[1] == 'P' && head[2] == 'N' && head[3] == 'G');
        BufferedImage img = ImageIO.read(f);
        assertEquals(w, img.getWidth());
        assertEquals(h, img.getHeight());
        return img;
    }

    /** Back on the selection page, clears it and adds the files as "Add files" does after its dialog. */
    public static List<String> select(MainUI window, File... files) throws Exception {
        final SelectWidget selector = (SelectWidget) field(window, "selector");
        Object convert = field(window, "converter");
        // The selector's widgets only matter on the selection page, so a window left on the
        // conversion page by an earlier run is sent back with Previous first.
        if (((QStackedWidget) field(window, "stackedWidget")).currentWidget() == convert) {
            click(convert, "previousButton");
        }
        AddDeleteWidget addDelete = (AddDeleteWidget) field(selector, "addDelWidget");
        ((QAction) field(addDelete, "actionClearAll")).trigger();
        List<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        addDelete.addFiles(paths);
        // The wait ends as soon as the selection holds any file, not all of them; start then
        // compares the returned count with the number of files.
        waitFor("files added", () -> !selector.selection().isEmpty());
        return selector.selection();
    }

    public interface PageSettings {
        void set() throws Exception;
    }

    /**
     * Selects the files, goes on with Next, picks PNG into out on the first page, lets settings set the other
     * pages, presses Start and waits until the progress dialog shows the results.
     */
    public static ConvertProgress convert(MainUI window, File out, PageSettings settings, File... files)
            throws Exception {
        return start(window, out, () -> {
            ((QComboBox) field(field(page(window, "basicPage"), "multimediachooser"), "cmbFormat")).setCurrentIndex(2);
            settings.set(); // after PNG
        }, files);
    }

    /** As convert, with the output format left to settings. */
    public static ConvertProgress start(MainUI window, File out, PageSettings settings, File... files)
            throws Exception {
        // Each given file must appear once in the selection, so three files must yield three
        // entries.
        assertEquals(files.length, select(window, files).size());
        click(field(window, "selector"), "butConvert");
        final ConvertWidget convert = (ConvertWidget) field(window, "converter");
        assertEquals(convert, ((QStackedWidget) field(window, "stackedWidget")).currentWidget());
        ((DirectoryChooser) field(page(window, "basicPage"), "directoryChooser")).setDirectory(out.getPath());
        settings.set();
        // Every Start is expected to add one more ConvertProgress child, so the dialog for this
        // run is the one at index before.
        final int before = progressDialogs(convert).size();
        click(convert, "convertButton");
        waitFor("conversion finished", () -> {
            List<ConvertProgress> all = progressDialogs(convert);
            // The run counts as finished once that dialog's close button shows the translated
            // "Close" text.
            return all.size() > before
                    && T.tr("Close").equals(((QAbstractButton) field(all.get(before), "closeButton")).text());
        });
        return progressDialogs(convert).get(before);
    }

    static List<ConvertProgress> progressDialogs(ConvertWidget convert) {
        List<ConvertProgress> result = new ArrayList<ConvertProgress>();
        // Only direct children of the conversion widget are scanned, in the order Qt lists them.
        for (QObject c : convert.children()) {
            if (c instanceof ConvertProgress) {
                result.add((ConvertProgress) c);
            }
        }
        return result;
    }

    /** Runs job as the premium build (version=premium), whose registration check comes first; restores the flag. */
    public static void premium(PageSettings job) throws Exception {
        // The main window is built before the flags change; its return value is not needed here.
        ProgramStart.mainWindow();
        boolean wasFree = Main.isFree;
        // Main and Main.info each carry their own flag, so both are switched to premium and both
        // are restored.
        Main.isFree = false;
        Main.info.isFree = false;
        try {
            // The registration check runs before job, as in the premium start.
            RegistrationUtil.checkForRegistration(Main.info);
            job.set();
        } finally {
            // Restoring in finally keeps the free build for later tests even when job or the check
            // throws.
            Main.isFree = wasFree;
            Main.info.isFree = wasFree;
        }
    }

    /** A main window started as Main.run starts the premium build's. */
    public static MainUI premiumWindow() throws Exception {
        MainUI window = new MainUI();
        window.show();
        // checkForRegistration is private, so it is opened and called by reflection on the shown
        // window.
        Method check = MainUI.class.getDeclaredMethod("checkForRegistration");
        check.setAccessible(true);
        check.invoke(window);
        return window;
    }

    /** The conversion page of the window's page holder held in the field name. */
    public static Object page(MainUI window, String name) {
        // The page is reached through converter, then its pageHolder, then the named field.
        return field(field(field(window, "converter"), "pageHolder"), name);
    }

    /**
     * Converts the files from the main window of the premium build in its trial, with the format at index format of
     * the first page's list and the other settings made on the window's pages, into a new folder, which it returns.
     */
    public static File convertInPremium(int format, Consumer<MainUI> settings, File... files) throws Exception {
        File out = Files.createTempDirectory("out").toFile();
        premium(() -> {
            MainUI window = premiumWindow();
            // convert first picks PNG, then the inner callback replaces it with the index format,
            // so 0 gives JPEG and 2 gives PNG.
            convert(window, out, () -> {
                ((QComboBox) field(field(page(window, "basicPage"), "multimediachooser"), "cmbFormat"))
                        .setCurrentIndex(format);
                settings.accept(window);
            }, files);
            // Hiding the extra premium window leaves the shared main window as the one later tests
            // drive.
            window.hide();
        });
        return out;
    }

    /** F2 (convert only) switches off the pages it hides; F1 shows all pages again. */
    static void presetConvertOnlyThenAll(MainUI window) throws Exception {
        ((QAction) field(window, "actionConvert")).trigger();
        ((QAction) field(window, "actionAll")).trigger();
    }

    @Test
    public void convertsTheSelectionAndReportsTheBadFile() throws Exception {
        File dir = Files.createTempDirectory("gui").toFile();
        File out = new File(dir, "out");
        out.mkdir();
        File bad = new File(dir, "bad.jpg");
        // bad.jpg holds plain text under an image extension, so its conversion must fail while the
        // other two files still convert.
        Files.write(bad.toPath(), "not an image".getBytes());

        ConvertProgress progress = convert(ProgramStart.mainWindow(), out, () -> { },
                image(dir, "a.jpg", 64, 48, 0x202040), image(dir, "b.bmp", 30, 50, 0x202040), bad);

        readPng(new File(out, "a.png"), 64, 48);
        readPng(new File(out, "b.png"), 30, 50);
        assertFalse(new File(out, "bad.png").exists());
        ErrorView errors = (ErrorView) field(progress, "errorview");
        // Only the bad file should be listed, with its full path in the first column of the single
        // row.
        assertEquals(1, errors.model().rowCount(null));
        assertEquals(bad.getPath(), errors.model().data(errors.model().index(0, 0, null), 0));
    }

    @Test
    public void renamesWithThePattern() throws Exception {
        File dir = Files.createTempDirectory("gui").toFile();
        MainUI window = ProgramStart.mainWindow();
        Object renaming = page(window, "renamingPage");
        try {
            convert(window, dir, () -> {
                click(renaming, "radioRename");
                ((QComboBox) field(renaming, "cmbNamePattern")).setEditText("photo_%counter%.%ext%");
            }, image(dir, "a.jpg", 64, 48, 0x202040), image(dir, "b.bmp", 30, 50, 0x202040));
        } finally {
            // The presets run even when the conversion fails, so the renaming page does not stay
            // switched on for the next test on the shared window.
            presetConvertOnlyThenAll(window);
        }
        // The counter follows the selection order starting at 1, so a.jpg becomes photo_1.png and
        // b.bmp becomes photo_2.png, with %ext% taken from the PNG output.
        readPng(new File(dir, "photo_1.png"), 64, 48);
        readPng(new File(dir, "photo_2.png"), 30, 50);
        // After the presets, renaming must be off again.
        assertFalse(window.getConvertParameters().renameParams.doRename);
    }

    @Test
    public void sortsIntoSubFoldersByDate() throws Exception {
        File dir = Files.createTempDirectory("gui").toFile();
        File a = image(dir, "a.jpg", 64, 48, 0x202040);
        // Writing a creation date of 6 May 2011 into the JPEG gives the date pattern something to
        // sort by.
        run(dir, "/usr/bin/exiftool", "-overwrite_original", "-CreateDate=2011:05:06 07:08:09", a.getPath());
        MainUI window = ProgramStart.mainWindow();
        Object folders = page(window, "subFoldersPage");
        try {
            convert(window, dir, () -> {
                click(folders, "radioOrganize");
                ((QComboBox) field(folders, "cmbFolderPattern")).setCurrentIndex(3); // %y%/%y%%m%%d%
            }, a);
        } finally {
            presetConvertOnlyThenAll(window);
        }
        // Pattern index 3 builds year and then year, month and day, so the date set above leads to
        // 2011/20110506.
        readPng(new File(dir, "2011/20110506/a.png"), 64, 48);
        assertFalse(window.getConvertParameters().subfoldersParams.doSubfolders);
    }

    /** Labels are premium: the rating leaves the copyright as the user wrote it, a title may hold a double quote. */
    @Test
    public void labelsWithCopyrightRatingAndTitle() throws Exception {
        File a = image(Files.createTempDirectory("gui").toFile(), "a.jpg", 64, 48, 0x202040);
        // Format 0 is JPEG; effects.widget(20) and effects.widget(14) are the stack pages that
        // actionLegal and actionDescription bring up.
        File out = convertInPremium(0, window -> { // JPEG
            Object advanced = page(window, "advancedPage");
            QStackedWidget effects = (QStackedWidget) field(advanced, "paramsEffects");
            ((QAction) field(advanced, "actionLegal")).trigger();
            ((QLineEdit) field(effects.widget(20), "edtCopyright")).setText("Ann Lee 2011");
            ((QAction) field(advanced, "actionDescription")).trigger();
            ((QSpinBox) field(effects.widget(14), "edtRating")).setValue(3);
            ((QLineEdit) field(effects.widget(14), "edtTitle")).setText("Size 12\" vinyl, $5");
        }, a);
        String jpg = new File(out, "a.jpg").getPath();
        // -s3 prints only the tag's value, and trim drops the line break the external tool adds
        // after it.
        assertEquals("Ann Lee 2011", run(out, "/usr/bin/exiftool", "-s3", "-IPTC:CopyrightNotice", jpg).trim());
        // The title keeps its double quote, comma and dollar sign unchanged through the conversion
        // and into XMP.
        assertEquals("Size 12\" vinyl, $5", run(out, "/usr/bin/exiftool", "-s3", "-XMP:Title", jpg).trim());
    }

    /** Effects are premium: a premium build in its trial period turns the photo grey and stamps the trial watermark. */
    @Test
    public void appliesAnEffectAndTheTrialWatermark() throws Exception {
        File dir = Files.createTempDirectory("gui").toFile();
        File a = image(dir, "red.png", 400, 80, 0xc02020);
        // Format 2 is PNG, and actionBlackWhite switches on the grey effect.
        File out = convertInPremium(2, window -> ((QAction) field(page(window, "advancedPage"), "actionBlackWhite"))
                .trigger(), a); // PNG
        BufferedImage c = readPng(new File(out, "red.png"), 400, 80);
        // The top-left pixel's blue value stands as the reference grey level for the image.
        int grey = c.getRGB(0, 0) & 0xff;
        int darkest = 255;
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 400; x++) {
                int rgb = c.getRGB(x, y);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                // Grey means red, green and blue differ by at most 2 at every pixel.
                assertTrue("not grey at " + x + "," + y, Math.abs(r - g) < 3 && Math.abs(g - b) < 3);
                darkest = Math.min(darkest, b);
            }
        }
        // The watermark must darken some pixel by more than 40 below the corner: with a corner of
        // 100, some blue value must fall under 60.
        assertTrue("no trial watermark", darkest < grey - 40);
    }
}
