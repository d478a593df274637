/*
 * Builds exiftool command-line arguments to add, remove, replace or bulk-write tag values on lists
 * of files, and reads tags back from exiftool as text that is parsed into one MetadataMap per
 * file. On the read path, readTag sends a single file straight to exiftool, and several files to
 * robustExifTool, which batches them and retries a failed batch file by file.
 * createMapFromExifToolOutput then splits the text per file with parseMetadatasMany, parses each
 * file's lines with parseMetadataOneFile, fills default fields and a creation date, and registers
 * each parsed map with DynamicConfig. Write methods report success only when exiftool exits with
 * code 0.
 */
package com.lanvevex.commons.api.tagging;

import com.lanvevex.commons.DynamicConfig;
import com.lanvevex.commons.api.ExternalAPI;
import com.lanvevex.commons.api.ImageAPI;
import com.lanvevex.commons.api.MusicAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.metadata.AbstractMetadata;
import com.lanvevex.commons.metadata.Metadata;
import com.lanvevex.commons.metadata.MetadataMap;
import com.lanvevex.commons.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Reads and writes file metadata through exiftool.
 */
public class TaggingAPI {

    /**
     * Eight '=' characters, used both as the length of a file header ("=======" plus one space)
     * when cutting out the path and as the closing line that ends each file's section.
     */
    static final String STR_SEPARATOR2 = "========";
    /**
     * Base batch size for robustExifTool; lists longer than twice this start with batches of 60,
     * and any batch failure drops the size back to 30.
     */
    static final int intSizePackets = 30;
    /**
     * Groups
     */
    public static final String ID3 = "ID3";
    public static final String XMP = "XMP";
    /**
     * Tags
     */
    public static final String TIME = "Create Date";
    public static final String KEYWORDS = "Scene";
    public static final String RATING = "Rating";
    /**
     * Extensions that addToRobustPathList leaves out of batch reads.
     */
    public static final String[] unknown_exiftool = new String[]{"pcx", "xpm", "tga"};
    public static final String[] extension_xmp = new String[]{"jpg", "jp2", "tiff", "tif", "png", "miff", "ps", "pdf", "psd", "dng"};
    public static final String[] extension_id3 = new String[]{"mp3", "aiff", "ogg", "flac", "ape"};

    /**
     *
     * @param input comma separated string
     * @return list of the trimmed parts of input
     */
    protected static List<String> convertToList(String input) {
        List<String> strings = new ArrayList<String>();
        // A null input gives an empty list, but an empty string gives a list holding one empty
        // string, because splitting "" returns one element.
        if (input != null) {
            String[] inStr = input.split(",");
            for (String str : inStr) {
                strings.add(str.trim());
            }
        }
        return strings;
    }

    /**
     * 
     * @param paths List of files to modify tags
     * @param group
     * @param field
     * @param old
     * @param update Replace old by new
     * @return 
     */
    public static boolean changeTag(List<String> paths, String group, String field, String old, String update) {
        // DELETE the OLD value
        boolean deleted = deleteTag(paths, group, field, old);
        // ADD the NEW value
        boolean added = addTag(paths, group, field, update);
        // Both calls always run, so a failed delete does not stop the add; the result is true only
        // when both exiftool runs exit with 0.
        return deleted && added;
    }

