/*
 * Builds the DV converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta DV Converter: the video converter under its own name.
 */
public class ContentaDVConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta DV Converter";
        pi.tinyurl = "contenta-dvconverter.example";
        pi.itemname = "Contenta-DVConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from this registry folder, under HKCU
        // and then HKLM.
        pi.registryDir = "ContentaDVConverter";
        return pi;
    }
}
