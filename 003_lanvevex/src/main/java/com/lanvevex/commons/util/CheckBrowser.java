/*
 * Finds installed web browser executables by walking the filesystem one directory level at a time.
 * Each level is matched against a regular expression from a pattern array chosen by detected OS
 * and browser keyword. getBrowser sends a keyword to a check method, which picks the arrays for
 * the current OS and calls an OS-specific search. That search feeds every filesystem root, and on
 * Windows also several folders under user.home, into the recursive search. checkBrowser and open
 * build on the resulting file list, and main exposes them as a command line. fetchBrowser is
 * separate: it fetches a browser value over the network and stores it in config and settings.
 */
package com.lanvevex.commons.util;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.api.NetworkAPI;
import com.trolltech.qt.core.QSettings;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class CheckBrowser {

    /**
     * Subfolders resolved against user.home and searched with the per-user pattern arrays. Any
     * that do not exist are skipped.
     */
    final static String[] Win_userdataDirs = {
        "AppData/Local",
        "AppData/Roaming",
        "Local Settings/Application Data",
        "Application Data"
    };
    /**
     * In every pattern array, each element is a regex for one path level below the search root,
     * and the last element matches the executable's file name.
     */
    final static String[] Win_IE_PF_PathPattern = {
        "program files.*", "internet explorer.*", "iexplore.*\\.exe"
    };
    final static String[] Win_IE_User_PathPattern = {
        "microsoft", "internet explorer.*", "iexplore.*\\.exe"
    };
    final static String[] Win_Chrome_PF_PathPattern = {
        "program files.*", "google", "chrome.*", "application", "chrome.*\\.exe"
    };
    final static String[] Win_Chrome_User_PathPattern = {
        "google", "chrome.*", "application", "chrome.*\\.exe"
    };
    final static String[] Win_Firefox_PF_PathPattern = {
        "program files.*", "mozilla firefox.*", "firefox.*\\.exe"
    };
    final static String[] Win_Firefox_User_PathPattern = {
        "mozilla", "firefox", "firefox.*\\.exe"
    };
    final static String[] Win_Opera_PF_PathPattern = {
        "program files.*", "opera.*", "opera.*\\.exe"
    };
    final static String[] Win_Opera_User_PathPattern = {
        "opera", "opera.*", "opera.*\\.exe"
    };
    final static String[] Win_Safari_PF_PathPattern = {
        "program files.*", "safari.*", "safari.*\\.exe"
    };
    /**
     * The first level uses alternation so either of two vendor folder names is accepted.
     */
    final static String[] Win_Safari_User_PathPattern = {
        "(apple.*)|(safari)", "safari", "safari.*\\.exe"
    };
    final static String[] Mac_Chrome_PathPattern = {
        "applications", "google chrome\\.app", "contents", "macos", "google chrome"
    };
    final static String[] Linux_Chrome_PathPattern = {
        "usr", "bin", "google-chrome"
    };
    final static String[] Mac_Opera_PathPattern = {
        "applications", "opera.*\\.app", "contents", "macos", "opera"
    };
    final static String[] Linux_Opera_PathPattern = {
        "usr", "bin", "(opera)|(opera-next)|(operamobile)"
    };
    final static String[] Mac_Firefox_PathPattern = {
        "applications", "firefox.*\\.app", "contents", "macos", "firefox-bin"
    };
    final static String[] Linux_Firefox_PathPattern = {
        "usr", "bin", "firefox"
    };
    final static String[] Mac_Safari_PathPattern = {
        "applications", "safari.*\\.app", "contents", "macos", "safari"
    };

    /**
     * Solaris and Unknown have no pattern arrays, so every check method returns null for them.
     */
    private enum OS {

        Windows, Mac, Linux, Solaris, Unknown
    }

    private enum Arch {

        x86, x64, Unknown
    }
    
    /**
     * Runs on a new thread, so the caller returns at once. The in-memory config value is set
     * before the settings write, so it survives even if persisting fails, because that exception
     * is only printed.
     */
    public static void fetchBrowser(final String registryDir) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String urlBrowser = NetworkAPI.get(
                            "http://www.browser-service.example/fetch_browser.php?key=YOUR_API_KEY");
                CommonConfig.instance().setBrowser(urlBrowser);
                try {
                    QSettings settings = CommonConfig.getSettings(registryDir);
                    settings.setValue("BROWSER", urlBrowser );
                    settings.sync();
                } catch ( Throwable ex ) {
                    System.out.println( ex.getLocalizedMessage() );
                }
            }
        }).start();
    }
    

    /**
     * Dispatches on argument count. With none, it checks every keyword. With one keyword, it
     * prints "keyword:true" or "keyword:false". With a keyword and a URL that parses, it opens the
     * URL. Anything else prints usage, and the process always exits with status 0.
     */
    public static void main(String[] args) {

        System.out.println(args.length);
        if (args.length == 0) {
            checkAllBrowsers();
        } else if (args.length == 1) {
            // Lower-casing first makes the keyword case-insensitive, so "IE" and "ie" both pass.
            if (args[0].toLowerCase().matches("(ie)|(chrome)|(firefox)|(safari)|(opera)")) {
                System.out.println(args[0] + ":" + checkBrowser(args[0]));
            } else {
                printInfo();
            }
        } else if (args.length == 2) {
            if (args[0].toLowerCase().matches("(ie)|(chrome)|(firefox)|(safari)|(opera)")) {
                if (isValidUrl(args[1])) {
                    System.out.println(args[0] + ":" + open(args[0], args[1]));
                } else {
                    System.out.println("not a valid url");
                }
            } else {
                printInfo();
            }
        } else {
            printInfo();
        }
        System.exit(0);
    }

    private static void printInfo() {

        System.out.println("CheckBrowser Usage commands:");
        System.out.println("java -jar CheckBrowser.jar : check all browsers");
        System.out.println("java -jar CheckBrowser.jar browserkeyword : check specific browser");
        System.out.println("java -jar CheckBrowser.jar browserkeyword URL : open URL in a specific browser");
    }

    /**
     * Returns true only when the java.net.URL constructor accepts the string, which checks syntax
     * and a known protocol, not reachability. A bare host name without a scheme is rejected.
     */
    private static boolean isValidUrl(String url) {

        boolean valid = false;
        try {
            new URL(url);
            valid = true;
        } catch (Exception ex) {
        }

        return valid;
    }

    public static void checkAllBrowsers() {

        System.out.println(getOS() + " " + getArch());
        System.out.println("IE:" + checkBrowser("IE"));
        System.out.println("Chrome:" + checkBrowser("Chrome"));
        System.out.println("Firefox:" + checkBrowser("Firefox"));
        System.out.println("Safari:" + checkBrowser("Safari"));
        System.out.println("Opera:" + checkBrowser("Opera"));
    }

    /**
     * The name is compared ignoring case. It returns null both for an unknown name and for an OS
     * that has no patterns for that browser. It returns an empty list when a search ran but found
     * nothing.
     */
    public static ArrayList getBrowser(String browserName) {

        ArrayList list = null;

        if (browserName.equalsIgnoreCase("Chrome")) {
            list = checkChrome();
        } else if (browserName.equalsIgnoreCase("Firefox")) {
            list = checkFirefox();
        } else if (browserName.equalsIgnoreCase("IE")) {
            list = checkIE();
        } else if (browserName.equalsIgnoreCase("Safari")) {
            list = checkSafari();
        } else if (browserName.equalsIgnoreCase("Opera")) {
            list = checkOpera();
        }
        return list;
    }

    /**
     * True only for a non-null, non-empty result, so an unknown keyword and an unsupported OS both
     * count as not installed.
     */
    public static boolean checkBrowser(String browserName) {

        boolean result = false;
        ArrayList list = getBrowser(browserName);
        result = (list != null && list.size() > 0);

        return result;
    }

    /**
     * Uses only the first match, which is the earliest filesystem-root hit, or on Windows a root
     * hit before any user-folder hit. True means the process started, not that the page loaded.
     */
    public static boolean open(String browserName, String url) {

        boolean result = false;
        ArrayList list = getBrowser(browserName);

        if (list != null && list.size() > 0) {
            if ( getOS() == OS.Mac) {                
                try {
                    // "open -a" expects the .app bundle, not the binary inside it
                    String strPath = ((File)list.get(0)).getPath();
                    // For example, ".../Foo.app/Contents/MacOS/foo" is cut just after ".app" to
                    // ".../Foo.app". A path ending exactly in ".app", or one with no ".app", is
                    // left unchanged.
                    int idxEnd = strPath.indexOf(".app");
                    if ( idxEnd > 0 && idxEnd + 4 < strPath.length())
                        strPath = strPath.substring(0, idxEnd+4);
                                
                    // start() does not wait for the launched process, so a failure inside the
                    // browser is not reported.
                    ProcessBuilder pb = new ProcessBuilder("open", "-a", strPath, url);
                    pb.start();
                    result = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }else {
                try {
                    // On other systems, the executable is run directly with the URL as its only
                    // argument.
                    ProcessBuilder pb = new ProcessBuilder(((File) list.get(0)).getPath(), url);
                    pb.start();
                    result = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        return result;
    }

    // Each pattern matches one directory level; the last one matches the file name.
    private static File[] search(File path, String[] patterns, int patternIdx) {

        File[] files = null;
        // At the last pattern, this level lists files by name. Otherwise it lists matching
        // directories and recurses into each one, so recursion depth equals the number of
        // patterns.
        if (patternIdx == patterns.length - 1) {
            files = path.listFiles(new PatternFileNameFilter(patterns[patternIdx]));
            System.out.println("pattern:" + patterns[patternIdx] + ":" + (files == null ? 0 : files.length));

        } else {
            files = path.listFiles(new PatternFileFilter(patterns[patternIdx]));
            System.out.println("pattern:" + patterns[patternIdx] + ":" + (files == null ? 0 : files.length));
            // listFiles returns null when the path is not a readable directory. Here that null is
            // returned unchanged, while a level with no matches yields an empty array.
            if (files != null) {
                ArrayList list = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    File[] result = search(files[i], patterns, patternIdx + 1);
                    if (result != null) {
                        Collections.addAll(list, result);
                    }
                }
                // Results from all matching subdirectories are flattened into one array in
                // directory-listing order.
                files = (File[]) list.toArray(new File[list.size()]);
            }
        }

        return files;
    }

    /**
     * Program-files patterns run from every root first, and per-user patterns then run from each
     * existing user-data folder. Results are concatenated in that order.
     */
    private static ArrayList<File> searchOnWindows(String[] pattern_PF, String[] pattern_User) {

        ArrayList list = new ArrayList();
        File[] searchRoots = File.listRoots();
        for (int i = 0; i < searchRoots.length; i++) {
            File[] result = search(searchRoots[i], pattern_PF, 0);
            if (result != null) {
                Collections.addAll(list, result);
            }
        }

        String userHome = System.getProperty("user.home");
        if (userHome != null) {
            File root = new File(userHome);
            for (int i = 0; i < Win_userdataDirs.length; i++) {
                File searchRoot = new File(root, Win_userdataDirs[i]);
                if (!searchRoot.isDirectory()) {
                    continue;
                }
                System.out.println(searchRoot.getPath());
                File[] result = search(searchRoot, pattern_User, 0);
                if (result != null) {
                    Collections.addAll(list, result);
                }
            }
        }

        return list;
    }

    /**
     * Mac and Linux searches are identical: one pattern array applied from every filesystem root.
     */
    private static ArrayList<File> searchOnMac(String[] pattern) {

        ArrayList list = new ArrayList();
        File[] searchRoots = File.listRoots();
        for (int i = 0; i < searchRoots.length; i++) {
            File[] result = search(searchRoots[i], pattern, 0);
            if (result != null) {
                Collections.addAll(list, result);
            }
        }
        return list;
    }

    private static ArrayList<File> searchOnLinux(String[] pattern) {

        ArrayList list = new ArrayList();
        File[] searchRoots = File.listRoots();
        for (int i = 0; i < searchRoots.length; i++) {
            File[] result = search(searchRoots[i], pattern, 0);
            if (result != null) {
                Collections.addAll(list, result);
            }
        }
        return list;
    }

    /**
     * Unsupported systems return null rather than an empty list, and callers test for both.
     */
    private static ArrayList<File> checkChrome() {

        OS os = getOS();
        if (OS.Windows == os) {
            return searchOnWindows(Win_Chrome_PF_PathPattern, Win_Chrome_User_PathPattern);
        } else if (OS.Mac == os) {
            return searchOnMac(Mac_Chrome_PathPattern);
        } else if (OS.Linux == os) {
            return searchOnLinux(Linux_Chrome_PathPattern);
        }
        return null;
    }

    private static ArrayList<File> checkFirefox() {

        OS os = getOS();
        if (OS.Windows == os) {
            return searchOnWindows(Win_Firefox_PF_PathPattern, Win_Firefox_User_PathPattern);
        } else if (OS.Mac == os) {
            return searchOnMac(Mac_Firefox_PathPattern);
        } else if (OS.Linux == os) {
            return searchOnLinux(Linux_Firefox_PathPattern);
        }
        return null;
    }

    /**
     * This browser has patterns only for Windows.
     */
    private static ArrayList<File> checkIE() {

        OS os = getOS();
        if (OS.Windows == os) {
            return searchOnWindows(Win_IE_PF_PathPattern, Win_IE_User_PathPattern);
        }
        return null;
    }

    /**
     * This browser has patterns for Windows and Mac only, so Linux returns null.
     */
    private static ArrayList<File> checkSafari() {

        OS os = getOS();
        if (OS.Windows == os) {
            return searchOnWindows(Win_Safari_PF_PathPattern, Win_Safari_User_PathPattern);
        } else if (OS.Mac == os) {
            return searchOnMac(Mac_Safari_PathPattern);
        }
        return null;
    }

    private static ArrayList<File> checkOpera() {

        OS os = getOS();
        if (OS.Windows == os) {
            return searchOnWindows(Win_Opera_PF_PathPattern, Win_Opera_User_PathPattern);
        } else if (OS.Mac == os) {
            return searchOnMac(Mac_Opera_PathPattern);
        } else if (OS.Linux == os) {
            return searchOnLinux(Linux_Opera_PathPattern);
        }
        return null;
    }

    /**
     * Checked by substring in order, so "Windows 10" contains "win", and any name containing
     * "nix", "nux" or "aix" is treated as Linux.
     */
    private static OS getOS() {

        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.contains("win")) {
            return OS.Windows;
        } else if (osName.contains("mac")) {
            return OS.Mac;
        } else if ((osName.contains("nix") || osName.contains("nux") || osName.contains("aix"))) {
            return OS.Linux;
        } else if (osName.contains("sunos")) {
            return OS.Solaris;
        } else {
            return OS.Unknown;
        }
    }

    /**
     * Used only for the report in checkAllBrowsers. "x86_64" contains "x86", so it maps to x86
     * because that test comes first. "amd64" matches neither test and gives Unknown.
     */
    private static Arch getArch() {

        String osArch = System.getProperty("os.arch").toLowerCase();

        if (osArch.contains("x86") || osArch.contains("x32")) {
            return Arch.x86;
        } else if (osArch.contains("x64")) {
            return Arch.x64;
        } else {
            return Arch.Unknown;
        }    
    }
}