    /**
     * 
     * @param paths
     * @param group
     * @param field
     * @param old
     * @return Delete the tag with old as value
     */
    public static boolean deleteTag(List<String> paths, String group, String field, String old) {
        // Spaces are stripped so a display name such as "Create Date" becomes the tag name
        // "CreateDate".
        field = field.trim().replaceAll(" ", "");
        // TODO add single quote on spaces?!
        List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + group + ":" + field + "-=" + old));
        args.addAll(paths);
        int ret = ExternalAPI.executeExifTool(args);
        return ret == 0;
    }

    /**
     * 
     * @param paths
     * @param group
     * @param field
     * @param old value to add to the tag
     * @return true if exiftool succeeded
     */
    public static boolean addTag(List<String> paths, String group, String field, String old) {
        field = field.trim().replaceAll(" ", "");
        // TODO add single quote on spaces?!
        List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + group + ":" + field + "+=" + old));
        args.addAll(paths);
        int ret = ExternalAPI.executeExifTool(args);
        return ret == 0;
    }

    /**
     * 
     * @param paths
     * @param group
     * @param tag
     * @param value
     * @return Replace value in tag
     */
    public static boolean writeTag(List<String> paths, String group, String tag, String value) {
        // Group, tag and value are all trimmed, so group " XMP ", tag "Create Date" and value " x
        // " give "-XMP:CreateDate=x", which replaces the whole tag.
        group = group.trim();
        tag = tag.trim().replaceAll(" ", "");
        value = value.trim();
        List<String> args = new ArrayList<String>(Arrays.asList("-overwrite_original", "-" + group + ":" + tag + "=" + value));
        args.addAll(paths);
        int ret = ExternalAPI.executeExifTool(args);
        return ret == 0;
    }

     /**
     * 
     * @param paths :full path to file as output by Toolkit
     * @param metadataMap
     * @return
     * 
     */
    public static boolean writeTag(List<String> paths, MetadataMap metadataMap) {
        List<String> args = createParamsStr(metadataMap);
        // The option is inserted at index 0 so it precedes the tag assignments from
        // createParamsStr; paths go last. An empty map still runs exiftool with only the option
        // and the paths.
        args.add(0, "-overwrite_original");
        args.addAll(paths);

        int ret = ExternalAPI.executeExifTool(args);
        return ret == 0;
    }

    /**
     * 
     * @param paths
     * @param group
     * @param tag
     * @return Read tag for given path
     */
    public static String readTag(List<String> paths, String group, String tag) {
        String output = "";
        // One path is quoted and read directly; on failure the message is printed and "" is
        // returned. An empty list goes to robustExifTool, whose loop never runs, so it also
        // returns "".
        if (paths.size() == 1) {
            String path = paths.get(0);
            try {
                output = ExternalAPI.readFromExifTool(group, tag, "\"" + path + "\"");
            } catch (ExifToolException ex) {
                System.out.println(ex.message);
            }
        } else {
            output = robustExifTool(paths, group, tag);
        }
        return output;
    }

    /**
     * Reads the files in packets; if a packet fails, its files are read one by one.
     *
     * @param paths
     * @param group
     * @param tag
     * @return
     */
    //HELPER
    private static String robustExifTool(List<String> paths, String group, String tag) {
        StringBuffer robustOut = new StringBuffer();

        List<String> paths_state = new ArrayList<String>();
        paths_state.addAll(paths);

        List<String> infiles_state = new ArrayList<String>();
        int size_state = intSizePackets;
        // Example: 100 paths use a size of 60, giving one batch of 60 and then the remaining 40
        // together; 50 paths use 30, giving 30 and then 20.
        if (paths.size() > (2 * intSizePackets)) {
            size_state = 2 * intSizePackets;
        }

        while (paths_state.size() > 0) {
            infiles_state.clear();
            StringBuffer infiles = new StringBuffer();
            if (paths_state.size() > 1) {
                if (paths_state.size() >= size_state) {
                    // Walks from the highest index down so that removing index i never shifts an
                    // index still to be visited; the quoted arguments are therefore built in
                    // reverse order.
                    for (int i = size_state - 1; i >= 0; i--) {
                        addToRobustPathList(paths_state, infiles_state, infiles, i);
                        paths_state.remove(i);
                    }
                } else {
                    for (int i = paths_state.size() - 1; i >= 0; i--) {
                        addToRobustPathList(paths_state, infiles_state, infiles, i);
                        paths_state.remove(i);
                    }
                }

                String textbuffer = null;
                try {
                    textbuffer = ExternalAPI.readFromExifTool(group, tag, infiles.toString());
                    // A successful batch's output is appended unchanged.
                    robustOut.append(textbuffer);
                } catch (ExifToolException ex) {
                    // After a failure, later batches use the smaller size, and each file of the
                    // failed batch is read alone and wrapped in "======= path" and "========"
                    // lines, the framing that parseMetadatasMany splits on. A file whose single
                    // read fails is printed and skipped.
                    size_state = intSizePackets;
                    for (String oneFile : infiles_state) {
                        try {
                            robustOut.append("======= " + oneFile + "\r\n");
                            textbuffer = ExternalAPI.readFromExifTool(group, tag, "\"" + oneFile + "\"");
                            robustOut.append(textbuffer);
                            robustOut.append("========\r\n");
                        } catch (ExifToolException ex1) {
                            System.out.println(ex1.message);
                        }
                    }
                }
            } else {
                // a single remaining file is read alone, with its own header
                addToRobustPathList(paths_state, infiles_state, infiles, 0);
                paths_state.remove(0);
                for (String oneFile : infiles_state) {
                    try {
                        robustOut.append("======= " + oneFile + "\r\n");
                        robustOut.append(ExternalAPI.readFromExifTool(group, tag, "\"" + oneFile + "\""));
                        robustOut.append("========\r\n");
                    } catch (ExifToolException ex1) {
                        System.out.println(ex1.message);
                    }
                }
            }
        }

        return robustOut.toString();
    }

    /**
     * Adds the path at index i to the files to process, unless its extension
     * is unknown to exiftool (unknown_exiftool).
     *
     * @param paths_state
     * @param infiles_state
     * @param infiles
     * @param i
     */
    private static void addToRobustPathList(List<String> paths_state, List<String> infiles_state, StringBuffer infiles, int i) {
        // CREATE list of files to process (filter out extensions unknown to exiftool)
        List<String> unknowns = Arrays.asList(unknown_exiftool);
        // The caller removes the path from paths_state whether or not it is added here, so
        // filtered files are dropped from the read rather than retried.
        String path = paths_state.get(i);
        boolean attachPath = true;
        // Lower-casing first makes the extension check case-insensitive, so ".PCX" is filtered
        // like ".pcx".
        String extension = FileUtil.getExtension(path.toLowerCase());
        if (unknowns.contains(extension)) {
            attachPath = false;
        }
        if (attachPath) {
            infiles.append(" \"");
            infiles.append(path);
            infiles.append("\"");
            // The path is kept unquoted as well, so a failed batch can retry each file alone.
            infiles_state.add(path);
        }
    }

    /**
     * 
     * @param input :full path to file as output by Toolkit
     * @return Paths are entered in double quote to Toolkit
     * 
     */
    //HELPER
    public static String createPathStr(List<String> input) {
        String output = "";
        for (String path : input) {
            String str = createPathStr(path);
            // Each path is prepended, so the order reverses and a trailing space remains:
            // ["a","b"] gives "\"b\" \"a\" ".
            output = str + " " + output;
        }
        return output;
    }

    /**
     * 
     * @param input :path to file
     * @return Given path is enclosed by double quotes
     */
    public static String createPathStr(String input){
        return "\"" + input + "\"";
    }
    
    protected static void error(String text) {
        System.out.println(text);
    }

    protected static boolean hasValue(MetadataMap map, String group, String field) {
        Metadata metadata = map.get(group, field);
        // A missing entry, a null value and an empty string all count as no value.
        if (metadata == null || metadata.value == null || metadata.value.length() <= 0) {
            return false;
        }
        return true;
    }

    //HELPER
    protected static List<String> createParamsStr(MetadataMap metadataMap) {
        List<String> output = new ArrayList<String>();

        // Photo and video tags are written under XMP and music tags under ID3, and only tags with
        // a non-empty value get an argument.
        for (String tag : AbstractMetadata.PHOTO_TAGS) {
            if (hasValue(metadataMap, XMP, tag)) {
                output.add("-" + XMP + ":" + tag + "=" + metadataMap.get(XMP, tag).value);
            }
        }

        for (String tag : AbstractMetadata.VIDEO_TAGS) {
            if (hasValue(metadataMap, XMP, tag)) {
                output.add("-" + XMP + ":" + tag + "=" + metadataMap.get(XMP, tag).value);
            }
        }

        for (String tag : AbstractMetadata.MUSIC_TAGS) {
            if (hasValue(metadataMap, ID3, tag)) {
                output.add("-" + ID3 + ":" + tag + "=" + metadataMap.get(ID3, tag).value);
            }

        }

        return output;
    }

    protected static Map<String, MetadataMap> createMapFromExifToolOutput(List<String> paths, String defGroup, String outputText) {
        Map<String, MetadataMap> metadatas = new HashMap<String, MetadataMap>();
        // Empty or null output returns an empty map and registers nothing with DynamicConfig.
        if (outputText == null || outputText.length() == 0) {
            return metadatas;
        }
        if (paths.size() == 1) {
            for (String path : paths) {
                // Backslashes become '/' so the key matches the path that parseMetadataOneFile
                // stores in the map.
                path = path.replaceAll("\\\\", "/");
                // With one path, the whole output is that file's section and no header is needed.
                MetadataMap metadataMap = parseMetadataOneFile(outputText, defGroup, path);
                metadatas.put(path, metadataMap);
                DynamicConfig.instance().addMetadatas(path, metadataMap);
            }
        } else {
            List<MetadataMap> listMetadataMap = parseMetadatasMany(outputText, defGroup);
            for (MetadataMap map : listMetadataMap) {
                metadatas.put(map.path, map);
                DynamicConfig.instance().addMetadatas(map.path, map);
            }
            // Every requested path with no parsed section still gets an entry holding only its
            // path, so callers find a key for each path; these placeholders are not registered
            // with DynamicConfig.
            for (String path : paths) {
                path = path.replaceAll("\\\\", "/");
                if (metadatas.get(path) == null) {
                    MetadataMap map = new MetadataMap();
                    map.path = path;
                    metadatas.put(map.path, map);
                }
            }
        }

        return metadatas;
    }

    /**
     *
     * @param outputText exiftool output for one file
     * @param defGroup group used until a "----" group line is found
     * @param path path of the file
     * @return
     */
    public static MetadataMap parseMetadataOneFile(String outputText, String defGroup, String path) {
        // A null input returns null, while an empty string returns a map holding only the default
        // fields.
        if (outputText == null) {
            return null;
        }
        MetadataMap map = new MetadataMap();
        // Both '\r' and '\n' act as delimiters, so blank lines produce no tokens.
        StringTokenizer st = new StringTokenizer(outputText, "\r\n");
        String group = defGroup;
        String key = "";
        String value = "";
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            // A group header such as "---- EXIF ----" sets group to "EXIF" for the following
            // lines; lines before any header use defGroup.
            if (line.indexOf("----") == 0) {
                line = line.substring(4);
                group = line.substring(0, line.indexOf("----")).trim();
                continue;
            }

            // The first ':'-separated token is the key and the rest are joined back with ':', so
            // "Duration : 0:03:15" keeps the value "0:03:15". Empty tokens are skipped, so "a::b"
            // in a value becomes "a:b".
            StringTokenizer stLine = new StringTokenizer(line, ":");
            key = "";
            value = "";
            if (stLine.hasMoreTokens()) {
                key = stLine.nextToken();
            }

            while (stLine.hasMoreTokens()) {
                value += stLine.nextToken();
                if (stLine.hasMoreTokens()) {
                    value += ":";
                }
            }
            key = key.trim();
            value = value.trim();
            // Lines without a colon, or with an empty key or value, are dropped.
            if (value.length() > 0 && key.length() > 0) {
                map.put(group, key, value);
            }
        }

        map.path = path.replaceAll("\\\\", "/");

        return addContentaTags(path, map);
    }

    private static MetadataMap addContentaTags(String path, MetadataMap map) {
        // The file name is stored under its own "Contenta" group with forward slashes.
        map.put("Contenta", "FileName", path.replaceAll("\\\\", "/"));

        // For each media type the path matches, the listed fields are added as "" when absent, so
        // those fields always have an entry.
        if (ImageAPI.isImage(path)) {
            map = setDefaultEmptyString(map, XMP, "Creator");
            map = setDefaultEmptyString(map, XMP, "Description");
            map = setDefaultEmptyString(map, XMP, "Location");
            map = setDefaultEmptyString(map, XMP, "Subject");
            map = setDefaultEmptyString(map, XMP, "Title");
        }
        if (MusicAPI.isMusic(path)) {
            map = setDefaultEmptyString(map, ID3, "Album");
            map = setDefaultEmptyString(map, ID3, "Artist");
            map = setDefaultEmptyString(map, ID3, "Genre");
            map = setDefaultEmptyString(map, ID3, "Title");
            map = setDefaultEmptyString(map, ID3, "Track");
            map = setDefaultEmptyString(map, ID3, "Year");
        }
        if (VideoAPI.isVideo(path)) {
            map = setDefaultEmptyString(map, "VIDEO", "Cast");
            map = setDefaultEmptyString(map, "VIDEO", "Company");
            map = setDefaultEmptyString(map, "VIDEO", "Director");
            map = setDefaultEmptyString(map, "VIDEO", "Genre");
            map = setDefaultEmptyString(map, "VIDEO", "Language");
            map = setDefaultEmptyString(map, "VIDEO", "PlotKeywords");
            map = setDefaultEmptyString(map, "VIDEO", "PlotOutline");
            map = setDefaultEmptyString(map, "VIDEO", "Title");
            map = setDefaultEmptyString(map, "VIDEO", "Writers");
        }

        // Keywords defaults to "" and Rating to "0" for every file, whatever its type.
        if (map.get(XMP, "Keywords") == null) {
            map.put(XMP, "Keywords", "");
        }
        if (map.get(XMP, "Rating") == null) {
            map.put(XMP, "Rating", "0");
        }

        // first non-empty date found becomes the creation date
        List<String> fields = new ArrayList<String>();
        // Entries are looked up by group and tag joined with "|||" and checked in this order of
        // priority: XMP date, EXIF date, ID3 year, then file modification time. An existing XMP
        // date is simply copied onto itself.
        fields.add("XMP|||Create Date");
        fields.add("EXIF|||Create Date");
        fields.add("ID3|||Year");
        fields.add("File|||File Modification Date/Time");
        for (String field : fields) {
            Metadata metadata = map.get(field);
            if (metadata != null && metadata.value != null && metadata.value.length() > 0) {
                map.put(XMP, TIME, metadata.value);
                break;
            }
        }

        return map;
    }

    private static MetadataMap setDefaultEmptyString(MetadataMap map, String group, String field) {
        Metadata metadata = map.get(group, field);
        // Only a missing entry or a null value is replaced; an existing value, even "", is kept.
        if (metadata == null || metadata.value == null) {
            map.put(group, field, "");
        }
        return map;
    }

    /**
     * Splits exiftool output for several files into one MetadataMap per file.
     *
     * @param outputText a {@link java.lang.String} object.
     * @param group a {@link java.lang.String} object.
     * @return a {@link java.util.List} object.
     */
    public static List<MetadataMap> parseMetadatasMany(String outputText, String group) {
        List<MetadataMap> outputList = new ArrayList<MetadataMap>();
        if (outputText == null) {
            return outputList;
        }
        String fullText = outputText;

        MetadataMap map;
        String path;

        int intTime = 0;
        String strText = fullText;
        int indexSep = 0;
        int indexSep1, indexSep2;
        // Example: "======= a.jpg\r\nTitle: x\r\n========\r\n" finds the header at 0 and the line
        // break at 13, so path is the text from 8 to 13, "a.jpg".
        while (indexSep >= 0) {
            indexSep = strText.indexOf("=======");

            // The search starts at offset 8 rather than at indexSep, which matches the header line
            // only when the header starts strText.
            indexSep1 = strText.indexOf("\r\n", STR_SEPARATOR2.length());
            if (indexSep1 < 0)
                break;
            // rest starts one character past the line break, which for "\r\n" is the '\n'.
            String rest = strText.substring(indexSep1 + 1);
            // The closing "========" line fails this test because its line break sits exactly at
            // offset 8, so the next loop skips it without producing a map.
            if (indexSep >= 0 && indexSep + STR_SEPARATOR2.length() < indexSep1) {
                path = strText.substring(indexSep + STR_SEPARATOR2.length(), indexSep1).trim();
                indexSep2 = rest.indexOf(STR_SEPARATOR2);
                if (indexSep2 == -1) {
                    // With no closing line, everything after the header is that file's section and
                    // the loop ends.
                    map = parseMetadataOneFile(strText.substring(indexSep1), group, path);
                    rest = "";
                    indexSep = -1;
                } else {
                    // The section is the text between the end of the header line and the closing
                    // marker, trimmed.
                    String artiSection = strText.substring(indexSep1, indexSep1 + indexSep2).trim();
                    map = parseMetadataOneFile(artiSection, group, path);
                    // rest now begins at the closing marker, which the next pass skips.
                    rest = rest.substring(indexSep2);
                }
                outputList.add(map);
            }
            strText = rest;
        }

        return outputList;
    }

    /**
     * 
     * @param paths
     * @return List of all*.* tag groups and names as MetadataMap for each image
     */
    public static Map<String, MetadataMap> readAllTag(List<String> paths) {
        
        // "*" serves as both group and tag, so exiftool is asked for every tag of every group; it
        // is also the group for lines that come before any group header.
        String separator = "*";
        String result = readTag(paths, separator, separator);
        Map<String, MetadataMap> allTags = createMapFromExifToolOutput(paths, separator, result);
        
        return allTags;
    }

    
    /**
     * Each constant overrides toString with a message meant for users, so printing a constant
     * shows that text instead of its name.
     */
    public enum ErrorCode {

        OK {
            @Override
            public String toString() {
                return "No errors occured.";
            }
        },
        NOT_LOADABLE_INPUT {
            @Override
            public String toString() {
                return "Could not load the input image.";
            }
        },
        NOT_LOADABLE_RAW {
            @Override
            public String toString() {
                return "Could not load the RAW image.";
            }
        },
        ERROR_WHILE_LABELING {
            @Override
            public String toString() {
                return "Could not annotate the image.";
            }
        },
        COULD_NOT_CREATE_TEMP {
            @Override
            public String toString() {
                // The embedded "\n" splits the message onto two lines when displayed.
                return "Could not create temp folder. \nNo disk space?";
            }
        },
        CANNOT_OVERWRITE {
            @Override
            public String toString() {
                return "The file already exists in the output directory. \nCannot overwrite.";
            }
        },
        CANNOT_READ {
            @Override
            public String toString() {
                return "Could not read the source file.";
            }
        },
        CANNOT_WRITE {
            @Override
            public String toString() {
                return "Could not write to the destination file.";
            }
        },
        COULD_NOT_CREATE_DIR {
            @Override
            public String toString() {
                return "Could not create the output directory.";
            }
        },
        INTERRUPTED {
            @Override
            public String toString() {
                return "Operations aborted.";
            }
        }
    }
    
}
