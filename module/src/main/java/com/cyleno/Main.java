/*
 * Holds one lazily created instance that owns the main window, the current lottery, lazily built
 * default settings and a list of shutdown hooks. Switching lottery or exiting first runs every
 * registered hook, so hooks act on the old state before it is replaced or the process ends.
 */
package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.PropertyDefaults;
import java.util.ArrayList;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * The older program's entry point: its window, current lottery, default settings and shutdown hooks.
 */
public final class Main {

	private static final String TITLE = "Lottery";

	private static Main theInstance;

	MainWindow mainWindow;

	Lottery lottery;

	PropertyDefaults propertyDefaults;

	private final ArrayList shutdownHooks = new ArrayList();

	private Main() {
	}

	public static Main get() {
		if (null == theInstance) {
			theInstance = new Main();
		}
		return theInstance;
	}

	static void reportInvalidLotteryDir() {
		MessageBox.error(Messages.getString("Main.InvalidLotteryDir"));
	}

	public void register(ShutdownHook hook) {
		synchronized (shutdownHooks) {
			shutdownHooks.add(hook);
		}
	}

	public void switchLottery(LotteryInfo newLottery) {
		// A window that refuses to close cancels the switch, and the old lottery and hooks are
		// left untouched.
		if (null != mainWindow && !mainWindow.close(true)) {
			return;
		}
		mainWindow = null;
		shutdownNotification();
		try {
			ErrorLogger.setCurrentLottery(newLottery.getName());
			// If creating the lottery or the window fails, the error is only logged and mainWindow
			// stays null.
			lottery = Lottery.createInstance(newLottery);
			mainWindow = new MainWindow();
		} catch (ApplicationException e) {
			ErrorLogger.log(e);
		}
	}

	public void exit(int retCode) {
		shutdownNotification();
		System.exit(retCode);
	}

	public String getTitle() {
		return TITLE + " " + Messages.getString("FreeEdition");
	}

	public PropertyDefaults getDefaultSettings() {
		// A failed construction leaves the field null, so this call returns null and the next call
		// tries again.
		if (null == propertyDefaults) {
			try {
				propertyDefaults = new PropertyDefaults();
			} catch (ApplicationException e) {
				ErrorLogger.log(e);
			}
		}
		return propertyDefaults;
	}

	private void shutdownNotification() {
		Object[] hooks;
		synchronized (shutdownHooks) {
			// The copy is taken under the lock, so hooks registered while this loop runs do not
			// affect this pass.
			hooks = shutdownHooks.toArray();
		}
		// Each hook is reset even when its shutdown throws, and it stays registered afterwards.
		for (int i = 0; i < hooks.length; i++) {
			try {
				((ShutdownHook)hooks[i]).shutdown();
			} catch (ApplicationException e) {
				ErrorLogger.log(e);
			}
			((ShutdownHook)hooks[i]).reset();
		}
	}
}
