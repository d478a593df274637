/*
 * Builds a ProductInfo for the DXF converter product. While doing so, it overwrites the static
 * output-format tables in ConvertAPI with seven raster formats. Any caller reading those tables
 * after get() sees this product's choices. The input filter text and the extension list are built
 * separately and must name the same types.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.api.ConvertAPI;

import java.util.ArrayList;
import java.util.List;

public class ContentaDXFConverter {
		public static ProductInfo get() {
			ProductInfo info = new ProductInfo();

			info.name = "Contenta DXF Converter";
			info.tinyurl = "contenta-dxfconverter.com";
			info.itemname = "Contenta-DXFConverter";
			info.registryDir = "Contentadxfconverter";

			info.filters = buildFilters();
			info.extensions = buildExtensions();
			info.needRAWProcessing = false;
			info.needRename = false;
			info.needSubfolders = false;

			info.isSpanishAvailable = true;
			info.isFrenchAvailable = true;
			info.isJapaneseAvailable = true;
			info.isGermanAvailable = true;
			info.isSwedishAvailable = true;
			info.isArabAvailable = true;
			info.isItalianAvailable = true;
			info.isPortugueseAvailable = true;
			info.isDutchAvailable = true;
			
			info.showSharing=true;

			// This writes shared state rather than a field of info, so the returned object on its
			// own does not carry the output formats.
			ContentaDXFConverter.setOutput();

			return info;
		}

		private static void setOutput() {

			// Display names and file extensions share indexes, for example 3 is "TIFF" with "tif".
			// Adding a format means adding it to both arrays at the same position.
			ConvertAPI.formatAppearance = new String[7];
			ConvertAPI.formatAppearance[0] = "JPEG";
			ConvertAPI.formatAppearance[1] = "JPEG 2000";
			ConvertAPI.formatAppearance[2] = "PNG";
			ConvertAPI.formatAppearance[3] = "TIFF";
			ConvertAPI.formatAppearance[4] = "GIF";
			ConvertAPI.formatAppearance[5] = "BMP";
			ConvertAPI.formatAppearance[6] = "PPM";

			ConvertAPI.formatExt = new String[7];
			ConvertAPI.formatExt[0] = "jpg";
			ConvertAPI.formatExt[1] = "jp2";
			ConvertAPI.formatExt[2] = "png";
			ConvertAPI.formatExt[3] = "tif";
			ConvertAPI.formatExt[4] = "gif";
			ConvertAPI.formatExt[5] = "bmp";
			ConvertAPI.formatExt[6] = "ppm";

		}

		private static String buildFilters(){
			return "SVG (*.svg *.jpg *.jpeg)";
		}

		private static List<String> buildExtensions(){
			List<String> list = new ArrayList<String>();

			list.add("svg");
			list.add("jpg");
			list.add("jpeg");

			return list;
		}
}
