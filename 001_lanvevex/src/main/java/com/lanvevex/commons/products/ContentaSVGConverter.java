/*
 * Builds the description of the SVG converter product, which takes only .svg files as input and
 * writes raster images. get() fills a new ProductInfo with name, short URL, registry folder,
 * filter text, extensions, feature flags and language flags. Before returning, it calls
 * setOutput(), which overwrites the shared ConvertAPI output-format arrays with seven raster
 * formats. These values hold until another product's setup code replaces them.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaSVGConverter {
    
        // Get product information.
        public static ProductInfo get() {
        
        ProductInfo svgConverter = new ProductInfo();
        // Product Name
        svgConverter.name = "Contenta SVG Converter";
        // Shortener URL
        svgConverter.tinyurl = "contenta-svgconverter.com";
        // Registry folder.
        svgConverter.registryDir = "Contentasvgconverter";  
        //File Filters.
        svgConverter.filters = buildFilters();
        // Extensions of supported file types.
        svgConverter.extensions = buildExtensions();
        // Needs raw processing.
        svgConverter.needRAWProcessing = false;
        // Needs rename.
        svgConverter.needRename = false;
        // Needs sub folders.
        svgConverter.needSubfolders = false;
        // Spanish available.
        svgConverter.isSpanishAvailable = true;
        // French available.
        svgConverter.isFrenchAvailable = true;
        // Japanese available.
        svgConverter.isJapaneseAvailable = true;
        // German available.
        svgConverter.isGermanAvailable = true;
        // Swedish available.
        svgConverter.isSwedishAvailable = true;
        // Arabic available.
        svgConverter.isArabAvailable = true;
        // Italian available.
        svgConverter.isItalianAvailable = true;
        // Portuguese available.
        svgConverter.isPortugueseAvailable =true;
        // Dutch available.
        svgConverter.isDutchAvailable =true;
        // Russian available.
        svgConverter.isRussianAvailable =true;
        // Show sharing.
        svgConverter.showSharing = true;
        // This runs on every get() call, so calling get() again after another product has been set
        // up restores the SVG output list.
        setOutput();
        
        return svgConverter;
    }
    /**
     * Index i of formatAppearance is the label shown for formatExt[i], e.g. index 3 pairs "TIFF"
     * with "tif"; both arrays must keep length 7 and the same order.
     */
    private static void setOutput(){
        ConvertAPI.formatAppearance = new String[7];
        ConvertAPI.formatAppearance[0] = "JPEG"; 
        ConvertAPI.formatAppearance[1] = "JPEG 2000";
        ConvertAPI.formatAppearance[2] = "PNG";
        ConvertAPI.formatAppearance[3] = "TIFF";
        ConvertAPI.formatAppearance[4] = "GIF";
        ConvertAPI.formatAppearance[5] = "BMP";
        ConvertAPI.formatAppearance[6] = "PPM";
                ConvertAPI.formatExt = new String[7];
        ConvertAPI.formatExt[0] = "jpg"; 
        ConvertAPI.formatExt[1] = "jp2";
        ConvertAPI.formatExt[2] = "png";
        ConvertAPI.formatExt[3] = "tif";
        ConvertAPI.formatExt[4] = "gif";
        ConvertAPI.formatExt[5] = "bmp";
        ConvertAPI.formatExt[6] = "ppm";            

    }
    private static String buildFilters(){
        return "SVG (*.svg)";
    }
    /**
     * There is a single lowercase entry with no dot, matching the single pattern in the filter
     * text.
     */
    private static List<String> buildExtensions(){
        List<String> ext = new ArrayList<>();        
        ext.add("svg");
        return ext;
    }
}
