package com.cyleno.core.impl.ui;

import java.io.File;
import java.util.prefs.Preferences;

import org.openide.filesystems.FileUtil;
import org.openide.util.NbPreferences;

/**
 * Singleton view over this module's preferences; values are read and written through on every
 * call.
 */
final class OpenLotterySettings
{
    private static OpenLotterySettings INSTANCE = new OpenLotterySettings();

    private OpenLotterySettings() {}

    public static OpenLotterySettings getInstance()
    {
        return INSTANCE;
    }

    private static final String LAST_OPEN_LOTTERY_DIR = "lastOpenLotteryDir"; //NOI18N
    private static final String PROP_LOTTERIES_FOLDER = "lotteriesFolder"; //NOI18N

    /**
     * Puts the value of the <code>value</code> property for the key <code>key</code>.
     * Removes the property if <code>value</code> is <code>null</code>.
     *
     * @param key key to get value for
     * @param value value to put
     * @param notify not used
     *
     * @return the previous value or <code>null</code> if
     * the property has not been set
     */
    protected final String putProperty(String key, String value, boolean notify) {
        // The previous value is read before the write so it can be returned.
        String retval = getProperty(key);

        if (value != null) {
            getPreferences().put(key, value);
        } else {
            getPreferences().remove(key);
        }

        return retval;
    }

    /**
     * Returns the value of the property
     *   for the key {@code key}.
     *
     * @param  key key to get value for
     * @return value of the property or {@code null} if
     *   the property has not been set
     */
    protected final String getProperty(String key) {
        return getPreferences().get(key, null);
    }

    /**
     * Returns preferences instance of this module
     * @return module preferences
     */
    protected final Preferences getPreferences() {
        return  NbPreferences.forModule(OpenLotterySettings.class);
    }

    /**
     * Returns the path of the last location where a lottery was opened.
     *
     * @return  The last location where a lottery was opened
     * @see #setLastOpenLotteryDir
     */
    public String getLastOpenLotteryDir() {
        String result = getProperty(LAST_OPEN_LOTTERY_DIR);
        // When no lottery was opened yet, the lotteries folder is used instead.
        if (result == null) {
            result = getLotteriesFolder(false).getAbsolutePath();
        }
        return result;
    }

    /**
     * Sets the path of the last location where a lottery was opened.
     *
     * @param path  The path of the last location
     * @see #getLastOpenLotteryDir
     */
    public void setLastOpenLotteryDir(String path) {
        putProperty(LAST_OPEN_LOTTERY_DIR, path, true);
    }

    /**
     * Returns the lotteries folder, falling back to the user's home directory.
     *
     * @param create not used
     * @return lotteries folder
     */
    public File getLotteriesFolder(boolean create) {
        String result = getProperty(PROP_LOTTERIES_FOLDER);
        // The user's home directory is used when no folder is stored or the stored path no longer
        // exists.
        if (result == null || !new File(result).exists()) {
            String dir = System.getProperty("user.home");
            result = dir;
        }

        return FileUtil.normalizeFile(new File(result));
    }
    
    /**
     * Sets the lotteries folder.
     *
     * @param folder lotteries folder.
     */
    public void setLotteriesFolder(File folder) {
        // A null folder removes the key, so later reads fall back to the home directory.
        if (folder == null) {
            putProperty(PROP_LOTTERIES_FOLDER, (String)null, true);
        } else {
            putProperty(PROP_LOTTERIES_FOLDER, folder.getAbsolutePath(), true);
        }
    }
}
