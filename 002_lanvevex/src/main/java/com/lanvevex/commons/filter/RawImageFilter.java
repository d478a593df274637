/*
 * Recognizes camera raw image files by extension: a name passes when, lowercased, it ends with a
 * dot and one of the listed raw extensions.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class RawImageFilter implements FilenameFilter {

    private static final String[] raw_extension = new String[] { "mrw", "crw", "cr2", "orf", "dcr", "arw", "dng",
            "3fr", "erf", "kdc", "sr2", "raf", "x3f", "nef", "pef", "raw", "drf", "mef", "mos", "ptx", "srf", "thm",
            "nrw" ,"rw2", "rwl"};

    public boolean accept(File dir, String name) {

        boolean res = false;

        // Null or empty names fail at once, and the loop stops at the first match, so "IMG_1.CR2"
        // passes through "cr2".
        if (name != null && name.length() != 0) {

            name = name.toLowerCase();

            for (int i = 0; i < raw_extension.length; i++) {

                if (name.endsWith("." + raw_extension[i])) {

                    res = true;

                    break;
                }
            }
        }

        return res;
    }

    public static String[] getExtensions(){

        return raw_extension;
    }
}
