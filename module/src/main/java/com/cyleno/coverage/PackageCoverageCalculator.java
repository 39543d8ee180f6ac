/*
 * Builds the coverage table in four steps. updateForCoverage sets the combination indexer and the
 * total. update visits every ticket under a progress dialog. count finds the combinations each
 * ticket shares three or more numbers with, and add tallies them by index in one map that fill
 * groups into rows. Numbers are handled as positions in numberSwap throughout.
 */
package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.CombinationsConverter;
import com.cyleno.util.UtilFactory;
import com.cyleno.util.WheelIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * The coverage report of the older CoverageDialog (its CoverageCalculator, whose name the coverage
 * report's own calculator holds): for every combination of the chosen size out of the numbers the
 * ticket package uses, how many tickets share 3, 4, ... of its numbers. Combinations with equal
 * counts share a row, the uncovered ones come first, as in CoverageReportTableModel.
 */
class PackageCoverageCalculator {
  /**
   * The package's numbers; a number's index here is the position that combinations are built from.
   */
  private final int[] numberSwap;
  /**
   * Inverse of numberSwap: e.g. numberSwap {5, 9, 12} gives positions[9] = 1, and -1 for every
   * number outside it.
   */
  private final int[] positions;
  private final SortableTableModel model = new SortableTableModel();
  /**
   * Set by updateForCoverage and read by add, so the base count needs updateForCoverage to run
   * first.
   */
  private CombinationsConverter converter;

  PackageCoverageCalculator(int[] numberSwap) {
    this.numberSwap = numberSwap;
    positions = new int[Lottery.get().getMaxNumber() + 1];
    Arrays.fill(positions, -1);
    for (int i = 0; i < numberSwap.length; i++) {
      positions[numberSwap[i]] = i;
    }
  }

  SortableTableModel getTableModel() {
    return model;
  }

  /** Counts the package's tickets against every combination of coverage numbers; false when cancelled. */
  boolean updateForCoverage(int coverage) throws ApplicationException {
    converter = CombinationsConverter.getInstance(coverage, numberSwap.length);
    return update(coverage, UtilFactory.calculateCombinations(numberSwap.length, coverage));
  }

  /** Passes every ticket of the package to count, then fills the table; false when cancelled. */
  boolean update(final int coverage, long total) throws ApplicationException {
    final Map<Long, CoverageItem> items = new HashMap<Long, CoverageItem>();
    ProgressDlg dlg = new ProgressDlg();
    TicketPackage.get().visitEx(new TicketVisitorEx() {
      public void visit(Ticket ticket) {
        count(ticket, coverage, items);
      }

      public boolean finished() {
        // Never stops early; only cancelling the dialog ends the visit before the last ticket.
        return false;
      }
    }, null, dlg);
    if (dlg.isCancelled()) {
      return false;
    }
    fill(coverage, total, items);
    return true;
  }

  void count(Ticket ticket, int coverage, Map<Long, CoverageItem> items) {
    boolean[] onTicket = new boolean[numberSwap.length];
    int shared = 0;
    for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
      int number = ticket.getNumberAt(i);
      // Masked numbers, numbers outside the pool and repeats are skipped, so shared counts
      // distinct pool numbers.
      if (!ticket.isMaskedAt(i) && number < positions.length && positions[number] >= 0 && !onTicket[positions[number]]) {
        onTicket[positions[number]] = true;
        shared++;
      }
    }
    int[] sharedPool = new int[shared];
    int[] otherPool = new int[numberSwap.length - shared];
    for (int p = 0, s = 0, o = 0; p < onTicket.length; p++) {
      if (onTicket[p]) {
        sharedPool[s++] = p;
      } else {
        otherPool[o++] = p;
      }
    }
    // each combination sharing exactly m numbers with the ticket: m of its numbers, coverage - m others
    int[] combo = new int[coverage];
    // Example: coverage 4, a pool of 6, and a ticket sharing 4 of them. m = 4 adds one
    // combination, and m = 3 adds 4 x 2 = 8 combinations with 3 shared each. The loop stops below
    // 3, or when too few other numbers are left to fill a combination.
    for (int m = Math.min(coverage, shared); m >= 3 && coverage - m <= otherPool.length; m--) {
      WheelIterator sharedNumbers = WheelIterator.createCombinations(m, sharedPool);
      while (sharedNumbers.moveNext()) {
        sharedNumbers.getCurrent(combo, 0);
        if (m == coverage) {
          add(combo, m, items);
          continue;
        }
        WheelIterator others = WheelIterator.createCombinations(coverage - m, otherPool);
        while (others.moveNext()) {
          others.getCurrent(combo, m);
          add(combo, m, items);
        }
      }
    }
  }

  private void add(int[] combo, int m, Map<Long, CoverageItem> items) {
    // A sorted copy is used because combo's head is reused across the inner loop, and the two
    // pools joined together are not in order for toIndex.
    int[] sorted = combo.clone();
    Arrays.sort(sorted);
    Long index = converter.toIndex(sorted, 0);
    CoverageItem item = items.get(index);
    if (item == null) {
      item = new CoverageItem(combo.length);
      items.put(index, item);
    }
    // There is one item per combination index, however many tickets reach it; increment is given
    // the count of shared numbers.
    item.increment(m);
  }

  private void fill(int coverage, long total, Map<Long, CoverageItem> items) {
    Map<CoverageItem, CoverageItem> groups = new HashMap<CoverageItem, CoverageItem>();
    for (CoverageItem item : items.values()) {
      // Items equal under CoverageItem's equals and hashCode are merged into the first one met,
      // giving one row per distinct pattern.
      CoverageItem group = groups.get(item);
      if (group == null) {
        groups.put(item, item);
      } else {
        group.collate(item);
      }
    }
    List<CoverageItem> sorted = new ArrayList<CoverageItem>(groups.keySet());
    Collections.sort(sorted);
    List<CoverageItem> rows = new ArrayList<CoverageItem>();
    // Combinations that no ticket reached have no item: e.g. total 210 with 150 items adds one
    // leading row for the other 60.
    if (total > items.size()) {
      rows.add(CoverageItem.createEmpty(coverage, total - items.size()));
    }
    rows.addAll(sorted);
    // Match coverage .. Match 3, then coverage, running total and combination count
    Object[] names = new Object[coverage + 1];
    // For coverage 5, the columns are Match 5, Match 4 and Match 3, then coverage, totals and
    // combinations at indexes 3, 4 and 5.
    for (int c = 0; c <= coverage - 3; c++) {
      names[c] = NbBundle.getMessage(CoverageReportTableModel.class, "Col_Match", coverage - c);
    }
    names[coverage - 2] = NbBundle.getMessage(CoverageReportTableModel.class, "Col_COVERAGE");
    names[coverage - 1] = NbBundle.getMessage(CoverageReportTableModel.class, "Col_TOTALS");
    names[coverage] = NbBundle.getMessage(CoverageReportTableModel.class, "Col_COMBINATIONS");
    Object[][] data = new Object[rows.size()][names.length];
    long running = 0;
    for (int r = 0; r < data.length; r++) {
      CoverageItem item = rows.get(r);
      for (int c = 0; c <= coverage - 3; c++) {
        data[r][c] = item.getValue(coverage - c);
      }
      running += item.getComboCount();
      data[r][coverage - 2] = ValueSupport.percentage(item.getComboCount(), total);
      data[r][coverage - 1] = ValueSupport.percentage(running, total);
      data[r][coverage] = item.getComboCount();
    }
    model.setDataVector(data, names);
  }
}
