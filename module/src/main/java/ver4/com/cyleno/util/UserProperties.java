package ver4.com.cyleno.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;

/**
 * Lazily created singleton holding the current lottery's "user.properties". It is registered with
 * Main so that reset() writes the values back and drops the instance.
 */
public class UserProperties implements ShutdownHook {

	// the single instance
	private static UserProperties theInstance;

	// the cached values
	private PropertyManager props;

	// true if the user properties file existed but could not be read completely
	private boolean loadFailed;

	private UserProperties() {
		// register with the main
		Main.get().register(this);
		// fill the cache
		this.props = loadProperties();
	}
		
	public static ReadWriteProperties get() {
		// Instance control
		if ( null == theInstance ) {
			theInstance = new UserProperties();
		}
		// return the PropertyManager
		return theInstance.props;
	}

	/**
	 * Provides prefixed access to the user-defined properties
	 */
	public static ReadWriteProperties get(String suffix) {
		if ( null == theInstance ) {
			theInstance = new UserProperties();
		}
		// Creates the singleton first if needed, as get() does. Each call returns a new
		// PropertyManager built over the shared props with the given suffix.
		return new PropertyManager(theInstance.props, suffix);
	}
	
	@Override
	public void shutdown() throws ApplicationException {
		// nothing to shut down
	}
	
	/**
	 * Saves the user values and resets the singleton
	 */
	@Override
	public void reset() {
		try {
			if ( null != props && !loadFailed ) {
				// The file name comes from Lottery.get() at this moment, so values go to the
				// directory of the lottery current at reset time.
				props.store(getFileName(), Messages.getString("UserProperties.title"));
			}
		}
		catch ( IOException ioE ) {
			ErrorLogger.log(ioE);
		}
		// reset the singleton
		theInstance = null;
	}
	
	/**
	 * Returns the full path name of the user properties file to be used
	 */
	private String getFileName() {
		return new File(Lottery.get().getDir(), "user.properties").getAbsolutePath();
	}

	/** 
	 * Loads the properties from the lottery directory. 
	 */
	private PropertyManager loadProperties() {
		Properties propertiesUser = new Properties();
		// Now load the user defined properties, if they exist
		File file = new File(getFileName());
		// A missing file is not an error: the manager is built over an empty set.
		if ( file.exists() ) {
			try ( InputStream stream = new FileInputStream(file) ) {
				propertiesUser.load(stream);
			}
			catch ( IOException ioE ) {
				// A read failure is logged and the values are not written back on reset; the
				// manager is still created from whatever was loaded.
				loadFailed = true;
				ErrorLogger.log(Messages.getString("UserProperties.ErrLoad"), ioE);
			}
		}
		// create and return a property manager to wrap the values found
		return new PropertyManager(propertiesUser);
	}
}
