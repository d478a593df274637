/*
 * Creates the descriptor for one converter product. get() builds a ProductInfo with its name,
 * tinyurl, registryDir, filter text and extension list, sets six capability flags and ten language
 * flags to true, and then calls setOutput(). Output formats are not stored on the returned object.
 * setOutput() writes them into static ConvertAPI fields, so each get() call replaces that shared
 * table as a side effect.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaMRWConverter {
  public static ProductInfo get() {
    ProductInfo contentaMRWConverterInfo = new ProductInfo();
    contentaMRWConverterInfo.name = "Contenta MRW Converter";
    contentaMRWConverterInfo.tinyurl = "imagetool-e.example";
    contentaMRWConverterInfo.registryDir = "Contentamrwconverter";
    // The filter string and the extension list describe the same five inputs, mrw, jpg, jpeg, tif
    // and tiff. They must be kept in step by hand.
    contentaMRWConverterInfo.filters = buildFilters();
    contentaMRWConverterInfo.extensions = buildExtensions();
    
 
    /* PRODUCT CAPABILITIES */
    contentaMRWConverterInfo.needRAWProcessing = true;
    contentaMRWConverterInfo.needRename = true;
    contentaMRWConverterInfo.needSubfolders = true;
    contentaMRWConverterInfo.showEffects = true;
    contentaMRWConverterInfo.showSharing = true;
    contentaMRWConverterInfo.showPDF = true; 

    contentaMRWConverterInfo.isSpanishAvailable = true;
    contentaMRWConverterInfo.isFrenchAvailable = true;
    contentaMRWConverterInfo.isJapaneseAvailable = true;
    contentaMRWConverterInfo.isGermanAvailable = true;
    contentaMRWConverterInfo.isSwedishAvailable = true;
    contentaMRWConverterInfo.isArabAvailable = true;
    contentaMRWConverterInfo.isItalianAvailable = true;
    contentaMRWConverterInfo.isPortugueseAvailable = true;
    contentaMRWConverterInfo.isDutchAvailable = true;
    contentaMRWConverterInfo.isRussianAvailable = true;

    setOutput();
    return contentaMRWConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // New arrays are built on each call. Index i of formatAppearance names the format whose
    // extension is at index i of formatExt; for example, 5 is "BMP" and "bmp". Keep both arrays at
    // length 8 and in the same order.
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
    return "MRW (*.mrw *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // Each call makes its own list, so changing one returned ProductInfo's extensions does not
    // leak into another.
    List list = new ArrayList();
    list.add("mrw");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
