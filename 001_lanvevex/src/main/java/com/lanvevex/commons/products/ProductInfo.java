/*
 * Describes one product of a family of converters and viewers as a set of public fields, and
 * derives from them the web addresses, display name, price text and file filter the application
 * uses. The static get... factories each start from a preset object, either one returned by a
 * descriptor class's get() or a fresh instance, then write in the version and the free flag, so
 * callers get a ready object in one call. Most instance methods build URLs by appending a path and
 * query to url(), which joins a fixed prefix to tinyurl, and many add the source field as the so
 * parameter. Pricing is static: convertTo maps known dollar amounts to fixed euro amounts and
 * formats them, and getPriceByLanguage picks that text or the dollar text by language code. Fields
 * are plain mutable state, so tinyurl, version, name, source and extensions must be set before the
 * methods that read them run.
 */
package com.lanvevex.commons.products;

import com.lanvevex.commons.ABTesting;
import com.lanvevex.commons.T;
import com.lanvevex.commons.products.specificaudios.ContentaAC3Converter;
import com.lanvevex.commons.products.specificaudios.ContentaFLACConverter;
import com.lanvevex.commons.products.specificaudios.ContentaM4AConverter;
import com.lanvevex.commons.products.specificaudios.ContentaMP2Converter;
import com.lanvevex.commons.products.specificaudios.ContentaMP3Converter;
import com.lanvevex.commons.products.specificaudios.ContentaOGGConverter;
import com.lanvevex.commons.products.specificaudios.ContentaWAVConverter;
import com.lanvevex.commons.products.specificaudios.ContentaWMAConverter;
import com.lanvevex.commons.products.specificconverters.Contenta3FRConverter;
import com.lanvevex.commons.products.specificconverters.ContentaARWConverter;
import com.lanvevex.commons.products.specificconverters.ContentaCR2Converter;
import com.lanvevex.commons.products.specificconverters.ContentaDNGConverter;
import com.lanvevex.commons.products.specificconverters.ContentaMRWConverter;
import com.lanvevex.commons.products.specificconverters.ContentaNEFConverter;
import com.lanvevex.commons.products.specificconverters.ContentaORFConverter;
import com.lanvevex.commons.products.specificconverters.ContentaPCDConverter;
import com.lanvevex.commons.products.specificconverters.ContentaPEFConverter;
import com.lanvevex.commons.products.specificconverters.ContentaPTXConverter;
import com.lanvevex.commons.products.specificconverters.ContentaRAFConverter;
import com.lanvevex.commons.products.specificconverters.ContentaRW2Converter;
import com.lanvevex.commons.products.specificconverters.ContentaSR2Converter;
import com.lanvevex.commons.products.specificconverters.ContentaTHMConverter;
import com.lanvevex.commons.products.specificvideos.Contenta3GPConverter;
import com.lanvevex.commons.products.specificvideos.ContentaAVIConverter;
import com.lanvevex.commons.products.specificvideos.ContentaDVConverter;
import com.lanvevex.commons.products.specificvideos.ContentaFLVConverter;
import com.lanvevex.commons.products.specificvideos.ContentaM4VConverter;
import com.lanvevex.commons.products.specificvideos.ContentaMOVConverter;
import com.lanvevex.commons.products.specificvideos.ContentaMP4Converter;
import com.lanvevex.commons.products.specificvideos.ContentaMPGConverter;
import com.lanvevex.commons.products.specificvideos.ContentaWMVConverter;
import com.lanvevex.commons.util.FileUtil;
import com.trolltech.qt.gui.QColor;

import java.text.DecimalFormat;
import java.util.List;

public class ProductInfo {

	public String versionViewer = "1.0";

	/**
	 * Fixed conversion rate; convertTo reads it into a local but picks euro amounts from its own
	 * table of known prices.
	 */
	public static final double rate_USD_EUR = 0.78;

