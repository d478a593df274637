/*
 * Holds the application's settings in one shared CommonConfig object, which instance() creates on
 * first use. readProperties loads language, temp folder, folder list, update flag, result count,
 * thumbnail size and similarity grouping from QSettings for an application name; saveProperties
 * writes most of them back and calls sync. Numeric values that are missing or do not parse fall
 * back to fixed defaults, so readers never see a parse error. tempFolder() checks the stored
 * folder on each call and replaces it with a fallback location when it is missing or cannot be
 * written.
 */
package com.lanvevex.commons;

import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.trolltech.qt.core.QSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

@SuppressWarnings("unused")
public final class CommonConfig {

	/**
	 * Read once when the class loads, so later changes to the runtime's processor count are not
	 * seen.
	 */
	public static final int NB_PROCESSORS = Runtime.getRuntime().availableProcessors();

	public static final String OS_NAME = System.getProperty("os.name");

	/**
	 * Created with each instance, so the shared instance from instance() owns the only cache
	 * handed out by getMemoryCache.
	 */
	private MemoryCacheManager memorycache = new MemoryCacheManager();
	
	private static final Logger logger = Logger.getLogger(CommonConfig.class);
	
	/**
	 * Key names used in QSettings; a rename makes settings saved under the old key unreadable.
	 */
	public static final String PROPERTIES_VERSION = "version";
	public static final String PROPERTIES_SIZE_THUMBSW = "sizeThumbsW";
	public static final String PROPERTIES_SIZE_THUMBSH = "sizeThumbsH";
	public static final String PROPERTIES_SIMILARITY_GROUPING = "similarity_grouping";
	public static final String PROPERTIES_NUMBER_SEARCH_RESULTS = "number_search_results";
	public static final String PROPERTIES_TEMP_FOLDER = "TEMP_FOLDER";
	public static final String PROPERTIES_FOLDER_LIST = "FOLDER_LIST";
	public static final String PROPERTIES_DEFAULT_CHECKAUTOUPDATE = "DEFAULT_CHECKAUTOUPDATE";
	public static final String PROPERTIES_LANGUAGE = "Language";
	
	private static CommonConfig gInstance;
	
	private String tempFolder;
	
	private String installDir;

	private List<String> folderList = new ArrayList<String>();

	private boolean violentExit;

	private boolean bCheckAutoForUpdate;

	private boolean registered;

	/**
	 * These defaults hold only until readThumbsSize runs; that method falls back to 200, not 350.
	 */
	private int thumbsW = 350;
	private int thumbsH = 350;
	private int similarityGrouping = 100;
	private int intNumberSearchResults = 500;

	private boolean isNewVersion;

	private int scale;
	
	private String strGroupId;
	
	private String language = "en";

	private double aspectRatio;
	
	private long beginning;
	
	private long end;
	
	private CommonConfig(){
		
	}
	
	/**
	 * Creates the object lazily on the first call and hands back that same object on every later
	 * call.
	 */
	public static CommonConfig instance(){
		if(gInstance == null){
			gInstance = new CommonConfig();
		}
		return gInstance;
	}
	
	public void setTempFolder(String tempFolder){
		this.tempFolder = tempFolder;
	}

	/**
	 * Tries up to three locations in order: the JVM temp dir, then the user home with the same
	 * name, then the user home with a fixed name. The third result is returned without being
	 * checked.
	 */
	public static String createTempString(String tmpDirName){
		String tmpdir = generateTempString(tmpDirName,System.getProperty("java.io.tmpdir"));
		if(!isTempOK(tmpdir)){
			tmpdir = generateTempString(tmpDirName,System.getProperty("user.home"));
			if(!isTempOK(tmpdir)){
				tmpdir = generateTempString("contenta",System.getProperty("user.home"));
			}
		}
		return tmpdir;
	}
	
	/**
	 * Creates the folder as a side effect when it is missing. If mkdirs fails the folder still
	 * does not exist, canWrite is false, and the result is false.
	 */
	private static boolean isTempOK(String tmpdir) {

		boolean success = true;
		File f = new File(tmpdir);
		if(!f.exists()){
			success = f.mkdirs();
		}
		boolean writable = true;
		if(!f.canWrite()){
			writable = false;
		}
		
		return success && writable;
	}

