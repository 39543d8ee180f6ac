/*
 * Runs a coverage minimization over the numbers start to end under a progress dialog.
 * getTicketIndexList builds a CoverageMinimizerWorker sized for that range and the pick count,
 * chooses a strategy-specific worker through createSearcher, initializes it with the search
 * settings and the first worker, and registers both with the dialog before starting it. If either
 * worker reports an interruption the result is null; otherwise it is the chosen worker's
 * resultingIndexes.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ui.ProgressDlg;

import java.util.List;

class MinimizerSearch {
	
  int pickCount;
	int strategy;
	int limit;
	int start;
	int end;
	int[] excluded;
	/**
	 * Coverage as a fraction: the constructor divides the percentage by 100, so 75 becomes 0.75.
	 */
	double fraction;
	
	public MinimizerSearch(int picks, int start, int end,
			int[] exclusions, int strategy, int limit, double coverage) {
		this.pickCount = picks;
		this.strategy = strategy;
		this.limit = limit;
		this.start = start;
		this.end = end;
		this.excluded = exclusions;
		this.fraction = coverage / 100.0;
	}
  
	public List getTicketIndexList() throws ApplicationException {
		ProgressDlg progressDlg;
		CoverageMinimizerWorker mainSearcher;
		BaseMinimizer minimizerWorker;
    progressDlg = new ProgressDlg();
    // The range size counts both ends, so start 1 and end 49 give 49 numbers.
    mainSearcher= new CoverageMinimizerWorker(end-start+1, pickCount);
    minimizerWorker = createSearcher();
    // The chosen worker is handed mainSearcher here, which links the two workers the dialog runs.
    minimizerWorker.initialize(start, end, excluded, fraction, limit,
      pickCount, strategy, mainSearcher);
    progressDlg.addWorker(mainSearcher);
    progressDlg.addWorker(minimizerWorker);
    progressDlg.start();
    // Both workers are checked after start returns, and an interruption of either discards any
    // partial result.
    if (mainSearcher.isInterrupted())
      return null;
    if (minimizerWorker.isInterrupted())
      return null;
    return minimizerWorker.resultingIndexes;
  }
  
  // picks a specialised worker for the strategy and pick count, or the generic one
  private BaseMinimizer createSearcher()
  {
    BaseMinimizer minimizerWorker;
    // Strategies 3, 4 and 5 each have dedicated workers for pick counts from the strategy value up
    // to three above it, chosen by how many picks remain beyond the strategy; strategy 4 with 6
    // picks leaves two remaining and gives FourNumberTwoRemainingCover.
    switch(strategy){
      case 3:
        switch (pickCount){
          case 3:
            minimizerWorker = new ThreeNumberCoverage.ThreeNumberDirectCover();
            break;
          case 4:
            minimizerWorker = new ThreeNumberCoverage.ThreeNumberOneRemainingCover();
            break;
          case 5:
            minimizerWorker = new ThreeNumberCoverage.ThreeNumberTwoRemainingCover();
            break;
          case 6:
            minimizerWorker = new ThreeNumberCoverage.ThreeNumberThreeRemainingCover();
            break;
          default:
            minimizerWorker = new CoverageMinimizer();
            break;
        }
        return minimizerWorker;
      case 4:
        switch (pickCount){
          case 4:
            minimizerWorker = new FourNumberCoverage.FourNumberDirectCover();
            break;
          case 5:
            minimizerWorker = new FourNumberCoverage.FourNumberOneRemainingCover();
            break;
          case 6:
            minimizerWorker = new FourNumberCoverage.FourNumberTwoRemainingCover();
            break;
          case 7:
            minimizerWorker = new FourNumberCoverage.FourNumberThreeRemainingCover();
            break;
          default:
            minimizerWorker = new CoverageMinimizer();
            break;
        }
        return minimizerWorker;
      case 5:
        switch (pickCount){
          case 5:
            minimizerWorker = new AbstractCoverageCounter.ZeroRemainingFiller();
            break;
          case 6:
            minimizerWorker = new AbstractCoverageCounter.OneRemainingFiller();
            break;
          case 7:
            minimizerWorker = new AbstractCoverageCounter.TwoRemainingFiller();
            break;
          case 8:
            minimizerWorker = new AbstractCoverageCounter.ThreeRemainingFiller();
            break;
          default:
            minimizerWorker = new CoverageMinimizer();
            break;
        }
        return minimizerWorker;
      default:
    	  minimizerWorker = new CoverageMinimizer();
        return minimizerWorker;
    }
  }
}
