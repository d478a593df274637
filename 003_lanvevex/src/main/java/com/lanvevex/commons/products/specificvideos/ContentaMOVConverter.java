/*
 * Builds the MOV converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta MOV Converter: the video converter under its own name.
 */
public class ContentaMOVConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta MOV Converter";
        pi.tinyurl = "contenta-movconverter.example";
        pi.itemname = "Contenta-MOVConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "ContentaMOVConverter";
        return pi;
    }
}
