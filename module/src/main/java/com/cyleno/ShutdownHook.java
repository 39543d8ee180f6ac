package com.cyleno;

import com.cyleno.exception.ApplicationException;

/**
 * An entity whose code is invoked at application shutdown time. 
 */
public interface ShutdownHook {

	/**
	 * Invoke shutdown code for this module.
	 */
	public void shutdown() throws ApplicationException;

    /**
     * Reset the hook.
     */
	public void reset();
}
