/*
 * Registers short XML element names for two-dimensional and one-dimensional boolean, int, long and
 * String arrays when the module is restored, so XStream instances that Serialization creates after
 * this point write and read these names.
 */
package com.cyleno.serialization.api;

import org.openide.modules.ModuleInstall;

/**
 * Serialization installer
 */
public class Installer extends ModuleInstall {
    /**
     * Each alias stays in Serialization's static table until Serialization.clear runs.
     */
    @Override
    public void restored() {
        /*
         * Short XML aliases for primitive and string array types.
         */
        Serialization.alias(boolean[][].class, "baa");
        Serialization.alias(boolean[].class, "ba");

        Serialization.alias(int[][].class, "iaa");
        Serialization.alias(int[].class, "ia");

        Serialization.alias(long[][].class, "laa");
        Serialization.alias(long[].class, "la");

        Serialization.alias(String[][].class, "saa");
        Serialization.alias(String[].class, "sa");
    }

}