	/**
	 * Example: parent "/tmp/" loses its trailing slash and gives "/tmp/app". Any trailing slash or
	 * backslash is stripped first, so the join never doubles the separator.
	 */
	private static String generateTempString(String tmpDirName, String tmpParentDir){
		
		if(tmpParentDir.endsWith("\\") || tmpParentDir.endsWith("/")){
			tmpParentDir = tmpParentDir.substring(0,tmpParentDir.length() -1);
		}
		String res = tmpParentDir + "/" + tmpDirName;
		res = FileUtil.correctDirectorySeparator(res);
		// The match must start after index 0. For example, "C:/Users/u/AppData/Local/Temp/app"
		// becomes "C:/Users/u/AppData/LocalLow/Temp/app".
		if(res.indexOf("/AppData/Local/")>0){
			res = res.replaceAll("/AppData/Local/", "/AppData/LocalLow/");
		}
		if(res.indexOf("\\AppData\\Local\\")>0){
			// replaceAll takes a regex, so each backslash is written four times in the Java
			// literal to match one real backslash.
			res = res.replaceAll("\\\\AppData\\\\Local\\\\", "\\\\AppData\\\\LocalLow\\\\");
		}
		
		return res;
	}
	
	public String tempFolder(){
		// Checks the folder again on every call, which may create it on disk; a null, uncreatable
		// or read-only path is replaced by createTempString.
		if(tempFolder == null || !isTempOK(tempFolder)){
			tempFolder = createTempString("contenta");
		}
		
		return tempFolder;
	}
	
	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	/**
	 * Returns the stored list itself, so callers that change it change the configuration.
	 */
	public List<String> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<String> folderList) {
		this.folderList = folderList;
	}

	public void setViolentExit(boolean violentExit) {
		this.violentExit = violentExit;
	}

	public boolean isViolentExit() {
		return violentExit;
	}

	public boolean checkAutoForUpdate() {
		return bCheckAutoForUpdate;
	}

	public void setCheckAutoUpdate(boolean check) {
		this.bCheckAutoForUpdate = check;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public boolean isRegistered() {
		return registered;
	}
	
	protected void readNumberSearchResults(String strValue) {
		// Resets to 500 first, so null, "", non-numeric or out-of-int-range text such as
		// "99999999999" leaves 500.
		intNumberSearchResults = 500;
		try {
			if (strValue != null && strValue.length() > 0)
				intNumberSearchResults = Integer.valueOf(strValue);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Each dimension is parsed on its own. A bad width does not stop a good height from being
	 * read, and each falls back to 200.
	 */
	public void readThumbsSize(String strWValue, String strHValue) {
		thumbsW = 200;
		try {
			if (strWValue != null && strWValue.length() > 0)
				thumbsW = Integer.valueOf(strWValue);
		} catch (NumberFormatException e) {

		}
		thumbsH = 200;
		try {
			if (strHValue != null && strHValue.length() > 0)
				thumbsH = Integer.valueOf(strHValue);
		} catch (NumberFormatException e) {
		}
	}

	public void setSimilarityGrouping(int similarity) {
		similarityGrouping = similarity;
	}

	public void setThumbW(int thumbW) {
		this.thumbsW = thumbW;
	}

	public void setThumbH(int thumbH) {
		this.thumbsH = thumbH;
	}

	/**
	 * Returns true only when a Language value is already stored. Fields are read in this order,
	 * and each read overwrites the current value even with its default.
	 */
	public boolean readProperties(String appName, String appVersion) {
		boolean firstTime = false;
		QSettings settings = getSettings(appName);

		Object objlanguage = settings.value(PROPERTIES_LANGUAGE);
		if (objlanguage == null) {
			language = "en";
		} else {
			firstTime = true;
			language = objlanguage.toString();			
		}
		if (language == null || language.length() == 0) {
			language = "en";			
		}

		readTempFolder(getValue(settings, PROPERTIES_TEMP_FOLDER, ""));

		readFolderList(getValue(settings, PROPERTIES_FOLDER_LIST, ""));

		// Only the exact lowercase string "true" turns the check on; "TRUE" or "yes" turn it off.
		// A missing key defaults to on.
		if ("true".equals(getValue(settings, PROPERTIES_DEFAULT_CHECKAUTOUPDATE, "true"))) {
			bCheckAutoForUpdate = true;
		} else {
			bCheckAutoForUpdate = false;
		}

		readNumberSearchResults(getValue(settings, PROPERTIES_NUMBER_SEARCH_RESULTS, "500"));

		readThumbsSize(getValue(settings, PROPERTIES_SIZE_THUMBSW, "350"), getValue(settings, PROPERTIES_SIZE_THUMBSH,
				"350"));

		int similarity = 100;
		try {
			String strvalue = getValue(settings, PROPERTIES_SIMILARITY_GROUPING, "100");
			// Only null is guarded here. An empty or non-numeric stored value throws
			// NumberFormatException and leaves 100.
			if (strvalue != null)
				similarity = Integer.valueOf(strvalue);
		} catch (NumberFormatException e) {
			
		}
		setSimilarityGrouping(similarity);
		
		return firstTime;
	}

	public static QSettings getSettings(String appName){
		return new QSettings("Jansoft", appName);
	}
	
	/**
	 * QSettings returns defaultValue when the key is absent, so the result is null only when the
	 * lookup itself yields null.
	 */
	private String getValue(QSettings settings, String key, String defaultValue) {

		Object obj = settings.value(key, defaultValue);
		String value = null;
		if (obj != null)
			value = obj.toString();
		return value;
	}

	/**
	 * The field is assigned before the checks, so it keeps the given path even when false is
	 * returned; tempFolder() later checks it again. A missing folder is created here.
	 */
	public boolean readTempFolder(String strtempFolder) {
		if (strtempFolder == null || strtempFolder.length() == 0)
			return false;


		tempFolder = strtempFolder;

		File tmpFolder = new File(tempFolder);

		if (tmpFolder.exists()) {
			if (!tmpFolder.isDirectory())// Impossible to use the path given
											// into the parameters file
			{
				return false;
			}
			if (!tmpFolder.canWrite())// Impossible to use the path given into
										// the parameters file
			{
				return false;
			}
		}
		// Try to create the temporary folder
		else if (!tmpFolder.mkdirs())// Impossible to create the path given
										// into the parameters file
		{
			return false;
		}

		return true;
	}

	public boolean readFolderList(String strsubFolders) {
		if (strsubFolders == null || strsubFolders.length() == 0)
			return false;

		// Replaces the whole list, and the old entries are dropped. The result is false when
		// parsing gives null or an empty list.
		folderList = TextUtil.commaListToVector(strsubFolders);
		if (folderList == null || folderList.size() == 0)
			return false;

		return true;
	}

	public void saveProperties(String appName) {
		
		QSettings settings = getSettings(appName);
		settings.setValue(PROPERTIES_FOLDER_LIST, TextUtil.vectorToCommaList(getFolderList()));
		// Goes through tempFolder(), so saving may create a fallback folder and store that path
		// instead of the one that was read.
		settings.setValue(PROPERTIES_TEMP_FOLDER, tempFolder());
		settings.setValue(PROPERTIES_DEFAULT_CHECKAUTOUPDATE, "" + checkAutoForUpdate());
		settings.setValue(PROPERTIES_SIZE_THUMBSW, Integer.toString(thumbsW));
		settings.setValue(PROPERTIES_SIZE_THUMBSH, Integer.toString(thumbsH));
		settings.setValue(PROPERTIES_SIMILARITY_GROUPING, Integer.toString(similarityGrouping));
		settings.setValue(PROPERTIES_NUMBER_SEARCH_RESULTS, Integer.toString(intNumberSearchResults));
		settings.setValue(PROPERTIES_LANGUAGE, language);
		
		// Flushes the values to storage before the short-lived QSettings object goes out of scope.
		settings.sync();
	}

	/**
	 * Any case-insensitive difference counts as new, including an older latestVersion. The result
	 * is also cached for the no-argument isNewVersion(). latestVersion must not be null, since it
	 * is dereferenced.
	 */
	protected boolean isNewVersion(String version, String latestVersion) {
		if (latestVersion.equalsIgnoreCase(version)) {
			isNewVersion = false;
		} else {
			isNewVersion = true;
		}
		return isNewVersion;
	}

	public boolean isNewVersion() {
		return isNewVersion;
	}

	public MemoryCacheManager getMemoryCache() {
		return memorycache;
	}

	public int getThumbW() {
		return thumbsW;
	}

	public int getThumbH() {
		return thumbsH;
	}

	public int getSimilarityGrouping() {
		return similarityGrouping;
	}

	public int getNumberSearchResults() {
		return intNumberSearchResults;
	}

	public void setNumberSearchResults(int intNumberSearchResults) {
		this.intNumberSearchResults = intNumberSearchResults;
	}

	public void setBeginning(long beginning) {
		this.beginning  = beginning;		
	}
	
	public long getBeginning() {
		return beginning;
	}
	
	public void setEnd(long end) {
		this.end  = end;		
	}
	
	public long getEnd() {
		return end;
	}

	public void setScale(int count) {
		this.scale = count;		
	}

	public int getScale() {
		return scale;
	}	

	public String getGroupId() {
		return strGroupId;
	}

	public void setGroupId(String strGroupId) {
		this.strGroupId = strGroupId;
	}

	/**
	 * Opens a fresh QSettings for each call and returns null when the key has no value; otherwise
	 * it returns the value's string form.
	 */
	public String getProperty(String appName, String key) {
		QSettings settings = getSettings(appName);
		if (settings.value(key) == null) {
			return null;
		} else 
		{
			return settings.value(key).toString();
		}
	}

	/**
	 * Writes a single key and syncs at once, apart from saveProperties.
	 */
	public void setProperty(String appName, String key, String value) {
		QSettings settings = getSettings(appName);
		settings.setValue(key, value);						
		settings.sync();
	}

	public String language() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public double aspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

}
