/*
 * Builds the descriptor for one converter product. get() fills a new ProductInfo with its name,
 * tinyurl, registryDir, filter text and extension list, sets six capability flags and ten language
 * flags to true, and calls setOutput() before returning. setOutput() stores the output formats in
 * static ConvertAPI fields, not in the returned object, so calling get() replaces that shared
 * table each time.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaNEFConverter {
  public static ProductInfo get() {
    ProductInfo contentaNEFConverterInfo = new ProductInfo();
    contentaNEFConverterInfo.name = "Contenta NEF Converter";
    contentaNEFConverterInfo.tinyurl = "imagetool-f.example";
    contentaNEFConverterInfo.registryDir = "Contentanefconverter";
    // Both the filter text and the extension list name nef, jpg, jpeg, tif and tiff. A change to
    // either needs the same change in the other.
    contentaNEFConverterInfo.filters = buildFilters();
    contentaNEFConverterInfo.extensions = buildExtensions();
    
    
    /* PRODUCT CAPABILITIES */
    contentaNEFConverterInfo.showSharing=true;
    contentaNEFConverterInfo.needRAWProcessing = true;
    contentaNEFConverterInfo.needRename = true;
    contentaNEFConverterInfo.needSubfolders = true;
    contentaNEFConverterInfo.showEffects = true;
    contentaNEFConverterInfo.showPDF = true;
    
    /* LANGUAGES */
    contentaNEFConverterInfo.isSpanishAvailable = true;
    contentaNEFConverterInfo.isFrenchAvailable = true;
    contentaNEFConverterInfo.isJapaneseAvailable = true;
    contentaNEFConverterInfo.isGermanAvailable = true;
    contentaNEFConverterInfo.isSwedishAvailable = true;
    contentaNEFConverterInfo.isArabAvailable = true;
    contentaNEFConverterInfo.isItalianAvailable = true;
    contentaNEFConverterInfo.isPortugueseAvailable = true;
    contentaNEFConverterInfo.isDutchAvailable = true;
    contentaNEFConverterInfo.isRussianAvailable = true;
  
    
    setOutput();
    return contentaNEFConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // Fresh arrays of length 8 are built on every call. formatAppearance[i] is the label for
    // formatExt[i]; for example, 2 pairs "PNG" with "png". Both arrays must stay aligned index for
    // index.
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
    return "NEF (*.nef *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // The list is created anew on each call, so no two results share it.
    List list = new ArrayList();
    list.add("nef");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
