package com.cyleno;

import com.cyleno.exception.ApplicationException;

/**
 * Encapsulates a module of the application.
 */
public interface Module {
	
	/**
	 * Get the id of the module.
	 * @return The module id. 
	 */
	public String getId();

	
	/**
	 * Check if this module should be included in the current environment.
	 * @return Boolean indicating this module should be included.
	 */
	public boolean isApplicable();
	
	
	/**
	 * An application module must be initialized so it can be used.
	 */
	public void initialize() throws ApplicationException; 
} //class