	/**
	 * Appended as the so query parameter by most URL builders, so an empty value yields so= with
	 * nothing after it.
	 */
	public String source = "";

	/**
	 * When true, both getBuyURL overloads switch to the album purchase page and skip the coupon
	 * suffix.
	 */
	public boolean isSandis = false;

	public String name;

	public String tinyurl;

	public String version;

	public boolean isFree;

	public String filters;

	/**
	 * Matched by isAccepted against the lower-cased extension of a file name, so entries must be
	 * stored in lower case to ever match.
	 */
	public List<String> extensions;
	
	public boolean needRAWProcessing;

	public boolean needRename;

	public boolean needSubfolders;

	public boolean needMusic = false;

	public boolean needBasic = true;

	public boolean needGhostscript = false;

	public String registryDir;

	/**
	 * Together with isFree this picks the BASIC or PREMIUM suffix in name() and the basic or
	 * premium pages in getDownloadSuccessURL and getWelcomeURL.
	 */
	public boolean isFreemium = false;

	public boolean isMac = true;

	public String trialpayURL;

	public boolean isSpanishAvailable;

	public boolean isFrenchAvailable;

	public boolean isJapaneseAvailable;

	public boolean isGermanAvailable;
	
	public boolean showPDF;
	
	public boolean isSwedishAvailable;

	public boolean showEffects = false;

	public boolean showSharing = false;

	public boolean showTasks = false;

	public boolean isArabAvailable;

	public boolean isItalianAvailable;

	public boolean isPortugueseAvailable;

	public boolean isDutchAvailable;

	public boolean isRussianAvailable;

	public boolean isChineseAvailable;

	public boolean isDanishAvailable;

	public boolean isFinnishAvailable;

	public boolean isKoreanAvailable;

	public boolean isNorwegianAvailable;

	public boolean isTradChineseAvailable;

	public boolean isFFmpeg;

	public String itemname;

	/**
	 * Default dollar amount as text; getPriceByLanguage parses it with Double.valueOf, so it must
	 * stay a plain decimal number.
	 */
	public String price1 = "29.90";

	/**
	 * Builds a six-digit upper-case hex string from the color's red, green and blue values, with
	 * no leading hash; each component is split into its high and low nibble by dividing and taking
	 * the remainder by 16, so red 200 gives 12 and 8, which is C8, and the color 255, 128, 0 gives
	 * FF8000. Components outside 0 to 255 would index past the digit table and throw.
	 */
	public static String num2hex(QColor c) {
		String hex = "0123456789ABCDEF";
		String conv = "";
		int i1 = c.red() / 16;
		int i2 = c.red() % 16;
		conv += "" + hex.charAt(i1) + hex.charAt(i2);
		i1 = c.green() / 16;
		i2 = c.green() % 16;
		conv += "" + hex.charAt(i1) + hex.charAt(i2);
		i1 = c.blue() / 16;
		i2 = c.blue() % 16;
		conv += "" + hex.charAt(i1) + hex.charAt(i2);
		return conv;
	}

	/**
	 * Fills only name, version and tinyurl; every other field keeps its declared default, such as
	 * isMac true and price1 29.90.
	 */
	public static ProductInfo createSample() {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta Converter";
		pi.version = "3.0";
		pi.tinyurl = "sample-converter.example";
		return pi;
	}

