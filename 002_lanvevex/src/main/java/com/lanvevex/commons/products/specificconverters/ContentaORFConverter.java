/*
 * Produces the descriptor for one converter product. get() creates a ProductInfo, sets its name,
 * tinyurl, registryDir, filter text and accepted extensions, and sets six capability flags and ten
 * language flags to true. Before returning, it calls setOutput(), which writes the output formats
 * into static ConvertAPI fields rather than the object. Each get() call therefore overwrites that
 * shared table.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaORFConverter {
  public static ProductInfo get() {
    ProductInfo contentaORFConverterInfo = new ProductInfo();
    contentaORFConverterInfo.name = "Contenta ORF Converter";
    contentaORFConverterInfo.tinyurl = "imagetool-g.example";
    contentaORFConverterInfo.registryDir = "Contentaorfconverter";
    // The filter string and the extension list both cover orf, jpg, jpeg, tif and tiff, and must
    // be edited together.
    contentaORFConverterInfo.filters = buildFilters();
    contentaORFConverterInfo.extensions = buildExtensions();
    
    /* PRODUCT CAPABILITIES */
    contentaORFConverterInfo.showSharing=true;
    contentaORFConverterInfo.needRAWProcessing = true;
    contentaORFConverterInfo.needRename = true;
    contentaORFConverterInfo.needSubfolders = true;
    contentaORFConverterInfo.showEffects = true;
    contentaORFConverterInfo.showPDF = true; 
    
    /* LANGUAGES */
    contentaORFConverterInfo.isSpanishAvailable = true;
    contentaORFConverterInfo.isFrenchAvailable = true;
    contentaORFConverterInfo.isJapaneseAvailable = true;
    contentaORFConverterInfo.isGermanAvailable = true;
    contentaORFConverterInfo.isSwedishAvailable = true;
    contentaORFConverterInfo.isArabAvailable = true;
    contentaORFConverterInfo.isItalianAvailable = true;
    contentaORFConverterInfo.isPortugueseAvailable = true;
    contentaORFConverterInfo.isDutchAvailable = true;
    contentaORFConverterInfo.isRussianAvailable = true;
    
    setOutput();
    return contentaORFConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // Both arrays are replaced, with length 8, on each call. They are parallel: index 6 pairs
    // "PPM" with "ppm". Inserting a format into only one array would shift every later pairing.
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
    return "ORF (*.orf *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // Each call gives a new list, so the returned ProductInfo owns its extensions.
    List list = new ArrayList();
    list.add("orf");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
