/*
 * Keeps the image converter's settings as strings and moves them to and from a QSettings store
 * chosen by a registry directory. A single shared instance is created lazily by getInstance, and
 * its constructor fixes the platform-dependent default output folder. readProperties fills each
 * field from the store, falling back to built-in defaults for missing keys. saveProperties writes
 * back every non-null field and then syncs. Fields are null until readProperties or a setter
 * assigns them.
 */
package com.lanvevex.converter;

import com.lanvevex.commons.CommonConfig;
import com.lanvevex.commons.util.Util;
import com.trolltech.qt.core.QDir;
import com.trolltech.qt.core.QSettings;

import org.apache.log4j.Logger;

public class ConverterConfig {
    /**
     * Final but set in the constructor, so each branch there must assign it exactly once.
     */
    public final String STR_DEFAULT_OUTPUT;

    public ConverterConfig() {
        // On a Mac the folder goes under the user's Pictures; elsewhere it sits at the filesystem
        // root, and rootPath already ends with a separator ("/" or a drive such as "C:/"), so no
        // slash is added.
        if( Util.isMac() ) {
            STR_DEFAULT_OUTPUT = System.getProperty("user.home") + "/Pictures/ConversionOutput";
        } else {
            STR_DEFAULT_OUTPUT = QDir.rootPath() + "ConversionOutput";
        }
    }

    /**
     * Property keys under which each value is stored in the settings, shared by readProperties and
     * saveProperties so both use the same names.
     */
    private static final Logger logger = org.apache.log4j.Logger.getLogger(ConverterConfig.class);
    private static final String PROPERTIES_DEFAULT_OUTPUTDIR = "DEFAULT_OUTPUTDIR";
    private static final String PROPERTIES_DEFAULT_WIDTH = "DEFAULT_WIDTH";
    private static final String PROPERTIES_DEFAULT_HEIGHT = "DEFAULT_HEIGHT";
    private static final String PROPERTIES_DEFAULT_FORMAT = "DEFAULT_FORMAT";
    private static final String PROPERTIES_DEFAULT_REDUCE = "DEFAULT_REDUCE";
    private static final String PROPERTIES_DEFAULT_CONVERT = "DEFAULT_CONVERT";
    private static final String PROPERTIES_DEFAULT_PRESERVE = "DEFAULT_PRESERVE";
    private static final String PROPERTIES_DEFAULT_DPI_RESOLUTION = "DEFAULT_DPI_RESOLUTION";

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ConverterConfig config;

    /**
     * Every setting is kept as a string; flags hold "true" or "false" text, not booleans.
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
    private String strDoDpiResolution;

    public static ConverterConfig getInstance() {
        // The instance is built on first call only; later calls return the same object and its
        // current field values.
        if (config == null) {
            config = new ConverterConfig();
        }
        return config;
    }
    
    /**
     * Returns the stored value as text, or defaultValue when the key is absent; toString turns
     * non-string stored objects into strings, and a null result yields null.
     */
    private String getValue( QSettings settings, String key, String defaultValue ) {
        Object obj = settings.value(key, defaultValue );
        String val = null;
        if( obj != null ) {
            val = obj.toString();
        }
        return val;
    }

    /**
     * Overwrites every persisted field, including values changed through setters but not yet
     * saved. For example, with no DEFAULT_WIDTH key the width becomes "1024", and with no
     * DEFAULT_REDUCE key the reduce flag becomes "false".
     */
    public void readProperties( String registryDir ) {
        QSettings settings = CommonConfig.getSettings( registryDir );

        // The platform default from the constructor is the fallback, so a fresh install gets the
        // Pictures or root folder.
        strOuputDir = getValue( settings, PROPERTIES_DEFAULT_OUTPUTDIR, STR_DEFAULT_OUTPUT );
        strWidth = getValue( settings, PROPERTIES_DEFAULT_WIDTH, "1024" );
        strHeight = getValue( settings, PROPERTIES_DEFAULT_HEIGHT, "768" );
        strFormat = getValue( settings, PROPERTIES_DEFAULT_FORMAT, "jpg" );
        strDoReduce = getValue( settings, PROPERTIES_DEFAULT_REDUCE, "false" );
        strDoPreserve = getValue( settings, PROPERTIES_DEFAULT_PRESERVE, "true" );
        strDoConvert = getValue( settings, PROPERTIES_DEFAULT_CONVERT, "true" );
        strDoDpiResolution = getValue( settings, PROPERTIES_DEFAULT_DPI_RESOLUTION, "false" );
    }

    /**
     * A null field is skipped, so the stored key keeps its earlier value rather than being
     * cleared.
     */
    public void saveProperties( String registryDir ) {
        QSettings settings = CommonConfig.getSettings( registryDir );
        if (this.getOuputDir() != null) {
            settings.setValue(PROPERTIES_DEFAULT_OUTPUTDIR, this.getOuputDir());
        }
        if (this.getWidth() != null) {
            settings.setValue(PROPERTIES_DEFAULT_WIDTH, this.getWidth());
        }
        if (this.getHeight() != null) {
            settings.setValue(PROPERTIES_DEFAULT_HEIGHT, this.getHeight());
        }
        if (this.getFormat() != null) {
            settings.setValue(PROPERTIES_DEFAULT_FORMAT, this.getFormat());
        }
        if (this.doReduce() != null) {
            settings.setValue(PROPERTIES_DEFAULT_REDUCE, this.doReduce());
        }
        if (this.doConvert() != null) {
            settings.setValue(PROPERTIES_DEFAULT_CONVERT, this.doConvert());
        }
        if (this.doPreserve() != null) {
            settings.setValue(PROPERTIES_DEFAULT_PRESERVE, this.doPreserve());
        }
        if (this.doDpiResolution() != null) {
            settings.setValue(PROPERTIES_DEFAULT_DPI_RESOLUTION, this.doDpiResolution());
        }
        // Flushes the writes to persistent storage before the method returns.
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
     * @return the doConvert
     */
    public String doConvert() {
        return strDoConvert;
    }

    /**
     * @param strDoConvert the doConvert to set
     */
    public void setDoConvert(String strDoConvert) {
        this.strDoConvert = strDoConvert;
    }


    /**
     * @return the doReduce
     */
    public String doReduce() {
        return strDoReduce;
    }

    /**
     * @param strDoReduce the doReduce to set
     */
    public void setDoReduce(String strDoReduce) {
        this.strDoReduce = strDoReduce;
    }

    /**
     * @return the doPreserve
     */
    public String doPreserve() {
        return strDoPreserve;
    }

    /**
     * @param strDoPreserve the doPreserve to set
     */
    public void setDoPreserve(String strDoPreserve) {
        this.strDoPreserve = strDoPreserve;
    }

    public String getGamma() {
        return strGamma;
    }

    public String getQuality() {
        return strQuality;
    }

    public String doDpiResolution() {
        return strDoDpiResolution;
    }

    /**
     * The value is kept only in memory until saveProperties stores it under
     * DEFAULT_DPI_RESOLUTION.
     */
    public void setDoDpiResolution(String strDoDpiResolution) {
        this.strDoDpiResolution = strDoDpiResolution;
    }
}
