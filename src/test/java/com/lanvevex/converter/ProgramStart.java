package com.lanvevex.converter;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.T;
import com.lanvevex.commons.help.LanguageChooser;
import com.lanvevex.commons.help.RegistrationUtil;
import com.trolltech.qt.gui.QApplication;

/**
 * Starts the program in the test's JVM the way Main.run does, up to the shown main window, without
 * running the event loop or exiting (tests drive the widgets and call QApplication.processEvents()).
 * The surefire argLine gives the JVM the Mac host stand-in's settings (os.name, fonts, user.home).
 */
public final class ProgramStart {

    private static MainUI window;

    private ProgramStart() {
    }

    /**
     * Qt is initialized and the window built once per JVM; every test shares this window.
     */
    public static synchronized MainUI mainWindow() {
        if (window == null) {
            QApplication.initialize(new String[0]);
            window = start();
        }
        return window;
    }

    private static MainUI start() {
        readSettings();
        MainUI started = new MainUI();
        started.setWindowTitle(Main.info.name());
        started.show();
        return started;
    }

    /** The product of contenta.properties, then its settings and language, as Main.run reads them. */
    private static void readSettings() {
        // readSettings runs again after asProduct, so the flag starts from the same value on each
        // read.
        Main.isFree = true; // as a new JVM has it
        Main.readProperties();
        CommonConfig.instance().setInstallDir(new File("stubs/install").getAbsolutePath());
        ConverterConfig.getInstance().readProperties(Main.info.registryDir);
        // false means no saved settings yet, that is, a first start, which asks for the language.
        if (!CommonConfig.instance().readProperties(Main.info.registryDir, Main.versionCurrent)) {
            LanguageChooser.run(Main.info, null);
        }
        // Translations must be loaded before new MainUI() builds its labels.
        T.loadProperties(CommonConfig.instance().language());
        RegistrationUtil.checkForRegistration(Main.info);
    }

    public interface Job {
        void run(MainUI window) throws Exception;
    }

    /**
     * Starts the program as the version ("free" or "premium") of another product, as a contenta.properties naming them
     * selects, runs job on its window, then closes it and reads the shipped product and its settings again.
     */
    public static void asProduct(String version, String product, Job job) throws Exception {
        mainWindow();
        File dir = Files.createTempDirectory("product").toFile();
        Files.write(new File(dir, "contenta.properties").toPath(),
                ("version=" + version + "\nproduct=" + product).getBytes());
        Thread thread = Thread.currentThread();
        ClassLoader shipped = thread.getContextClassLoader();
        // A loader with no parent sees only the temporary folder, so its contenta.properties is
        // the one read.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.toURI().toURL()}, null));
        MainUI started = null;
        try {
            started = start();
            // Restored as soon as the window exists, so the job runs with the shipped classpath.
            // The finally block restores it again if start throws.
            thread.setContextClassLoader(shipped);
            job.run(started);
        } finally {
            thread.setContextClassLoader(shipped);
            if (started != null) {
                started.hide();
            }
            // Reads back the shipped product and settings for later tests; the shared window from
            // mainWindow is left as it is.
            readSettings();
        }
    }
}
