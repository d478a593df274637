/*
 * Builds the FLV converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta FLV Converter: the video converter under its own name.
 */
public class ContentaFLVConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta FLV Converter";
        pi.tinyurl = "contenta-flvconverter.example";
        pi.itemname = "Contenta-FLVConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "ContentaFLVConverter";
        return pi;
    }
}
