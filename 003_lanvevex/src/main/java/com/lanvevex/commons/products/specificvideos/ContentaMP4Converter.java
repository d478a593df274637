/*
 * Builds the MP4 converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta MP4 Converter: the video converter under its own name.
 */
public class ContentaMP4Converter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta MP4 Converter";
        pi.tinyurl = "contenta-mp4converter.example";
        pi.itemname = "Contenta-MP4Converter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "ContentaMP4Converter";
        return pi;
    }
}
