/*
 * Builds the 3GP converter's product description by taking the video converter's ProductInfo and
 * replacing its name, tinyurl, itemname and registryDir.
 */
package com.lanvevex.commons.products.specificvideos;

import com.lanvevex.commons.products.ContentaVideoConverter;
import com.lanvevex.commons.products.ProductInfo;

/**
 * Contenta 3GP Converter: the video converter under its own name.
 */
public class Contenta3GPConverter {
    public static ProductInfo get() {
        ProductInfo pi = ContentaVideoConverter.get();
        pi.name = "Contenta 3GP Converter";
        pi.tinyurl = "contenta-3gpconverter.example";
        pi.itemname = "Contenta-3GPConverter";
        // Util.checkRegistry reads INSTALL_DIR and LANGUAGE from the registry folder named here,
        // under HKCU and then HKLM.
        pi.registryDir = "Contenta3GPConverter";
        return pi;
    }
}
