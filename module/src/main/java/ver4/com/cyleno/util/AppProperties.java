/*
 * Lazily creates one holder that reads "app.properties" from the directory given by
 * FileManager.getHomeDir into a PropertyManager and hands that manager out through get. If the
 * file does not exist, the manager starts empty. If reading fails, the error is logged and the
 * manager wraps whatever entries were read before the failure. reset writes the current values
 * back to the same file.
 */
package ver4.com.cyleno.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.file.FileManager;

public class AppProperties implements ShutdownHook {
    private static AppProperties theInstance;

    /**
     * The field initializer runs inside the private constructor, so the file is read once, when
     * the first call to get creates the instance.
     */
    private PropertyManager props = loadProperties();

    private AppProperties() {
    }

    public static ReadWriteProperties get() {
        if (null == theInstance) {
            theInstance = new AppProperties();
        }
        // Registration with Main runs on every call to get, not only when the instance is first
        // created.
        Main.get().register(theInstance);
        return theInstance.props;
    }

    public void shutdown() throws ApplicationException {
    }

    /**
     * A failed write is logged rather than thrown, so callers carry on with the in-memory values
     * still set.
     */
    public void reset() {
        try {
            if (null != props) {
                props.store(getFileName(), Messages.getString("AppProperties.title"));
            }
        } catch (IOException ioE) {
            ErrorLogger.log(ioE);
        }
    }

    private String getFileName() {
        return new File(FileManager.getHomeDir(), "app.properties").getAbsolutePath();
    }

    /**
     * The stream is closed in the finally block even when load throws; the IOException is caught
     * afterwards and logged.
     */
    private PropertyManager loadProperties() {
        Properties properties = new Properties();
        File file = new File(getFileName());
        if (file.exists()) {
            try {
                InputStream stream = new FileInputStream(file);
                try {
                    properties.load(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException ioE) {
                ErrorLogger.log(Messages.getString("AppProperties.ErrLoad"), ioE);
            }
        }
        return new PropertyManager(properties);
    }
}
