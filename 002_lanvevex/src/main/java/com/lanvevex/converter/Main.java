/*
 * Starts the desktop converter application. main reads the bundled properties file, which fills
 * the shared static fields info, isFree and isSandis, and then takes a single-instance lock. run
 * then initializes Qt, checks the platform, resolves the install folder and language, loads both
 * configurations and translations, and shows the main window before entering the Qt event loop.
 * Because the rest of the program reads these static fields, readProperties must run before run()
 * and before any of the is... helpers. When the event loop returns, settings are saved, external
 * processes are stopped and the JVM exits.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.Icons;
import com.lanvevex.commons.JustOneLock;
import com.lanvevex.commons.PropertyLoader;
import com.lanvevex.commons.T;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.help.CheckUpdate;
import com.lanvevex.commons.help.LanguageChooser;
import com.lanvevex.commons.help.RegistrationUtil;
import com.lanvevex.commons.products.ProductInfo;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QIcon;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Main {

    /**
     * Edition flag: readProperties sets it to false only when the version property equals
     * "premium". It is passed to every ProductInfo factory call, and when it is false, run also
     * calls the window's registration check.
     */
    public static boolean isFree = true;
    /**
     * Set to true by readProperties only for the product value images2pdf_sandis, together with
     * info.isSandis.
     */
    public static boolean isSandis = false;
    /** Language */
    public static String language = "en";
    /** Version String. */
    public final static String versionCurrent = "5.7";
    /** Product information variable. */
    public static ProductInfo info;
    /** Logger */
    private final static Logger logger = Logger.getLogger(Main.class);
    /**
     * Number of processors to use, at least 1 and at most 8.
     */
    public final static int NB_PROCESSORS = Math.min(Math.max(1, Runtime.getRuntime().availableProcessors()), 8);
    /**
     * Public message titles for callers to use, kept as fixed English strings like the messages
     * below.
     */
    public static final String STR_FATAL = "Fatal error";
    public static final String STR_ERROR = "Error";
    public static final String STR_WARNING = "Warning";
    public static final String STR_INFORMATION = "Information";
    // no T here, keep all in English
    private final static String STR_OS_NOT_SUPPORTED = "Sorry but your operating system is not supported.";
    private final static String STR_PPC_NOT_SUPPORTED = "Sorry but your architectecture is PPC and it is not supported.";
    private final static String STR_REBOOT = "Rebooting your system or reinstalling contenta might solve the problem, otherwise contact your system administrator.";
    /**
     * Built by concatenation so the registry message ends with the shared reboot advice.
     */
    private final static String STR_INSTALL_DIR_IS_NOT_SET =
            "Registry key INSTALL_DIR is not set. " + STR_REBOOT;
    /**
     * Filled in run from the registry on Windows, or from the first program argument otherwise,
     * and then handed to CommonConfig.
     */
    private String INSTALL_DIR;
    /**
     * Only assigned on Windows, from the registry, and may be null. It is passed to
     * LanguageChooser as the starting language.
     */
    private String LANGUAGE;

    /**
     * Get the time difference in seconds between two times.
     */
    public static long getElapsedSeconds(final GregorianCalendar p_start, final GregorianCalendar p_end) {
        // Math.abs makes the argument order irrelevant, and integer division truncates, so a gap
        // of 2999 ms gives 2.
        final Date end = p_end.getTime();
        final Date start = p_start.getTime();
        return Math.abs(end.getTime() - start.getTime()) / 1000;
    }

    /**
     * Program starts here
     */
    public static void main(final String[] args) {
        logger.debug("readProperties");
        // Must come first: the next line dereferences info, which only readProperties assigns.
        readProperties();
        final String productName = info.name();
        logger.debug("name: " + productName);
        // Removes colons, slashes, backslashes and spaces so the product name can key the lock;
        // for example "A: B/C" becomes "ABC".
        final String name = productName.replaceAll(":", "").replaceAll("/", "").replaceAll("\\\\", "").replaceAll(" ", "");
        final JustOneLock lock = new JustOneLock(name);
        // If another instance already holds the lock, this one exits with status 0; the notice
        // dialog is shown only on Windows.
        if (lock.isAppActive()) {
            logger.debug("Already active.");
            if (Util.isWindows()) {
                JOptionPane.showMessageDialog(null, "One instance of " + info.name() + " is already active. Terminating this instance.");
            }
            System.exit(0);
            return;
        }
        logger.debug("start Main");
        new Main().run(args);
    }

    /** Program starts here */
    public void run(final String[] args) {
        logger.debug("QApplication.initialize");
        try {
            // A Qt initialization failure is logged and its message is passed to
            // Util.deleteTempQtJambi; startup then continues regardless.
            QApplication.initialize(args);
        } catch (Throwable t) {
            logger.debug(t.getMessage());
            t.printStackTrace();
            Util.deleteTempQtJambi(t.getMessage());
        }
        if (Util.isMac()) {
            QCoreApplication.setOrganizationDomain("com.lanvevex-software");
        }
        logger.debug("checkOS");
        // checkOS ends the process on an unsupported system or on PowerPC, so the code after this
        // line runs only on Windows or Mac.
        checkOS();
        // here, if the OS is compatible, then we can use all the class :)
        if (Util.isWindows()) {
            logger.debug("checkRegistry");
            // Either key may be missing from the map, in which case the field receives null.
            final Map<String, String> valuesMap = Util.checkRegistry(info);
            INSTALL_DIR = valuesMap.get("INSTALL_DIR");
            LANGUAGE = valuesMap.get("LANGUAGE");
        } else {
            // Mac: the installation folder is passed as first argument
            INSTALL_DIR = args[0];
        }
        // The install folder and temp folder are set on CommonConfig before either configuration
        // reads its properties.
        logger.debug("setInstallDir");
        CommonConfig.instance().setInstallDir(INSTALL_DIR);
        CommonConfig.instance().setTempFolder(CommonConfig.createTempString(info.name));
        logger.debug("ConverterConfig.readProperties");
        // ConverterConfig and CommonConfig both read from the same location, info.registryDir.
        ConverterConfig.getInstance().readProperties(info.registryDir);
        logger.debug("CommonConfig.readProperties");
        // A false result makes the user choose a language, opens the download-success page in that
        // language and saves the properties, so the next start skips this block.
        if (!CommonConfig.instance().readProperties(info.registryDir, versionCurrent)) {
            // properties could not be read: choose the language and save them
            LanguageChooser.run(info, LANGUAGE, false);
            Util.openLink(info.getDownloadSuccessURL(CommonConfig.instance().language()));
            CommonConfig.instance().saveProperties(info.registryDir);
        }
        // Translations load only after the language is final, so every window built afterwards
        // uses them.
        T.loadProperties(CommonConfig.instance().language());
        logger.debug("checkForRegistration");
        // The registration check runs before the main window is created.
        RegistrationUtil.checkForRegistration(info);
        logger.debug("new MainUI();");
        final MainUI converter = new MainUI();
        logger.debug("show()");
        converter.setWindowTitle(info.name());
        // The window icon is chosen by the product's tinyurl value.
        converter.setWindowIcon(new QIcon(Icons.WINDOW_ICON(info.tinyurl)));
        converter.show();
        logger.debug("checkUpdate");
        checkUpdate(converter);
        // Only the non-free edition asks the window to check its registration.
        if (!Main.isFree) {
            logger.debug("checkForRegistration()");
            converter.checkForRegistration();
        }
        logger.debug("interpretArgs()");
        // interpretArgs is deferred with invokeLater so it runs inside the event loop, after exec
        // starts and the window is already shown.
        QApplication.invokeLater(new Runnable() {

            @Override
            public void run() {
                converter.interpretArgs(args);
            }
        });
        logger.debug("exec()");
        // Blocks until the application quits. Properties are saved afterwards so that changes made
        // during the session persist.
        QApplication.exec();
        CommonConfig.instance().saveProperties(info.registryDir);
        QCoreApplication.quit();
        // kill processes if otherwise still running
        ExternalAPI.killAll();
        System.exit(0);
    }

    /**
     * Read the product settings from contenta.properties.
     */
    protected static void readProperties() {
        logger.debug("loadProperties()");
        // A null result skips all assignments, leaving info unchanged and the edition flags at
        // their current values.
        final Properties properties = PropertyLoader.loadProperties("contenta.properties");
        logger.debug("loadProperties() done.");
        if (properties != null) {
            // First pass: handles the version and product keys; any other key is only logged.
            for (final Iterator<?> k = properties.keySet().iterator(); k.hasNext();) {
                final String key = (String) k.next();
                final String value = (String) properties.get(key);
                logger.debug("readProperties: " + key + " - " + value);
                if ("version".equals(key)) {
                    if ("premium".equals(value)) {
                        isFree = false;
                    } else {
                        isFree = true;
                    }
                }
                // The product value chooses the ProductInfo factory, each built with
                // versionCurrent and isFree. An unrecognised value leaves info unchanged.
                if ("product".equals(key)) {
                    if ("converter".equals(value)) {
                        info = ProductInfo.getContentaConverter(versionCurrent, isFree);
                    } else if ("videoconverter".equals(value)) {
                        info = ProductInfo.getContentaVideoConverter(versionCurrent, isFree);
                    } else if ("audioconverter".equals(value)) {
                        info = ProductInfo.getContentaAudioConverter(versionCurrent, isFree);
                    } else if ("images2pdf".equals(value)) {
                        info = ProductInfo.getContentaImages2PDF(versionCurrent, isFree);
                    } else if ("images2eps".equals(value)) {
                        info = ProductInfo.getContentaImages2EPS(versionCurrent, isFree);
                    } else if ("images2svg".equals(value)) {
                        info = ProductInfo.getContentaImages2SVG(versionCurrent, isFree);
                    } else if ("rawconverter".equals(value)) {
                        info = ProductInfo.getContentaRAWConverter(versionCurrent, isFree);
                    } else if ("svgconverter".equals(value)) {
                        info = ProductInfo.getContentaSVGConverter(versionCurrent, isFree);
                    } else if ("images2pdf_sandis".equals(value)) {
                        // Uses the same description as images2pdf and marks both the static flag
                        // and the description's own flag.
                        info = ProductInfo.getContentaImages2PDF(versionCurrent, isFree);
                        isSandis = true;
                        info.isSandis = true;
                    } else if ("nefconverter".equals(value)) {
                        info = ProductInfo.getContentaNEFConverter(versionCurrent, isFree);
                    } else if ("orfconverter".equals(value)) {
                        info = ProductInfo.getContentaORFConverter(versionCurrent, isFree);
                    } else if ("cr2converter".equals(value)) {
                        info = ProductInfo.getContentaCR2Converter(versionCurrent, isFree);
                    } else if ("rafconverter".equals(value)) {
                        info = ProductInfo.getContentaRAFConverter(versionCurrent, isFree);
                    } else if ("pefconverter".equals(value)) {
                        info = ProductInfo.getContentaPEFConverter(versionCurrent, isFree);
                    } else if ("sidconverter".equals(value)) {
                        info = ProductInfo.getContentaSIDConverter(versionCurrent, isFree);
                    } else if ("rw2converter".equals(value)) {
                        info = ProductInfo.getContentaRW2Converter(versionCurrent, isFree);
                    } else if ("ptxconverter".equals(value)) {
                        info = ProductInfo.getContentaPTXConverter(versionCurrent, isFree);
                    } else if ("pcdconverter".equals(value)) {
                        info = ProductInfo.getContentaPCDConverter(versionCurrent, isFree);
                    } else if ("3frconverter".equals(value)) {
                        info = ProductInfo.getContenta3FRConverter(versionCurrent, isFree);
                    } else if ("arwconverter".equals(value)) {
                        info = ProductInfo.getContentaARWConverter(versionCurrent, isFree);
                    } else if ("mrwconverter".equals(value)) {
                        info = ProductInfo.getContentaMRWConverter(versionCurrent, isFree);
                    } else if ("sr2converter".equals(value)) {
                        info = ProductInfo.getContentaSR2Converter(versionCurrent, isFree);
                    } else if ("dngconverter".equals(value)) {
                        info = ProductInfo.getContentaDNGConverter(versionCurrent, isFree);
                    } else if ("thmconverter".equals(value)) {
                        info = ProductInfo.getContentaTHMConverter(versionCurrent, isFree);
                    } else if ("multipagetiff".equals(value)) {
                        info = ProductInfo.getContentaMultiPageTIFF(versionCurrent, isFree);
                    } else if ("ac3converter".equals(value)) {
                        info = ProductInfo.getContentaAC3Converter(versionCurrent, isFree);
                    } else if ("flacconverter".equals(value)) {
                        info = ProductInfo.getContentaFLACConverter(versionCurrent, isFree);
                    } else if ("m4aconverter".equals(value)) {
                        info = ProductInfo.getContentaM4AConverter(versionCurrent, isFree);
                    } else if ("mp2converter".equals(value)) {
                        info = ProductInfo.getContentaMP2Converter(versionCurrent, isFree);
                    } else if ("mp3converter".equals(value)) {
                        info = ProductInfo.getContentaMP3Converter(versionCurrent, isFree);
                    } else if ("oggconverter".equals(value)) {
                        info = ProductInfo.getContentaOGGConverter(versionCurrent, isFree);
                    } else if ("wavconverter".equals(value)) {
                        info = ProductInfo.getContentaWAVConverter(versionCurrent, isFree);
                    } else if ("wmaconverter".equals(value)) {
                        info = ProductInfo.getContentaWMAConverter(versionCurrent, isFree);
                    } else if ("3gpconverter".equals(value)) {
                        info = ProductInfo.getContenta3GPConverter(versionCurrent, isFree);
                    } else if ("aviconverter".equals(value)) {
                        info = ProductInfo.getContentaAVIConverter(versionCurrent, isFree);
                    } else if ("dvconverter".equals(value)) {
                        info = ProductInfo.getContentaDVConverter(versionCurrent, isFree);
                    } else if ("flvconverter".equals(value)) {
                        info = ProductInfo.getContentaFLVConverter(versionCurrent, isFree);
                    } else if ("m4vconverter".equals(value)) {
                        info = ProductInfo.getContentaM4VConverter(versionCurrent, isFree);
                    } else if ("movconverter".equals(value)) {
                        info = ProductInfo.getContentaMOVConverter(versionCurrent, isFree);
                    } else if ("mp4converter".equals(value)) {
                        info = ProductInfo.getContentaMP4Converter(versionCurrent, isFree);
                    } else if ("mpgconverter".equals(value)) {
                        info = ProductInfo.getContentaMPGConverter(versionCurrent, isFree);
                    } else if ("wmvconverter".equals(value)) {
                        info = ProductInfo.getContentaWMVConverter(versionCurrent, isFree);
                    }
                }
            }
            // Second pass: it runs only after the first loop has assigned info, so source is
            // applied whatever order the Properties table yields its keys in.
            for (final Iterator<?> k = properties.keySet().iterator(); k.hasNext();) {
                final String key = (String) k.next();
                final String value = (String) properties.get(key);
                if ("source".equals(key)) {
                    info.source = value;
                }
            }
            // An empty source is replaced by an edition default: "ba" for free and "pr" otherwise.
            if ("".equals(info.source)) {
                if (isFree) {
                    info.source = "ba";
                } else {
                    info.source = "pr";
                }
            }
            logger.debug("readProperties done: " + info.source);
        } else {
            logger.debug("properties null.");
        }
    }

    private void checkUpdate(final MainUI converter) {
        // The result of the update check is not used here.
        CheckUpdate.isUpdateAvailable(converter, info);
    }

    /** Check if the OS is compatible. */
    private void checkOS() {
        // Any system other than Windows or Mac prints the OS name and then exits with status 1.
        if (!Util.isWindows() && !Util.isMac()) {
            System.out.println(Util.OS_NAME);
            trulyfatalError(STR_OS_NOT_SUPPORTED);
        } else {
            logger.debug("OS=" + Util.OS_NAME);
        }
        // Checked separately, so a PowerPC machine that passed the first test still exits.
        if (Util.isPowerPC()) {
            trulyfatalError(STR_PPC_NOT_SUPPORTED);
        }
    }

    /** Error message */
    public static void trulyfatalError(String p_message) {
        // Logs and prints the message, then blocks on a modal dialog until it is dismissed, and
        // finally exits with status 1.
        logger.fatal(p_message);
        System.out.println(p_message);
        JOptionPane.showMessageDialog(null, p_message);
        System.exit(1);
    }

    /** Error message */
    public static void fatalError(String p_message) {
        // Unlike trulyfatalError, this does not exit, so the caller continues. On Mac the message
        // goes only to standard output; elsewhere it appears in a dialog.
        logger.fatal(p_message);
        if (Util.isMac()) {
            System.out.println(p_message);
        } else {
            JOptionPane.showMessageDialog(null, p_message);
        }
    }

    public static void waitCursor() {
        // Qt stacks override cursors, so every waitCursor call needs a matching normalCursor to
        // restore the previous one.
        QApplication.setOverrideCursor(new QCursor(Qt.CursorShape.WaitCursor));
    }

    public static void normalCursor() {
        // Removes only the most recently pushed override cursor.
        QApplication.restoreOverrideCursor();
    }

    public static boolean isContentaAudioConverter() {
        // Like the helpers below, this needs readProperties to have set info, and it decides by
        // the product's tinyurl.
        return ProductInfo.isContentaAudioConverter(info.tinyurl);
    }

    public static boolean isContentaVideoConverter() {
        return ProductInfo.isContentaVideoConverter(info.tinyurl);
    }

    public static boolean isContentaImages2PDF() {
        // Matches tinyurl exactly, so differences in case or a prefix do not match.
        return "contenta-images2pdf.com".equals(info.tinyurl);
    }

    public static boolean isContentaImages2EPS() {
        return "contenta-images2eps.com".equals(info.tinyurl);
    }
}
