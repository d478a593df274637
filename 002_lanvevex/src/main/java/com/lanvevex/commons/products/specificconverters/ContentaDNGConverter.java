/*
 * Assembles the descriptor for one converter product. get() creates a ProductInfo, fills in its
 * name, tinyurl, registryDir, filter text and extension list, and sets six capability flags and
 * ten language flags to true. It then calls setOutput(), which stores the output formats in static
 * ConvertAPI fields instead of the returned object. Those fields are shared, so each get() call
 * replaces whatever tables were there before.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaDNGConverter {
  public static ProductInfo get() {
    ProductInfo contentaDNGConverterInfo = new ProductInfo();
    contentaDNGConverterInfo.name = "Contenta DNG Converter";
    contentaDNGConverterInfo.tinyurl = "imagetool-d.example";
    contentaDNGConverterInfo.registryDir = "Contentadngconverter";
    // The filter pattern and the extension list both cover dng, jpg, jpeg, tif and tiff. Nothing
    // links them but this code, so edit them together.
    contentaDNGConverterInfo.filters = buildFilters();
    contentaDNGConverterInfo.extensions = buildExtensions();

    /* PRODUCT CAPABILITIES */
    contentaDNGConverterInfo.needRAWProcessing = true;
    contentaDNGConverterInfo.needRename = true;
    contentaDNGConverterInfo.needSubfolders = true;
    contentaDNGConverterInfo.showEffects = true;
    contentaDNGConverterInfo.showSharing = true;
    contentaDNGConverterInfo.showPDF = true;
   
      /* LANGUAGES */
      contentaDNGConverterInfo.isSpanishAvailable = true;
      contentaDNGConverterInfo.isFrenchAvailable = true;
      contentaDNGConverterInfo.isJapaneseAvailable = true;
      contentaDNGConverterInfo.isGermanAvailable = true;
      contentaDNGConverterInfo.isSwedishAvailable = true;
      contentaDNGConverterInfo.isArabAvailable = true;
      contentaDNGConverterInfo.isItalianAvailable = true;
      contentaDNGConverterInfo.isPortugueseAvailable = true;
      contentaDNGConverterInfo.isDutchAvailable = true;
      contentaDNGConverterInfo.isRussianAvailable = true;
  
    
    // This runs after the ProductInfo is complete, but it does not read it. Its effect is only on
    // ConvertAPI's static format tables.
    setOutput();
    return contentaDNGConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // formatAppearance and formatExt are parallel arrays of length 8. Slot 0 pairs "JPEG" with
    // "jpg", and slot 7 pairs "PDF" with "pdf", so a new format needs an entry at the same index
    // in both.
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
    return "DNG (*.dng *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // The list is freshly created on each call, so results from separate get() calls never share
    // it.
    List list = new ArrayList();
    list.add("dng");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
