/*
 * Holds the application's settings in one shared instance and persists them through Qt's QSettings
 * under a fixed organization name and a caller-given application name. readProperties loads each
 * saved key into fields, falling back to defaults for missing or unparsable values, and also
 * pushes the stored A/B variant into ABTesting's static state; saveProperties writes the keys back
 * and flushes them. The temp folder is resolved lazily: tempFolder() checks the stored path and,
 * when it cannot be created or written, builds one under the home or system temp directory.
 */
package com.lanvevex.commons;

import com.lanvevex.commons.cache.MemoryCacheManager;
import com.lanvevex.commons.util.FileUtil;
import com.lanvevex.commons.util.TextUtil;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class CommonConfig {
	/** Represents the OS name */
	public static final String OS_NAME = System.getProperty("os.name") ;
	public static final int NB_PROCESSORS = Runtime.getRuntime().availableProcessors() ;
	
	private MemoryCacheManager memorycache = new MemoryCacheManager() ;
	
	private static final Logger logger = Logger.getLogger(CommonConfig.class) ;	
	
	// keys for properties
	public static final String PROPERTIES_VERSION = "version";	
	public static final String PROPERTIES_SIZE_THUMBSW = "sizeThumbsW";
	public static final String PROPERTIES_SIZE_THUMBSH = "sizeThumbsH";
	public static final String PROPERTIES_SIMILARITY_GROUPING = "similarity_grouping";
	public static final String PROPERTIES_NUMBER_SEARCH_RESULTS = "number_search_results";	
	public static final String PROPERTIES_TEMP_FOLDER = "TEMP_FOLDER";
	public static final String PROPERTIES_FOLDER_LIST = "FOLDER_LIST";
	public static final String PROPERTIES_DEFAULT_CHECKAUTOUPDATE = "DEFAULT_CHECKAUTOUPDATE";
	public static final String PROPERTIES_LANGUAGE = "Language";	
	public static final String PROPERTIES_NB = "SysWHNb";
	/**
	 * Stores the A/B variant letter so a user keeps the same variant across runs.
	 */
	public static final String PROPERTIES_AB = "N2drteb";
	/**
	 * Created by the first instance() call; there is no locking around creation.
	 */
	private static CommonConfig gInstance = null ;	
			
	/** Application temporary directory */
	private String tempFolder ;	 
	private String installDir ;

	/** Folder List */
	private List<String> folderList = new ArrayList<String>() ;	
	
	private boolean violentExit ;
	private boolean bCheckAutoForUpdate; //read from config file if present
	
	private boolean registered ;

	/** Browser that opens the vendor's pages */
	private String browser ;

	/** General options: show thumbnails, view metadata */
	private boolean showThumbnails = true ;
	private boolean viewMeta = true ;
	
	/** Thumbnails width, in pixels*/
	private int thumbsW = 350 ;
	
	/** Thumbnails height, in pixels*/
	private int thumbsH = 350 ;
	
	/**
	 * Written from the similarity_grouping key; 100 is both the initial value and the fallback on
	 * a bad number.
	 */
	private int similarityGrouping = 100 ;
	
	/*
	 * Maximum number of results to show when searching for images (for one image only).
	 */
	private int intNumberSearchResults = 500 ;
			
	private boolean isNewVersion ;
	
	/**
	 * Keep tracks of different display scale of thumbnails.
	 */
	private int scale ;
	
	private String strGroupId ;
		
	private String language = "en";
	
	private double aspectRatio ;
	
	private long beginning ;
	
	private long end ;
	
	/**
	 * Count taken from the SysWHNb key, lowered by decrementNbFiles and read through nbFiles.
	 */
	private int numberFiles = 10 ;
	
	private String email ;
	
	public static final int numberFilesDefault = 10 ;
	
	private CommonConfig() {		
	}
	
	/**
	 * The first call creates the object; every later call returns that same object.
	 */
	public static CommonConfig instance() {
		if (gInstance == null) {
			gInstance = new CommonConfig() ;
		}
		return gInstance ;
	}
	
	/**
	 * 
	 * @param String tempString should be the path for the directory
	 */
	public void setTempFolder(String tempString) {
		this.tempFolder = tempString ;
	}
	
	/**
	 * Return the temp directory.
	 */
	public static String createTempString(String appName) {
		// Tries candidate directories in order and keeps the first that isTempOK can create and
		// write. On Mac the home directory comes first, elsewhere the system temp directory; the
		// last resort is a "contenta" folder under home. If even that fails, its path is still
		// returned unchecked.
		String tempDirectory = null ;
		if (Util.isMac()) {
			tempDirectory = generateTempString(appName, System.getProperty("user.home")) ;
			if (!isTempOK(tempDirectory)) {
				tempDirectory = generateTempString(appName, System.getProperty("java.io.tmpdir")) ;			
				if (!isTempOK(tempDirectory)) {
					tempDirectory = generateTempString("contenta", System.getProperty("user.home")) ;
				}
			}
		} else {
			tempDirectory = generateTempString(appName, System.getProperty("java.io.tmpdir")) ;
			if (!isTempOK(tempDirectory)) {
				tempDirectory = generateTempString(appName, System.getProperty("user.home")) ;
				if (!isTempOK(tempDirectory)) {
					tempDirectory = generateTempString("contenta", System.getProperty("user.home")) ;
				}
			}
		}
		// Runs after either branch, so a failed platform attempt gets one more pass with the home
		// directory.
		if (!isTempOK(tempDirectory)) {
			tempDirectory = generateTempString(appName, System.getProperty("user.home")) ;
			if (!isTempOK(tempDirectory)) {
				tempDirectory = generateTempString("contenta", System.getProperty("user.home")) ;
			}
		}
		return tempDirectory ;
	}
	
	/**
	 * Creates the folder when absent as a side effect; the result is true only when creation
	 * succeeded (or was unneeded) and FileUtil reports the folder writable.
	 */
	private static boolean isTempOK(String dir) {
		boolean b1 = true ;
		File tmpFile = new File(dir) ;
		if (!tmpFile.exists()) {
			b1 = tmpFile.mkdirs() ;			
		}
		boolean b2 = true ;
		if (!FileUtil.canWriteInFolder(dir)) {
			b2 = false ;
		}
		boolean isTempOK = b1 && b2 ;		
		return isTempOK ;
	}
	
	/**
	 * Builds a hidden folder path, e.g. dir "/home/u/" and app "contenta" become
	 * "/home/u/.contenta" before separator correction. Both separator styles are checked for
	 * AppData\Local because the form after correction depends on FileUtil; a match at index 0 is
	 * not replaced.
	 */
	private static String generateTempString(String app, String dir) {
		if (dir.endsWith("\\") || dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1) ;
		}
		String str = FileUtil.correctDirectorySeparator(dir + "/." + app) ;

		if (str.indexOf("/AppData/Local/") > 0)
			str = str.replaceAll("/AppData/Local/", "/AppData/LocalLow/") ;
		
		if (str.indexOf("\\AppData\\Local\\") > 0)
			str = str.replace("\\AppData\\Local\\", "\\AppData\\LocalLow\\") ;
		
		return str ;
	}
	
	public String tempFolder() {
		// Rechecked on each call, so a deleted or unwritable folder is replaced by a fresh
		// createTempString result.
		if (this.tempFolder == null || !isTempOK(tempFolder))
			this.tempFolder = createTempString("contenta");
		return this.tempFolder ;
	}
	
	public String getInstallDir() {
		return this.installDir ;
	}
	
	public void setInstallDir(String str) {
		this.installDir = str ;
	}
	
	public List<String> getFolderList(){
		return this.folderList ;
	}
	
	public void setFolderList(List<String> list){
		this.folderList = list ;
	}
	
	public void setViolentExit(boolean b) {
		this.violentExit = b ;
	}
	
	public boolean isViolentExit() {
		return this.violentExit ;
	}
	
	public boolean checkAutoForUpdate() {
		return bCheckAutoForUpdate;
	}

	public void setCheckAutoUpdate(boolean b) {
		bCheckAutoForUpdate = b;
	}

	public void setRegistered(boolean b) {
		this.registered = b ;
	}
	
	public boolean isRegistered() {
		return this.registered ;
	}
	
	protected void readNumberSearchResults(String s) {
		// Reset first so an empty or non-numeric string leaves 500 rather than a previous value.
		intNumberSearchResults = 500;	// default value
		try {
			if (s != null && s.length() > 0) {
				intNumberSearchResults = Integer.valueOf(s);				
			}
		}catch (NumberFormatException nfe) {
			
		}
	}
	
	/**
	 * Falls back to 200, not the 350 field initial, and parses each side separately, e.g. sw "abc"
	 * and sh "300" give 200 by 300.
	 */
	public void readThumbsSize(String sw, String sh) {
		thumbsW = 200;
		thumbsH = 200;
		try {
			if (sw != null && sw.length() > 0) {
				thumbsW = Integer.valueOf(sw);				
			}

		}
		catch (NumberFormatException nfe) {
			
		}
		try {
			if(sh != null && sh.length() > 0) {
				thumbsH = Integer.valueOf(sh);
			}
		}
		catch (NumberFormatException nfe) {
			
		}
	}
	
	public void setSimilarityGrouping(int i) {
		this.similarityGrouping = i ;
	}
	
	public void setThumbW(int i) {
		this.thumbsW = i ;
	}
	
	public void setThumbH(int i) {
		this.thumbsH = i ;
	}
	
	/**
	 * Returns true only when a Language key was stored, letting the caller tell a first run from a
	 * saved choice.
	 */
	public boolean readProperties(String myApp, String version){
		boolean bKnownLanguage = false;

		QSettings settings = getSettings(myApp);

		// A missing key clears abVersion, which keeps ABTesting's reporting off until set() picks
		// a variant.
		Object value = settings.value(CommonConfig.PROPERTIES_AB);
		if(value != null) 
			ABTesting.abVersion = value.toString();
		else ABTesting.abVersion = null;
				
		value = settings.value(CommonConfig.PROPERTIES_LANGUAGE);
		if (value == null) {
			language = "en";
		} else {
			bKnownLanguage = true;
			language = value.toString();
		}
		
		// A stored empty string falls back to "en" but still counts as a known language.
		if (language == null || language.length() == 0)
			language = "en";
				
		readTempFolder(getValue(settings, CommonConfig.PROPERTIES_TEMP_FOLDER, ""));
		readFolderList( getValue(settings, CommonConfig.PROPERTIES_FOLDER_LIST, ""));
		// Any stored text other than exactly "true" turns automatic update checks off.
		if ("true".equals(getValue(settings, CommonConfig.PROPERTIES_DEFAULT_CHECKAUTOUPDATE, "true")))
			bCheckAutoForUpdate = true;
		else
			bCheckAutoForUpdate = false;
		this.readNumberSearchResults(getValue(settings, CommonConfig.PROPERTIES_NUMBER_SEARCH_RESULTS, "500")) ;
		this.readThumbsSize(getValue(settings, CommonConfig.PROPERTIES_SIZE_THUMBSW, "350"),
				getValue(settings, CommonConfig.PROPERTIES_SIZE_THUMBSH, "350")) ;
		int sim = 100 ;
		try {
			String s = getValue(settings, CommonConfig.PROPERTIES_SIMILARITY_GROUPING, "100") ;
			if (s != null)
				sim = Integer.valueOf(s) ;
		} catch (NumberFormatException nfe) {

		} ;
		this.setSimilarityGrouping(sim) ;
		
		//what number of files we open
		int nb = 0;
		try {
			String s = getValue(settings, CommonConfig.PROPERTIES_NB, "10") ;
			if (s != null)
				nb = Integer.valueOf(s) ;
		}
		catch(NumberFormatException nfe) {

		}
		
		this.setNumberFiles(nb) ;
		
		return bKnownLanguage;
	}
	
	/**
	 * Organization name and application name together select the settings store, so saveProperties
	 * must use the same pair to write where this reads.
	 */
	public static QSettings getSettings(String myApp) {
		String property = "Jansoft" ;
		QSettings settings = new QSettings(property, myApp) ;
		return settings ;
	}
	
	
	private String getValue(QSettings settings, String key, String def) {
		// The default is returned when the key is absent, so callers normally get a non-null
		// string.
		Object value = settings.value(key, def);
		String res = null;
		if (value != null) {
			res = value.toString();
		}
		return res;		
	}
	
	/**
	 * Stores s before validating it, so a failed check still leaves it as tempFolder. A newly
	 * created directory returns the mkdirs result without the write check; an existing
	 * non-directory or unwritable folder returns false.
	 */
	public boolean readTempFolder(String s) {
		if (s == null || s.length() == 0) {
			return false ;
		}
		this.tempFolder = s;		

		File f = new File(tempFolder) ;
		if (!f.exists()) {
			return f.mkdirs() ;
		} else {
			if (!f.isDirectory()) {
				return false ;
			}
		}
		
		if (!FileUtil.canWriteInFolder(tempFolder)) {
			return false ;
		}		

		return true ;
	}
	
	public boolean readFolderList(String s) {
		if (s == null || s.length() == 0) {
			return false ;
		}
		// The list is replaced before the size check, so an empty parse still overwrites the
		// previous folders while returning false.
		this.folderList = TextUtil.commaListToVector(s) ;

		if (this.folderList == null || this.folderList.size() == 0) {
			return false ;
		}
		
		return true ;
	}
	
	/**
	 * Save the following properties:
	 *  - FOLDER_LIST
	 *  - TEMP_FOLDER
	 *  - DEFAULT_CHECKAUTOUPDATE
	 *  - sizeThumbsW
	 *  - sizeThumbsH
	 *  - similarity_grouping
	 *  - number_search_results
	 *  - Language
	 *  - SysWHNb
	 *  - N2drteb (when set)
	 *  
	 *  These properties saved to QSettings and restored on app startup
	 */
	public void saveProperties(String myApp) {
		String property = "Jansoft" ;
		QSettings settings = new QSettings(property, myApp) ;
		settings.setValue(CommonConfig.PROPERTIES_FOLDER_LIST, TextUtil.vectorToCommaList(getFolderList()));
		// Going through tempFolder() may create a new folder and replace the field before it is
		// saved.
		settings.setValue(CommonConfig.PROPERTIES_TEMP_FOLDER, tempFolder()) ;
		settings.setValue(CommonConfig.PROPERTIES_DEFAULT_CHECKAUTOUPDATE, "" + checkAutoForUpdate());
		settings.setValue(CommonConfig.PROPERTIES_SIZE_THUMBSW, Integer.toString(thumbsW));
		settings.setValue(CommonConfig.PROPERTIES_SIZE_THUMBSH, Integer.toString(thumbsH));
		settings.setValue(CommonConfig.PROPERTIES_SIMILARITY_GROUPING, Integer.toString(similarityGrouping)) ;
		settings.setValue(CommonConfig.PROPERTIES_NUMBER_SEARCH_RESULTS, Integer.toString(intNumberSearchResults)) ;        	
		settings.setValue(CommonConfig.PROPERTIES_LANGUAGE, language);		
		// Saved as an int while the others are strings; readProperties reads it back through
		// toString, so both forms parse.
		settings.setValue(CommonConfig.PROPERTIES_NB, numberFiles) ;
		// When no variant is set the key is left untouched rather than removed.
		if (ABTesting.abVersion != null) 
			settings.setValue(CommonConfig.PROPERTIES_AB, ABTesting.abVersion) ;
		// Flushes the writes to permanent storage before returning.
		settings.sync() ;
	}

	/**
	 * Any case-insensitive difference counts as new, e.g. current "2.0" and new "1.9" give true;
	 * the result is cached for isNewVersion().
	 */
	protected boolean isNewVersion(String currentVersionString, String newVersionString) {
		if (newVersionString.equalsIgnoreCase(currentVersionString))
			isNewVersion = false ;
		else
			isNewVersion = true ;
		return isNewVersion ;
	}
	
	public boolean isNewVersion() {
		return isNewVersion ;
	}
	
	public MemoryCacheManager getMemoryCache() {
		return this.memorycache ;
	}
	
	public int getThumbW() {
		return this.thumbsW ;
	}
	
	public int getThumbH() {
		return this.thumbsH ;
	}
	
	public int getSimilarityGrouping() {
		return this.similarityGrouping ;
	}
	
	public int getNumberSearchResults() {
		return this.intNumberSearchResults ;
	}
	
	public void setNumberSearchResults(int i) {
		this.intNumberSearchResults = i ;
	}

	public void setBeginning(long t) {
		beginning = t ;
	}
	
	public long getBeginning() {
		return beginning ;
	}
	
	public void setEnd(long t) {
		end = t ;
	}
	
	public long getEnd() {
		return end ;
	}
	
	public void setScale(int i) {
		scale = i ;
	}
	
	public int getScale() {
		return scale ;
	}

	public String getGroupId() {
		return this.strGroupId ;
	}
	
	public void setGroupId(String id) {
		this.strGroupId = id ;
	}
	
	public String getProperty(String appName, String property_name) {
		QSettings settings = getSettings(appName) ;
		// Reads the key twice; a missing key yields null instead of a default.
		if(settings.value(property_name) == null)
			return null ;
		return settings.value(property_name).toString() ;
	}
		
	public void setProperty(String appName, String property_name, String new_value) {
		QSettings settings = getSettings(appName) ;
		settings.setValue(property_name, new_value) ;
		settings.sync() ;
	}
	
	public String language() {
		return this.language ;
	}
	
	public void setLanguage(String s) {
		language = s ;
	}
	
	public double aspectRatio() {
		return aspectRatio ;
	}
	
	public void setAspectRatio(double d) {
		aspectRatio = d ;
	}

	public void setNumberFiles(int i) {
		numberFiles = i ;
	}
	
	public void decrementNbFiles() {
		// May go below zero; nbFiles clamps it back.
		numberFiles-- ;
	}
	
	public int nbFiles() {
		// Negative counts are stored back as 0, so a read also repairs the field.
		if (numberFiles <= 0)
			numberFiles = 0 ;
		return this.numberFiles ;
	}
	
	public String email() {
		return email ;
	}
	
	public void setEmail(String s) {
		email = s ;
	}
	
	public void setBrowser(String s) {
		browser = s ;
	}
	
	public boolean isShowThumbnails() {
		return showThumbnails ;
	}
	
	public void setShowThumbnails(boolean b) {
		showThumbnails = b ;
	}
	
	public boolean isViewMeta() {
		return viewMeta ;
	}
	
	public void setViewMeta(boolean b) {
		viewMeta = b ;
	}
}
