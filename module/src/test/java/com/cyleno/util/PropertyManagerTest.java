package com.cyleno.util;

import java.util.Properties;

import org.junit.Test;
import static org.junit.Assert.*;

/**
 * Settings kept under a namespace in a shared set of properties.
 */
public class PropertyManagerTest {

    @Test
    public void removeTakesKeyOutOfNamespace() {
        PropertyManager settings = new PropertyManager(new Properties(), "wn");
        settings.set("columns", 3);
        settings.remove("columns");
        assertFalse(settings.has("columns"));
    }
}
