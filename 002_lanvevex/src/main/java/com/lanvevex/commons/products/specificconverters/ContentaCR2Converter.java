/*
 * Produces the descriptor for one converter product. get() creates a ProductInfo, sets its name,
 * tinyurl and registryDir, takes the filter text and accepted extensions from the two builders,
 * and sets six capability flags and ten language flags to true. It then calls setOutput(), which
 * writes the eight output formats into static ConvertAPI fields rather than the returned object,
 * so the call changes shared state as well as returning a value.
 */
package com.lanvevex.commons.products.specificconverters;

import com.lanvevex.commons.api.ConvertAPI;
import com.lanvevex.commons.products.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ContentaCR2Converter {
  public static ProductInfo get() {
    ProductInfo contentaCR2ConverterInfo = new ProductInfo();
    contentaCR2ConverterInfo.name = "Contenta CR2 Converter";
    contentaCR2ConverterInfo.tinyurl = "imagetool-c.example";
    contentaCR2ConverterInfo.registryDir = "Contentacr2converter";
    // This product accepts six inputs, cr2 and crw plus jpg, jpeg, tif and tiff. The filter string
    // lists the same six patterns, and the two must stay in step.
    contentaCR2ConverterInfo.filters = buildFilters();
    contentaCR2ConverterInfo.extensions = buildExtensions();
    
    /* PRODUCT CAPABILITIES */
    contentaCR2ConverterInfo.needRAWProcessing = true;
    contentaCR2ConverterInfo.needRename = true;
    contentaCR2ConverterInfo.needSubfolders = true;
    contentaCR2ConverterInfo.showEffects = true;
    contentaCR2ConverterInfo.showSharing = true;
    contentaCR2ConverterInfo.showPDF = true;
   
    /* LANGUAGES */
    contentaCR2ConverterInfo.isSpanishAvailable = true;
    contentaCR2ConverterInfo.isFrenchAvailable = true;
    contentaCR2ConverterInfo.isJapaneseAvailable = true;
    contentaCR2ConverterInfo.isGermanAvailable = true;
    contentaCR2ConverterInfo.isSwedishAvailable = true;
    contentaCR2ConverterInfo.isArabAvailable = true;
    contentaCR2ConverterInfo.isItalianAvailable = true;
    contentaCR2ConverterInfo.isPortugueseAvailable = true;
    contentaCR2ConverterInfo.isDutchAvailable = true;
    contentaCR2ConverterInfo.isRussianAvailable = true;
    setOutput();
    return contentaCR2ConverterInfo;
  }

  /** OUTPUT */
  private static void setOutput() {
    // Both arrays are rebuilt with length 8. Index i joins a display name to an extension; for
    // example, index 3 pairs "TIFF" with "tif". Reordering one array without the other would
    // mismatch them.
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
    return "Canon RAW (*.cr2 *.crw *.jpg *.jpeg *.tif *.tiff)";
  }

  /** EXTENSIONS */
  private static List<String> buildExtensions() {
    // A new list per call, holding six entries in the order the filter string names them.
    List list = new ArrayList();
    list.add("cr2");
    list.add("crw");
    list.add("jpg");
    list.add("jpeg");
    list.add("tif");
    list.add("tiff");
    return list;
  }
}
