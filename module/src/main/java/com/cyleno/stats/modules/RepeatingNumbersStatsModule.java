/*
 * Tallies, for each lottery number, how long its runs of back-to-back repeats last across a series
 * of draws, then shows the tallies as a sortable grid. doStart resets the state, doUpdate runs
 * once per draw in draw order, and doFinish closes runs still open at the end. skipCounts and
 * drawnNumbers carry state from one doUpdate call to the next. The nested displayer reads
 * repeatCounts directly to build a table with one row per number and one column per run length.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.ui.grid.SortableGridTable;
import com.cyleno.ui.grid.SortableGridTableModel;
import com.cyleno.util.UtilFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JList;

public class RepeatingNumbersStatsModule extends AbstractStatsModule {
	/**
	 * Longest run length counted separately; longer runs are added to the last column.
	 */
	private int maxRepeats = 10; 
	/**
	 * Indexed [number][run length - 1]; holds how many runs of each length ended for that number.
	 */
	private int[][] repeatCounts;
	/**
	 * Per number, how many draws in a row so far have repeated it from the draw before; zero when
	 * no run is open.
	 */
	private int[] skipCounts;
	/**
	 * Numbers of the previous draw; doUpdate reads them before replacing them with the current
	 * draw.
	 */
	private Set drawnNumbers = new HashSet(
			Lottery.get().getWinningNumbers().getTicketNumberCount());

	/** XORs each character with the repeating key and interns the result. */
	private static String decode(String text, int[] key) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	protected void doStart(List list) {
		// Sized maxNumber+1 so each number indexes its own row directly.
		repeatCounts = new int[maxNumber+1][maxRepeats];

		int i=0;
		while (i<repeatCounts.length) {
			Arrays.fill(repeatCounts[i], 0);
			i++;
		}
        
        skipCounts = new int[maxNumber + 1];
        Arrays.fill(skipCounts, 0);
        drawnNumbers.clear();				
	}

	protected void doUpdate(int[] arr, int[] counts, boolean[] specials, long drawId) {
	}

	protected void doUpdate(int[] arr, int[] specials, int drawId) {
		// count numbers that repeat from the previous draw
		int i=0;
		while (i<arr.length) {
			// Out-of-range values are skipped so they never index past the end of skipCounts.
			if (arr[i] >= minNumber && 
					arr[i] <= maxNumber &&
					drawnNumbers.contains(new Integer(arr[i]))) {
				skipCounts[arr[i]]++;
			}
			i++;
		}
	
		// remember this draw's numbers; must run after the loop above
		drawnNumbers.clear();
		i=0;
		while (i<arr.length)
		{
			drawnNumbers.add(new Integer(arr[i]));

			i++;
		}
		
		// record repeat streaks that ended with this draw
		i=0;
		while (i<skipCounts.length)
		{
            int skip = skipCounts[i];
            // A run ends when the number is missing from the current draw. Example: 7 drawn in
            // draws 1, 2 and 3 but not in draw 4 has a count of 2, so draw 4 adds one to
            // repeatCounts[7][1].
            if (skip > 0 && !drawnNumbers.contains(new Integer(i))) {
            	// Capping puts long runs in the last slot: a run of 12 is stored at index
            	// maxRepeats-1, the column labelled 10.
            	int t = Math.min(skipCounts[i], maxRepeats); 
                repeatCounts[i][t-1]++;
                skipCounts[i] = 0;
            }

			i++;
		}
	}

	protected void doFinish() {
		// record repeat streaks still open at the end
        int i=0;
        // Without this pass, a run still going at the last draw would never reach repeatCounts.
        while (i<skipCounts.length) {       	
            int skip = skipCounts[i];
            if (skip > 0) {
            	int t = Math.min(skipCounts[i], maxRepeats); 
                repeatCounts[i][t-1]++;
                skipCounts[i] = 0;
            }

            i++;
        }
	}

	public String getId() {
		return RepeatingNumbersStatsModule_ID;
	}
	private static final String RepeatingNumbersStatsModule_ID = decode("", new int[] {53, 79, 51, 10, 114});
	
	public StatsDisplayer[] getDisplayers() {
		StatsDisplayer[] arr = new StatsDisplayer[] {new RepeatingNumbersDisplayer(this)};
		MultipageStatsDisplayer r = new MultipageStatsDisplayer(getId(), Messages.getString(REPEATING_NUMBERS_MODULE_DULPAYER_NAME), arr);
		return new StatsDisplayer[] {r};
	}
	private static final String REPEATING_NUMBERS_MODULE_DULPAYER_NAME = decode("", new int[] {53, 79, 51, 10, 114});

	public String getDisplayName() {
		return Messages.getString(REPEATING_NUMBERS_MODULE_DULPAYER_NAME);
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return null;
	}

	
	private static class RepeatingNumbersDisplayer extends AbstractStatsDisplayer {
		private static final String HELP_ID = decode("", new int[] {91, 46, 31, 28, 104});
		private static final String DISPLAY_NAME_KEY = decode("", new int[] {91, 46, 31, 28, 104});

		final RepeatingNumbersStatsModule module;
		private SortableGridTable grid;

		public RepeatingNumbersDisplayer(RepeatingNumbersStatsModule module) {
			this.module = module;
		}
		
		protected void construct(JComponent parent) {
			parent.setLayout(new BorderLayout());
			
			grid = new SortableGridTable();
			parent.add(grid.getScrollPane());
		}

		protected void doRefresh() {
			final int range = Lottery.get().getNumberRange();
			final int minn = Lottery.get().getMinNumber();
			final int maxn = Lottery.get().getMaxNumber();
		    SortableGridTableModel model = new SortableGridTableModel(range, module.maxRepeats);
		    int a=minn;
		    while (a<=maxn) {
		        // Row index is the number minus minn, so minn lands in row 0.
		        model.setRowLabel(a-minn, new Integer(a));
		        int b=0;
			    while (b<module.maxRepeats) {
	                // Reads module.repeatCounts directly, so doStart must have run before a
	                // refresh.
	                model.setDataAt(a-minn, b, new Integer(module.repeatCounts[a][b]));
			        // Column labels 1 to maxRepeats are set only once, while filling the first
			        // row.
			        if (a==minn) {
		                model.setColumnLabel(b, new Integer(b+1));
			        }
			        
			        b++;
			    }
			    a++;
		    }
		    grid.setModel(model);
		}

		protected String getHelpId() {
			return HELP_ID;
		}

		public String getDisplayName() {
			return Messages.getString(DISPLAY_NAME_KEY);
		}
		
		public boolean canFilter() {
			return false;
		}


		public void export(Component parent) {
			UtilFactory.exportTable(grid, (JList) grid.getRowHeader());
		}

		public boolean isExportable() {
			return true;
		}

		public boolean isPrintable() {
			return true;
		}

		public void print(Component parent) {
			printTable(grid, false, grid.getRowHeader());
		}
	}
}
