package ver4.com.cyleno;

import ver4.com.cyleno.exception.ApplicationException;

/**
 * Each module in application must have this interface. 
 */
public interface Module
{
	/*
	 * Returns module id, must always return non null value.
	 */
	String getId();
	
	/*
	 * Returns boolean to tell caller if he should or shouln't use this module.
	 */
	boolean isApplicable();
	
	/**
	 * Called to initialize this module.
	 */
	void initialize() throws ApplicationException;
}
