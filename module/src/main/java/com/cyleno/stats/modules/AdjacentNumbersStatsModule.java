/*
 * Counts, for each lottery draw, how many main numbers have a neighbour (one less or one more)
 * among a ticket's numbers, and tallies those counts in a HitAndSkipStats table shown as a table
 * page and a chart page. doStart must run first: it sizes the table and, only when
 * DefaultTableDisplayer.mode is 0, keeps a copy of the ticket list and its first ticket. The
 * four-argument doUpdate compares each draw with that first ticket, while the three-argument
 * doUpdate compares the draw at an index with the ticket at the next index. doFinish closes the
 * winning-number tally, and the provider and format expose the table to both pages.
 */
package com.cyleno.stats.modules;

import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.List;

public class AdjacentNumbersStatsModule extends AbstractStatsModule {
  /**
   * Created in doStart and null until then; both updates, the provider and getStatsTable read it.
   */
  private HitAndSkipStats stats;
  private HitAndSkipStatsFormat format;
  /**
   * Copy of the list passed to doStart, made only when DefaultTableDisplayer.mode is 0; the
   * three-argument doUpdate reads it by index.
   */
  private List tickets;
  private WnTicket ticket;

  private static String[] strings;

  public AdjacentNumbersStatsModule() {
    format = new AdjacentNumbersComboFormat();
  }

  protected void doUpdate(int[] mainNumbers, int[] bonusNumbers,
                          boolean[] repeats, long position) {
    // No ticket is set when the list was empty or the mode was not 0, so nothing is tallied.
    if (ticket == null) { return; }
    int hits = 0;
    int ix = 0;
    // Each main number adds at most one hit: the continue after a lower-neighbour match skips the
    // upper check, so with a ticket holding 4 and 6, the number 5 counts once, not twice.
    // Positions flagged in repeats are passed over.
    loop: while (ix < mainNumbers.length) {
      if (repeats[ix]) {
	++ix;
	continue loop;
      }
      if (ticket.hasNumber(mainNumbers[ix]-1)) {
	++hits;
	++ix;
	continue loop;
      }
      if (ticket.hasNumber(mainNumbers[ix]+1)) {
	++hits;
      }
      ++ix;
    }
    stats.hitTotal(hits);
  }

  protected void doUpdate(int[] mainNumbers, int[] bonusNumbers, int index) {
    // The last index has no following ticket, so only stepWn runs for it.
    if (index < tickets.size()-1) {
      WnTicket nextTicket = (WnTicket)tickets.get(index+1);
      int hits = 0;
      for (int i = 0; i < mainNumbers.length; i++) {
	// numbers outside the main range are not counted
	if (mainNumbers[i] < minNumber || mainNumbers[i] > maxNumber) {
	  continue;
	}
	// Example: draw {5, 12} against a next ticket holding 4 and 20; 5 matches through 4, 12 finds
	// neither 11 nor 13, so hits is 1.
	if (nextTicket.hasNumber(mainNumbers[i]-1) || nextTicket.hasNumber(mainNumbers[i]+1)) {
	  ++hits;
	}
      }
      // The total tally is fed only when wnStats is set, while hitWn receives every counted draw.
      if (wnStats) {
	stats.hitTotal(hits);	
      }
      stats.hitWn(hits);
    }
    stats.stepWn();
  }

  protected void doFinish() {
    stats.finishWn();
  }

  protected void doStart(List tickets) {
    // One slot per hit count from 0 to wnTicketNumberCount; with 6 numbers the table has 7 slots.
    int total = wnTicketNumberCount + 1;
    this.stats = new HitAndSkipStats(total);
    if (DefaultTableDisplayer.mode == 0) {
      if (tickets.size() > 0) {
        ticket = (WnTicket)tickets.get(0);
      }
      this.tickets = new ArrayList(tickets);
    }
  }

  public String getId() {
    return strings[4];
  }

  public String getDisplayName() {
    return Messages.getString(strings[0]);
  }

  public StatsDisplayer[] getDisplayers() {
    AdjacentNumbersStatsProvider provider = new AdjacentNumbersStatsProvider();
    StatsDisplayer displayers[] = {
      new DefaultTableDisplayer(provider, 
				Messages.getString(strings[3]),
				strings[2]),
      new DefaultChartDisplayer(provider, 
                                Messages.getString(strings[1]),
                                strings[2])
    };
    // Both pages share one provider, so they show the same table and format inside a single
    // multipage displayer under this module's id and name.
    return new StatsDisplayer[] {
      new MultipageStatsDisplayer(getId(), getDisplayName(), displayers)
    };
  }

  HitAndSkipStats getStatsTable() {
    return stats;
  }

  HitAndSkipStatsFormat getFormatter() {
    return format;
  }

  public HitAndSkipStats[] getHitAndSkipStats() {
    return new HitAndSkipStats[] {
      getStatsTable()
    };
  }

  /** Reverses the XOR scrambling applied to the string constants. */
  private static String decode(String encoded, int[] key) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars).intern();
  }
 
  private class AdjacentNumbersStatsProvider implements HitAndSkipStatsProvider {

    public StatsModule getModule() {
      return AdjacentNumbersStatsModule.this;
    }

    public String getId() {
      return AdjacentNumbersStatsModule.this.getId();
    }

    public HitAndSkipStats[] getStats() {
      return new HitAndSkipStats[] { 
        AdjacentNumbersStatsModule.this.stats
      };
    }

    public HitAndSkipStatsFormat[] getFormat() {
      return new HitAndSkipStatsFormat[] { 
        AdjacentNumbersStatsModule.this.format 
      };
    }

  }

  private static class AdjacentNumbersComboFormat extends HitAndSkipStatsFormat {
    private AdjacentNumbersComboFormat() {
    }

    public String getComboName() {
      return Messages.getString(comboNameKey);
    }

    public Object formatCombo(int num, HitAndSkipStats stats) {
      // The slot index is the hit count itself, so it is shown unchanged.
      return new Integer(num);
    }

    public boolean isDividerIndex(int index, HitAndSkipStats stats) {
      return false;
    }

    private static String comboNameKey = decode("", new int[] { 99, 123, 120, 68, 86 });
  }

  static {
   int[] key = new int[] { 91, 74, 58, 111, 93 };
   strings = new String[] {
      decode("", key),
      decode("", key),
      decode("", key),
      decode("", key),
      decode("", key),
    };
  }
}
