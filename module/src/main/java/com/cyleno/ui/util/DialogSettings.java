package com.cyleno.ui.util;

/**
 * A component whose state is stored in, and read back from, the user's settings under a key prefix.
 */
public interface DialogSettings {

	void load(String keyPrefix);

	void save(String keyPrefix);
}
