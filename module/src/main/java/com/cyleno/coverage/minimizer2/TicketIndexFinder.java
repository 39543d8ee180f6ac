/*
 * Runs one coverage-minimizing pass: a MinimizerWorker and a CoverageMinimizer set up with the
 * same pool, draw, match and combo settings are both handed to a progress dialog, and once start
 * returns the minimizer's resultingIndexes are read.
 */
package com.cyleno.coverage.minimizer2;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.ProgressDlg;

import java.util.List;

class TicketIndexFinder
{
	int[] numbers = null;
	int minMatch = 0;
	int poolSize = 0;
	int drawSize = 0;
	int maxResults = 0;
	double fraction = 0;
	int comboSize;

	public TicketIndexFinder(int poolSize, int drawSize, int minMatch,
			int[] numbers, int comboSize, int maxResults, double fraction)
	{
		this.poolSize = poolSize;
		this.comboSize = comboSize;
		this.maxResults = maxResults;
		this.drawSize = drawSize;
		this.minMatch = minMatch;
		this.numbers = numbers;
		// The caller passes a percentage; 25 becomes 0.25 here.
		this.fraction = fraction / 100.0;
	}

	public List getTicketIndexList() throws ApplicationException
	{
		final ProgressDlg progressDlg = new ProgressDlg();
		final MinimizerWorker worker = new MinimizerWorker(poolSize, comboSize, numbers, drawSize, minMatch);
		final CoverageMinimizer minimizer = createWorker();
		minimizer.initialize(drawSize, minMatch, numbers, fraction, maxResults,
				poolSize, comboSize, worker);
		progressDlg.addWorker(worker);
		progressDlg.addWorker(minimizer);
		progressDlg.start();
		// Null, rather than partial indexes, tells the caller that either job was interrupted.
		if (worker.isInterrupted() || minimizer.isInterrupted())
		{
			return null;
		}
		return minimizer.resultingIndexes;
	}

	private CoverageMinimizer createWorker()
	{
		return new CoverageMinimizer();
	}
}
