/*
 * Turns exiftool text output into Properties keyed "section|||tag", fills in default tags based on
 * the file's media type, builds small MetadataMaps for file-name and counter tags, and copies tags
 * between files through exiftool. parseMetadatasMany cuts a multi-file dump into per-file blocks.
 * It passes each block to parseMetadataOneFile, which reads tag lines and then runs
 * addContentaTags and filterUnuseful on the result. All methods are static and keep no shared
 * state besides constants.
 */
package com.lanvevex.commons.util;

import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.MusicAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.metadata.MetadataMap;

import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MetadataUtil {

    /**
     * Serves both as the end-of-header marker searched for in parseMetadatasMany and as the
     * delimiter set in parseMetadataOneFile, where '\r' and '\n' each split lines and empty lines
     * are skipped.
     */
    public final static String LINE_SEPARATOR = "\r\n";
    final static int intSizePackets = 30;
    protected static final Logger logger = Logger.getLogger(MetadataUtil.class);

    /**
     * Compares each later map's value for section and key with the first map's value. The result
     * stays true only if all of them are equal; for example, values "a", "a", "b" give false. An
     * empty list makes get(0) throw, and every map must return an entry for the key.
     */
    public static boolean isUniqueMetadata(List<MetadataMap> listMetadatas, String section, String key) {
        MetadataMap metadataFirst = listMetadatas.get(0);
        boolean missing = true;

        String valueToCompare = metadataFirst.get(section, key).value;
        for (int i = 1; i < listMetadatas.size(); i++) {
            MetadataMap metadata = listMetadatas.get(i);
            if (!metadata.get(section, key).value.equals(valueToCompare)) {
                missing = false;
            }
        }
        return missing;
    }

    public static Vector<Properties> parseMetadatasMany(String strResult) {

        return parseMetadatasMany(strResult, "");
    }

    /*
     * Splits the exiftool output for several files, each part starting with
     * a "========" line holding the file name, and parses every part.
     */
    public static Vector<Properties> parseMetadatasMany(String strResult, String section) {
        Vector<Properties> vecMetadatas = new Vector<Properties>();
        if (strResult == null) {
            return vecMetadatas;
        }
        String remaining = strResult;
        int posHeader = 0;
        while (posHeader >= 0) {
            // posHeader locates the header marker, while endOfLine is the first CRLF found at or
            // after index 8, the length of a full "========" run.
            posHeader = remaining.indexOf("=======");
            int endOfLine = remaining.indexOf(LINE_SEPARATOR, 8);
            // With no CRLF past index 8, no complete header line remains, so parsing stops.
            if (endOfLine < 0) {
                break;
            }
            // next starts just after the '\r', so it still begins with the '\n' of that line
            // break.
            String next = remaining.substring(endOfLine + 1);
            // The file name is the header text after the eight '=' characters; for "========
            // a.jpg\r\n", posHeader is 0, endOfLine is 14 and the file name is "a.jpg".
            if (posHeader >= 0 && posHeader + 8 < endOfLine) {
                String filename = remaining.substring(posHeader + 8, endOfLine).trim();
                // posNextHeader is measured from next, which is one character further on than
                // remaining, so the slice on the else branch ends one character before the next
                // header.
                int posNextHeader = next.indexOf("========");
                Properties keywords;
                // In the last block, the rest of the text is parsed, and clearing next and
                // posHeader ends the loop.
                if (posNextHeader == -1) {
                    keywords = parseMetadataOneFile(remaining.substring(endOfLine), section, filename);
                    next = "";
                    posHeader = -1;
                } else {
                    keywords = parseMetadataOneFile(remaining.substring(endOfLine, endOfLine + posNextHeader).trim(), section, filename);
                    next = next.substring(posNextHeader);
                }
                vecMetadatas.add(keywords);
            }
            remaining = next;
        }
        return vecMetadatas;
    }

    public static Properties parseMetadataOneFile(String strResult, String filename) {
        return parseMetadataOneFile(strResult, "", filename);
    }

    /**
     * Returns null for null input; otherwise returns the tags plus defaults from addContentaTags.
     */
    public static Properties parseMetadataOneFile(String strResult, String section, String filename) {
        if (strResult == null) {
            return null;
        }
        Properties keywords = new Properties();
        StringTokenizer lines = new StringTokenizer(strResult, LINE_SEPARATOR);
        String tagType = section;
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            // A line such as "---- EXIF ----" switches the section used for the lines that follow.
            // It needs a closing "----", or substring(0, -1) throws.
            if (line.indexOf("----") == 0) {
                String value = line.substring(4);
                value = value.substring(0, value.indexOf("----")).trim();
                tagType = value;
            } else {
                String keyword = "";
                String value = "";
                // The first ':'-separated token is the tag name; for example, "Create Date :
                // 2010:01:02" gives the key "Create Date" and the value "2010:01:02". Empty tokens
                // are skipped, so doubled or edge colons are not kept.
                StringTokenizer details = new StringTokenizer(line, ":");
                if (details.hasMoreTokens()) {
                    keyword = details.nextToken();
                }
                while (details.hasMoreTokens()) {
                    value += details.nextToken(); 
                    if (details.hasMoreTokens()) {
                        value += ":"; // pour retrouver les 2 points originaux à l' intérieur des datas
                    }
                }

                String currentKeyword = keyword.trim();
                String currentValue = value.trim();
                // Lines with an empty name or value after trimming are dropped, so absent tags can
                // later get defaults.
                if (currentValue.length() > 0 && currentKeyword.length() > 0) {
                    keywords.put(tagType + "|||" + currentKeyword, currentValue);
                }
            }
        }
        // Defaults are added before filtering, so the filter sees the completed set.
        return MetadataUtil.filterUnuseful(MetadataUtil.addContentaTags(filename, keywords));
    }

    /**
     * Mutates and returns the same Properties. It adds the file name with '/' separators and fills
     * type-specific empty tags, based on the file name.
     */
    private static Properties addContentaTags(String filename, Properties p) {
        // Exiftool renvoie des filename en 'windows' format
        p.setProperty("Contenta|||FileName", filename.replaceAll("\\\\", "/"));
        //
        // pour les images, on rajoute les tags manquants de l'xmp
        if (ImageAPI.isImage(filename)) {
            // Each call only fills a key that is missing, so parsed values are never overwritten.
            p = setDefaultEmptyString(p, "XMP", "Creator");
            p = setDefaultEmptyString(p, "XMP", "Description");
            p = setDefaultEmptyString(p, "XMP", "Location");
            p = setDefaultEmptyString(p, "XMP", "Subject");
            p = setDefaultEmptyString(p, "XMP", "Title");
        }
        if (MusicAPI.isMusic(filename)) {
            p = setDefaultEmptyString(p, "ID3", "Album");
            p = setDefaultEmptyString(p, "ID3", "Artist");
            p = setDefaultEmptyString(p, "ID3", "Genre");
            p = setDefaultEmptyString(p, "ID3", "Title");
            p = setDefaultEmptyString(p, "ID3", "Track");
            p = setDefaultEmptyString(p, "ID3", "Year");
        }
        if (VideoAPI.isVideo(filename)) {
            p = setDefaultEmptyString(p, "VIDEO", "Cast");
            p = setDefaultEmptyString(p, "VIDEO", "Company");
            p = setDefaultEmptyString(p, "VIDEO", "Director");
            p = setDefaultEmptyString(p, "VIDEO", "Genre");
            p = setDefaultEmptyString(p, "VIDEO", "Language");
            p = setDefaultEmptyString(p, "VIDEO", "PlotKeywords");
            p = setDefaultEmptyString(p, "VIDEO", "PlotOutline");
            p = setDefaultEmptyString(p, "VIDEO", "Title");
            p = setDefaultEmptyString(p, "VIDEO", "Writers");
        }
        //
        if (p.getProperty("XMP" + "|||" + "Keywords") == null) {
            p.setProperty("XMP" + "|||" + "Keywords", "");
        }
        //
        // GESTION DES RATINGS
        if (p.getProperty("XMP" + "|||" + "Rating") == null) {
            p.setProperty("XMP" + "|||" + "Rating", "0");
        }
        //
        if (p.getProperty("XMP" + "|||" + "Create Date") == null) {
            String creation = p.getProperty("EXIF" + "|||" + "Create Date");
            if (creation == null) {
                String year = p.getProperty("ID3" + "|||" + "Year");
                if (year == null) {
                    year = p.getProperty("File" + "|||" + "File Modification Date/Time");
                    if (year != null) {
                        p.setProperty("XMP" + "|||" + "Create Date", year);
                    }
                } else {
                    p.setProperty("XMP" + "|||" + "Create Date", year);
                }
            } else {
                p.setProperty("XMP" + "|||" + "Create Date", creation);
            }
        }
        return p;
    }

    /**
     * Builds the "prefix|||suffix" key and sets it to "" only when absent; it returns the same
     * object it was given.
     */
    private static Properties setDefaultEmptyString(Properties metadata, String prefix, String suffix) {
        String v = prefix + "|||" + suffix;
        if (metadata.getProperty(v) == null) {
            metadata.setProperty(v, "");
        }
        return metadata;
    }

    private static Properties filterUnuseful(Properties metadata) {
        String[] keys = {};
        for (String k : keys) {
        }
        return metadata;
    }

    /**
     * Stores the leaf path as File/File Name and the second path under the Output Format tag.
     */
    public static MetadataMap getMetadataFilename(String fullPathLeaf, String fullPathOutputside) {
        MetadataMap metadataFilename = new MetadataMap();
        metadataFilename.put("File", "File Name", fullPathLeaf);
        metadataFilename.put("Contenta", "Output Format", fullPathOutputside);

        return metadataFilename;
    }

    /**
     * Both numbers are stored as decimal strings; for example, 7 and 3 become "7" and "3".
     */
    public static MetadataMap getMetadataCounter(int intCounterCurrent, int intNbDigitsHypocritical) {
        MetadataMap metadataCounter = new MetadataMap();
        //TODO gérer les nb digits

        metadataCounter.put("File", "Counter", intCounterCurrent + "");
        metadataCounter.put("File", "Nbdigits", intNbDigitsHypocritical + "");

        return metadataCounter;
    }


    /**
     * Copie les métadonnées d'une image à une autre.
     *
     */
    public static int copyMetadata(String fullFilenameFrom, String fullFilenameToMount) {
        // Paths are wrapped in double quotes so that spaces survive. exiftool's -tagsFromFile
        // copies the source tags, and -overwrite_original rewrites the target in place without
        // keeping a backup.
        String ARG = " -overwrite_original -tagsFromFile \"" + fullFilenameFrom + "\" \"" + fullFilenameToMount + "\"";
        // The value returned is whatever ExternalAPI.executeExifTool reports for the run.
        int code = ExternalAPI.executeExifTool(ARG);
        return code;
    }

    public static List<MetadataMap> loadMetadatas(List<String> files) {
        //TODO: restaurer le process de lecture
        return null;
    }
}
