/*
 * Holds the current lottery's user settings in one lazily created instance. The first get() reads
 * user.properties from the lottery folder into a PropertyManager and registers the holder with
 * Main. reset() writes the settings back and drops the instance, so the next get() loads the file
 * again.
 */
package com.cyleno.util;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * The user's settings of the current lottery, kept in user.properties in its folder.
 */
public class UserProperties implements ShutdownHook {

	private static UserProperties theInstance;

	private final PropertyManager props;

	// true if the file existed but could not be read completely; it is then not written back
	private boolean loadFailed;

	private UserProperties(Properties loaded) {
		props = new PropertyManager(loaded);
		Main.get().register(this);
	}

	public static ReadWriteProperties get() {
		if (null == theInstance) {
			Properties loaded = new Properties();
			boolean loadFailed = false;
			File file = new File(getFileName());
			if (file.exists()) {
				try (InputStream stream = new FileInputStream(file)) {
					loaded.load(stream);
				} catch (IOException ioE) {
					// A partly read file is marked here so that reset does not overwrite it with
					// the incomplete settings.
					loadFailed = true;
					ErrorLogger.log(Messages.getString("UserProperties.ErrLoad"), ioE);
				}
			}
			theInstance = new UserProperties(loaded);
			theInstance.loadFailed = loadFailed;
		}
		return theInstance.props;
	}

	/**
	 * Builds a new PropertyManager from the shared one and the suffix on each call.
	 */
	public static ReadWriteProperties get(String suffix) {
		return new PropertyManager((PropertyManager)get(), suffix);
	}

	public void shutdown() {
	}

	public void reset() {
		try {
			if (!loadFailed) {
				props.store(getFileName(), Messages.getString("UserProperties.title"));
			}
		} catch (IOException ioE) {
			ErrorLogger.log(ioE);
		}
		theInstance = null;
	}

	private static String getFileName() {
		return new File(Lottery.get().getDir(), "user.properties").getAbsolutePath();
	}
}
