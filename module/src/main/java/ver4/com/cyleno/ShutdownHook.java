package ver4.com.cyleno;

import ver4.com.cyleno.exception.ApplicationException;

/**
 * Shutdown hook, is a chain in a notification about shutting down the 
 * application. 
 * Implementors of the hook, will receive notification that application 
 * is closing and they should save any data, and release all resources associated
 * with application.
 */
public interface ShutdownHook
{
	// this method is called by Main to notify interface that app is 
	// shutting down, and it needs to save any data.
	void shutdown() throws ApplicationException;
	
	// after all components have been notified about shutdown, reset() allows
	// to return to default state, so application can be reloaded again
	void reset();
}
