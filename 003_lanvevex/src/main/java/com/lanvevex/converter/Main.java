/*
 * Starts a Qt Jambi desktop converter: main reads a bundled properties file to pick the product
 * info and free or premium mode, and stops if a lock keyed on the cleaned product name shows
 * another instance running. It then hands over to run, which initializes Qt, checks the OS and
 * resolves the install directory (from the registry on Windows, from the first argument
 * elsewhere). run then loads configuration and translations, shows the main window and enters the
 * event loop. Once the loop returns, run saves settings, calls ExternalAPI.killAll and exits. The
 * static fields info, isFree and isSandis are global state set by readProperties and read by the
 * product predicates, so readProperties must run before anything touches info.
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
import com.trolltech.qt.QSysInfo;
import com.trolltech.qt.core.QCoreApplication;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCursor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QIcon;
import com.trolltech.qt.gui.QPlastiqueStyle;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Main {

    /**
     * Starts true, is overwritten from the "version" key in readProperties, and is forced to false
     * when the chosen product's info reports itself as not free.
     */
    public static boolean isFree = true;
    /**
     * Set to true only for the "images2pdf_sandis" product value; no other path in this class
     * changes it.
     */
    public static boolean isSandis = false;
    public static String language = "en";
    /**
     * Passed to every ProductInfo factory in readProperties and to CommonConfig.readProperties in
     * run.
     */
    public static final String versionCurrent = "6.1";
    public static ProductInfo info;
    private static final Logger logger = org.apache.log4j.Logger.getLogger(Main.class);
    /**
     * Clamped to the range 1..4 with min and max: 8 reported processors give 4, 2 give 2, and 0
     * would give 1.
     */
    public static final int NB_PROCESSORS = Math.min(Math.max(1, Runtime.getRuntime().availableProcessors()), 4);
    public final static String STR_FATAL = "Fatal error";
    public final static String STR_ERROR = "Error";
    public final static String STR_WARNING = "Warning";
    public final static String STR_INFORMATION = "Information";
    private final static String STR_OS_NOT_SUPPORTED = "Sorry but your operating system is not supported.";
    private final static String STR_PPC_NOT_SUPPORTED = "Sorry but your architectecture is PPC and it is not supported.";
    private final static String STR_REBOOT = "Rebooting your system or reinstalling contenta might solve the problem, otherwise contact your system administrator.";
    private final static String STR_INSTALL_DIR_IS_NOT_SET = "Registry key INSTALL_DIR is not set. Rebooting your system or reinstalling contenta might solve the problem, otherwise contact your system administrator.";
    /**
     * Filled in run, from the registry map on Windows or from args[0] on other systems, then
     * handed to CommonConfig.
     */
    private String INSTALL_DIR;
    /**
     * Only assigned on Windows; elsewhere it stays null when it is passed to LanguageChooser.run.
     */
    private String LANGUAGE;

    /**
     * Takes the absolute difference, so the order of start and end does not matter. Integer
     * division truncates: 2999 ms gives 1 second, and 3000 ms gives 3.
     */
    public static long getElapsedSeconds(GregorianCalendar start, GregorianCalendar end) {
        Date startTime = start.getTime();
        Date endTime = end.getTime();
        long elapsedMilliSeconds = Math.abs(endTime.getTime() - startTime.getTime());
        long elapsedSeconds = elapsedMilliSeconds / 1000;
        return elapsedSeconds;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        System.out.println(NB_PROCESSORS);

        logger.debug("readProperties");
        // info and isFree are read from contenta.properties
        Main.readProperties();
        // Relies on readProperties having assigned Main.info; it stays null if the properties file
        // could not be loaded or no product value matched.
        String name = Main.info.name();
        logger.debug("name: " + name);
        // Removes colons, slashes, backslashes and spaces so the name can serve as a lock key, for
        // example "A B/C:D" becomes "ABCD". The "\\\\" pattern is a regex that matches a single
        // backslash.
        name = name.replaceAll(":", "");
        name = name.replaceAll("/", "");
        name = name.replaceAll("\\\\", "");
        name = name.replaceAll(" ", "");
        // When the lock reports an active instance, this process exits with status 0. The notice
        // dialog is shown only on Windows; on other systems the exit is silent apart from the log.
        if (new JustOneLock(name).isAppActive()) {
            logger.debug("Already active.");
            if(Util.isWindows()) {
                JOptionPane.showMessageDialog(null, "One instance of " + Main.info.name() + " is already active. Terminating this instance.");
            }
            System.exit(0);
            return;
        }
        
        logger.debug("start Main");
        
        // An instance is created because INSTALL_DIR and LANGUAGE are instance fields filled in
        // run.
        Main m = new Main();
        m.run(args);
    }
    
    public void run( final String[] args ) {
        logger.debug("QApplication.initialize");
        try {
            // The font substitution is registered before QApplication.initialize runs, and only on
            // Mac when macVersion is above 10.
            if (Util.isMac() && QSysInfo.macVersion() > 10) {
                System.out.println("Maverick detected");
                QFont.insertSubstitution(".Lucida Grande UI", "Lucida Grande");
            }
            // A failure here is caught, logged and printed, and Util.deleteTempQtJambi is given
            // the message. Startup then continues rather than stopping.
            QApplication.initialize(args);
        } catch (Throwable e) {
            logger.debug(e.getMessage());
            e.printStackTrace();

            Util.deleteTempQtJambi(e.getMessage());
        }
        if (Util.isMac()) {
            QCoreApplication.setOrganizationDomain("vendor-software.example");
        }

        // checks and variable init            
        logger.debug("checkOS");
        // checkOS may end the process through trulyfatalError before any configuration is read.
        checkOS();

        if (Util.isWindows()) {
            logger.debug("checkRegistry");
            // Map.get returns null for a key the map lacks, so either field can end up null here.
            Map<String, String> result = Util.checkRegistry(Main.info);
            this.INSTALL_DIR = result.get("INSTALL_DIR");
            this.LANGUAGE = result.get("LANGUAGE");
        } else {
            // install dir is passed as the first argument outside Windows
            this.INSTALL_DIR = args[0];
        }
        logger.debug("setInstallDir");
        // The install directory is set before ConverterConfig and CommonConfig read their
        // properties below.
        CommonConfig.instance().setInstallDir(this.INSTALL_DIR);

        // read properties from registry
        logger.debug("ConverterConfig.readProperties");
        // Both configs read from the product's registryDir, so each product variant keeps separate
        // settings.
        ConverterConfig.getInstance().readProperties(Main.info.registryDir);
        logger.debug("CommonConfig.readProperties");
        if (!CommonConfig.instance().readProperties(Main.info.registryDir, Main.versionCurrent)) { // false: empty registry

            // Let user choose the language
            LanguageChooser.run(Main.info, this.LANGUAGE);
        }
        // Loads translations for the language CommonConfig holds at this point, which is after the
        // optional chooser has run.
        T.loadProperties(CommonConfig.instance().language());

        RegistrationUtil.checkForRegistration(Main.info);

        // init ui
        logger.debug("new MainUI();");
        // The window gets its title and icon from the product info chosen in readProperties.
        final MainUI converter = new MainUI();
        logger.debug("show()");

        converter.setWindowTitle(Main.info.name());
        converter.setWindowIcon(new QIcon(Icons.WINDOW_ICON(Main.info.tinyurl)));
        converter.show();

        logger.debug("checkUpdate");
        // Runs after show(), so the update check already has a visible window to use as its
        // parent.
        checkUpdate(converter);

        // The registration check on the window is made only in the premium build.
        if (!Main.isFree) {
            converter.checkForRegistration();
        }

        logger.debug("interpretArgs()");
        // invokeLater queues the argument handling on the GUI event queue. It therefore runs only
        // once exec() starts processing events, after the window is shown and the checks above
        // have finished.
        QApplication.invokeLater(new Runnable() {

            @Override
            public void run() {
                converter.interpretArgs(args);
            }
        });

        // run ui
        logger.debug("exec()");
        // Blocks until the application quits; everything after it is shutdown.
        QApplication.exec();

        // write properties
        CommonConfig.instance().saveProperties(Main.info.registryDir);

        // Settings are saved before quit, killAll and the final exit(0), so changes made during
        // the session are written out.
        QCoreApplication.quit();
        ExternalAPI.killAll();
        System.exit(0);
    }

    /**
     * reads the free/premium version, the product and the source from contenta.properties
     */
    protected static void readProperties() {
        logger.debug("loadProperties()");
        // A null result skips all parsing, and Main.info keeps whatever value it had.
        Properties p = PropertyLoader.loadProperties("contenta.properties");
        logger.debug("loadProperties() done.");
        if (p != null) {
            for (Iterator<Object> iter = p.keySet().iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = (String) p.get(key);
                logger.debug("readProperties: " +  key + " - " + value);
                // Any value other than "premium", including a misspelled one, selects the free
                // mode.
                if ("version".equals(key)) {
                    if ("premium".equals(value)) {
                        Main.isFree = false;
                    } else {
                        Main.isFree = true;
                    }
                }
                // An unrecognized product value matches no branch and leaves Main.info unchanged.
                if ("product".equals(key)) {
                    if ("converter".equals(value)) {
                        Main.info = ProductInfo.getContentaConverter(Main.versionCurrent, Main.isFree);
                    } else if ("videoconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaVideoConverter(Main.versionCurrent, Main.isFree);
                    } else if ("audioconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaAudioConverter(Main.versionCurrent, Main.isFree);
                    } else if ("images2pdf".equals(value)) {
                        Main.info = ProductInfo.getContentaImages2PDF(Main.versionCurrent, Main.isFree);
                    } else if ("images2eps".equals(value)) {
                        Main.info = ProductInfo.getContentaImages2EPS(Main.versionCurrent, Main.isFree);
                    } else if ("images2svg".equals(value)) {
                        Main.info = ProductInfo.getContentaImages2SVG(Main.versionCurrent, Main.isFree);
                    } else if ("rawconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaRAWConverter(Main.versionCurrent, Main.isFree);
                    } else if ("svgconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaSVGConverter(Main.versionCurrent, Main.isFree);
                    }
                    else if ("images2pdf_sandis".equals(value)) {
                        // Reuses the Images2PDF product info and marks both the global flag and
                        // the info object with isSandis.
                        Main.info = ProductInfo.getContentaImages2PDF(Main.versionCurrent, Main.isFree);
                        Main.isSandis = true;
                        Main.info.isSandis = true;
                    } // nikon
                    else if ("nefconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaNEFConverter(Main.versionCurrent, Main.isFree);
                    } // olympus
                    else if ("orfconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaORFConverter(Main.versionCurrent, Main.isFree);
                    } // canon
                    else if ("cr2converter".equals(value)) {
                        Main.info = ProductInfo.getContentaCR2Converter(Main.versionCurrent, Main.isFree);
                    }// fuji
                    else if ("rafconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaRAFConverter(Main.versionCurrent, Main.isFree);
                    }// pentax
                    else if ("pefconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaPEFConverter(Main.versionCurrent, Main.isFree);
                    }// sigma
                    else if ("sidconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaSIDConverter(Main.versionCurrent, Main.isFree);
                    }// panasonic
                    else if ("rw2converter".equals(value)) {
                        Main.info = ProductInfo.getContentaRW2Converter(Main.versionCurrent, Main.isFree);
                    }// sinar
                    else if ("ptxconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaPTXConverter(Main.versionCurrent, Main.isFree);
                    }// kodak
                    else if ("pcdconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaPCDConverter(Main.versionCurrent, Main.isFree);
                    }// hasselblad
                    else if ("3frconverter".equals(value)) {
                        Main.info = ProductInfo.getContenta3FRConverter(Main.versionCurrent, Main.isFree);
                    }// sony
                    else if ("arwconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaARWConverter(Main.versionCurrent, Main.isFree);
                    }// Konica Minolta
                    else if ("mrwconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaMRWConverter(Main.versionCurrent, Main.isFree);
                    }// SR2
                    else if ("sr2converter".equals(value)) {
                        Main.info = ProductInfo.getContentaSR2Converter(Main.versionCurrent, Main.isFree);
                    }// DNG
                    else if ("dngconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaDNGConverter(Main.versionCurrent, Main.isFree);
                    }// THM (canon video thumbnails)
                    else if ("thmconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaTHMConverter(Main.versionCurrent, Main.isFree);
                    } // Multipage Tiff
                    else if ("multipagetiff".equals(value)) {
                        Main.info = ProductInfo.getContentaMultiPageTIFF(Main.versionCurrent, Main.isFree);
                    } // AC3
                    else if ("ac3converter".equals(value)) {
                        Main.info = ProductInfo.getContentaAC3Converter(Main.versionCurrent, Main.isFree);
                    } // flac
                    else if ("flacconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaFLACConverter(Main.versionCurrent, Main.isFree);
                    }// m4a
                    else if ("m4aconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaM4AConverter(Main.versionCurrent, Main.isFree);
                    }// mp2
                    else if ("mp2converter".equals(value)) {
                        Main.info = ProductInfo.getContentaMP2Converter(Main.versionCurrent, Main.isFree);
                    }// mp3
                    else if ("mp3converter".equals(value)) {
                        Main.info = ProductInfo.getContentaMP3Converter(Main.versionCurrent, Main.isFree);
                    }// ogg
                    else if ("oggconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaOGGConverter(Main.versionCurrent, Main.isFree);
                    }// wav
                    else if ("wavconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaWAVConverter(Main.versionCurrent, Main.isFree);
                    }// wma
                    else if ("wmaconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaWMAConverter(Main.versionCurrent, Main.isFree);
                    }// 3gp
                    else if ("3gpconverter".equals(value)) {
                        Main.info = ProductInfo.getContenta3GPConverter(Main.versionCurrent, Main.isFree);
                    }// avi
                    else if ("aviconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaAVIConverter(Main.versionCurrent, Main.isFree);
                    }// DV
                    else if ("dvconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaDVConverter(Main.versionCurrent, Main.isFree);
                    }// flv
                    else if ("flvconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaFLVConverter(Main.versionCurrent, Main.isFree);
                    }// m4v
                    else if ("m4vconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaM4VConverter(Main.versionCurrent, Main.isFree);
                    }// mov
                    else if ("movconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaMOVConverter(Main.versionCurrent, Main.isFree);
                    }// mp4
                    else if ("mp4converter".equals(value)) {
                        Main.info = ProductInfo.getContentaMP4Converter(Main.versionCurrent, Main.isFree);
                    }// mpg
                    else if ("mpgconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaMPGConverter(Main.versionCurrent, Main.isFree);
                    }// wmv
                    else if ("wmvconverter".equals(value)) {
                        Main.info = ProductInfo.getContentaWMVConverter(Main.versionCurrent, Main.isFree);
                    }
                }
            }
            // the products sold only as premium (their info says not free) run as the premium build, trial included
            if (!Main.info.isFree) {
                Main.isFree = false;
            }
            Main.info.isFree = Main.isFree; // the product may be read before the version
            // Second pass for "source", made after the product is known because the value is
            // stored on Main.info.
            for (Iterator<Object> iter = p.keySet().iterator(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = (String) p.get(key);
                if ("source".equals(key)) {
                    Main.info.source = value;
                }
            }
            // Only an empty string triggers the default: free gives "ba" and premium gives "pr". A
            // non-empty value from the file is kept as it is.
            if ("".equals(Main.info.source)) {
                if (Main.isFree) {
                    Main.info.source = "ba";
                } else {
                    Main.info.source = "pr";
                }
            }
            logger.debug("readProperties done: " + Main.info.source);
        } else {
            logger.debug("properties null.");
        }
    }

    /**
     * Delegates to CheckUpdate with the main window and the current product info.
     */
    private void checkUpdate(MainUI main) {
        CheckUpdate.isUpdateAvailable(main, Main.info);
    }

    /**
     * Non-Windows, non-Mac systems end through trulyfatalError, and so does PowerPC on any OS.
     * Windows 8 additionally gets the Plastique style.
     */
    private void checkOS() {
        if (Util.isWindows() || Util.isMac()) {
            logger.debug("OS=" + Util.OS_NAME);
        } else {
            System.out.println(Util.OS_NAME);
            Main.trulyfatalError(Main.STR_OS_NOT_SUPPORTED);
        }
        if (Util.isPowerPC()) {
            Main.trulyfatalError(Main.STR_PPC_NOT_SUPPORTED);
        }
        
        if( Util.isWindows8() ) {
            QApplication.setStyle( new QPlastiqueStyle() );
        }
    }

    /**
     * Logs the message, prints it, shows a modal dialog that blocks until dismissed, then exits
     * with status 1.
     */
    public static void trulyfatalError(String error) {
        logger.fatal(error);
        System.out.println(error);

        JOptionPane.showMessageDialog(null, error);
        System.exit(1);
    }

    /**
     * Unlike trulyfatalError it does not exit. On Mac it only prints the message; elsewhere it
     * shows a dialog.
     */
    public static void fatalError(String error) {
        logger.fatal(error);
        if (Util.isMac()) {
            System.out.println(error);
        } else {
            JOptionPane.showMessageDialog(null, error);
        }
    }

    public static void waitCursor() {
        // Qt keeps override cursors on a stack, so each call here must be matched by one
        // normalCursor call to bring back the normal cursor.
        QApplication.setOverrideCursor(new QCursor(Qt.CursorShape.WaitCursor));
    }

    public static void normalCursor() {
        // Pops one entry from Qt's override-cursor stack pushed by waitCursor.
        QApplication.restoreOverrideCursor();
    }

    /*
     * some additional product informations
     */
    public static boolean isContentaAudioConverter() {
        // All the predicates below read info.tinyurl and so need readProperties to have set
        // Main.info.
        return ProductInfo.isContentaAudioConverter(info.tinyurl);
    }

    public static boolean isContentaVideoConverter() {
        return ProductInfo.isContentaVideoConverter(info.tinyurl);
    }
    
    public static boolean isContentaImages2PDF() {
        // Exact, case-sensitive comparison against one fixed domain string.
        return ("contenta-images2pdf.com".equals(info.tinyurl));
    }

    public static boolean isContentaImages2EPS() {
        return ("contenta-images2eps.com".equals(info.tinyurl));
    }

    public static boolean isContentaImages2SVG() {
        return ("contenta-images2svg.com".equals(info.tinyurl));
    }
    
    public static boolean isContentaPhotoConverter() {
        // Base names that are completed with the ".example" suffix in the loop below.
        String tinyurls[] = {"acme-rawconverter", "imagetool-3fr", "imagetool-arw", "imagetool-cr2", "imagetool-dng",
            "imagetool-mrw", "imagetool-nef", "imagetool-orf", "imagetool-pcd", "imagetool-pef",
            "sample-app1", "sample-app2", "sample-app3", "sample-app4", "sample-app5"};
        for( String tinyurl: tinyurls ) {
            // Builds each candidate by appending ".example", for example "imagetool-nef" becomes
            // "imagetool-nef.example". The method returns true at the first equal match and false
            // if none match.
            String url = tinyurl + ".example";
            if( url.equals(info.tinyurl) ) {
                return true;
            }
        }
        return false;
    }    
}
