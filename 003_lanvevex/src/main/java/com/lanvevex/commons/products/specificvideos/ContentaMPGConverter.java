/*
 * Builds the MPG converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta MPG Converter: the video converter under its own name.
 */
public class ContentaMPGConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta MPG Converter";
        pi.tinyurl = "contenta-mpgconverter.example";
        pi.itemname = "Contenta-MPGConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "ContentaMPGConverter";
        return pi;
    }
}
