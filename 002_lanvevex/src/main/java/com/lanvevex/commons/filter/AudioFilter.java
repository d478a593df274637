/*
 * Accepts file names ending in a dot plus one of a fixed set of audio extensions, compared without
 * regard to case. The directory argument is ignored.
 */
package com.lanvevex.commons.filter;

import java.io.File;
import java.io.FilenameFilter;

public class AudioFilter implements FilenameFilter {

    private static final String[] audio_extension = new String[] { "wav", "wma", "m4a", "m4r", "aac", "amr", "mp2", "fla", "au",
            "mp3", "ac3", "ogg", "ape", "flac", "pcm" , "adpcm", "ram", "ra", "tta", "aiff", "gsm" };

    public boolean accept(File dir, String name) {

        boolean res = false;

        // Null or empty names are rejected, and lowering the name lets "Song.MP3" match "mp3".
        if (name != null && name.length() != 0) {

            name = name.toLowerCase();

            for (int i = 0; i < audio_extension.length; i++) {

                if (name.endsWith("." + audio_extension[i])) {

                    res = true;

                    break;
                }
            }
        }

        return res;
    }

    public static String[] getExtensions(){

        return audio_extension;
    }
}
