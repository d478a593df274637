/*
 * Accepts file names whose lowercased form ends with a dot and one of the listed video extensions,
 * ignoring the directory. It also exposes that list for queries such as the video count.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class VideoFilter implements FilenameFilter {

    private static final String[] video_extension = new String[] { "avi","asf","flv","mpg","mpeg","wmv","mov","mp4",
            "3gp","dv","m2ts","m2t","mts","tod","bdm","bdm","ts","tp","divx",
            "xvid","ivf","div","asx","mp2","m1v","mpe","m2v","dat","ifo","vob",
            "vro","mg4","mod","mw","3gp2","3gpp","3gp","3g2","mp4","m4v","swf",
            "f4v","f4p","fli","rm","rv","ram","rmvb","ivr","mkv","amv","mtv",
            "ogv","ogg","ogm" };

    public boolean accept(File dir, String name) {

        boolean res = false;

        if (name != null && name.length() != 0) {

            name = name.toLowerCase();

            for (int i = 0; i < video_extension.length; i++) {

                if (name.endsWith("." + video_extension[i])) {

                    res = true;

                    break;
                }
            }
        }

        return res;
    }

    public static String[] getExtensions(){

        // Callers get the array as declared, repeats such as "mp4" included. accept is unaffected,
        // since a repeat only tests the same suffix again.
        return video_extension;
    }
}
