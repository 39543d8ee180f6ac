package com.cyleno.coverage.minimizer3;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.ProgressDlg;

import java.util.List;

/**
 * Runs the index builder and the coverage minimizer worker for the given
 * lottery information, combination length and minimum coverage, and returns
 * the resulting indexes.
 */
class IndexListJob
{
	double minCoverage;
	int drawSize, comboSize, ticketCount, minNumber, maxNumber;
	int[] numberPool;

	public IndexListJob(int drawSize, int min, int max, int[] numbers, int combLength, int ticketCount, double minCoverage)
	{
		this.drawSize = drawSize;
		this.comboSize = combLength;
		this.ticketCount = ticketCount;
		this.minNumber = min;
		this.maxNumber = max;
		this.numberPool = numbers;
		this.minCoverage = minCoverage / 100;
	}

	/**
	 * Builds the ranking data and runs the coverage minimizer.
	 *
	 * @return the resulting indexes of the minimizer worker, or null if
	 * one of the workers was interrupted
	 */
	public List getTicketIndexList() throws ApplicationException
	{
		ProgressDlg progress = new ProgressDlg();

		// Create the index builder and the minimizer worker
		FallbackSearch indexBuilder = new FallbackSearch(drawSize, comboSize, numberPool, minNumber, maxNumber);
		SearchStrategy coverageMinimizer = createWorker();
		coverageMinimizer.initialize(minNumber, maxNumber, numberPool, minCoverage, ticketCount, drawSize, comboSize, indexBuilder);

		progress.addWorker(indexBuilder);
		progress.addWorker(coverageMinimizer);
		progress.start();

		if (indexBuilder.isInterrupted() || coverageMinimizer.isInterrupted()) return null;

		return coverageMinimizer.resultingIndexes;
	}

	private SearchStrategy createWorker()
	{return new SearchStrategy();}
}
