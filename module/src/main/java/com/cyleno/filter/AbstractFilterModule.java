/*
 * Base for filter modules that gives default answers: type 1, a filter dialog that can open, a
 * module that is always applicable, and a lazily built FilterNature. When AbstractFilterPanel.mode
 * is 0, getNature calls the overridable createNature on its first use and keeps the result in the
 * nature field. DefaultNature allows every capability except winning-number dependence, and it
 * gives no back-test parameters.
 */
package com.cyleno.filter;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;

public abstract class AbstractFilterModule implements FilterModule {

	/**
	 * Filled on the first getNature call, and reused after that.
	 */
	protected FilterNature nature;
	
	public void initialize() throws ApplicationException {
	}
	
	public int getType() {
		return 1;
	}

	public FilterNature getNature() {
		if(0 == AbstractFilterPanel.mode)
		{
			if(nature == null)
				nature = createNature();
		}
		return nature;
	}
	
	protected FilterNature createNature() {
		return new DefaultNature();
	}
	public boolean canOpenFilterDialog() {
		return true;
	}
	public boolean isApplicable() {
		return true;
	}
	
	public static class DefaultNature implements FilterNature {

		public boolean canFilterFiles() {
			return true;
		}
		public boolean dependsOnWinningNumbers() {
			return false;
		}
		public boolean isBackTestingSupported() {
			// Back-testing needs preview support. When mode is 0, it also needs the current
			// lottery's ticket number count to equal its winning numbers' count: 6 against 6 gives
			// true, 6 against 5 gives false.
			boolean retVal = isPreviewSupported();
			if(0 == AbstractFilterPanel.mode)
			{
				retVal = retVal && 
					Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount();
			}
			return retVal;
		}
		public boolean isCompoundable() {
			return true;
		}
		public boolean isPreviewSupported() {
			return true;
		}
		public boolean isApplySupported() {
			return true;
		}
		public boolean isReversible() {
			return true;
		}
		public FilterParameters createBackTestParameters() {
			return null;
		}
		public boolean supportsMultiThreading() {
			return true;
		}
	}
}
