/* Stand-in for Qt Jambi 4 (QDirIterator): headless, written from the calls Contenta Converter makes. */
package com.trolltech.qt.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Walks the entries of one directory (not its sub-directories) that pass the filters; next() gives full paths. */
public class QDirIterator {
    private final Iterator<String> entries;

    public QDirIterator(String path, QDir.Filters filters) {
        String dir = path.replace('\\', '/');
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        List<String> found = new ArrayList<>();
        if (filters.isSet(QDir.Filter.Dirs) && !filters.isSet(QDir.Filter.NoDotAndDotDot)
                && new File(dir).isDirectory()) {
            found.add(prefix + ".");
            found.add(prefix + "..");
        }
        String[] names = new File(dir).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (QDir.accepts(new File(dir, name), filters)) {
                    found.add(prefix + name);
                }
            }
        }
        entries = found.iterator();
    }

    public final boolean hasNext() {
        return entries.hasNext();
    }

    public final String next() {
        return entries.next();
    }
}
