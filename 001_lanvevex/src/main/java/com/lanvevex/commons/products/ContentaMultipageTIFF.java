/*
 * Builds the description of the multipage TIFF product and sets the output formats it offers.
 * get() fills a new ProductInfo with the name, short URL, registry folder, input filter text,
 * accepted extensions, feature flags and language flags. It then calls setOutput(), which replaces
 * the static ConvertAPI.formatAppearance and ConvertAPI.formatExt arrays. Whichever product's
 * get() runs last decides the output choices seen by every reader of ConvertAPI.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is responsible for loading list of supported extensions based on product selection.
 * */

public class ContentaMultipageTIFF {
    
    // Get product information.
    public static ProductInfo get() {
        
        // A new ProductInfo is made on each call, so callers never share it; only the ConvertAPI
        // arrays set below are shared state.
        ProductInfo contentaMultipageTIFF = new ProductInfo();
        // Product Name
        contentaMultipageTIFF.name = "Contenta Multipage TIFF";
        // Shortener URL
        contentaMultipageTIFF.tinyurl = "contenta-multipagetiff.com";
        // Registry folder.
        contentaMultipageTIFF.registryDir = "Contentamultipagetiff";  
        //File Filters.
        contentaMultipageTIFF.filters = buildFilters();
        // Extensions of supported file types.
        contentaMultipageTIFF.extensions = buildExtensions();
        // Needs raw processing.
        contentaMultipageTIFF.needRAWProcessing = false;
        // Needs rename.
        contentaMultipageTIFF.needRename = false;
        // Needs sub folders.
        contentaMultipageTIFF.needSubfolders = false;
        // Spanish available.
        contentaMultipageTIFF.isSpanishAvailable = true;
        // French available.
        contentaMultipageTIFF.isFrenchAvailable = true;
        // Japanese available.
        contentaMultipageTIFF.isJapaneseAvailable = true;
        // German available.
        contentaMultipageTIFF.isGermanAvailable = true;
        // Swedish available.
        contentaMultipageTIFF.isSwedishAvailable = true;
        // Arabic available.
        contentaMultipageTIFF.isArabAvailable = true;
        // Italian available.
        contentaMultipageTIFF.isItalianAvailable = true;
        // Portuguese available.
        contentaMultipageTIFF.isPortugueseAvailable=true;
        // Dutch available.
        contentaMultipageTIFF.isDutchAvailable=true;
        setOutput();
        return contentaMultipageTIFF;
    }
    /**
     * The two arrays are parallel: the same index gives a format's label and its file extension,
     * e.g. index 1 pairs "JPEG 2000" with "jp2". Both have length 7, so adding or removing a
     * format means editing both at the same index.
     */
    private static void setOutput(){
        ConvertAPI.formatAppearance = new String[7];
        ConvertAPI.formatAppearance[0] = "JPEG"; //0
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
    /**
     * This text lists the same ten patterns as buildExtensions, so a new input type has to be
     * added in both places.
     */
    private static String buildFilters(){
        return "Photos (*.jpg *.jpeg *.jp2 *.j2k *.png *.tiff *.tif *.gif *.bmp *.ppm)";
    }
    /**
     * Entries are lowercase with no dot. Input accepts spelling variants such as jpeg/jpg,
     * tiff/tif and j2k, while output offers one extension per format.
     */
    private static List<String> buildExtensions(){
        List<String> ext = new ArrayList<>();
        ext.add("jpg");
        ext.add("jpeg");
        ext.add("jp2");
        ext.add("j2k");
        ext.add("png");
        ext.add("tiff");
        ext.add("tif");
        ext.add("gif");
        ext.add("bmp");
        ext.add("ppm");     
        return ext;
    }
    
}
