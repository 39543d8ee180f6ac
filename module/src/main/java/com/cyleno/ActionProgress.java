package com.cyleno;

import com.cyleno.exception.ApplicationException;

/**
 * Runs workers one after the other and reports their progress.
 */
public interface ActionProgress {

	void addWorker(Worker w);

	void start() throws ApplicationException;

	void start(Worker w) throws ApplicationException;

	void finished() throws ApplicationException;

	void abort();

	boolean isPrevWorkerCancelled();
}
