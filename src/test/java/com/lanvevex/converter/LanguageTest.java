package com.lanvevex.converter;

import static com.lanvevex.converter.TestSupport.field;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.help.HelpActions;
import com.lanvevex.commons.T;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QAction;

/** The language chosen in the Language menu is the one the next start shows, in its own script. */
public class LanguageTest {

    @Test
    public void nextStartShowsTheChosenLanguage() throws Exception {
        HelpActions help = (HelpActions) field(ProgramStart.mainWindow(), "helpactions");
        try {
            MainUI french = startAgainAfter(help.actionFrench);
            assertEquals("Aide", ((HelpActions) field(french, "helpactions")).actionHelp.text());
            assertEquals("Suivant", ((QAbstractButton) field(field(french, "selector"), "butConvert")).text());
            MainUI russian = startAgainAfter(help.actionRussian);
            assertEquals("Справка", ((HelpActions) field(russian, "helpactions")).actionHelp.text());
            assertEquals("Далее", ((QAbstractButton) field(field(russian, "selector"), "butConvert")).text());
        } finally {
            // Puts English back into the saved settings and the translations, for the tests that
            // run after this one.
            startAgainAfter(help.actionEnglish).hide();
        }
    }

    /** Picks the language in the menu, then quits and starts again as Main.run does: settings saved and read back. */
    private static MainUI startAgainAfter(QAction language) {
        // Order matters: save, read back and load the translations before building the window, so
        // its labels come from the chosen language.
        language.trigger();
        CommonConfig.instance().saveProperties(Main.info.registryDir);
        CommonConfig.instance().readProperties(Main.info.registryDir, Main.versionCurrent);
        T.loadProperties(CommonConfig.instance().language());
        return new MainUI();
    }
}
