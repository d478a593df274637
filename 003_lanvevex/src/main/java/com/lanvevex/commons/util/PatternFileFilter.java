package com.lanvevex.commons.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the directories whose name, in lower case, matches a pattern (one level of a browser's path).
 */
public class PatternFileFilter implements FileFilter {

    private final String pattern;

    public PatternFileFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.getName().toLowerCase().matches(pattern);
    }
}
