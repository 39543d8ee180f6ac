/*
 * Runs at module start-up: turns the shared activity logger fully on or off from a stored
 * preference, then sets the main window title once the window system is ready. It does the title
 * step through Accessor.DEFAULT with the default LotteryManager.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.Utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall {

    @Override
    public void restored() {
        // init logger
        boolean enableActivityLogger = NbPreferences.forModule(Lottery.class).getBoolean("logApplicationActivity", true);
        Logger logger = Utilities.getActivityLogger();
        logger.setLevel(enableActivityLogger ? Level.ALL : Level.OFF);

        // sets main window title
        WindowManager wm = WindowManager.getDefault();
        // The title change is deferred because the main window may not exist yet during restore,
        // and the callback runs after the UI is ready.
        wm.invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                Accessor.DEFAULT.adjustMainWindowTitle(LotteryManager.getDefault());
            }
        });
    }
}
