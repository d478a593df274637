package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is responsible for loading list of supported extensions based on product selection.
 * */

public class ContentaSIDConverter {
    
    // Get product information.
    public static ProductInfo get() {
        
        ProductInfo sidConverter = new ProductInfo();
        // Product Name
        sidConverter.name = "Contenta SID Converter";
        // Shortener URL
        sidConverter.tinyurl = "contenta-sidconverter.com";
        // Registry folder.
        sidConverter.registryDir = "Contentasidconverter";  
        //File Filters.
        sidConverter.filters = buildFilters();
        // Extensions of supported file types.
        sidConverter.extensions = buildExtensions();
        // Needs raw processing.
        sidConverter.needRAWProcessing = false;
        // Needs rename.
        sidConverter.needRename = true;
        // Show effects
        sidConverter.showEffects = true;
        // Show PDF
        sidConverter.showPDF = false;
        // Needs sub folders.
        sidConverter.needSubfolders = true;
        // Spanish available.
        sidConverter.isSpanishAvailable = true;
        // French available.
        sidConverter.isFrenchAvailable = true;
        // Japanese available.
        sidConverter.isJapaneseAvailable = true;
        // German available.
        sidConverter.isGermanAvailable = true;
        // Swedish available.
        sidConverter.isSwedishAvailable = true;
        // Arabic available.
        sidConverter.isArabAvailable = true;
        // Italian available.
        sidConverter.isItalianAvailable = true;
        // Portuguese available.
        sidConverter.isPortugueseAvailable =true;
        // Dutch available.
        sidConverter.isDutchAvailable =true;
        // Show sharing.
        sidConverter.showSharing = true;
        // Russian available.
        sidConverter.isRussianAvailable =true;
        setOutput();
        
        return sidConverter;
    }
    private static void setOutput(){
        ConvertAPI.formatAppearance = new String[8];
        ConvertAPI.formatAppearance[0] = "JPEG"; 
        ConvertAPI.formatAppearance[1] = "JPEG 2000";
        ConvertAPI.formatAppearance[2] = "PNG";
        ConvertAPI.formatAppearance[3] = "TIFF";
        ConvertAPI.formatAppearance[4] = "GIF";
        ConvertAPI.formatAppearance[5] = "BMP";
        ConvertAPI.formatAppearance[6] = "PPM";
        ConvertAPI.formatAppearance[7] = "PDF";// 7
                
        ConvertAPI.formatExt = new String[8];
        ConvertAPI.formatExt[0] = "jpg"; 
        ConvertAPI.formatExt[1] = "jp2";
        ConvertAPI.formatExt[2] = "png";
        ConvertAPI.formatExt[3] = "tif";
        ConvertAPI.formatExt[4] = "gif";
        ConvertAPI.formatExt[5] = "bmp";
        ConvertAPI.formatExt[6] = "ppm";
        ConvertAPI.formatExt[7] = "pdf";            

    }
    private static String buildFilters(){
        return "MrSID (*.sid)";
    }
    private static List<String> buildExtensions(){
        List<String> ext = new ArrayList<>();
        ext.add("sid");
        return ext;
    }
}
