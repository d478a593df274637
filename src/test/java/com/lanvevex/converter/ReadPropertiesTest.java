package com.lanvevex.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * contenta.properties, shipped with the program, selects the product the start builds its window for.
 */
public class ReadPropertiesTest {

    @Test
    public void shippedPropertiesSelectTheFreeConverter() {
        Main.readProperties();
        assertTrue(Main.isFree);
        // registryDir is the key the settings are stored under, as other tests pass it to
        // CommonConfig.
        assertEquals("ContentaConverter", Main.info.registryDir);
        assertTrue(Main.info.extensions.contains("jpg"));
        // an empty source becomes the free version's "ba"
        assertEquals("ba", Main.info.source);
    }
}
