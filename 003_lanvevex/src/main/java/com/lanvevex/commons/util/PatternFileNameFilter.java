package com.lanvevex.commons.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name, in lower case, matches a pattern (the last level of a browser's path).
 */
public class PatternFileNameFilter implements FilenameFilter {

    private final String pattern;

    public PatternFileNameFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        return new File(dir, name).isFile() && name.toLowerCase().matches(pattern);
    }
}
