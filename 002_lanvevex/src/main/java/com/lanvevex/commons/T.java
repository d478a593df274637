/*
 * Keeps one process-wide translation table and language code in static fields. It fills the table
 * from per-language property files with English fallback, and lookups return the key itself when
 * no translation exists.
 */
package com.lanvevex.commons;

import java.util.Properties;

import org.apache.log4j.Logger;

public class T {

	private static final Logger logger = Logger.getLogger(T.class);
	private static Properties properties;
	private static String language = "en";

	public static String tr(String key) {
		if (properties == null){
			loadProperties("en");
		}
		String translation = properties.getProperty(key);
		if (translation == null ){
			translation = key;
		}
		return translation;
	}

	public static String currentLanguage() {
		return language;
	}

	/**
	 * The language is recorded before loading, so currentLanguage reports the requested code even
	 * after fallback. If loading throws, an earlier table stays in place.
	 */
	public static void loadProperties(String _language) {
		language = _language;
		try {
			properties = PropertyLoader.loadProperties(_language + ".properties");
		} catch (Throwable e) {
			// falls back to English below
		}
		if(properties == null){
			properties = PropertyLoader.loadProperties("en.properties");
		}
	}


	public static void loadCreatorProperties(String _language) {
		loadProperties(_language);
		Properties creatorProperties = null;
		try {
			creatorProperties = PropertyLoader.loadProperties(_language + "-creator.properties");
		} catch (Throwable e) {
			// falls back to English below
		}
		if(creatorProperties == null){
			creatorProperties = PropertyLoader.loadProperties("en-creator.properties");
		}
		// Creator entries overwrite base entries that share a key.
		properties.putAll(creatorProperties);
	}
}
