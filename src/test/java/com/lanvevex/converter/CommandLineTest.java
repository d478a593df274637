/*
 * Runs Main in a child JVM through runMain, with a temporary home folder and a stub install
 * folder, then reads the PNG files it writes beside the inputs and checks their sizes. A run
 * counts as failed if it does not end within 120 seconds or exits with a non-zero code, and the
 * run log becomes the failure message. selectsOnlyTheFiles instead calls interpretArgs on the
 * running main window and waits for the selector to list the file.
 */
package com.lanvevex.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.lanvevex.converter.conversion.GuiConversionTest;
import com.lanvevex.converter.selection.SelectWidget;
import com.trolltech.qt.gui.QAction;

/**
 * Starts the program as the README does (a child java process, since Main ends in System.exit)
 * and checks the files its command-line mode writes, and what the window takes from a command line.
 */
public class CommandLineTest {

    static void runMain(File home, String... args) throws Exception {
        // The child gets os.name Mac OS X, the given home as user.home, a headless AWT, the
        // parent's hosts file and proxy, a stub font configuration and a limited set of modules;
        // the stub install folder is the first argument to Main.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dos.name=Mac OS X", "-Duser.home=" + home.getPath(), "-Djava.awt.headless=true",
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-Dhttp.proxyHost=" + System.getProperty("http.proxyHost", ""),
                "-Dhttp.proxyPort=" + System.getProperty("http.proxyPort", ""),
                "-Dsun.awt.fontconfig=" + new File("stubs/fontconfig.properties").getAbsolutePath(),
                "--limit-modules", "java.se,jdk.unsupported,jdk.crypto.ec,jdk.charsets,jdk.localedata",
                "-cp", System.getProperty("java.class.path"), Main.class.getName(),
                new File("stubs/install").getAbsolutePath()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(new File(home, "run.log")).start();
        assertTrue("program did not end", p.waitFor(120, TimeUnit.SECONDS));
        // The log text is the failure message, so a non-zero exit shows what the program printed.
        assertEquals(new String(Files.readAllBytes(new File(home, "run.log").toPath())), 0, p.exitValue());
    }

    private static BufferedImage readPng(File f) throws Exception {
        assertTrue(f + " was not written", f.isFile());
        // Arrays.copyOf pads a file shorter than 4 bytes with zeros, so the check below fails
        // instead of throwing.
        byte[] head = Arrays.copyOf(Files.readAllBytes(f.toPath()), 4);
        // Bytes 1 to 3 of a PNG signature are the letters P, N and G.
        assertTrue(f + " is not a PNG", head[1] == 'P' && head[2] == 'N' && head[3] == 'G');
        return ImageIO.read(f);
    }

    @Test
    public void convertsFilesToPng() throws Exception {
        File dir = Files.createTempDirectory("contenta").toFile();
        File a = TestSupport.image(dir, "a.jpg", 64, 48, 0x402010);
        File b = TestSupport.image(dir, "b.bmp", 30, 50, 0x102040);
        runMain(dir, "-f", a.getPath(), b.getPath(), "-png");
        // Command-line output goes into the input's folder as name.converted.png.
        BufferedImage ca = readPng(new File(dir, "a.converted.png"));
        BufferedImage cb = readPng(new File(dir, "b.converted.png"));
        assertEquals(64, ca.getWidth());
        assertEquals(48, ca.getHeight());
        assertEquals(30, cb.getWidth());
        assertEquals(50, cb.getHeight());
    }

    @Test
    public void reducesToTheGivenBox() throws Exception {
        File dir = Files.createTempDirectory("contenta").toFile();
        File a = TestSupport.image(dir, "big.png", 400, 200, 0x204010);
        runMain(dir, "-f", a.getPath(), "-reduce", "100", "100", "-png");
        BufferedImage c = readPng(new File(dir, "big.converted.png"));
        assertEquals(100, c.getWidth());
        // 400x200 fitted into a 100x100 box keeps the 2:1 ratio: scale 100 / 400 = 0.25 gives
        // 100x50.
        assertEquals(50, c.getHeight());
    }

    /** Main hands the whole command line to the window: of -f FILES -reduce W H, only the files are selected. */
    @Test
    public void selectsOnlyTheFiles() throws Exception {
        File a = TestSupport.image(Files.createTempDirectory("contenta").toFile(), "a.jpg", 8, 8, 0x402010);
        MainUI window = ProgramStart.mainWindow();
        SelectWidget selector = (SelectWidget) TestSupport.field(window, "selector");
        GuiConversionTest.select(window, a);
        ((QAction) TestSupport.field(TestSupport.field(selector, "addDelWidget"), "actionClearAll")).trigger();
        // The first argument stands where the install folder comes on Main's command line; "10"
        // and "10" after -reduce must not be taken as files.
        window.interpretArgs(new String[] { "install", "-f", a.getPath(), "-reduce", "10", "10" });
        GuiConversionTest.waitFor("files added", () -> !selector.selection().isEmpty());
        assertEquals(Arrays.asList(a.getPath()), selector.selection());
    }
}
