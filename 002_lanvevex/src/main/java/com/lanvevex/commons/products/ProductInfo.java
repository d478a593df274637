/*
 * Describes one product of a family of converter and browser applications as a bag of public
 * fields, and builds from those fields the web addresses, display name and localized price that
 * the program shows. Static factories take a preset instance, mostly from a per-format class's
 * get(), and then stamp the caller's version and free flag onto it. The instance methods only read
 * fields, so tinyurl, source, version, name, price1 and the isFree, isFreemium and isSandis flags
 * must be set before the URL, name and price builders are called. Static helpers turn a QColor
 * into hex, round and convert prices, and classify an application name as audio or video by
 * substring.
 */
package com.lanvevex.commons.products;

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
	 * Multiplier from a USD amount to EUR, read only by convertTo when it is asked for "EUR".
	 */
	public static final double rate_USD_EUR = .7703;

	/**
	 * Appended as the "so" query value to most page URLs below; while it stays empty those URLs
	 * carry "so=&language=...".
	 */
	public String source="";

	/**
	 * Base price in USD as a decimal string; getPriceByLanguage parses it with Double.valueOf, so
	 * it must stay a plain number with no currency sign.
	 */
	public String price1 = "24.90";
	public boolean isSandis = false;
	public String version;
    public String name;
    public String tinyurl;
    public String trialpayURL;
    /**
     * Read by getDownloadSuccessURL and name(), and there only while isFreemium is true; every
     * factory below overwrites it.
     */
    public boolean isFree;

	public String filters;
	/**
	 * isAccepted compares lowercased file extensions against this list, so entries must be
	 * lowercase, and the list must be non-null before isAccepted is called.
	 */
	public List<String> extensions;
	public boolean needRAWProcessing;
	public boolean needRename;
	public boolean needSubfolders;
	public boolean needMusic = false;
	public boolean needBasic = true;
	
	public boolean needGhostscript = false;
	
	public String registryDir;
	public boolean isFreemium = false;
	public boolean isMac = true;
	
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

	/**
	 * Builds an uppercase six-digit RRGGBB string with no leading "#" by splitting each channel
	 * into high and low hex digits; e.g. red 200 gives 200/16 = 12 -> 'C' and 200%16 = 8 -> '8',
	 * so "C8". QColor channels run 0..255, so each index into the digit table stays within 0..15.
	 */
	public static String num2hex(QColor c){
		String rgb = "";		
	
		String s = "0123456789ABCDEF";
		int d1,d2;			
		d1=c.red()/16;
		d2=c.red()%16;
		rgb=rgb+""+s.charAt(d1)+""+s.charAt(d2);
		d1=c.green()/16;
		d2=c.green()%16;
		rgb=rgb+""+s.charAt(d1)+""+s.charAt(d2);
		d1=c.blue()/16;
		d2=c.blue()%16;
		rgb=rgb+""+s.charAt(d1)+""+s.charAt(d2);
		return rgb;			
	}
	/**
	 * Returns a fresh instance with only name and version set; every other field keeps its
	 * declared default.
	 */
	public static ProductInfo createSample() {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta Converter";
		pi.version = "3.0";
		return pi;
	}

	/**
	 * Takes the preset from ContentaConverter.get() and overwrites version and isFree; each
	 * per-format factory below repeats this get-then-stamp pattern, so whatever the preset held
	 * for those two fields is replaced.
	 */
	public static ProductInfo getContentaConverter(String version, boolean free) {
		ProductInfo pi = ContentaConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}
	public static ProductInfo getContentaVideoConverter(String version, boolean free) {
		ProductInfo pi = ContentaVideoConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaAudioConverter(String version, boolean free) {
		ProductInfo pi = ContentaAudioConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaAC3Converter(String version, boolean free) {
		ProductInfo pi = ContentaAC3Converter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaFLACConverter(String version, boolean free) {
		ProductInfo pi = ContentaFLACConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaM4AConverter(String version, boolean free) {
		ProductInfo pi = ContentaM4AConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaMP2Converter(String version, boolean free) {
		ProductInfo pi = ContentaMP2Converter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaMP3Converter(String version, boolean free) {
		ProductInfo pi = ContentaMP3Converter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaOGGConverter(String version, boolean free) {
		ProductInfo pi = ContentaOGGConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaWAVConverter(String version, boolean free) {
		ProductInfo pi = ContentaWAVConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaWMAConverter(String version, boolean free) {
		ProductInfo pi = ContentaWMAConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContenta3GPConverter(String version, boolean free) {
		ProductInfo pi = Contenta3GPConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaAVIConverter(String version, boolean free) {
		ProductInfo pi = ContentaAVIConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaDVConverter(String version, boolean free) {
		ProductInfo pi = ContentaDVConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaFLVConverter(String version, boolean free) {
		ProductInfo pi = ContentaFLVConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaM4VConverter(String version, boolean free) {
		ProductInfo pi = ContentaM4VConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaMOVConverter(String version, boolean free) {
		ProductInfo pi = ContentaMOVConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaMP4Converter(String version, boolean free) {
		ProductInfo pi = ContentaMP4Converter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaMPGConverter(String version, boolean free) {
		ProductInfo pi = ContentaMPGConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaWMVConverter(String version, boolean free) {
		ProductInfo pi = ContentaWMVConverter.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	/**
	 * From here through getContentaSVGConverter the free argument is not read: isFree is set to
	 * false whatever the caller passes, so these products take the paid branches of name() and
	 * getDownloadSuccessURL unless isFree is changed later.
	 */
	public static ProductInfo getContentaImages2PDF(String version, boolean free) {
		ProductInfo pi = ContentaImages2PDF.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaRAWConverter(String version, boolean free) {
		ProductInfo pi = ContentaRAWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}
	public static ProductInfo getContentaNEFConverter(String version, boolean free) {
		ProductInfo pi = ContentaNEFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaORFConverter(String version, boolean free) {
		ProductInfo pi = ContentaORFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaPEFConverter(String version, boolean free) {
		ProductInfo pi = ContentaPEFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaRAFConverter(String version, boolean free) {
		ProductInfo pi = ContentaRAFConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaSIDConverter(String version, boolean free) {
		ProductInfo pi = ContentaSIDConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaCR2Converter(String version, boolean free) {
		ProductInfo pi = ContentaCR2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaPTXConverter(String version, boolean free) {
		ProductInfo pi = ContentaPTXConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaRW2Converter(String version, boolean free) {
		ProductInfo pi = ContentaRW2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContenta3FRConverter(String version, boolean free) {
		ProductInfo pi = Contenta3FRConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaARWConverter(String version, boolean free) {
		ProductInfo pi = ContentaARWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaPCDConverter(String version, boolean free) {
		ProductInfo pi = ContentaPCDConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaMRWConverter(String version, boolean free) {
		ProductInfo pi = ContentaMRWConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaSR2Converter(String version, boolean free) {
		ProductInfo pi = ContentaSR2Converter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaDNGConverter(String version, boolean free) {
		ProductInfo pi = ContentaDNGConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaTHMConverter(String version, boolean free) {
		ProductInfo pi = ContentaTHMConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaImages2EPS(String version, boolean free) {
		ProductInfo pi = ContentaImages2EPS.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaImages2SVG(String version, boolean free) {
		ProductInfo pi = ContentaImages2SVG.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	public static ProductInfo getContentaSVGConverter(String version, boolean free) {
		ProductInfo pi = ContentaSVGConverter.get();
		pi.version = version;
		pi.isFree = false;
		return pi;
	}

	/**
	 * Unlike the preset-based factories, builds a blank instance holding only name, version and
	 * isFree, with tinyurl, extensions and the flags at their defaults; the Importer, Similarity
	 * and Manager factories work the same way.
	 */
	public static ProductInfo getContentaLabeler(String version, boolean free) {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta-Labeler";
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaImporter(String version, boolean free) {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta-Importer";
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	public static ProductInfo getContentaSimilarity(String version,  boolean free) {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta-Similarity";
		pi.version = version;
		pi.isFree = free;
		return pi;
	}
	/**
	 * Replaces the preset's name and forces both isFree and isFreemium to false, so name() returns
	 * the plain name plus a trailing space.
	 */
	public static ProductInfo getContentaVideoBrowser(String version) {
		ProductInfo pi = ContentaVideoBrowser.get();
		pi.name = "Contenta Video Browser";
		pi.version = version;
		pi.isFree = false;
		pi.isFreemium = false;
		return pi;
	}
	public static ProductInfo getContentaManager(String version, boolean free) {
		ProductInfo pi = new ProductInfo();
		pi.name = "Contenta-Manager";
		pi.version = version;
		pi.isFree = free;
		return pi;
	}
	/**
	 * Trims the order number and removes every dash before building the query, e.g. " AB-12-34 "
	 * becomes "AB1234"; email and version are only trimmed. email, orderNumber and version must
	 * all be non-null, since trim() is called on each.
	 */
	public String getRegistrationURL(String email, String orderNumber){
		orderNumber = orderNumber.trim().replaceAll("-", "");
		
			return this.url()+"/registration.php?"
			+ "email="+email.trim()
			+ "&key="+orderNumber.trim()
			+ "&version="+version.trim();
		
	}
	public String getCurrentVersionUrl() {
		return url()+"/currentVersion";
	}
	public String url() {
		return "http://www."+tinyurl;
	}
	public String getDownloadURL(String Lang) {
		if(isFree )
			return url()+"/index.php?so="+source+ "&language="+Lang;
		else
			return url()+"/index.php?so="+source+ "&language="+Lang;
	}
	/**
	 * isSandis picks the album purchase page over buy.php; both carry fromsoft=1 and the source,
	 * and this overload also adds the language.
	 */
	public String getBuyURL(String Lang) {
		if(isSandis)
			return url()+"/buy_sandis_album.php?fromsoft=1&so="+source+ "&language="+Lang;
		else
			return url()+"/buy.php?fromsoft=1&so="+source+ "&language="+Lang;
	}
	public String getBuyURL() {
		if(isSandis)
			return url()+"/buy_sandis_album.php?fromsoft=1&so="+source;
		else
			return url()+"/buy.php?fromsoft=1&so="+source;
	}
	
	public String getSupportURL(String Lang) {
		return url()+"/support.php?so="+source+ "&language="+Lang;
	}
	public String getTellYourFriends(String Lang) {
		return url()+"/tellyourfriends.php?so="+source+ "&language="+Lang;
	}
	public String getComparisonURL(String Lang) {
		return url()+"/comparison.php?so="+source+ "&language="+Lang;
	}
	public String getAboutUs(String Lang) {
		return url()+"/about_us.php?so="+source+ "&language="+Lang;
	}
	public String getCustomerAreaURL(String Lang) {
		return url()+"/customer.php?language="+Lang;
	}
	/**
	 * The first else binds to the inner if(isFree) and the second to the outer if(isFreemium): a
	 * free freemium product gets the basic page with no source value, a paid freemium one gets the
	 * premium page, and a non-freemium product gets download_success.php whatever isFree holds.
	 */
	public String getDownloadSuccessURL(String Lang) {
		if(isFreemium)
		if(isFree)
			return url()+"/download_success_basic.php?language="+Lang;
		else
			return url()+"/download_success_premium.php?so="+source+ "&language="+Lang;
		else
			return url()+"/download_success.php?so="+source+ "&language="+Lang;
	}
	/**
	 * The extension is lowercased before the lookup, so an upper-case extension on disk still
	 * matches a lowercase entry.
	 */
	public boolean isAccepted(String file) {
		String ext = FileUtil.getExtension(file).toLowerCase();
		return extensions.contains(ext);
	}
	public String buildFilters() {
		return filters;
	}
	public boolean needRAWProcessing() {
		return needRAWProcessing;
	}
	public String tinyURL() {
		return tinyurl;
	}
	public String supportEmail() {
		return "support@"+tinyurl;
	}
	/**
	 * Cuts off as many leading characters as "Contenta " has (nine) without checking that prefix,
	 * so "Contenta Converter" gives "Converter" and "Contenta-Labeler" gives "Labeler"; a name
	 * shorter than nine characters throws StringIndexOutOfBoundsException.
	 */
	public String shortName() {
		return name.substring("Contenta ".length());
	}
	public void setLanguage(String language) {
		T.loadProperties(language);
	}
	/**
	 * Freemium products get " BASIC " when free and " PREMIUM " otherwise; all others get only a
	 * trailing space, so callers can append text directly.
	 */
	public String name() {
		if(isFreemium) {
			if(isFree)
			return name+" BASIC ";
				else
			return name+" PREMIUM ";
		}
		else
			return name+" ";
		
	}
	public static ProductInfo getContentaMultiPageTIFF(String version,
			 boolean free) {
		ProductInfo pi = ContentaMultipageTIFF.get();
		pi.version = version;
		pi.isFree = free;
		return pi;
	}

	
	public static ProductInfo getMetadataViewer(String version,
			boolean free) {
		ProductInfo pi = ContentaMetadataViewer.get();
		pi.version = version;
		pi.isFree = true;
		return pi;
	}
	/**
	 * True only when x equals its nearest whole number, e.g. 30.0 gives true and 24.90 gives
	 * false; convertTo uses this to choose between whole prices and prices ending in .90.
	 */
	public static boolean isRounded(double x){
		double xround=Math.round((x));
		double xsmall=x-xround;
		if(xsmall==0){
			return true;
		}else{
			return false;
		}

	}
	/**
	 * Seven language codes (fr, de, es, it, nl, sv, se) get a EUR price with a trailing euro sign;
	 * any other value, null included, keeps price1 unconverted with a leading dollar sign. With
	 * price1 "24.90", "fr" yields "19.90€" and "en" yields "$24.90".
	 */
	public String getPriceByLanguage(String language){
		String p = price1;
		if("fr".equals(language) || "de".equals(language) || "es".equals(language) || "it".equals(language) || "nl".equals(language) || "sv".equals(language) || "se".equals(language))
			p=ProductInfo.convertTo(Double.valueOf(p), "EUR");

		if("fr".equals(language) || "de".equals(language) || "es".equals(language) || "it".equals(language) || "nl".equals(language) || "sv".equals(language) || "se".equals(language))
			p=p+"€";
		else
			p = "$"+p;
		return p;
	}
	public static  String convertTo(double d, String s) {
		String p = "";
		double rate = 1; // USD Always
		if("EUR".equals(s))
			rate = rate_USD_EUR;
		
		if(isRounded(d)){
			// A whole input gives the converted amount rounded to the nearest multiple of 5, with
			// no decimals; e.g. 30 USD to EUR: 30 × 0.7703 = 23.109, /5 = 4.62, which rounds to 5,
			// so "25".
			p=Math.round((d*rate)/5) * 5+"";
		}
		else{
			// A fractional input is rounded to a multiple of 5 and then lowered by 0.1; e.g. 24.90
			// to EUR: 24.9 × 0.7703 = 19.18, /5 = 3.84, which rounds to 4, and 20 − 0.1 = 19.9,
			// printed as "19.90" by the pattern's two fixed decimals.
			DecimalFormat df1 = new DecimalFormat("0.00##");
			p=df1.format(Math.round((d*rate)/5) * 5-.1).toString();
		}

		return p;
	}
	public String getTwitter() {
		return "http://twitter.com/example_vendor";
	}
	public String getFacebook() {
		return "http://www.facebook.com/pages/example-vendor";
	}
	/**
	 * Case-sensitive substring test against nine tokens. indexOf > 0 counts a token only when it
	 * starts after the first character, so "contenta-mp3" matches, but a name that begins with
	 * "mp3" does not, nor does "Contenta-MP3".
	 */
	public static boolean isContentaAudioConverter(String appName) {
		String S =	"audio,"+//0
				"ac3,"+//1
				"flac,"+//2
				"mp2,"+//3
				"mp3,"+//4
				"ogg,"+//5
				"m4a,"+//6
				"wav,"+//7
				"wma";//8
		String audios[] = S.split(",");
		for (String audio : audios) {
			if(appName.indexOf(audio) >0)
				return true;
		}
		return false;
		
	}
	/**
	 * Same test as isContentaAudioConverter, with ten video tokens; the short token "dv" matches
	 * any name that contains those two letters after its first character.
	 */
	public static boolean isContentaVideoConverter(String appName) {
		String S =	"video,"+//0
		"avi,"+//1
		"mp4,"+//2
		"mov,"+//3
		"flv,"+//4
		"mpg,"+//5
		"dv,"+//6
		"m4v,"+//7
		"wmv,"+//8
		"3gp";//9
		String audios[] = S.split(",");
		for (String audio : audios) {
			if(appName.indexOf(audio) >0)
				return true;
		}
		return false;
	}
	public String getHelpMacURL(String Lang) {
		return url()+"/guidedtour_mac.php?language="+Lang;
	}
	public String getHelpWinURL(String Lang) {
		return url()+"/guidedtour_win.php?language="+Lang;
	}
	
}
