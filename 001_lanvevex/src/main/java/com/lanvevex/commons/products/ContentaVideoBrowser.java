/*
 * Builds the product description for a video browser: a ProductInfo with display name, short URL,
 * registry folder and every language flag set to false. Its filter string and extension list come
 * from VideoAPI.getExtensions applied to VideoPresets.getAll(), queried separately by each helper.
 * get also overwrites static format arrays on ConvertAPI, so calling it changes shared state.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;

import java.util.ArrayList;
import java.util.List;

public class ContentaVideoBrowser {
    
    public static ProductInfo get(){
        ProductInfo videoBrowser = new ProductInfo();
        videoBrowser.name = "Contenta Video Browser";
        videoBrowser.tinyurl = "contenta-videobrowser.com";
        videoBrowser.registryDir = "ContentaVideoBrowser";
        videoBrowser.isSpanishAvailable = false;
        videoBrowser.isFrenchAvailable = false;
        videoBrowser.isJapaneseAvailable = false;
        videoBrowser.isGermanAvailable = false;
        videoBrowser.isSwedishAvailable = false;
        videoBrowser.isArabAvailable = false;
        videoBrowser.isItalianAvailable = false;
        videoBrowser.filters = buildFilters();
        videoBrowser.extensions = buildExtensions();
        // Runs after the product fields are set; it writes only ConvertAPI's static arrays, not
        // the returned ProductInfo.
        setOutput();
        return videoBrowser;
    }
    /**
     * Fills two parallel arrays of equal length, so index i names the same extension in both, e.g.
     * "mp4" becomes "MP4" in formatAppearance and "mp4" in formatExt.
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
     * Copies the extensions into a new ArrayList that the product keeps.
     */
    private static List<String> buildExtensions(){
        List<String> extension = new ArrayList<>();
        List<String> videoMedium = VideoAPI.getExtensions(VideoPresets.getAll());
        for (String temp : videoMedium){
            extension.add(temp);
        }
        return extension;
    }
    /**
     * With mp4 and avi this yields "Video files (*.mp4 *.avi )", keeping a trailing space; with no
     * extensions it yields "Video files ()".
     */
    private static String buildFilters(){
        List<String> videoMedium = VideoAPI.getExtensions(VideoPresets.getAll());
        String filters = "Video files (";
        for (String temp : videoMedium){
            filters = filters + "*." + temp + " ";
        }
        filters = filters + ")";
        return filters;
    }
}
