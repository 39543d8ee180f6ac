/*
 * Tallies how often each bonus number is drawn, using one HitAndSkipStats slot per number from
 * minBonus to maxBonus, and shows the tally as a table page and a chart page. doStart must run
 * before any update because it creates the table. The four-argument doUpdate adds every bonus
 * number to the total tally. The three-argument doUpdate skips numbers outside the bonus range,
 * feeds the winning-number tally, and steps the stats once per call. The nested format maps slot
 * indexes back to bonus numbers for display, and isApplicable limits the module to lotteries whose
 * winning numbers include bonus numbers.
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

import java.util.List;

public class BonusNumbersStatsModule extends AbstractStatsModule {
  private HitAndSkipStats stats;
  private HitAndSkipStatsFormat format;

  private static String[] strings;

  public BonusNumbersStatsModule() {
    super(300);
    format = new BonusNumbersComboFormat();
  }

  protected void doUpdate(int[] mainNumbers, int[] bonusNumbers,
                          boolean[] repeats, long position) {
    for (int i = 0; i < bonusNumbers.length; i++) {
      // The slot index is the number minus minBonus; with minBonus 1, bonus 7 lands in slot 6.
      stats.hitTotal(bonusNumbers[i]-minBonus);
    }
  }

  protected void doUpdate(int[] mainNumbers, int[] bonusNumbers, int index) {
    for (int i = 0; i < bonusNumbers.length; i++) {
      // numbers outside the bonus range are not counted
      if (bonusNumbers[i] < minBonus || bonusNumbers[i] > maxBonus) {
	continue;
      }
      if (wnStats) {
	stats.hitTotal(bonusNumbers[i]-minBonus);
      }
      stats.hitWn(bonusNumbers[i]-minBonus);
    }
    // stepWn runs once per call even when every bonus number was skipped.
    stats.stepWn();
  }

  protected void doFinish() {
    stats.finishWn();
  }

  protected void doStart(List tickets) {
    // With minBonus 1 and maxBonus 20 the table has 20 slots, indexes 0 to 19.
    stats = new HitAndSkipStats(maxBonus-minBonus+1);
  }

  public String getId() {
    return strings[0];
  }

  public String getDisplayName() {
    return Messages.getString(strings[3]);
  }

  public boolean isApplicable() {
    return Lottery.get().getWinningNumbers().getBonusNumberCount() > 0;
  }

  public StatsDisplayer[] getDisplayers() {
    BonusNumbersStatsProvider provider = new BonusNumbersStatsProvider();
    // Besides the title and key, the table displayer receives whether the lottery has bonus
    // numbers and how many it has.
    StatsDisplayer displayers[] = {
      new DefaultTableDisplayer(provider, 
				Messages.getString(strings[1]),
                                strings[4],
				Lottery.get().getBonusNumberCount() > 0,
                                Lottery.get().getBonusNumberCount()),
      new DefaultChartDisplayer(provider, 
                                Messages.getString(strings[2]),
                                strings[4])
    };
    return new StatsDisplayer[] {
      new MultipageStatsDisplayer(getId(), Messages.getString(strings[3]), displayers)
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
 
  private class BonusNumbersStatsProvider implements HitAndSkipStatsProvider {

    public StatsModule getModule() {
      return BonusNumbersStatsModule.this;
    }

    public String getId() {
      return BonusNumbersStatsModule.this.getId();
    }

    public HitAndSkipStats[] getStats() {
      return new HitAndSkipStats[] { 
        BonusNumbersStatsModule.this.stats
      };
    }

    public HitAndSkipStatsFormat[] getFormat() {
      return new HitAndSkipStatsFormat[] { 
        BonusNumbersStatsModule.this.format 
      };
    }

  }

  private static class BonusNumbersComboFormat extends HitAndSkipStatsFormat {
    private BonusNumbersComboFormat() {
    }

    public String getChartAnnotation(int index, boolean top, HitAndSkipStats stats) {
      // Labels appear on the top side and at the first and last slot; other bottom labels are
      // suppressed by returning null.
      return (top || index == 0 || index == (stats.size()-1)) ? super.getChartAnnotation(index, top, stats) : null;
    }

    public String getComboName() {
      return Messages.getString(comboNameKey);
    }

    public Object formatCombo(int num, HitAndSkipStats stats) {
      // Adds minBonus back, so slot 6 is shown as bonus 7 when minBonus is 1.
      return new Integer(num+minBonus);
    }

    public boolean isDividerIndex(int index, HitAndSkipStats stats) {
      // Marks slots whose bonus number is a multiple of 10; with minBonus 1, slots 9 and 19
      // (numbers 10 and 20) are dividers.
      return (index+minBonus) % 10 == 0;
    }

    private static String comboNameKey = decode("", new int[] { 108, 4, 88, 82, 6 });
  }

  static {
   int[] key = new int[] { 60, 86, 100, 97, 42 };
   strings = new String[] {
      decode("", key),
      decode("", key),
      decode("", key),
      decode("", key),
      decode("", key),
    };
  }
}
