package com.lanvevex.commons.util;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.products.ProductInfo;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Operating system checks and small helpers shared by the whole program.
 */
public class Util {

    private static final Logger logger = Logger.getLogger(Util.class);

    /** Represents the OS name */
    public static final String OS_NAME = System.getProperty("os.name");

    /** Time out for reading a page from the vendor's site, in milliseconds */
    private static final int FETCH_TIMEOUT = 10000;

    /** Registry folder where the installer writes INSTALL_DIR and LANGUAGE (as QSettings("Jansoft", app)) */
    private static final String REGISTRY_ROOT = "Software\\Jansoft\\";

    private static final ThreadLocal<Long> ticTime = new ThreadLocal<Long>();

    private static String osName() {
        String name = System.getProperty("os.name");
        return name == null ? "" : name;
    }

    public static boolean isWindows() {
        return osName().startsWith("Windows");
    }

    /** Windows 95, 98 or Me */
    public static boolean isWindows9x() {
        String name = osName();
        return name.equals("Windows 95") || name.equals("Windows 98") || name.equals("Windows Me");
    }

    /** Windows 8 or 8.1 */
    public static boolean isWindows8() {
        return osName().startsWith("Windows 8");
    }

    public static boolean isMac() {
        return osName().startsWith("Mac");
    }

    public static boolean isPowerPC() {
        String arch = System.getProperty("os.arch", "").toLowerCase();
        return arch.startsWith("ppc") || arch.startsWith("powerpc");
    }

    // ----------------------------------------------
    // Timing
    // ----------------------------------------------

    /** Starts a time measure for the current thread. */
    public static void tic() {
        ticTime.set(System.currentTimeMillis());
    }

    /** Logs the time spent since the last tic() of the current thread. */
    public static void toc(String message) {
        Long start = ticTime.get();
        if (start == null) {
            logger.debug(message + ": no tic");
            return;
        }
        logger.debug(message + ": " + (System.currentTimeMillis() - start) + " ms");
    }

    // ----------------------------------------------
    // Desktop
    // ----------------------------------------------

    /** Opens the link in the user's browser (through JDIC); logs when it cannot. */
    public static void openLink(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            org.jdesktop.jdic.desktop.Desktop.browse(new URL(url));
        } catch (Exception e) {
            logger.warn("Could not open " + url + ": " + e.getMessage());
        }
    }

    /** Shows the folder in the file manager; logs when that is not possible. */
    public static void openFolder(String directory) {
        if (directory == null || directory.length() == 0) {
            return;
        }
        File folder = new File(directory);
        if (!folder.exists()) {
            logger.warn("Folder does not exist: " + directory);
            return;
        }
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(folder);
            } else {
                logger.warn("No file manager available to open " + directory);
            }
        } catch (Exception e) {
            logger.warn("Could not open " + directory + ": " + e.getMessage());
        }
    }

    // ----------------------------------------------
    // Strings
    // ----------------------------------------------

    /** A new identifier, usable as a file or folder name. */
    public static String generateUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** hh:mm:ss, as ffmpeg reads durations. */
    public static String convertDurationInSecondsToString(long seconds) {
        long s = Math.max(0, seconds);
        return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Reads a page (e.g. the current version number from the vendor's site).
     * 
     * @return the text of the page, its lines joined with "\n"
     */
    public static String fetchOnline(String url) throws IOException {
        try {
            return fetch(url);
        } catch (AssertionError | LinkageError e) {
            // the JVM's sockets cannot start (e.g. a Linux JDK run with os.name set to
            // "Mac OS X" looks for the Mac socket options): the page is out of reach
            throw new IOException("Network not available in this JVM: " + e, e);
        }
    }

    private static String fetch(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(FETCH_TIMEOUT);
        connection.setReadTimeout(FETCH_TIMEOUT);
        connection.setUseCaches(false);
        StringBuilder text = new StringBuilder();
        try (InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return text.toString();
    }

    // ----------------------------------------------
    // Numbers
    // ----------------------------------------------

    public static double mean(Double[] values) {
        double sum = 0;
        int n = 0;
        for (Double v : values) {
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? Double.NaN : sum / n;
    }

    public static double max(Double[] values) {
        double max = Double.NaN;
        for (Double v : values) {
            if (v != null && (Double.isNaN(max) || v > max)) {
                max = v;
            }
        }
        return max;
    }

    public static long max(Long[] values) {
        long max = 0;
        boolean first = true;
        for (Long v : values) {
            if (v != null && (first || v > max)) {
                max = v;
                first = false;
            }
        }
        return max;
    }

    public static long min(Long[] values) {
        long min = 0;
        boolean first = true;
        for (Long v : values) {
            if (v != null && (first || v < min)) {
                min = v;
                first = false;
            }
        }
        return min;
    }

    /** Index of the smallest value, -1 if there is none. */
    public static int findmin(Double[] values) {
        int loc = -1;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            Double v = values[i];
            if (v != null && !v.isNaN() && (loc == -1 || v < min)) {
                min = v;
                loc = i;
            }
        }
        return loc;
    }

    // ----------------------------------------------
    // Temporary files
    // ----------------------------------------------

    /** Deletes the thumbnails cached in the temp folder (IndexingAPI writes them in "thumbs"). */
    public static void deleteThumbsTemp() {
        File thumbs = new File(CommonConfig.instance().tempFolder(), "thumbs");
        if (thumbs.exists() && !FileUtil.deleteAllRecursively(thumbs)) {
            logger.warn("Could not delete all of " + thumbs);
        }
    }

    /**
     * Qt Jambi could not start: removes the native libraries Qt Jambi unpacked
     * for this user in the temp folder, so that the next start unpacks them again.
     */
    public static void deleteTempQtJambi(String message) {
        logger.warn("Qt Jambi could not start: " + message);
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        String prefix = "QtJambi_" + System.getProperty("user.name");
        File[] entries = tmp.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            if (entry.isDirectory() && entry.getName().startsWith(prefix)) {
                logger.debug("delete " + entry);
                FileUtil.deleteAllRecursively(entry);
            }
        }
    }

    /**
     * Reads INSTALL_DIR and LANGUAGE that the installer wrote in the Windows
     * registry for the product (current user first, then the machine).
     * 
     * @return the values found; a missing value is absent from the map
     */
    public static Map<String, String> checkRegistry(ProductInfo info) {
        Map<String, String> result = new HashMap<String, String>();
        if (!isWindows()) {
            return result;
        }
        for (String name : new String[] { "INSTALL_DIR", "LANGUAGE" }) {
            String value = readRegistry("HKCU\\" + REGISTRY_ROOT + info.registryDir, name);
            if (value == null) {
                value = readRegistry("HKLM\\" + REGISTRY_ROOT + info.registryDir, name);
            }
            if (value != null) {
                result.put(name, value);
            }
        }
        if (!result.containsKey("INSTALL_DIR")) {
            logger.error("Registry key INSTALL_DIR is not set for " + info.registryDir);
        }
        return result;
    }

    /** Value of a REG_SZ entry, read with Windows' "reg query"; null when absent. */
    private static String readRegistry(String key, String name) {
        try {
            Process process = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
            String value = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = line.trim();
                    int pos = trimmed.indexOf("REG_SZ");
                    if (trimmed.startsWith(name) && pos > 0) {
                        value = trimmed.substring(pos + "REG_SZ".length()).trim();
                    }
                }
            }
            process.waitFor();
            return value;
        } catch (IOException e) {
            logger.warn("reg query " + key + " " + name + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
