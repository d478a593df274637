package com.lanvevex.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import com.lanvevex.commons.CommonConfig;

/**
 * contenta.properties, shipped with the program, selects the product the start builds its window for; the start then
 * reads the product's settings.
 */
public class ReadPropertiesTest {

    @Test
    public void shippedPropertiesSelectTheFreeConverter() {
        Main.readProperties();
        assertTrue(Main.isFree);
        assertEquals("ContentaConverter", Main.info.registryDir);
        assertTrue(Main.info.extensions.contains("jpg"));
        // an empty source becomes the free version's "ba"
        assertEquals("ba", Main.info.source);
    }

    /** The temp folder kept in the settings is the one the conversions then use. */
    @Test
    public void keepsTheTempFolderOfTheSettings() throws Exception {
        Main.readProperties();
        CommonConfig config = CommonConfig.instance();
        String folder = Files.createTempDirectory("temp").toFile().getPath();
        String kept = config.getProperty(Main.info.registryDir, CommonConfig.PROPERTIES_TEMP_FOLDER);
        String used = config.tempFolder();
        config.setProperty(Main.info.registryDir, CommonConfig.PROPERTIES_TEMP_FOLDER, folder);
        try {
            config.readProperties(Main.info.registryDir, Main.versionCurrent);
            assertEquals(folder, config.tempFolder());
        } finally {
            config.setProperty(Main.info.registryDir, CommonConfig.PROPERTIES_TEMP_FOLDER, kept == null ? "" : kept);
            config.setTempFolder(used);
        }
    }
}
