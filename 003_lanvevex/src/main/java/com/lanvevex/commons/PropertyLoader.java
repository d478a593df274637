package com.lanvevex.commons;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loads a properties file from the classpath (e.g. contenta.properties, en.properties).
 */
public class PropertyLoader {

	private static final Logger logger = Logger.getLogger(PropertyLoader.class);

	/**
	 * @param name resource name on the classpath, e.g. "contenta.properties"
	 * @return the properties, or null if the resource is missing or unreadable
	 */
	public static Properties loadProperties(String name) {
		if (name == null) {
			return null;
		}
		String resource = name.startsWith("/") ? name.substring(1) : name;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = PropertyLoader.class.getClassLoader();
		}
		InputStream in = loader.getResourceAsStream(resource);
		if (in == null) {
			in = PropertyLoader.class.getClassLoader().getResourceAsStream(resource);
		}
		if (in == null) {
			logger.debug("properties not found: " + resource);
			return null;
		}
		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			logger.error("could not read " + resource + ": " + e.getMessage());
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		return properties;
	}
}
