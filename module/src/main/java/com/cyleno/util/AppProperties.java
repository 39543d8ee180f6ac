/*
 * Holds one lazily built PropertyManager, loaded from a properties file in the home directory
 * given by FileManager, and hands it out as ReadWriteProperties. The first call to get() builds
 * the instance, and every call registers it with Main as a shutdown hook. reset() writes the
 * current properties back to the same path, with a header text from Messages.
 */
package com.cyleno.util;
import ver4.com.cyleno.util.ErrorLogger;

import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppProperties implements ShutdownHook {

    private static final String PROPERTIES_FILENAME = "";
    private static final String MSG_LOAD_ERROR = "";
    private static final String MSG_TO_STORE = "";

    private static AppProperties instance;

    private PropertyManager propertyManager;

    private AppProperties() {
        this.propertyManager = loadProperties();
    }

    public static ReadWriteProperties get() {
        if (instance == null)
            instance = new AppProperties();
        // This runs on every call to get(), not only the call that creates the instance.
        Main.get().register(instance);
        return instance.propertyManager;
    }

    @Override
    public void shutdown() throws ApplicationException {
    }
  
    public void reset() {
        try {
            // Nothing is written when no manager was ever built.
            if (propertyManager == null)
                return;
            propertyManager.store(getPropertiesPath(), Messages.getString(MSG_TO_STORE));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    private String getPropertiesPath() {
        return new File(FileManager.getHomeDir(),
                PROPERTIES_FILENAME).getAbsolutePath();
    }
    private PropertyManager loadProperties() {
        Properties props = new Properties ();
        File file = new File(getPropertiesPath());
        // A missing file leaves the properties empty. On an IOException the error is logged and
        // whatever was loaded so far is still returned.
        if (file.exists())
            try {
                InputStream in = new FileInputStream(file);
                try {
                    props.load (in);
                } finally {
                    // Closing in finally releases the stream even when load throws.
                    in.close ();
                }
             } catch (IOException e) {
                 ErrorLogger.log(Messages.getString(MSG_LOAD_ERROR), e);
             }
        return new PropertyManager(props);
    }
}
