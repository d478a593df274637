/*
 * Builds the description of the video converter, taking both its input and output formats from the
 * video presets. Output formats, accepted extensions and filter text each call
 * VideoAPI.getExtensions(VideoPresets.getAll()) separately. The input side then adds four
 * container types that the code only accepts as input. setOutput() is public and writes the shared
 * ConvertAPI arrays, so it can be called again to restore the video output list.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;

import java.util.ArrayList;
import java.util.List;

public class ContentaVideoConverter {

    public static ProductInfo get(){
        ProductInfo videoconverter = new ProductInfo();
        videoconverter.name = "Contenta Video Converter";
        videoconverter.tinyurl = "contenta-videoconverter.com";
        videoconverter.needRAWProcessing = false;
        videoconverter.needRename = true;
        videoconverter.needSubfolders = true;
        videoconverter.showEffects = false;
        videoconverter.isFreemium = false;
        videoconverter.needGhostscript = false;
        videoconverter.showPDF = false;
        videoconverter.showSharing = false;
        videoconverter.showTasks = false;
        videoconverter.registryDir = "ContentaVideoConverter";
        videoconverter.isSpanishAvailable = true;
        videoconverter.isFrenchAvailable = true;
        videoconverter.isGermanAvailable = true;
        videoconverter.isSwedishAvailable = true;
        videoconverter.isRussianAvailable = true;
        videoconverter.isItalianAvailable = true;
        videoconverter.isJapaneseAvailable = true;
        videoconverter.isArabAvailable = true;
        videoconverter.filters = buildFilters();
        videoconverter.extensions = buildExtensions();
        setOutput();
        return videoconverter;
    }
    /**
     * Both arrays get the length of the preset extension list, e.g. three extensions give two
     * arrays of length 3. Each label is the upper-case form of the extension at the same index.
     */
    public static void setOutput(){
        List<String> videoMedium = VideoAPI.getExtensions(VideoPresets.getAll());
        ConvertAPI.formatAppearance = new String[videoMedium.size()];
        for(int i = 0 ;i < videoMedium.size() ; i++ ){
            ConvertAPI.formatAppearance[i] = videoMedium.get(i).toUpperCase();}
        ConvertAPI.formatExt = new String[videoMedium.size()];
        for(int i = 0 ;i < videoMedium.size() ; i++ ){
            ConvertAPI.formatExt[i] = videoMedium.get(i);}
    }
    /**
     * The preset extensions come first and the four extra containers are appended after them;
     * duplicates are not removed, so an extension already in the presets would appear twice.
     */
    private static List<String> buildExtensions(){
        List<String> extension = new ArrayList<>();
        List<String> videoMedium = VideoAPI.getExtensions(VideoPresets.getAll());
        for (String temp : videoMedium){
            extension.add(temp);
        }
        // Input-only containers that are not among the output presets.
        extension.add("mkv");
        extension.add("mts");
        extension.add("m2ts");
        extension.add("m2t");
        return extension;
    }
    /**
     * Each pattern is followed by a space, so the result ends in " )", e.g. "Video files (*.a
     * *.mkv *.mts *.m2ts *.m2t )" when the presets yield only "a".
     */
    private static String buildFilters(){
        List<String> videoMedium = VideoAPI.getExtensions(VideoPresets.getAll());
        String filters = "Video files (";
        for (String temp : videoMedium){
            filters = filters + "*." + temp + " ";
        }
        filters = filters + "*.mkv ";
        filters = filters + "*.mts ";
        filters = filters + "*.m2ts ";
        filters = filters + "*.m2t ";
        filters = filters + ")";
        return filters;
    }
}
