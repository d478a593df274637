/*
 * Assembles the descriptor for one converter product. get() fills a new ProductInfo with its name,
 * tinyurl, registryDir, filter text and extension list, sets six capability flags and ten language
 * flags to true, and calls setOutput() last. The output formats go into static ConvertAPI fields
 * rather than into the returned object, so every call to get() changes that shared table as well
 * as returning a value.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaPCDConverter {
  public static ProductInfo get() {
    ProductInfo contentaPCDConverterInfo = new ProductInfo();
    contentaPCDConverterInfo.name = "Contenta PCD Converter";
    contentaPCDConverterInfo.tinyurl = "imagetool-h.example";
    contentaPCDConverterInfo.registryDir = "Contentapcdconverter";
    // pcd, jpg, jpeg, tif and tiff appear both in the filter pattern and in the extension list.
    // Nothing ties the two together but this code.
    contentaPCDConverterInfo.filters = buildFilters();
    contentaPCDConverterInfo.extensions = buildExtensions();
    
    /* PRODUCT CAPABILITIES */
    contentaPCDConverterInfo.showSharing=true;
    contentaPCDConverterInfo.needRAWProcessing = true;
    contentaPCDConverterInfo.needRename = true;
    contentaPCDConverterInfo.needSubfolders = true;
    contentaPCDConverterInfo.showEffects = true;
    contentaPCDConverterInfo.showPDF = true; 
    
    /* LANGUAGES */
    contentaPCDConverterInfo.isSpanishAvailable = true;
    contentaPCDConverterInfo.isFrenchAvailable = true;
    contentaPCDConverterInfo.isJapaneseAvailable = true;
    contentaPCDConverterInfo.isGermanAvailable = true;
    contentaPCDConverterInfo.isSwedishAvailable = true;
    contentaPCDConverterInfo.isArabAvailable = true;
    contentaPCDConverterInfo.isItalianAvailable = true;
    contentaPCDConverterInfo.isPortugueseAvailable = true;
    contentaPCDConverterInfo.isDutchAvailable = true;
    contentaPCDConverterInfo.isRussianAvailable = true;
    
    // This runs after the ProductInfo is filled, though it does not use it. It only resets
    // ConvertAPI's static format tables.
    setOutput();
    return contentaPCDConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // Each call allocates new arrays of length 8. formatAppearance[i] names formatExt[i]; for
    // example, index 4 is "GIF" and "gif". Keep the two in the same order.
    ConvertAPI.formatAppearance = new String[8];
    ConvertAPI.formatAppearance[0] = "JPEG";
    ConvertAPI.formatAppearance[1] = "JPEG 2000";
    ConvertAPI.formatAppearance[2] = "PNG";
    ConvertAPI.formatAppearance[3] = "TIFF";
    ConvertAPI.formatAppearance[4] = "GIF";
    ConvertAPI.formatAppearance[5] = "BMP";
    ConvertAPI.formatAppearance[6] = "PPM";
    ConvertAPI.formatAppearance[7] = "PDF";
 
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

  /** FILTERS */
  private static String buildFilters() {
    return "PCD (*.pcd *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // A new list is built on each call, so separate results never share one.
    List list = new ArrayList();
    list.add("pcd");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
