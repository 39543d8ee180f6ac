/*
 * Collects hit and skip statistics for every three-number combination of a lottery and shows them
 * in a table whose first column paints each triplet's numbers in colored thirds. doStart builds
 * the index helpers and a fresh stats table, each doUpdate call walks every triplet of positions
 * in a draw, maps its numbers to an index with the Combinator and records hits, and doFinish
 * closes the run. An inner provider reads the stats and format fields on each call, so a displayer
 * made earlier still sees stats built by a later doStart. Formatting turns an index back into a
 * TripletWrapper, which the renderer and the table's number marking read.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.util.Combinator;
import com.cyleno.util.IndexConverter;
import com.cyleno.util.UtilFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TripletsStatsModule extends AbstractStatsModule {
	private static final String[] TEXTS= {
			unmask("", 27, 27, 12, 49, 14),
			unmask("", 27, 27, 12, 49, 14),
			unmask("", 27, 27, 12, 49, 14)
	};
	/**
	 * Replaced on every doStart, so counts never carry over between runs.
	 */
	private HitAndSkipStats stats;
	/**
	 * Built only on the first doStart and kept afterwards, together with the indexer it was given
	 * then.
	 */
	private HitAndSkipStatsFormat format;
	/**
	 * Converts a one-based combination index back into a triplet.
	 */
	private IndexConverter indexer;
	
	/**
	 * Scratch buffer reused by doStart and both update loops; its contents are overwritten before
	 * each index lookup.
	 */
	private int[] curCombo= new int[3];
	private Combinator combinator;
	
	public TripletsStatsModule() {
		super(1100);
	}
	
	/**
	 * Reverses the character masking applied to the stored texts.
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		char[] chars= masked.toCharArray();
		for (int i= 0; i<chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key= k0;
					break;
				case 1:
					key= k1;
					break;
				case 2:
					key= k2;
					break;
				case 3:
					key= k3;
					break;
				default:
					key= k4;
					break;
			}
			chars[i]= (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected void doStart(List drawings) {
		if (indexer==null) {
			// The range size counts both ends, so a range from 1 to 49 gives 49 numbers.
			indexer= IndexConverter.getInstance(3, maxNumber-minNumber+1);
		}
		if (combinator==null) {
			combinator= new Combinator(3, maxNumber-minNumber+1);
		}

		// Last combination, its index sizes the stats
		curCombo[0]= maxNumber-2;
		curCombo[1]= maxNumber-1;
		curCombo[2]= maxNumber;
		long maxIndex= combinator.combination2Index(curCombo);
		stats= new HitAndSkipStats((int) (maxIndex+1));
		
		// The format does not depend on the run's data, so an existing one is reused.
		if (format != null) return;

		format = new TripletFormat(indexer);
	}
	
	protected void doUpdate(int[] winningCombo, int[] bonusCombo, boolean[] hit, long drawNumber) {
		// The loop bounds leave room for the j and k positions after i, so each position triple
		// i<j<k is visited once; five unflagged numbers give ten triplets.
		for (int i= 0; i<winningCombo.length-2; i++) {
			// Positions flagged in hit are left out of every triplet they would belong to.
			if (hit[i]) continue;
			
			curCombo[0]= winningCombo[i];
			
			for (int j= i+1; j<winningCombo.length-1; j++) {
				if (hit[j]) continue;
				
				curCombo[1]= winningCombo[j];
				
				for (int k= j+1; k<winningCombo.length; k++) {
					if (hit[k]) continue;

					curCombo[2]= winningCombo[k];
		
					long index= combinator.combination2Index(curCombo);
					stats.hitTotal((int) index);
				} // for k

			} // for j
			
		} // for i
	}
	
	/**
	 * Numbers outside the configured range are skipped at each level, so a triplet is counted only
	 * when all three of its numbers lie in range.
	 */
	protected void doUpdate(int[] drawn, int[] bonus, int drawNumber) {
		for(int i= 0; i<drawn.length-2; i++) {
			
			if (drawn[i]<minNumber || drawn[i]>maxNumber) continue;
			curCombo[0]= drawn[i];
			
			for(int j= i+1; j<drawn.length-1; j++) {
				
				if (drawn[j]<minNumber || drawn[j]>maxNumber) continue;
				curCombo[1]= drawn[j];
				
				for(int k= j+1; k<drawn.length; k++) {
					
					if (drawn[k]<minNumber || drawn[k]>maxNumber) continue;
					curCombo[2]= drawn[k];
			
					long index= combinator.combination2Index(curCombo);
					// The total count is only updated when wnStats is set, while the hitWn count
					// is updated for every triplet.
					if (wnStats) stats.hitTotal((int) index);
					stats.hitWn((int) index);
					
				} // for k
			} // for j
		} // for i
		// Called once per draw after all its triplets are recorded, even when none were in range.
		stats.stepWn();
	}
	
	protected void doFinish() {
		stats.finishWn();
	}
	
	public String getId() {
		return TEXTS[1];
	}
	
	
	public StatsDisplayer[] getDisplayers() {
		// A new provider and displayer are made on each call; both read the module's current
		// fields rather than copies.
		ModuleProvider provider= new ModuleProvider();
		StatsDisplayer displayer= new TripletDisplayer(provider,
													Messages.getString(TEXTS[0]),
													TEXTS[2]);
		return new StatsDisplayer[] { displayer };
	}
	
	HitAndSkipStats getTripletStats() {
		return stats;
	}
	
	HitAndSkipStatsFormat getTripletFormat() {
		return format;
	}
	
	
	/**
	 * Each getter builds a new one-element array from the enclosing module's fields at call time,
	 * so it follows the stats object that the latest doStart created.
	 */
	private class ModuleProvider implements HitAndSkipStatsProvider {
		public String getId() {
			return TripletsStatsModule.this.getId();
		}

		public StatsModule getModule() {
			return TripletsStatsModule.this;
		}

		public HitAndSkipStats[] getStats() {
			return new HitAndSkipStats[] {
						TripletsStatsModule.this.stats
					};
		}

		public HitAndSkipStatsFormat[] getFormat() {
			return new HitAndSkipStatsFormat[] {
						TripletsStatsModule.this.format
					};
		}
		
	}
	
	public String getDisplayName() {
		return Messages.getString(TEXTS[0]);
	}

	public HitAndSkipStats[] getHitAndSkipStats() {
		return new HitAndSkipStats[] {
								getTripletStats()
							};
	}
	
	private static class TripletFormat extends HitAndSkipStatsFormat {
		private static final String COMBO_NAME_KEY= unmask("", 30, 79, 29, 44, 74);
		
		/**
		 * Converts a one-based combination index back into a triplet.
		 */
		private IndexConverter indexer;
		private int[] triplet= new int[3];
		
		/**
		 * The stats table is indexed from 0, the indexer from 1.
		 */
		public TripletFormat(IndexConverter indexer) {
			this.indexer= indexer;
		}

		public String getComboName() {
			return Messages.getString(COMBO_NAME_KEY);
		}

		public Object formatCombo(int combo, HitAndSkipStats stats) {
			// The indexer fills the shared triplet array; its three values are then copied into a
			// new wrapper, so later calls do not change wrappers already returned.
			indexer.toCombination(combo, 1, triplet);
			
			return new TripletWrapper(triplet[0], triplet[1], triplet[2]);
		}
	}
	
	private static class TripletStatsTable extends NumberColoringStatsTable {

		public TripletStatsTable() {
			super(new TripletCellRenderer());
		}
		
		/**
		 * For each selected row, the triplet in column 0 adds one to the marked count of each of
		 * its numbers, offset by the lottery's minimum; with a minimum of 1, triplet 3, 7, 12
		 * raises marked[2], marked[6] and marked[11]. Rows holding anything other than a
		 * TripletWrapper are skipped.
		 */
		protected void fillColoredNumbers(long[] marked, int[] selection) {
			int minNumber= Lottery.get().getMinNumber();
			
			for(int i= 0; i<selection.length; i++) {
				int index= selection[i];
				
				Object triplet= getModel().getValueAt(index, 0);
				if (! (triplet instanceof TripletWrapper)) continue;
				
				TripletWrapper wrapper= (TripletWrapper) triplet;
				marked[wrapper.getFirst()-minNumber]++;
				marked[wrapper.getSecond()-minNumber]++;
				marked[wrapper.getThird()-minNumber]++;
			}
		}
	}
	
	private static class TripletCellRenderer extends DefaultTableCellRenderer {
		private static final String[] COLOR_KEYS= {
				unmask("", 6, 51, 126, 80, 73),
				unmask("", 6, 51, 126, 80, 73)
		};
		
		private Insets insets= new Insets(0, 0, 0, 0);
		private static final String blank= "";

		/**
		 * Set by getTableCellRendererComponent and read by paint, so a cell's values must be
		 * stored before that cell is painted.
		 */
		private int firstValue;
		private int secondValue;
		private int thirdValue;
		
		public TripletCellRenderer() {
			super();
		}
		
		public void paint(Graphics g) {
			
			// A negative first value marks a cell without a triplet
			if (firstValue < 0) {
				super.paint(g);
				return;
			}
			
			paintCounts(g);
		}

		private void paintCounts(Graphics g) {
			// Dimensions
			Rectangle bounds= getBounds();
			Insets insets= getInsets(this.insets);
			Rectangle contentBounds= getBounds();
			contentBounds.x= insets.left;
			contentBounds.y= insets.top;
			contentBounds.width-=(insets.left+insets.right);
			contentBounds.height-=(insets.top+insets.bottom);
			
			String firstString= String.valueOf(firstValue);
			String secondString= String.valueOf(secondValue);
			String thirdString= String.valueOf(thirdValue);
			
			g.setFont(getFont());
			FontMetrics fontMetrics= g.getFontMetrics();

			int spaceWidth= (int) (fontMetrics.getStringBounds(blank, g).getWidth() + 0.5);
			
			// The cell is split by integer division; a width of 100 gives thirds of 33 starting at
			// x 0, 33 and 66.
			int thirdWidth= bounds.width / 3;
			
			// Fill areas with color
			NumberColorer colorer = NumberColorer.get();

			// Numbers without a color from the NumberColorer fall back to the UIManager color
			// stored under the second key.
			Color color= colorer.getColorForNumber(firstValue);
			if (color == null) {
				color= UIManager.getColor(COLOR_KEYS[1]);
			}
			g.setColor(color);
			g.fillRect(0, 0, thirdWidth, bounds.height);
			
			color= colorer.getColorForNumber(secondValue);
			if (color == null) {
				color= UIManager.getColor(COLOR_KEYS[1]);
			}
			g.setColor(color);
			g.fillRect(thirdWidth, 0, thirdWidth, bounds.height);
			
			color= colorer.getColorForNumber(thirdValue);
			if (color == null) {
				color= UIManager.getColor(COLOR_KEYS[1]);
			}
			g.setColor(color);
			g.fillRect(2*thirdWidth, 0, thirdWidth, bounds.height);

			// Paint the texts
			color= UIManager.getColor(COLOR_KEYS[0]);
			g.setColor(color);
			// The ascent is shifted down by half of the leftover content height, rounded, then the
			// bottom inset is taken off; a content height of 20 with an ascent of 12 gives 12 + 4
			// = 16 before the inset.
			int baseline= fontMetrics.getAscent() + (int) ((contentBounds.height-fontMetrics.getAscent())/2.0 + 0.5) - insets.bottom;
			// Each separator is centered on a boundary between thirds by moving left half its
			// rounded width.
			g.drawString(blank, thirdWidth-(int) (spaceWidth/2.0 + 0.5), baseline);
			g.drawString(blank, 2*thirdWidth-(int) (spaceWidth/2.0 + 0.5), baseline);

			// Each number is centered in its third after leaving out half the separator width on
			// every side that touches a boundary; the middle third loses half a separator on both
			// sides.
			g.drawString(firstString,
						(int) ((thirdWidth-fontMetrics.getStringBounds(firstString, g).getWidth()-spaceWidth/2.0+0.5)/2.0) ,
						baseline);
			
			g.drawString(secondString,
						thirdWidth + (int)(spaceWidth/2.0+0.5+(thirdWidth-spaceWidth-fontMetrics.getStringBounds(secondString, g).getWidth())/2.0),
						baseline);
			g.drawString(thirdString,
						2*thirdWidth+(int)(spaceWidth/2.0+0.5+(thirdWidth-spaceWidth/2.0-fontMetrics.getStringBounds(thirdString, g).getWidth())/2.0),
						baseline);

		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component result= super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			// Any other column, or a value that is not a triplet, sets the negative marker so
			// paint uses the default label painting.
			if (column != 0 || ! (value instanceof TripletWrapper)) {
				firstValue= -1;
				return result;
			}
			
			TripletWrapper wrapper= (TripletWrapper) value;
			firstValue= wrapper.getFirst();
			secondValue= wrapper.getSecond();
			thirdValue= wrapper.getThird();
			
			return result;
		}
		
	}

	private static class TripletDisplayer extends DefaultTableDisplayer {
		public TripletDisplayer(HitAndSkipStatsProvider provider, String name, String prefKey) {
			super(provider, name, prefKey, true,
					(int) UtilFactory.calculateCombinations(Lottery.get().getTicketNumberCount(), 3));
		}

		protected SortableTable createTable() {
			return new TripletStatsTable();
		}
	}
}
