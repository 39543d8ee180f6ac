/*
 * Swing panel for the optimizer filter. It lays out an n-plet spinner and an optimizer-type combo
 * box. On build, it copies their values, the lottery's number range and an identity number swap
 * into OptimizerSettings, then runs the optimizer and wraps the returned ticket index list in a
 * CoverageFilter. An unlicensed module, an ApplicationException or a null list each yield a null
 * filter.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Lottery;
import com.cyleno.coverage.CoverageFilter;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.UpgradeDlg;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * The older optimizer filter's settings, as OptimizerSettings holds them: the n-plet size to cover
 * (2 to 4) and the optimizer type; the filter keeps the tickets the chosen optimizer picks over all
 * the lottery's numbers.
 */
class OptimizerFilterPanel extends AbstractFilterPanel {
  /**
   * Starts at 3 and steps by 1; its value becomes the n-plet size when the filter is built.
   */
  private final SpinnerNumberModel nPletModel = new SpinnerNumberModel(3, 2, 4, 1);
  /**
   * Offers the two optimizer type constants; the selected one is passed as a String to
   * setOptimizerType.
   */
  private final JComboBox typeBox = new JComboBox(new String[] {
      OptimizerSettings.SCATTERED_PACKAGE_OPTIMIZER, OptimizerSettings.FULL_WHEEL_OPTIMIZER });

  public String getTitle() {
    return NbBundle.getMessage(OptimizerFilterPanel.class, "TITLE_OPTIMIZER");
  }

  public String getHelpId() {
    return OptimizerFilterModule.moduleId;
  }

  /**
   * GridBag layout in two rows: row 0 holds a label, the spinner and a trailing label that fills
   * horizontally, and row 1 holds a label and the type box, which spans columns 1 and 2.
   */
  protected void createControls(JPanel panel) {
    panel.add(new JLabel(NbBundle.getMessage(OptimizerFilterPanel.class, "OptimizerPanel.jLabel3.text")),
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            InsetsFactory.get(10, 10, 5, 1), 0, 0));
    panel.add(new JSpinner(nPletModel), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(10, 1, 5, 1), 0, 0));
    panel.add(new JLabel(NbBundle.getMessage(OptimizerFilterPanel.class, "OptimizerPanel.jLabel4.text")),
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            InsetsFactory.get(10, 1, 5, 10), 0, 0));
    panel.add(new JLabel(NbBundle.getMessage(OptimizerFilterPanel.class, "OptimizerPanel.jLabel7.text")),
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            InsetsFactory.get(5, 10, 10, 1), 0, 0));
    panel.add(typeBox, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 10), 0, 0));
  }

  public TicketFilter buildTicketFilter(boolean rebuild) {
    // Without a license, the user sees an upgrade dialog and no filter is built.
    if (!LicenseChecker.isLicensed(OptimizerFilterModule.moduleId)) {
      new UpgradeDlg(true).create();
      return null;
    }
    OptimizerSettings settings = OptimizerSettings.get();
    int min = Lottery.get().getMinNumber();
    int max = Lottery.get().getMaxNumber();
    // Identity swap over the whole range: with min 1 and max 49, the array has 49 entries and
    // numberSwap[0] is 1 through numberSwap[48], which is 49.
    int[] numberSwap = new int[max - min + 1];
    for (int i = 0; i < numberSwap.length; i++) {
      numberSwap[i] = min + i;
    }
    // Every field is set before newOptimizer is called on the same settings object.
    settings.setNPletSize(nPletModel.getNumber().intValue());
    settings.setMinNumber(min);
    settings.setMaxNumber(max);
    settings.setNumberSwap(numberSwap);
    settings.setOptimizerType((String) typeBox.getSelectedItem());
    List ticketIndexList;
    try {
      ticketIndexList = settings.newOptimizer().getTicketIndexList();
    } catch (ApplicationException ex) {
      ErrorLogger.log(ex);
      MessageBox.error(getTitle(), ex);
      return null;
    }
    // A null index list gives a null filter; otherwise the CoverageFilter gets the list and a null
    // second argument.
    return ticketIndexList == null ? null : new CoverageFilter(ticketIndexList, null);
  }

  protected FilterNature createNature() {
    return new OptimizerFilterModule.OptimizerNature();
  }

  /**
   * Both parameter methods throw IllegalStateException, so this panel's settings cannot be stored
   * in or loaded from FilterParameters.
   */
  public void fillParameters(FilterParameters parameters) {
    throw new IllegalStateException();
  }

  public void useParameters(FilterParameters parameters) {
    throw new IllegalStateException();
  }
}
