/*
 * Builds the descriptor for one converter product. get() fills a new ProductInfo with its name,
 * tinyurl, registryDir, input filter and extension list, sets six capability flags and ten
 * language flags to true, then calls setOutput() before returning it. setOutput() puts the output
 * formats into static ConvertAPI fields, not into the returned object, so each get() call replaces
 * that shared table.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class Contenta3FRConverter {
  public static ProductInfo get() {
  
    /* PRODUCT INFO */
    ProductInfo contenta3FRConverterInfo = new ProductInfo();
    contenta3FRConverterInfo.name = "Contenta 3FR Converter";
    contenta3FRConverterInfo.tinyurl = "imagetool-a.example";
    contenta3FRConverterInfo.registryDir = "Contenta3frconverter";
    // The filter text and the extension list name the same five inputs: 3fr, jpg, jpeg, tif and
    // tiff. They are kept by hand, so a change to one needs the same change in the other.
    contenta3FRConverterInfo.filters = buildFilters();
    contenta3FRConverterInfo.extensions = buildExtensions();

    /* PRODUCT CAPABILITIES */
    contenta3FRConverterInfo.needRAWProcessing = true;
    contenta3FRConverterInfo.needRename = true;
    contenta3FRConverterInfo.needSubfolders = true;
    contenta3FRConverterInfo.showEffects = true;
    contenta3FRConverterInfo.showSharing = true;
    contenta3FRConverterInfo.showPDF = true;

    contenta3FRConverterInfo.isSpanishAvailable = true;
    contenta3FRConverterInfo.isFrenchAvailable = true;
    contenta3FRConverterInfo.isJapaneseAvailable = true;
    contenta3FRConverterInfo.isGermanAvailable = true;
    contenta3FRConverterInfo.isSwedishAvailable = true;
    contenta3FRConverterInfo.isArabAvailable = true;
    contenta3FRConverterInfo.isItalianAvailable = true;
    contenta3FRConverterInfo.isPortugueseAvailable = true;
    contenta3FRConverterInfo.isDutchAvailable = true;
    contenta3FRConverterInfo.isRussianAvailable = true;

    setOutput();
    return contenta3FRConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // New arrays are made on each call. formatAppearance[i] labels formatExt[i]; for example,
    // index 1 pairs "JPEG 2000" with "jp2". Both arrays must keep length 8 and the same order.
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
    return "3FR (*.3fr *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // The list is built anew on each call, so every returned ProductInfo gets its own copy.
    List list = new ArrayList();
    list.add("3fr");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
