/*
 * Builds the descriptor for one converter product. get() creates a ProductInfo, sets its name,
 * tinyurl, registryDir, filter text and extension list, and sets six capability flags and ten
 * language flags to true. It then calls setOutput(), which stores the output formats in static
 * ConvertAPI fields instead of the returned object. Those fields are shared, so each get() call
 * replaces what an earlier call put there.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaPEFConverter {
  public static ProductInfo get() {
    ProductInfo contentaPEFConverterInfo = new ProductInfo();
    contentaPEFConverterInfo.name = "Contenta PEF Converter";
    contentaPEFConverterInfo.tinyurl = "imagetool-i.example";
    contentaPEFConverterInfo.registryDir = "Contentapefconverter";
    // The filter and the extension list both hold pef, jpg, jpeg, tif and tiff. Change them
    // together so they match.
    contentaPEFConverterInfo.filters = buildFilters();
    contentaPEFConverterInfo.extensions = buildExtensions();
    
    /* PRODUCT CAPABILITIES */
    contentaPEFConverterInfo.showSharing=true;
    contentaPEFConverterInfo.needRAWProcessing = true;
    contentaPEFConverterInfo.needRename = true;
    contentaPEFConverterInfo.needSubfolders = true;
    contentaPEFConverterInfo.showEffects = true;
    contentaPEFConverterInfo.showPDF = true; 
    
    /* LANGUAGES */
    contentaPEFConverterInfo.isSpanishAvailable = true;
    contentaPEFConverterInfo.isFrenchAvailable = true;
    contentaPEFConverterInfo.isJapaneseAvailable = true;
    contentaPEFConverterInfo.isGermanAvailable = true;
    contentaPEFConverterInfo.isSwedishAvailable = true;
    contentaPEFConverterInfo.isArabAvailable = true;
    contentaPEFConverterInfo.isItalianAvailable = true;
    contentaPEFConverterInfo.isPortugueseAvailable = true;
    contentaPEFConverterInfo.isDutchAvailable = true;
    contentaPEFConverterInfo.isRussianAvailable = true;
    
    // Called after the ProductInfo is complete. Its only effect is on ConvertAPI's static format
    // tables, not on the object returned here.
    setOutput();
    return contentaPEFConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // formatAppearance and formatExt are parallel arrays of length 8, rebuilt on each call. Slot 1
    // pairs "JPEG 2000" with "jp2", so both arrays must keep the same order and length.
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
    return "PEF (*.pef *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // The list is created fresh per call, giving each returned ProductInfo its own copy.
    List list = new ArrayList();
    list.add("pef");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
