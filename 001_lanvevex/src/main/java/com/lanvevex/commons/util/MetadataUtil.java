/*
 * Turns a plain-text metadata dump of one or many files into Properties keyed "GROUP|||KEY", and
 * builds or compares small MetadataMap sets. parseMetadatasMany cuts the text at header lines of
 * equals signs and hands each block to parseMetadataOneFile. That method reads group header lines
 * and "key : value" lines, then passes the result through addContentaTags and filterUnuseful.
 * addContentaTags adds the file name, blank defaults and a create-date fallback. copyMetadata
 * sends command lines through ExternalAPI to copy tags between files and reset orientation.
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

    final static int intSizePackets=30;
    public final static String LINE_SEPARATOR = "\r\n";
    protected static final Logger logger = Logger.getLogger(MetadataUtil.class);

	/**
	 * Returns true when every map holds the same tag1/tag2 value as the first one, and a
	 * one-element list gives true. The list must not be empty, because get(0) is read first. The
	 * scan keeps going after a mismatch, but the result stays false.
	 */
	public static boolean isUniqueMetadata(List<MetadataMap> metadatas, String tag1, String tag2) {
		MetadataMap map0 = metadatas.get(0);
		String valueOld = map0.get(tag1, tag2).value;
		boolean ok = true;
		for (int i1 = 1; i1 < metadatas.size(); i1++) {
			MetadataMap map = metadatas.get(i1);
			String newValue = map.get(tag1, tag2).value;
			if (!newValue.equals(valueOld)) {
				ok = false;
			}
		}
		return ok;
	}
    
    /**
     * With an empty starting group, keys that come before any group header line are stored as
     * "|||Key".
     */
    public static Vector<Properties> parseMetadatasMany(String metadatas){
    	return parseMetadatasMany(metadatas,"");
    }

    /**
     * Returns one properties for each file
     */
    public static Vector<Properties> parseMetadatasMany(String metadatas, String sampleGroup) {
        Vector<Properties> hmOut = new Vector<Properties>();
        if (metadatas == null) {
            return hmOut;
        }
        String preview = metadatas;
        int intVSInfoFile = 0;
        String newPreview = "";
        String strPreviousFile = "";
        // Each pass finds the next header, takes the file name from the rest of that header line,
        // and parses the text up to the following header as that file's block.
        while (intVSInfoFile >= 0) {
            intVSInfoFile = preview.indexOf("=======");
            // The line end is searched from index 8. For "======== a.jpg\r\n..." the header is at
            // 0 and the CR is at 14, so the name is substring(8, 14) trimmed, which is "a.jpg".
            int intIndexEndInfo = preview.indexOf(LINE_SEPARATOR, 8);
            // If no CR LF follows from index 8, no further block is read, so text without line
            // ends gives an empty result.
            if (intIndexEndInfo < 0) {
                break;
            }
            newPreview = preview.substring(intIndexEndInfo + 1);
            if ((intVSInfoFile >= 0) && ((intVSInfoFile + 8) < intIndexEndInfo)) {
            	strPreviousFile=preview.substring(intVSInfoFile+8,intIndexEndInfo).trim();
                int nextSampleIndexStart = newPreview.indexOf("========");
                Properties props;
                // With no later header the block runs to the end of the text, and intVSInfoFile is
                // forced to -1, so the loop stops after this file.
                if (nextSampleIndexStart==-1){
                    props= parseMetadataOneFile(preview.substring(intIndexEndInfo), sampleGroup, strPreviousFile);
                    newPreview = "";
                    intVSInfoFile=-1;
                } else{
                    // nextSampleIndexStart is an offset into newPreview, which begins at
                    // intIndexEndInfo + 1, so this slice ends one char before the next header; it
                    // is trimmed before parsing.
                    props= parseMetadataOneFile(preview.substring(intIndexEndInfo, intIndexEndInfo + nextSampleIndexStart).trim(), sampleGroup, strPreviousFile);
                    newPreview = newPreview.substring(nextSampleIndexStart);
                }
                hmOut.add(props);
            }
            preview = newPreview;
        }
        return hmOut;
    }

    public static Properties parseMetadataOneFile(String metadatas, String strPreviousFile){
    	return parseMetadataOneFile(metadatas,"",strPreviousFile);
    }

    /**
     * @return properties keyed by GROUP|||KEY with the tag value
     */
    public static Properties parseMetadataOneFile(String metadatas, String sampleGroup, String strPreviousFile) {
        if (metadatas == null) {
            return null;
        }
        Properties metadatasOut = new Properties();
        // StringTokenizer treats CR and LF each as a delimiter and drops empty tokens, so blank
        // lines and the stray LF left by the caller are skipped.
        StringTokenizer strTokenizerLine = new StringTokenizer(metadatas, LINE_SEPARATOR);
        String tagGroup = sampleGroup;
        while (strTokenizerLine.hasMoreTokens()) {
            String strNextToken = strTokenizerLine.nextToken();
            // A line starting with "----" sets the group to the trimmed text before the next
            // "----", so "---- EXIF ----" gives "EXIF". The closing marker is required: without it
            // index is -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
            if (strNextToken.indexOf("----") == 0) {
                String strLine = strNextToken.substring(4);
                int index = strLine.indexOf("----");
                tagGroup = strLine.substring(0, index).trim();
            }
            else {
                // The first ':' token is the key and the remaining tokens are joined back with
                // ':', so "Time : 10:11:12" gives key "Time" and value "10:11:12". Empty tokens
                // are dropped, so a run of colons comes back as one.
                StringTokenizer strTokenizerTag = new StringTokenizer(strNextToken, ":");
                if (strTokenizerTag.countTokens() >= 1) {
                    String tagKey, tagValue;
                    tagKey = "";
                    tagValue = "";
                    tagKey = strTokenizerTag.nextToken();
                    while (strTokenizerTag.hasMoreTokens()) {
                        tagValue += strTokenizerTag.nextToken();
                        if (strTokenizerTag.hasMoreTokens()) {
                            tagValue += ":";
                        }
                    }
                    tagKey = tagKey.trim();
                    tagValue = tagValue.trim();
                    // A line with an empty key or nothing after the first colon adds nothing. A
                    // later line with the same group and key overwrites the earlier one.
                    if (tagValue.length() > 0 && tagKey.length() > 0) {
                        metadatasOut.put(tagGroup + "|||" + tagKey, tagValue);
                    }
                }
            }
        }
        // strPreviousFile must not be null here, since addContentaTags calls replaceAll on it.
        metadatasOut = filterUnuseful(addContentaTags(strPreviousFile, metadatasOut));
        return metadatasOut;
    }

    private static Properties addContentaTags(String strPreviousFile, Properties hmMetadatasOut) {
        // Each backslash becomes '/', so "C:\a\b.jpg" is stored as "C:/a/b.jpg".
        hmMetadatasOut.setProperty("Contenta|||FileName", strPreviousFile.replaceAll("\\\\", "/"));
        // The three media checks are independent, so a name accepted by more than one gets each
        // matching set of blank tags. Values already present are kept.
        if (ImageAPI.isImage(strPreviousFile)) {
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "XMP", "Title");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "XMP", "Description");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "XMP", "Subject");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "XMP", "Location");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "XMP", "Creator");
        }
        
        if (MusicAPI.isMusic(strPreviousFile)) {
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Album");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Artist");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Genre");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Track");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Title");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "ID3", "Year");
        }
        
        if (VideoAPI.isVideo(strPreviousFile)) {
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Cast");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Company");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Director");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Genre");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Language");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "PlotKeywords");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "PlotOutline");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Title");
            hmMetadatasOut = setDefaultEmptyString(hmMetadatasOut, "VIDEO", "Writers");
        }

        if (hmMetadatasOut.getProperty("XMP|||Keywords")==null){
            hmMetadatasOut.setProperty("XMP|||Keywords","");
        }
        if (hmMetadatasOut.getProperty("XMP|||Rating")==null){
            hmMetadatasOut.setProperty("XMP|||Rating","0");
        }
        // Only when absent, the create date is copied from the first present of the EXIF create
        // date, the ID3 year and the file modification time. If none exists, the key stays unset.
        if (hmMetadatasOut.getProperty("XMP|||Create Date")==null){
            //Try to find a date
            String strDate=hmMetadatasOut.getProperty("EXIF|||Create Date");
            if (strDate==null){
                strDate=hmMetadatasOut.getProperty("ID3|||Year");
                if (strDate==null){
                    strDate=hmMetadatasOut.getProperty("File|||File Modification Date/Time");
                    if (strDate!=null){
                        hmMetadatasOut.setProperty("XMP|||Create Date",strDate);
                    }
                } else{
                    hmMetadatasOut.setProperty("XMP|||Create Date",strDate);
                }
            } else{
                hmMetadatasOut.setProperty("XMP|||Create Date",strDate);
            }
        }
        return hmMetadatasOut;
    }

    private static Properties setDefaultEmptyString(Properties hmOut, String tag1, String tag2) {
        String key=tag1+"|||"+tag2;
        if (hmOut.getProperty(key)==null){
            hmOut.setProperty(key,"");
        }
        return hmOut;
    }

    /**
     * Hook for removing useless metadata groups; currently keeps everything.
     */
    private static Properties filterUnuseful(Properties hmMetadatasOut) {
        String[] uselessTagGroups = new String[] {};
        for (String strUselessTagGroup : uselessTagGroups) {
        }
        return hmMetadatasOut;
    }

	
	public static MetadataMap getMetadataFilename(String fullPathFilename, String formatOutput){
		MetadataMap metadataMap=new MetadataMap();
		metadataMap.put("File","File Name",fullPathFilename);
		metadataMap.put("Contenta","Output Format",formatOutput);
		return metadataMap;
	}

	/**
	 * Both numbers are stored as plain decimal strings, so counter 7 with 3 digits gives "7" and
	 * "3"; no padding is applied here.
	 */
	public static MetadataMap getMetadataCounter(int counter, int nbDigits){
		MetadataMap metadataMap=new MetadataMap();
		metadataMap.put("File","Counter",""+counter);
		metadataMap.put("File","Nbdigits",""+nbDigits);
		return metadataMap;
	}

	/**
	 * Two exiftool command lines run in order: copy the tags of sourceFile into destinationFile in
	 * place, then set Orientation to 1 as a numeric value. Only the copy's exit code is returned.
	 * Paths are wrapped in double quotes so spaces in them survive.
	 */
	public static int copyMetadata(String sourceFile, String destinationFile) {
		// Copy metadata
		int exit1=ExternalAPI.executeExifTool(" -overwrite_original -tagsFromFile \"" + sourceFile + "\" \"" + destinationFile + "\"");
		//Reset orientation
		ExternalAPI.executeExifTool(" -overwrite_original -Orientation=1 -n \"" + destinationFile + "\"");
		return exit1;
	}

	public static List<MetadataMap> loadMetadatas(List<String> sourceFilenames) {
		return null;
	}
}
