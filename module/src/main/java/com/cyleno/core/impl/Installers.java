/*
 * Bundles several module installers into one, passing each lifecycle call to all of them in array
 * order. closing returns false as soon as one installer refuses, so later installers are not
 * asked.
 */
package com.cyleno.core.impl;

import org.openide.modules.ModuleInstall;

/**
 * The program's one module installer: runs the installers of all its parts.
 */
public class Installers extends ModuleInstall {

    /**
     * Array order sets the order of the restored, closing and close calls.
     */
    private final ModuleInstall[] installers = {
        new com.cyleno.serialization.api.Installer(),
        new Installer(),
        new com.cyleno.numbergroups.impl.Installer(),
        new com.cyleno.stats.basic.combined.Installer(),
        new com.cyleno.stats.impl.Installer(),
        new com.cyleno.core.impl.io.TempFilesInstaller(),
    };

    @Override
    public void restored() {
        for (ModuleInstall installer : installers) {
            installer.restored();
        }
    }

    @Override
    public boolean closing() {
        for (ModuleInstall installer : installers) {
            if (!installer.closing()) {
                // The installers after the refusing one are skipped.
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() {
        for (ModuleInstall installer : installers) {
            installer.close();
        }
    }
}
