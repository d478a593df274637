/*
 * Describes one converter product. get() builds a new ProductInfo with its name, tinyurl,
 * registryDir, input filter text and extension list, sets six capability flags and ten language
 * flags to true, and calls setOutput() just before returning. The output formats do not travel in
 * the returned object. setOutput() stores them in static ConvertAPI fields, so each get() call
 * overwrites that shared table.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaARWConverter {
  public static ProductInfo get() {
    /* PRODUCT INFO */
    ProductInfo contentaARWConverterInfo = new ProductInfo();
    contentaARWConverterInfo.name = "Contenta ARW Converter";
    contentaARWConverterInfo.tinyurl = "imagetool-b.example";
    contentaARWConverterInfo.registryDir = "Contentaarwconverter";
    // buildFilters() and buildExtensions() both list arw, jpg, jpeg, tif and tiff. The two are
    // kept by hand and must be changed together.
    contentaARWConverterInfo.filters = buildFilters();
    contentaARWConverterInfo.extensions = buildExtensions();

   
     /* PRODUCT CAPABILITIES */
    contentaARWConverterInfo.needRAWProcessing = true;
    contentaARWConverterInfo.needRename = true;
    contentaARWConverterInfo.needSubfolders = true;
    contentaARWConverterInfo.showEffects = true;
    contentaARWConverterInfo.showSharing = true;
    contentaARWConverterInfo.showPDF = true; 
   
    /* LANGUAGES */
    contentaARWConverterInfo.isSpanishAvailable = true;
    contentaARWConverterInfo.isFrenchAvailable = true;
    contentaARWConverterInfo.isJapaneseAvailable = true;
    contentaARWConverterInfo.isGermanAvailable = true;
    contentaARWConverterInfo.isSwedishAvailable = true;
    contentaARWConverterInfo.isArabAvailable = true;
    contentaARWConverterInfo.isItalianAvailable = true;
    contentaARWConverterInfo.isPortugueseAvailable = true;
    contentaARWConverterInfo.isDutchAvailable = true;
    contentaARWConverterInfo.isRussianAvailable = true;
    
 

    setOutput();
    return contentaARWConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // The arrays are replaced, not edited, on each call. They are parallel: formatAppearance[7]
    // "PDF" belongs to formatExt[7] "pdf", so adding a format means growing both to the same
    // length at the same index.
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
    return "ARW (*.arw *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // Each call returns a new list, so a caller that edits one result's extensions leaves later
    // results unchanged.
    List list = new ArrayList();
    list.add("arw");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
