/*
 * Builds hit-and-skip statistics from a list of tickets and a sequence of winning-number draws,
 * both per number position and summed over all positions. doStart must run first: it sizes every
 * array from the base module's number range and counts, copies the ticket list and reads the first
 * ticket's numbers. Each doUpdate call then compares one draw with that first ticket and records
 * the numbers of the ticket just before the draw's index, and doFinish closes every statistic.
 * getDisplayers wraps a table page and chart pages, which read the same live statistics, in one
 * multipage displayer.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsManager;
import com.cyleno.stats.StatsModule;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrailingNumberStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider
{
	/**
	 * One statistic per winning-number position; a number n is stored in slot n - minNumber.
	 */
	private HitAndSkipStats numberStats[];
	/**
	 * Sums all positions. A single draw may add several hits here, weighted by match count.
	 */
	private HitAndSkipStats totalStats;
	private HitAndSkipStatsFormat[]	numberFormats;
	private HitAndSkipStatsFormat totalFormat;
	/**
	 * Numbers of the first ticket in the list, filled once in doStart and shown as text by
	 * TicketNumbersDisplayer.
	 */
	private int[] ticketNumbers;
	/**
	 * Reused buffer that doUpdate overwrites with the numbers of the ticket before each draw.
	 */
	private int[] previousTicketNumbers;
	private ArrayList tickets;
	private static String[] texts;

	static
	{
		texts = new String[]
		{
			decode("", 2, 26, 93, 82, 30),
			decode("", 2, 26, 93, 82, 30),
			decode("", 2, 26, 93, 82, 30),
			decode("", 2, 26, 93, 82, 30),
			decode("", 2, 26, 93, 82, 30),
		};
	}

	// Strings are stored XOR-masked with a repeating five-value key
	private static String decode(String masked, int k0, int k1, int k2, int k3, int k4)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			// The key cycles with position: index 7 uses k2 because 7 % 5 is 2.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
	
	public TrailingNumberStatsModule()
	{
		super(2000);
	}
	
	public void initialize() throws ApplicationException
	{
		super.initialize();
	}
	
	protected void doStart(List tickets)
	{
		numberStats = new HitAndSkipStats[wnTicketNumberCount];
		numberFormats = new HitAndSkipStatsFormat[wnTicketNumberCount];

		// Slot count for the whole number range, e.g. 1..49 gives 49 slots, indexes 0..48.
		int len = maxNumber - minNumber + 1;
		for (int i = 0; i < numberStats.length; i++)
		{
			numberStats[i] = new HitAndSkipStats(len);
			numberFormats[i] = new IndexedComboFormat(i);
		}
		
		totalStats = new HitAndSkipStats(len);
		totalFormat = new NumberComboFormat();

		ticketNumbers = new int[wnTicketNumberCount];
		previousTicketNumbers = new int[wnTicketNumberCount];
		
		// A private copy keeps ticketIndex lookups in doUpdate stable if the caller's list changes
		// later.
		this.tickets = new ArrayList(tickets);
		
		// With an empty list ticketNumbers stays all zero, which lies below any range starting
		// above zero.
		if (tickets.size() > 0)
		{
			StatsManager.extractTicketNumbers((WnTicket)tickets.get(0),ticketNumbers);
		}	
	}	
	
	protected void doUpdate(int[] matchedNumbers, int[] skippedNumbers, boolean[] foundSpecialNumber, long ticketNumber)
	{
	}

	/**
	 * Each position whose special-number flag is false adds its matched number to that position's
	 * totals and to the combined totals.
	 */
	protected void doFilter(int[] matchedNumbers, int[] skippedNumbers, boolean[] foundSpecialNumber, long ticketNumber)
	{
		for (int i = 0; i < matchedNumbers.length; i++)
		{
			if (!foundSpecialNumber[i])
			{
				numberStats[i].hitTotal(matchedNumbers[i] - minNumber);
				totalStats.hitTotal(matchedNumbers[i] - minNumber);
			}		
		}		
	}
	
	protected void doUpdate(int[] wnNumbers, int[] trailingNumbers, int ticketIndex)
	{
		// Draw 0 has no earlier ticket to credit, so it only advances the skip counters below.
		if (ticketIndex != 0)
		{
			StatsManager.extractTicketNumbers((WnTicket)tickets.get(ticketIndex-1), previousTicketNumbers);
			
			int matchCount = 0;

			for (int i = 0; i < wnNumbers.length; i++)
			{
				// Out-of-range winning numbers skip the whole iteration, so that position's
				// counter is not stepped for this draw.
				if (wnNumbers[i] < minNumber || wnNumbers[i] > maxNumber)
				{
					continue;
				} 
		
				// A positional match against the first ticket credits the number held at that
				// position on the previous ticket.
				if (wnNumbers[i] == ticketNumbers[i])
				{
					// This continue also skips stepWn and the match counting below for this
					// position.
					if (previousTicketNumbers[i] < minNumber || previousTicketNumbers[i] > maxNumber)
					{
						continue;
					}
		
					numberStats[i].hitWn(previousTicketNumbers[i] - minNumber);
					numberStats[i].hitTotal(previousTicketNumbers[i] - minNumber);
				}
		
				numberStats[i].stepWn();

				// Count how often this winning number occurs among the ticket numbers
				for (int j = 0; j < ticketNumbers.length; j++)
				{
					if (ticketNumbers[j] == wnNumbers[i])
					{
						matchCount++;
					}
				}
			}

			// matchCount sums, over all positions, how many first-ticket numbers equal each
			// winning number; e.g. two equal winning numbers each matching one ticket number give
			// 2.
			if (matchCount > 0)
			{
				for (int i = 0; i < previousTicketNumbers.length; i++)
				{
					if (previousTicketNumbers[i] < minNumber || previousTicketNumbers[i] > maxNumber)
					{
						continue;
					}

					totalStats.hitWn(previousTicketNumbers[i] - minNumber);
					// Each in-range previous number gets one hit plus a total weighted by
					// matchCount.
					totalStats.hitTotal(previousTicketNumbers[i] - minNumber, matchCount);
				}
			}

			totalStats.stepWn();
			return;
		}
		
		for (int i = 0; i < numberStats.length; i++)
		{
			numberStats[i].stepWn();
		}

		totalStats.stepWn();
	}

	int getTicketNumberCount()
	{
		return ticketNumberCount;
	}
	
	int getWnTicketNumberCount()
	{
		return wnTicketNumberCount;
	}
	
	/**
	 * Completes every per-position statistic and the combined one after the last draw.
	 */
	protected void doFinish()
	{
		for (int i = 0; i < numberStats.length; i++)
		{
			numberStats[i].finishWn();	
		}
		
		totalStats.finishWn();	
	}
	
	public String getId()
	{
		return texts[0];
	}

	public StatsModule getModule()
	{
		return this;
	}

	/**
	 * The first chart reads the combined totals through TotalStatsProvider; the second reads the
	 * per-position statistics through this module.
	 */
	public StatsDisplayer[] getDisplayers()
	{
		StatsDisplayer displayers[] =
		{
			new TicketNumbersDisplayer(this),
			new DefaultChartDisplayer(new TotalStatsProvider(),Messages.getString(texts[3]),texts[2]),
			new TrailingNumberStatsDisplayer(this),
			new DefaultChartDisplayer(this,Messages.getString(texts[4]),texts[2]),
		};

		StatsDisplayer multipageDisplayer = new MultipageStatsDisplayer(getId(),
			Messages.getString(texts[1]),displayers);

		return new StatsDisplayer[] { multipageDisplayer };
	}

	/**
	 * Returns the live array, so displayers see later updates without re-fetching.
	 */
	public HitAndSkipStats[] getStats()
	{
		return numberStats;
	}
	
	public HitAndSkipStatsFormat[] getFormat()
	{
		return numberFormats;
	}
	
	int[] getTicketNumbers()
	{
		return ticketNumbers;
	}

	public String getDisplayName()
	{
		return Messages.getString(texts[1]);
	}

	public HitAndSkipStats[] getHitAndSkipStats()
	{
		return numberStats;
	}

	/**
	 * Labels one position: the message text plus the position counted from 1, so index 0 shows as
	 * 1.
	 */
	private static class IndexedComboFormat extends HitAndSkipStatsFormat
	{
		private int index;
		private static String comboNameKey;

		static
		{
			comboNameKey = decode("", 105, 2, 91, 97, 40);
		}
		
		public IndexedComboFormat(int index)
		{
			this.index = index;
		}
		
		public String getComboName()
		{
			return Messages.getString(comboNameKey) + " " + (index+1);
		}
	
		public Object formatCombo(int i, HitAndSkipStats stats)
		{
			// Turns a slot back into its number, e.g. slot 0 with minNumber 1 gives 1.
			return new Integer(i+minNumber);
		}
		
		public String getChartAnnotation(int i, boolean low, HitAndSkipStats stats)
		{
			// Only low values carry an annotation; high values return null.
			return low ?  super.getChartAnnotation(i,low,stats) : null;
		}
	}

	/**
	 * Same number mapping and low-only annotations as IndexedComboFormat, with one fixed name for
	 * the combined statistic.
	 */
	private static class NumberComboFormat extends HitAndSkipStatsFormat
	{
		private static String comboNameKey;

		static
		{
			comboNameKey = decode("", 65, 54, 34, 3, 28);
		}

		public String getComboName()
		{
			return Messages.getString(comboNameKey);
		}
	
		public Object formatCombo(int i, HitAndSkipStats stats)
		{
			return new Integer(i+minNumber);
		}
		
		public String getChartAnnotation(int i, boolean low, HitAndSkipStats stats)
		{
			return low ?  super.getChartAnnotation(i,low,stats) : null;
		}
	}

	/**
	 * Table page over the combined totals, topped by a line showing the first ticket's numbers.
	 */
	static class TicketNumbersDisplayer extends DefaultTableDisplayer
	{
		JLabel numbersLabel;
		final TrailingNumberStatsModule module;
		private static String[] texts;

		static
		{
			texts = new String[]
			{
				decode("", 22, 69, 79, 93, 73),
				decode("", 22, 69, 79, 93, 73),
				decode("", 22, 69, 79, 93, 73),
			};
		}
		
		public TicketNumbersDisplayer(TrailingNumberStatsModule module)
		{
			super(module.new TotalStatsProvider(),Messages.getString(texts[0]),texts[1]);
			this.module = module;
		}

		/**
		 * Row 0 holds the caption and the numbers; the table spans row 1 and takes all vertical
		 * weight.
		 */
		protected void construct(JComponent c)
		{
			c.setLayout(new java.awt.GridBagLayout());

			numbersLabel = new JLabel();

			c.add(new JLabel(Messages.getString(texts[2])), new java.awt.GridBagConstraints(0,0,1,1, 0, 0,
				java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE, InsetsFactory.get(0,0,1,1), 0, 0));

			c.add(numbersLabel, new java.awt.GridBagConstraints(1,0,1,1, 0, 0,
				java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE, InsetsFactory.get(0,1,1,0), 0, 0));
							
			table = createTable();

			scroll = new JScrollPane(table);

			c.add(scroll, new java.awt.GridBagConstraints(0,1,3,1, 0, 1,
				java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE, InsetsFactory.get(1,0,0,0), 0, 0));

			// An empty label with horizontal weight 1 takes the spare width, keeping the other
			// cells at the left.
			c.add(new JLabel(), new java.awt.GridBagConstraints(3,0,1,1, 1, 0,
				java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

			// Each selection change in the table fires this displayer's change event.
			table.getSelectionModel().addListSelectionListener(new SelectionChangeForwarder(this));
		}
		
		protected SortableTable createTable()
		{
			return new NumberColoringStatsTable();
		}	
		
		protected void doRefresh()
		{
			super.doRefresh();
						
			StringBuffer sb = new StringBuffer();
			
			// Joins the numbers with commas and no trailing comma, e.g. {3,17,42} gives "3,17,42".
			for (int i = 0; i < module.ticketNumbers.length; i++)
			{
				sb.append(module.ticketNumbers[i]);
				
				if (i < module.ticketNumbers.length - 1)
				{
					sb.append(',');
				}
			}
			
			numbersLabel.setText(sb.toString());
		}
	}

	/**
	 * Fires the displayer's change event when the table selection changes.
	 */
	static class SelectionChangeForwarder implements ListSelectionListener
	{
		final TrailingNumberStatsModule.TicketNumbersDisplayer displayer;

		SelectionChangeForwarder(TrailingNumberStatsModule.TicketNumbersDisplayer displayer)
		{
			this.displayer = displayer;
		}

		public void valueChanged(ListSelectionEvent listSelectionEvent)
		{
			displayer.fireChangeEvent();
		}
	}
	
	/**
	 * Exposes the combined statistic as a one-element provider, with an id built from the module
	 * id and a suffix, so shared table and chart displayers can show it.
	 */
	private class TotalStatsProvider implements HitAndSkipStatsProvider
	{
		private static String idSuffix;

		static
		{
			idSuffix = decode("", 86, 14, 54, 127, 101);
		}

		public String getId()
		{
			return TrailingNumberStatsModule.this.getId() + idSuffix;
		}

		public StatsModule getModule()
		{
			return TrailingNumberStatsModule.this;
		}

		public HitAndSkipStats[] getStats()
		{
			// A new array wraps the same statistic object on each call.
			return new HitAndSkipStats[] { totalStats };
		}
		
		public HitAndSkipStatsFormat[] getFormat()
		{
			return new HitAndSkipStatsFormat[] { totalFormat };
		}
	}
	
}
