/*
 * Supplies a product record that sets only identity strings and seven language flags, leaving
 * filters, extensions and ConvertAPI's output tables as get finds them.
 */
package com.lanvevex.commons.products;

public class ContentaPhotoLabeler {

	public static ProductInfo get() {
		ProductInfo info = new ProductInfo();
		info.name = "Acme Photo Labeler";
		info.tinyurl = "acme-photolabeler.example";
		info.itemname = "Contenta-PhotoLabeler";
		info.registryDir = "ContentaPhotoLabeler";
		
		info.isSpanishAvailable = true;
		info.isFrenchAvailable = true;
		info.isJapaneseAvailable = true;
		info.isGermanAvailable = true;
		info.isSwedishAvailable = true;
		info.isArabAvailable = true;
		info.isItalianAvailable = true;
	
		
		return info;
	}

}
