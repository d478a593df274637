/*
 * Holds the image converter's settings as text, loaded from and saved to the QSettings store that
 * CommonConfig returns for a config path. readProperties fills each field and uses a default when
 * a key is absent. saveProperties writes back every non-null field and then syncs. Until
 * readProperties runs or a setter is called, the getters return null. getInstance hands out one
 * shared object, though the public constructor still allows more.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QSettings;

import org.apache.log4j.Logger;

public class ConverterConfig {

	/**
	 * Set once per instance in the constructor and used only as the fallback output directory in
	 * readProperties.
	 */
	private final String STR_DEFAULT_OUTPUT;

	private static final Logger logger = Logger.getLogger(ConverterConfig.class);

	/**
	 * Keys under which each value is stored; renaming one means values already saved under the old
	 * key are no longer read.
	 */
	private static final String PROPERTIES_DEFAULT_OUTPUTDIR = "DEFAULT_OUTPUTDIR";
	private static final String PROPERTIES_DEFAULT_WIDTH = "DEFAULT_WIDTH";
	private static final String PROPERTIES_DEFAULT_HEIGHT = "DEFAULT_HEIGHT";
	private static final String PROPERTIES_DEFAULT_FORMAT = "DEFAULT_FORMAT";
	private static final String PROPERTIES_DEFAULT_REDUCE = "DEFAULT_REDUCE";
	private static final String PROPERTIES_DEFAULT_CONVERT = "DEFAULT_CONVERT";
	private static final String PROPERTIES_DEFAULT_PRESERVE = "DEFAULT_PRESERVE";

	private static ConverterConfig config;

	public ConverterConfig()
	{
		// When Util.isMac() holds, output goes under the user's Pictures folder; otherwise it sits
		// at the filesystem root, so a root path of "/" gives "/ConversionOutput".
		if (Util.isMac())
		{
			STR_DEFAULT_OUTPUT = System.getProperty("user.home")+"/Pictures/ConversionOutput";
		}
		else
		{
			STR_DEFAULT_OUTPUT = QDir.rootPath()+"ConversionOutput";
		}
	}

	/**
	 * Creates the object lazily on the first call and returns that same object afterwards; its
	 * settings stay null until readProperties is called on it.
	 */
	public static ConverterConfig getInstance()
	{
		if (config == null)
		{
			config = new ConverterConfig();
		}
		return config;
	}

	/**
	 * Every setting is kept as text, including sizes and the "true"/"false" flags, so callers must
	 * parse them.
	 */
	private String strOuputDir;
	private String strWidth;
	private String strHeight;
	private String strFormat;
	private String strDoReduce;
	private String strDoPreserve;
	private String strQuality;
	private String strGamma;
	private String strDoConvert;

	/**
	 *
	 * Read a setting from the config file
	 *
	 * @param settings
	 * @param key
	 * @param defaultValue
	 * @return the value as a String, or null
	 */
	private String getValue(QSettings settings, String key, final String defaultValue) {
		// QSettings returns defaultValue when the key is missing, so result is null only when both
		// the stored value and the default are null.
		final Object value = settings.value(key, defaultValue);
		String result = null;
		if (value != null) {
			result = value.toString();
		}
		return result;
	}

	public void readProperties(String configPath)
	{
		// Overwrites each field it reads, so setter changes not yet saved are lost.
		final QSettings settings =  CommonConfig.getSettings(configPath);
		strOuputDir = getValue(settings, PROPERTIES_DEFAULT_OUTPUTDIR, STR_DEFAULT_OUTPUT);
		strWidth = getValue(settings, PROPERTIES_DEFAULT_WIDTH, "1024");
		strHeight = getValue(settings, PROPERTIES_DEFAULT_HEIGHT, "768");
		strFormat = getValue(settings, PROPERTIES_DEFAULT_FORMAT, "jpg");
		strDoReduce = getValue(settings, PROPERTIES_DEFAULT_REDUCE, "false");
		strDoPreserve = getValue(settings, PROPERTIES_DEFAULT_PRESERVE, "true");
		strDoConvert = getValue(settings, PROPERTIES_DEFAULT_CONVERT, "true");
	}


	public void saveProperties(String configPath)
	{
		final QSettings settings = CommonConfig.getSettings(configPath);

		// Null fields are skipped, which keeps the value already in the file instead of removing
		// it.
		if (getOuputDir() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_OUTPUTDIR, getOuputDir());
		}
		if (getWidth() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_WIDTH, getWidth());
		}
		if (getHeight() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_HEIGHT, getHeight());
		}
		if (getFormat() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_FORMAT, getFormat());
		}
		if (doReduce() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_REDUCE, doReduce());
		}
		if (doConvert() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_CONVERT, doConvert());
		}
		if (doPreserve() != null)
		{
			settings.setValue(PROPERTIES_DEFAULT_PRESERVE, doPreserve());
		}
		// Writes the pending changes to permanent storage now rather than whenever QSettings would
		// do so later.
		settings.sync();
	}


	/**
	 * @return the strOuputDir
	 */
	public String getOuputDir() {
		return strOuputDir;
	}

	/**
	 * @param strOuputDir the strOuputDir to set
	 */
	public void setOuputDir(String strOuputDir) {
		this.strOuputDir = strOuputDir;
	}

	/**
	 * @return the strWidth
	 */
	public String getWidth() {
		return strWidth;
	}

	/**
	 * @param strWidth the strWidth to set
	 */
	public void setWidth(String strWidth) {
		this.strWidth = strWidth;
	}

	/**
	 * @return the strHeight
	 */
	public String getHeight() {
		return strHeight;
	}

	/**
	 * @param strHeight the strHeight to set
	 */
	public void setHeight(String strHeight) {
		this.strHeight = strHeight;
	}

	/**
	 * @return the strFormat
	 */
	public String getFormat() {
		return strFormat;
	}

	/**
	 * @param strFormat the strFormat to set
	 */
	public void setFormat(String strFormat) {
		this.strFormat = strFormat;
	}

	/**
	 * @return the strDoConvert
	 */
	public String doConvert() {
		return strDoConvert;
	}



	/**
	 * @param strDoConvert the strDoConvert to set
	 */
	public void setDoConvert(String strDoConvert) {
		this.strDoConvert = strDoConvert;
	}

	/**
	 * @return the strDoReduce
	 */
	public String doReduce() {
		return strDoReduce;
	}

	/**
	 * @param strDoReduce the strDoReduce to set
	 */
	public void setDoReduce(String strDoReduce) {
		this.strDoReduce = strDoReduce;
	}

	/**
	 * @return the strDoPreserve
	 */
	public String doPreserve() {
		return strDoPreserve;
	}

	/**
	 * @param strDoPreserve the strDoPreserve to set
	 */
	public void setDoPreserve(String strDoPreserve) {
		this.strDoPreserve = strDoPreserve;
	}

	public String getGamma(){
		return strGamma;
	}

	public String getQuality(){
		return strQuality;
	}

}
