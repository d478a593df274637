/* Stand-in for Qt Jambi 4 (QDir): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;

/** A directory on the real file system ('/' separators, as Qt gives them). */
public class QDir {
    public enum Filter implements QtEnumerator {
        Dirs(0x001), Files(0x002), NoDotAndDotDot(0x1000);

        private final int value;

        Filter(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static final class Filters extends QFlags<Filter> {
        public Filters(Filter... flags) {
            super(flags);
        }

        public Filters(int value) {
            super(value);
        }
    }

    private final String path;

    public QDir(String path) {
        this.path = path == null || path.isEmpty() ? "." : path.replace('\\', '/');
    }

    public static String homePath() {
        return System.getProperty("user.home").replace('\\', '/');
    }

    public static String rootPath() {
        return "/";
    }

    public static char separator() {
        return File.separatorChar;
    }

    /** The absolute path, without "." / ".." parts or a trailing '/'. */
    public final String absolutePath() {
        return Paths.get(path).toAbsolutePath().normalize().toString().replace('\\', '/');
    }

    /** Names of the entries that pass the filters, sorted by name (case-insensitive), as Qt's default sort. */
    public final List<String> entryList(Filters filters) {
        List<String> names = new ArrayList<>();
        if (filters.isSet(Filter.Dirs) && !filters.isSet(Filter.NoDotAndDotDot) && new File(path).isDirectory()) {
            names.add(".");
            names.add("..");
        }
        String[] list = new File(path).list();
        if (list != null) {
            Arrays.sort(list, String.CASE_INSENSITIVE_ORDER);
            for (String name : list) {
                if (accepts(new File(path, name), filters)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    /* Hidden entries (a leading '.') are left out, as without QDir.Filter.Hidden. */
    static boolean accepts(File f, Filters filters) {
        if (f.getName().startsWith(".")) {
            return false;
        }
        return f.isDirectory() ? filters.isSet(Filter.Dirs) : filters.isSet(Filter.Files) && f.exists();
    }

    @Override
    public String toString() {
        return path;
    }
}
