package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * The settings of the older minimizer filters (coverage.minimizer, minimizer2, minimizer3), as the
 * coverage part's optimizer panel asks them: guarantee a coverage percentage of matching so many
 * numbers when so many are drawn from the lottery's numbers. The filter keeps the package's tickets
 * that the subclass's search picks.
 */
public abstract class MinimizerPanel extends AbstractFilterPanel {
  private static final ResourceBundle LABELS = NbBundle.getBundle("com.cyleno.coverage.optimizer.Bundle");
  private final SpinnerNumberModel coverageModel = new SpinnerNumberModel(100.0, 1.0, 100.0, 1.0);
  private SpinnerNumberModel matchModel;
  private SpinnerNumberModel drawnModel;

  public String getTitle() {
    return LABELS.getString("TITLE_OPTIMIZER");
  }

  protected void createControls(JPanel panel) {
    int count = Lottery.get().getTicketNumberCount();
    matchModel = new SpinnerNumberModel(3, 3, count, 1);
    drawnModel = new SpinnerNumberModel(count, 3, count, 1);
    addRow(panel, 0, "OptimizerPanel.jLabel1.text", coverageModel, "OptimizerPanel.jLabel2.text");
    addRow(panel, 1, "OptimizerPanel.jLabel3.text", matchModel, "OptimizerPanel.jLabel4.text");
    addRow(panel, 2, "OptimizerPanel.jLabel5.text", drawnModel, "OptimizerPanel.jLabel6.text");
  }

  private void addRow(JPanel panel, int row, String before, SpinnerNumberModel model, String after) {
    panel.add(new JLabel(LABELS.getString(before)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 1), 0, 0));
    panel.add(new JSpinner(model), new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 5, 1), 0, 0));
    panel.add(new JLabel(LABELS.getString(after)), new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 5, 10), 0, 0));
  }

  // no match of more numbers than are drawn
  protected boolean validateControls() {
    return matchModel.getNumber().intValue() <= drawnModel.getNumber().intValue();
  }

  public TicketFilter buildTicketFilter(boolean rebuild) {
    int min = Lottery.get().getMinNumber();
    int max = Lottery.get().getMaxNumber();
    int[] numbers = new int[max - min + 1];
    for (int i = 0; i < numbers.length; i++) {
      numbers[i] = min + i;
    }
    List ticketIndexList;
    try {
      ticketIndexList = findTickets(min, max, numbers, drawnModel.getNumber().intValue(),
          matchModel.getNumber().intValue(), coverageModel.getNumber().doubleValue());
    } catch (ApplicationException ex) {
      ErrorLogger.log(ex);
      MessageBox.error(getTitle(), ex);
      return null;
    }
    return ticketIndexList == null ? null : new CoverageFilter(ticketIndexList, null);
  }

  /**
   * The indexes of the tickets to keep for the coverage percentage, or null when cancelled or not
   * licensed.
   */
  protected abstract List findTickets(int min, int max, int[] numbers, int drawn, int match, double coverage)
      throws ApplicationException;

  public void fillParameters(FilterParameters parameters) {
    throw new IllegalStateException();
  }

  public void useParameters(FilterParameters parameters) {
    throw new IllegalStateException();
  }
}
