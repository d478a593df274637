package com.lanvevex.converter;

import java.io.File;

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

    public static synchronized MainUI mainWindow() {
        if (window == null) {
            Main.readProperties();
            QApplication.initialize(new String[0]);
            CommonConfig.instance().setInstallDir(new File("stubs/install").getAbsolutePath());
            ConverterConfig.getInstance().readProperties(Main.info.registryDir);
            if (!CommonConfig.instance().readProperties(Main.info.registryDir, Main.versionCurrent)) {
                LanguageChooser.run(Main.info, null);
            }
            T.loadProperties(CommonConfig.instance().language());
            RegistrationUtil.checkForRegistration(Main.info);
            window = new MainUI();
            window.setWindowTitle(Main.info.name());
            window.show();
        }
        return window;
    }
}
