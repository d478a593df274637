package com.lanvevex.commons.products;

/*
 * This class is responsible for loading list of supported extensions based on product selection.
 * */
public class ContentaPhotoLabeler {
    
    // Get product information.
    public static ProductInfo get() {
        
        ProductInfo contentaPhotoLabeler = new ProductInfo();
        // Product Name
        contentaPhotoLabeler.name = "Contenta Photo Labeler";
        // Shortener URL
        contentaPhotoLabeler.tinyurl = "contenta-photolabeler.com";
        // Product registry key.
        contentaPhotoLabeler.registryDir = "ContentaPhotoLabeler";       
        // Spanish available.
        contentaPhotoLabeler.isSpanishAvailable = true;
        // French available.
        contentaPhotoLabeler.isFrenchAvailable = true;
        // Japanese available.
        contentaPhotoLabeler.isJapaneseAvailable = true;
        // German available.
        contentaPhotoLabeler.isGermanAvailable = true;
        // Swedish available.
        contentaPhotoLabeler.isSwedishAvailable = true;
        // Arabic available.
        contentaPhotoLabeler.isArabAvailable = true;
        // Italian available.
        contentaPhotoLabeler.isItalianAvailable = true;

        return contentaPhotoLabeler;
    }

    
}