	/**
	 * The descriptor's get() supplies the base settings, then version and isFree from the
	 * arguments are written onto the returned object; the audio and video factories below follow
	 * the same two steps.
	 */
	public static ProductInfo getContentaConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaConverter.get();
		pi.version = version;
		pi.isFree = isFree;
		return pi;
	}

	public static ProductInfo getContentaVideoConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaVideoConverter.get();
		pi.version = version;
		pi.isFree = isFree;
		return pi;
	}

	public static ProductInfo getContentaAudioConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaAudioConverter.get();
		pi.version = version;
		pi.isFree = isFree;
		return pi;
	}

	public static ProductInfo getContentaAC3Converter(String version, boolean isFree) {
			ProductInfo pi = ContentaAC3Converter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaFLACConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaFLACConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaM4AConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaM4AConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaMP2Converter(String version, boolean isFree) {
			ProductInfo pi = ContentaMP2Converter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaMP3Converter(String version, boolean isFree) {
			ProductInfo pi = ContentaMP3Converter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaOGGConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaOGGConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaWAVConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaWAVConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaWMAConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaWMAConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}

	

	public static ProductInfo getContenta3GPConverter(String version, boolean isFree) {
			ProductInfo pi = Contenta3GPConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaAVIConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaAVIConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaDVConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaDVConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaFLVConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaFLVConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaM4VConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaM4VConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaMOVConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaMOVConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaMP4Converter(String version, boolean isFree) {
			ProductInfo pi = ContentaMP4Converter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	public static ProductInfo getContentaMPGConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaMPGConverter.get();
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaWMVConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaWMVConverter.get();
		pi.version = version;
		pi.isFree = isFree;
		return pi;
	}
	/**
	 * Unlike the audio and video factories, this one and the RAW, image and SVG factories below
	 * store false in isFree whatever the argument holds, so these products are always treated as
	 * paid.
	 */
	public static ProductInfo getContentaImages2PDF(String version, boolean isFree) {
			ProductInfo pi = ContentaImages2PDF.get();
			pi.version = version;
			pi.isFree = false;
			return pi;
	}
	
	
	public static ProductInfo getContentaRAWConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaRAWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaNEFConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaNEFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaORFConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaORFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaPEFConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaPEFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaRAFConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaRAFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaSIDConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaSIDConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	public static ProductInfo getContentaCR2Converter(String version, boolean isFree) {
		ProductInfo pi = ContentaCR2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaPTXConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaPTXConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	
	public static ProductInfo getContentaRW2Converter(String version, boolean isFree) {
		ProductInfo pi = ContentaRW2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContenta3FRConverter(String version, boolean isFree) {
		ProductInfo pi = Contenta3FRConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaARWConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaARWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaPCDConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaPCDConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaMRWConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaMRWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaSR2Converter(String version, boolean isFree) {
		ProductInfo pi = ContentaSR2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaDNGConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaDNGConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	
	public static ProductInfo getContentaTHMConverter(String version, boolean isFree) {
		ProductInfo pi = ContentaTHMConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	
	public static ProductInfo getContentaImages2EPS(String version, boolean isFree) {
			ProductInfo pi = ContentaImages2EPS.get();
			pi.version = version;
			pi.isFree = false;
			return pi;
	}

	public static ProductInfo getContentaImages2SVG(String version, boolean isFree) {
			ProductInfo pi = ContentaImages2SVG.get();
			pi.version = version;
			pi.isFree = false;
			return pi;
	}
	
	public static ProductInfo getContentaSVGConverter(String version, boolean isFree) {
			ProductInfo pi = ContentaSVGConverter.get();
			pi.version = version;
			pi.isFree = false;
			return pi;
	}
	
	/**
	 * Built from a fresh instance rather than a descriptor, so only name, version and isFree are
	 * set; tinyurl, source, extensions and filters keep their defaults.
	 */
	public static ProductInfo getContentaLabeler(String version, boolean isFree) {
			ProductInfo pi = new ProductInfo();
			pi.name = "Contenta-Labeler";
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}

	public static ProductInfo getContentaImporter(String version, boolean isFree) {
			ProductInfo pi = new ProductInfo();
			pi.name = "Contenta-Importer";
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	/**
	 * Also built from scratch, but sets tinyurl and registryDir as well, so the URL builders and
	 * supportEmail have a domain to work with.
	 */
	public static ProductInfo getContentaPhotoBrowser(String version, boolean isFree) {
			ProductInfo pi = new ProductInfo();
			pi.name = "Contenta-PhotoBrowser";
			pi.tinyurl = "sample-photobrowser.example";
			pi.registryDir = "Contentaphotobrowser";
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	public static ProductInfo getContentaSimilarity(String version, boolean isFree) {
			ProductInfo pi = new ProductInfo();
			pi.name = "Contenta-Similarity";
			pi.tinyurl = "sample-similarity.example";
			pi.registryDir = "Contentasimilarity";
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}

	/**
	 * Overrides the descriptor's name and clears isFreemium, so name() returns the plain name plus
	 * a trailing space with no BASIC or PREMIUM suffix.
	 */
	public static ProductInfo getContentaVideoBrowser(String version) {
			ProductInfo pi = ContentaVideoBrowser.get();
			pi.name = "Contenta Video Browser";
			pi.version = version;
			pi.isFree = false;
			pi.isFreemium = false;
			return pi;
	}
	
	public static ProductInfo getContentaManager(String version, boolean isFree) {
			ProductInfo pi = new ProductInfo();
			pi.name = "Contenta-Manager";
			pi.version = version;
			pi.isFree = isFree;
			return pi;
	}
	
	/**
	 * Removes every hyphen from the key and trims it, so a key typed as " AB-CD-EF " is sent as
	 * ABCDEF; email and version are only trimmed. None of the three values may be null, or trim
	 * throws.
	 */
	public  String getRegistrationURL(String email, String registration) {
		String r = registration.trim().replaceAll("-", "");

		return url() + "/registration.php?email=" + email.trim() + "&key=" + r.trim() + "&version=" + version.trim();
																										
	}
	
	public String getCurrentVersionUrl() {
		return url() + "/currentVersion";
	}

	/**
	 * Every web address in this class starts here, so tinyurl must hold the bare domain without
	 * scheme or www prefix.
	 */
	public String url() {
		return "http://www." + tinyurl;
	}

	public String getDownloadURL(String language) {

		if (isFree) {
			return url() + "/index.php?so=" + source + "&language=" + language;
		}

		return url() + "/index.php?so=" + source + "&language=" + language;
	}

	/**
	 * Experiment number 7 in variant B appends a coupon source parameter; any other combination
	 * gives the plain purchase page.
	 */
	public String getBuyURL(String language) {
		if (this.isSandis) {
			return url() + "/buy_sandis_album.php?fromsoft=1&so=" + source + "&language=" + language;
		}
		String buyURL = url() + "/buy.php?fromsoft=1&so=" + source + "&language=" + language;
		if (ABTesting.abExperience == 7 && ABTesting.abVersion.equals("B")) {
			buyURL += "&source=coupon";
		}
		return buyURL;
	}

	/**
	 * Same choice as the overload above, without the language parameter.
	 */
	public String getBuyURL() {
		if (this.isSandis) {
			return url() + "/buy_sandis_album.php?fromsoft=1&so=" + source;
		}
		String buyURL = url() + "/buy.php?fromsoft=1&so=" + source;
		if (ABTesting.abExperience == 7 && ABTesting.abVersion.equals("B")) {
			buyURL += "&source=coupon";
		}
		return buyURL;
	}

	public String getSupportURL(String language) {
		return url() + "/support.php?so=" + source + "&language=" + language;
	}

	public String getTellYourFriends(String language) {
		return url() + "/tellyourfriends.php?so=" + source + "&language=" + language;
	}

	public String getComparisonURL(String language) {
		return url() + "/comparison.php?so=" + source + "&language=" + language;
	}

	public String getAboutUs(String language) {
		return url() + "/about_us.php?so=" + source + "&language=" + language;
	}

	public String getCustomerAreaURL(String language) {
		return url() + "/customer.php?language=" + language;
	}

	/**
	 * Three outcomes: freemium and free gives the basic page with only the language, freemium and
	 * paid gives the premium page, and a non-freemium product gives the general success page; only
	 * the last two carry source.
	 */
	public String getDownloadSuccessURL(String language) {
		if (isFreemium) {
			if (isFree) {
				return url() + "/download_success_basic.php?language=" + language;
			} else {
				return url() + "/download_success_premium.php?so=" + source + "&language=" + language;
			}
		} else {
			return url() + "/download_success.php?so=" + source + "&language=" + language;
		}
	}

	/**
	 * Matches getDownloadSuccessURL for the free freemium case; in both other cases it returns the
	 * premium welcome page.
	 */
	public String getWelcomeURL(String language) {
		// basic or premium version
		if (isFreemium) {
			if (isFree) {
				return url() + "/download_success_basic.php?language=" + language;
			} else {
				return url() + "/welcome_premium.php?so=" + source + "&language=" + language;
			}
		} else {
			return url() + "/welcome_premium.php?so=" + source + "&language=" + language;
		}
	}

	/**
	 * The file name's extension is lower-cased before the lookup, so MP3 and mp3 both match a list
	 * holding mp3; extensions must not be null.
	 */
	public boolean isAccepted(String filename) {
		String ext = FileUtil.getExtension(filename).toLowerCase();
		return extensions.contains(ext);
	}

	public String buildFilters() {
		return filters;
	}

	public boolean needRAWProcessing() {
		return needRAWProcessing;
	}

	public String tinyURL() {
		return this.tinyurl;
	}

	public String supportEmail() {
		// Reuses tinyurl as the mail domain, so it needs the same bare domain that url() expects.
		return "support@" + tinyurl;
	}

	public String shortName() {
		// Drops as many leading characters as the prefix literal has, nine, without checking that
		// name really starts with it; a name shorter than that throws
		// StringIndexOutOfBoundsException.
		return name.substring("Contenta ".length());
	}

	public void setLanguage(String language) {
		// Only passes the language code on to T.loadProperties; no field of this object changes.
		T.loadProperties(language);
	}

	/**
	 * Every branch ends with a space, so callers can append further text directly; a freemium
	 * product gets BASIC or PREMIUM depending on isFree.
	 */
	public String name() {

		if (isFreemium) {
			if (isFree) {
				return name + " " + "BASIC" + " ";
			} else
				return name + " " + "PREMIUM" + " ";
		}
		return name + " ";
	}

	public static ProductInfo getContentaMultiPageTIFF(String version, boolean isFree) {
		ProductInfo pi = ContentaMultipageTIFF.get();
		pi.version = version;
		pi.isFree = isFree;
		return pi;
	}

	/**
	 * Stores true in isFree whatever the argument says, so this viewer is always treated as free.
	 */
	public static ProductInfo getMetadataViewer(String version, boolean isFree) {
		ProductInfo pi = ContentaMetadataViewer.get();
		pi.version = version;
		pi.isFree = true;
		return pi;
	}

	
	/**
	 * True only when x has no fractional part: 15.0 gives true, 14.9 gives false.
	 */
	public static boolean isRounded(double x) {
		return (x - Math.round(x)) == 0.0;
	}

	/**
	 * Six language codes, including both sv and se, get the euro text; every other code, and null,
	 * gets the dollar text built from the raw price1 string. With the default 29.90, fr gives
	 * 24.90 followed by the euro sign, while en gives $29.90.
	 */
	public String getPriceByLanguage(String language) {
		String price = price1;
		
		
		if ("fr".equals(language) || "de".equals(language) || "es".equals(language) || "it".equals(language) || "nl".equals(language) || "sv".equals(language)
				|| "se".equals(language)) {
			// Double.valueOf of 29.90 yields the same double as the literal 29.9, which is why the
			// exact comparisons in convertTo can match a parsed price.
			String priceEUR = convertTo(Double.valueOf(price), "EUR");
			price = priceEUR + "\u20ac";
		} else {
			price = "$" + price1;
		}
		return price;
	}

	/**
	 * For EUR, exact matches against a table of known dollar prices replace the value with a fixed
	 * euro price; an unmatched price, or any other currency, keeps its input value unchanged.
	 */
	public static String convertTo(double priceIn, String currency) {
		String priceOut = "";
		double priceTransformed = priceIn * 1.0;

		// known dollar prices map to fixed euro prices; others keep their value
		if ("EUR".equals(currency)) {
			double rate = rate_USD_EUR;

			if (priceIn == 14.9) {
				priceTransformed = 9.9;
			}

			if (priceIn == 24.9) {
				priceTransformed = 19.9;
			}
			if (priceIn == 29.9) {
				priceTransformed = 24.9;
			}
			if (priceIn == 34.9) {
				priceTransformed = 24.9;
			}
			if (priceIn == 34.95) {
				priceTransformed = 24.9;
			}

			if (priceIn == 39.9) {
				priceTransformed = 29.9;
			}
			if (priceIn == 44.9) {
				priceTransformed = 34.9;
			}
			if (priceIn == 44.95) {
				priceTransformed = 34.9;
			}

			if (priceIn == 49.9) {
				priceTransformed = 39.9;
			}
			if (priceIn == 59.9) {
				priceTransformed = 44.9;
			}
			if (priceIn == 69.9) {
				priceTransformed = 49.9;
			}
			if (priceIn == 69.95) {
				priceTransformed = 49.9;
			}
			if (priceIn == 15.0) {
				priceTransformed = 10.0;
			}

		}

		// The branch depends on whether the input, not the transformed value, is whole. A whole
		// input is snapped to the nearest multiple of five and printed without decimals: 15.0
		// becomes 10.0, and 10 divided by 5 rounds to 2, times 5 gives 10. An input with a
		// fraction keeps at least two decimals: 29.9 becomes 24.9, printed as 24.90.
		if (isRounded(priceIn)) {
			priceOut = String.valueOf(Math.round(priceTransformed / 5) * 5);
		} else {
			// DecimalFormat uses the default locale, so the decimal separator can be a comma
			// rather than a dot.
			priceOut = new DecimalFormat("0.00##").format(priceTransformed);
		}

		return priceOut;
	}

	/**
	 * Returns exactly what getWelcomeURL returns for the same language.
	 */
	public String getWelcomeURL2(String language) {
		return getWelcomeURL(language);
	}

	/**
	 * These three social links are fixed and do not depend on tinyurl or any other field.
	 */
	public static String getTwitter() {
		return "http://twitter.com/examplesoft";
	}

	public static String getGooglePlus() {
		return "https://plus.google.com/+ExampleSoft";
	}

	public static String getFacebook() {
		return "http://www.facebook.com/home.php?#/pages/Example-Town/Example-Soft/000000000000?ref=ts";
	}

	/**
	 * Case-sensitive substring test anywhere in arg, including index 0, so any argument that
	 * merely contains a token such as mp3 or wav counts as a match.
	 */
	public static boolean isContentaAudioConverter(String arg) {
		String[] tiger = { "audio", "ac3", "flac", "mp2", "mp3", "ogg", "m4a", "wav", "wma" };
		for (String res : tiger) {
			if (arg.indexOf(res) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same kind of substring test with video tokens, but a match counts only when indexOf returns
	 * a position above zero, so the token must appear after the first character of arg.
	 */
	public static boolean isContentaVideoConverter(String arg) {
		String[] tiger = { "video", "avi", "mp4", "mov", "flv", "mpg", "dv", "m4v", "wmv", "3gp" };
		for (String res : tiger) {
			if (arg.indexOf(res) > 0 ) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The Mac and Windows help pages differ only in their path, and neither adds the source
	 * parameter.
	 */
	public String getHelpMacURL(String language) {
		return url() + "/guidedtour_mac.php?language=" + language;
	}
	
	public String getHelpWinURL(String language) {
		return url() + "/guidedtour_win.php?language=" + language;
	}
}
