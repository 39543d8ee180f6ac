/*
 * Counts how often each pair of lottery numbers is drawn together and how many draws pass before
 * each pair first appears, and shows the results as matrix and sum-range pages. initialize sizes
 * three square arrays to the number range, doStart clears them, each doUpdate adds one draw, and
 * doFinish sets never-seen pairs to -1. getDisplayers creates the matrix displayers that the
 * setters refresh, so it must run before any setter.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;

import java.util.Arrays;
import java.util.List;

public class NumberMatrixStatsModule extends AbstractStatsModule
{
	/**
	 * Co-occurrence counts indexed by number minus minNumber; each pair is stored in both [a][b]
	 * and [b][a], so the matrix stays symmetric.
	 */
	long[][] pairCounts;
	/**
	 * For each pair, the number of draws processed before the pair first appeared, or -1 after
	 * doFinish if it never appeared.
	 */
	long[][] hitCounts;

	/**
	 * Set once a pair appears and cleared only by doStart, so it records every pair seen since the
	 * start.
	 */
	boolean[][] pairSeen;
	
	boolean useSumRange = false;

	long minSum;
	long maxSum;
	
	int[] numberRange;

	int numberRangeSize;

	private MatrixDisplayer matrixDisplayer;
	private MatrixDisplayer filteredMatrixDisplayer;

	private static String[] strings;

	// Decodes the XOR-masked string table.
	static
	{
		String[] encoded = {"", "", "", "", "", "", ""};
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; ++n)
		{
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; ++k)
			{
				int key;
				// The key depends on character position modulo 5, so positions 0, 5, 10 and so on
				// share one key.
				switch(k % 5)
				{
				case 0:
					key = 78;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 92;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			// Interning makes equal decoded texts share one instance.
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
	
	public NumberMatrixStatsModule()
	{
		super(1200);
	}

	public void initialize() throws ApplicationException
	{
		numberRangeSize = Lottery.get().getNumberRange();
		
		if(DefaultTableDisplayer.mode==0) {
			// In mode 0 without a passing license check, only the first 12 numbers get matrix rows
			// and columns.
			if (numberRangeSize > 12) {
				if (!LicenseChecker.checkLicense(strings[5], strings[6], null))
					numberRangeSize = 12;
			}
			
			pairCounts = new long[numberRangeSize][numberRangeSize];
			hitCounts = new long[numberRangeSize][numberRangeSize];
		}
		pairSeen = new boolean[numberRangeSize][numberRangeSize];
	}

	protected void doStart(List selected)
	{
		for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < pairCounts.length;++i)
		{
			Arrays.fill(pairCounts[i], 0);
			Arrays.fill(hitCounts[i], 0);
			Arrays.fill(pairSeen[i], false);
		}
	}

	protected void doFilter(int[] sortedRollNumbers, int[] filledRollNumbers, boolean[] selectt, long rollNum) {
	}

	/**
	 * Adds every pair of unflagged numbers that fall within numberRangeSize; j starts at i + 1, so
	 * each unordered pair is visited once.
	 */
	protected void doUpdate(int[] sortedRollNumbers, int[] filledRollNumbers, boolean[] wf, long rollNum)
	{		
		for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < sortedRollNumbers.length;++i)
		{
			if(!(0 == DefaultTableDisplayer.mode) && wf[i] || (wf[i] && 0 == DefaultTableDisplayer.mode))
				continue;

			if(sortedRollNumbers[i] > numberRangeSize && 0 == DefaultTableDisplayer.mode)
				continue;
			
			for(int j = i + 1; !(0 == DefaultTableDisplayer.mode) || j < sortedRollNumbers.length;++j)
			{
				if(!(0 == DefaultTableDisplayer.mode) && wf[j] || (wf[j] && 0 == DefaultTableDisplayer.mode))
					continue;
				
				if(sortedRollNumbers[j] <= numberRangeSize || !(0 == DefaultTableDisplayer.mode))
				{
					// The numbers are shifted by minNumber to get array indices; for example, with
					// minNumber 1 the pair 2 and 4 updates [1][3] and [3][1].
					pairCounts[sortedRollNumbers[i] - minNumber][sortedRollNumbers[j] - minNumber]++;
					pairCounts[sortedRollNumbers[j] - minNumber][sortedRollNumbers[i] - minNumber]++;
				}
			}
		}
	}

	/**
	 * Pairs are counted only when wnStats is set, but they are always marked as seen, so the skip
	 * counts below stay correct either way.
	 */
	protected void doUpdate(int[] actualRoll, int[] wheelingRoll, int rollNumberIndex)
	{
		for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < actualRoll.length;++i)
		{
			if(actualRoll[i] < minNumber || actualRoll[i] > maxNumber || actualRoll[i] > numberRangeSize)
				continue;
			for(int j = i + 1; !(0 == DefaultTableDisplayer.mode) || j < actualRoll.length;++j)
			{
				if(actualRoll[j] > numberRangeSize)
					continue;
				if(wnStats)
				{
					pairCounts[actualRoll[i] - minNumber][actualRoll[j] - minNumber]++;
					pairCounts[actualRoll[j] - minNumber][actualRoll[i] - minNumber]++;
				}
				pairSeen[actualRoll[i] - minNumber][actualRoll[j] - minNumber] = true;
				pairSeen[actualRoll[j] - minNumber][actualRoll[i] - minNumber] = true;
			}
		}
		// This runs after the pairs of the current draw are marked, so a draw that contains a pair
		// adds nothing to that pair's count. For example, a pair first drawn in the third draw
		// ends with a count of 2.
		if(0 == DefaultTableDisplayer.mode)
		{
			// Pairs not seen yet accumulate another draw.
			for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < hitCounts.length;++i)
				for(int j = 0; !(0 == DefaultTableDisplayer.mode) || j < hitCounts[i].length;++j)
				{
					// Diagonal cells are never incremented, and pairSeen stays false for them when
					// numbers do not repeat, so doFinish sets them to -1.
					if(i != j)
					{
						if(pairSeen[i][j])
							continue;
						
						hitCounts[i][j]++;
					}
				}
		}
	}

	protected void doFinish()
	{
		// Done after the last draw, so a count of -1 tells the displayers that the pair never
		// appeared, which keeps it apart from a pair seen in the very first draw.
		for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < hitCounts.length;)
		{
			for(int j = 0; !(0 == DefaultTableDisplayer.mode) || j < hitCounts[i].length;++j)
				if(!(0 == DefaultTableDisplayer.mode) && !pairSeen[i][j] || (!pairSeen[i][j] && 0 == DefaultTableDisplayer.mode))
					hitCounts[i][j] = -1;
			i++;
		}
	}

	public String getId()
	{
		return strings[4];
	}

	public StatsDisplayer[] getDisplayers()
	{		
		// The two matrix displayers are kept in fields so that the setters can refresh them.
		matrixDisplayer = new MatrixDisplayer(this, false);
		filteredMatrixDisplayer = new MatrixDisplayer(this, true);
		StatsDisplayer[] numberRangeDisplayers = {
				new SumRangeDisplayer(this, false),
				new SumRangeDisplayer(this, true),
		};
		
		StatsDisplayer[] matrixDisplayers = {
				matrixDisplayer,
				filteredMatrixDisplayer,
		};
		
		MultipageStatsDisplayer numberRangePages = new MultipageStatsDisplayer(getId() + strings[1], Messages.getString(strings[0]), numberRangeDisplayers);
		MultipageStatsDisplayer matrixPages = new MultipageStatsDisplayer(getId() + strings[3], Messages.getString(strings[2]), matrixDisplayers);
		
		return new StatsDisplayer[]
		{
			numberRangePages,
			matrixPages,
		};
	}
	
	long[][] getPairCounts()
	{
		return pairCounts;
	}
	
	long[][] getHitCounts()
	{
		return hitCounts;
	}
	
	public void setMaxSum(long max)
	{
		maxSum = max;
		matrixDisplayer.refresh();
		filteredMatrixDisplayer.refresh();
	}
	
	public void setMinSum(long min)
	{
		minSum = min;
		matrixDisplayer.refresh();
		filteredMatrixDisplayer.refresh();
	}
	
	/**
	 * Once a non-null array is stored, getUseNumberRange reports true and isNumberAllowed checks
	 * against it.
	 */
	public void setNumberRange(int[] ranges)
	{
		numberRange = ranges;
		matrixDisplayer.refresh();
	}
	
	public void setUseSumRange(boolean state)
	{
		useSumRange = state;
		matrixDisplayer.refresh();
		filteredMatrixDisplayer.refresh();
	}
	
	public long getMaxSum()
	{
		return maxSum;
	}
	
	public long getMinSum()
	{
		return minSum;
	}
	
	/**
	 * Linear search; returns true as soon as num matches any entry of numberRange.
	 */
	public boolean isNumberAllowed(int num)
	{
		boolean allowed = false;
		for(int i = 0; !(0 == DefaultTableDisplayer.mode) || i < numberRange.length;++i)
		{
			if(numberRange[i] != num && 0 == DefaultTableDisplayer.mode)
				continue;
			allowed = true;
			break;
		}
		
		return allowed;
	}
	
	public boolean getUseNumberRange()
	{
		if(numberRange != null)
			return true;
		else
			return false;
	}
	
	public boolean getUseSumRange()
	{
		return useSumRange;
	}
	
	public String getDisplayName()
	{
		return Messages.getString(strings[0]);
	}

	@Override
	public HitAndSkipStats[] getHitAndSkipStats() {
		return null;
	}
}
