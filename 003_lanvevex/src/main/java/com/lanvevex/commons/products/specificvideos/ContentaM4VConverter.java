/*
 * Builds the M4V converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta M4V Converter: the video converter under its own name.
 */
public class ContentaM4VConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta M4V Converter";
        pi.tinyurl = "contenta-m4vconverter.example";
        pi.itemname = "Contenta-M4VConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "ContentaM4VConverter";
        return pi;
    }
}
