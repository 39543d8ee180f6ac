package com.cyleno;

import com.cyleno.exception.ApplicationException;

/**
 * Runs workers one after the other and reports their progress.
 */
public interface ActionProgress {

	void finished() throws ApplicationException;

	void abort();

	boolean isPrevWorkerCancelled();
}
