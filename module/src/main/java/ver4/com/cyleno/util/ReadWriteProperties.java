package ver4.com.cyleno.util;

import java.awt.Color;

/**
 * Properties which can be read and written to
 *
 */
public interface ReadWriteProperties extends ReadonlyProperties {

	/**
	 * Each typed setter pairs with the typed getter of the same kind inherited from
	 * ReadonlyProperties.
	 */
	void set(String key, String value);
	void set(String key, int value);
	void set(String key, long value);
	void set(String key, boolean value);
	void set(String key, Color color);
	void remove(String key);
	void clear();
}
