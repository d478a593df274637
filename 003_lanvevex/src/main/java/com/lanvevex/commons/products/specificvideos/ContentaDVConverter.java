package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.api.VideoAPI;
import com.lanvevex.commons.api.VideoPresets;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaDVConverter {
    public static ProductInfo get() {
        ProductInfo pi = new ProductInfo();
        pi.name = "Contenta DV Converter";
        pi.tinyurl = "contenta-dvconverter.example";
        pi.itemname = "Contenta-DVConverter";
        pi.needRAWProcessing = false;
        pi.needRename = true;
        pi.needSubfolders = true;
        pi.showEffects = false;
        pi.isFreemium = false;
        pi.needGhostscript = false;
        pi.showPDF = false;
        pi.showSharing = false;
        pi.showTasks = false;
        pi.registryDir = "ContentaDVConverter";
        pi.isSpanishAvailable = true;
        pi.isFrenchAvailable = true;
        pi.isGermanAvailable = true;
        pi.isSwedishAvailable = true;
        pi.isRussianAvailable = true;
        pi.isItalianAvailable = true;
        pi.isJapaneseAvailable = true;
        pi.isArabAvailable = true;
        pi.filters = buildFilters();
        pi.extensions = buildExtensions();
        setOutput();
        return pi;
    }

    public static void setOutput() {
        List<String> list = VideoAPI.getExtensions(VideoPresets.getAll());
        ConvertAPI.formatAppearance = new String[list.size()];
        for (int i = 0; i < list.size(); i++) ConvertAPI.formatAppearance[i] = list.get(i).toUpperCase();
        ConvertAPI.formatExt = new String[list.size()];
        for (int i = 0; i < list.size(); i++) ConvertAPI.formatExt[i] = list.get(i);
    }

    private static List<String> buildExtensions() {
        List<String> extensions = new ArrayList<String>();
        for (String ext : VideoAPI.getExtensions(VideoPresets.getAll())) extensions.add(ext);
        extensions.add("mkv");
        extensions.add("mts");
        extensions.add("m2t");
        return extensions;
    }

    private static String buildFilters() {
        String filters = "Video files (";
        for (String f : VideoAPI.getExtensions(VideoPresets.getAll())) filters = filters + "*." + f + " ";
        filters = filters + "*.mkv *.mts *.m2t ";
        filters = filters + ")";
        return filters;
    }
}
