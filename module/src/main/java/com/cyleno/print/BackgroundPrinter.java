/*
 * Base for workers whose task is one PrinterJob's print call. The job is the platform's
 * PrinterJob.getPrinterJob() unless a subclass passes its own, and subclasses set it up before the
 * worker runs. execute only starts printing and turns a PrinterException into the program's
 * internal error.
 */
package com.cyleno.print;

import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints its job while a progress dialog runs it.
 */
abstract class BackgroundPrinter extends Worker {

	protected final PrinterJob job;

	protected BackgroundPrinter() {
		this(PrinterJob.getPrinterJob());
	}

	protected BackgroundPrinter(PrinterJob job) {
		this.job = job;
	}

	protected void execute() throws ApplicationException {
		try {
			job.print();
		} catch (PrinterException e) {
			throw new InternalSystemErrorException(e);
		}
	}
}
