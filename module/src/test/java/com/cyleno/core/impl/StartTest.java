/*
 * Finds the module installer the way the platform does: it reads OpenIDE-Module-Install from the
 * manifest whose OpenIDE-Module is com.cyleno.lottery. It then builds the installer by reflection,
 * runs restored, checks the main window title it leaves, and checks that closing returns true.
 */
package com.cyleno.core.impl;

import java.awt.EventQueue;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.junit.Test;
import org.openide.modules.ModuleInstall;
import org.openide.windows.WindowManager;

import static org.junit.Assert.*;

/**
 * Runs the installer that the module's manifest names, as the platform does at start.
 */
public class StartTest {

    @Test
    public void startSetsTheMainWindowTitle() throws Exception {
        String install = null;
        for (URL url : Collections.list(StartTest.class.getClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            Manifest mf = new Manifest(url.openStream());
            if ("com.cyleno.lottery".equals(mf.getMainAttributes().getValue("OpenIDE-Module"))) {
                install = mf.getMainAttributes().getValue("OpenIDE-Module-Install");
            }
        }
        // The attribute holds a resource path such as a/b/Installer.class; removing .class and
        // turning slashes into dots gives the class name a.b.Installer.
        String className = install.replace(".class", "").replace('/', '.');
        ModuleInstall installer = (ModuleInstall) Class.forName(className).getDeclaredConstructor().newInstance();

        WindowManager.getDefault().getMainWindow().setTitle("Lottery");
        installer.restored();
        // Two empty rounds let the work that restored queues, and any work that work queues in
        // turn, run before the title is read.
        EventQueue.invokeAndWait(() -> { });
        EventQueue.invokeAndWait(() -> { });

        assertEquals("Lottery (unregistered)", WindowManager.getDefault().getMainWindow().getTitle());
        assertTrue(installer.closing());
    }
}
