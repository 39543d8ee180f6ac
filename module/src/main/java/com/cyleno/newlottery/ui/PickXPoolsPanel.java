/*
 * Swing form that configures a numbers game in which a chosen count of numbers is drawn, each
 * bounded by a shared minimum and maximum. It has three spinners: the count, the range start and
 * the range end. loadSettings copies the winning-number config into the spinners. storeSettings
 * writes the same values into both the bet config and the winning-number config and picks the game
 * type from the count. initSettings only sets the heading label and leaves the spinners at their
 * defaults.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.RangeData;
import com.cyleno.newlottery.TicketData;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class PickXPoolsPanel extends AbstractPanel {

  private JLabel lblLottery;
  private JLabel lblMainNumbers;
  private JLabel lblRange;
  private JLabel lblTo;
  private JSpinner spinMain;
  private JSpinner spinMax;
  private JSpinner spinMin;


  public PickXPoolsPanel(LotteryData config, boolean isEditor) {
    super(config, isEditor);

    // spinMin and spinMax are null until initComponents runs, and their final models are installed
    // there, so this call must come before the pairing.
    initComponents();
    NumberSpinnerPair.integerPair((SpinnerNumberModel) spinMin.getModel(),
        (SpinnerNumberModel) spinMax.getModel());
  }


  private void initComponents() {

    lblLottery = new JLabel();
    spinMain = ControlsFactory.createSpinner();
    lblMainNumbers = new JLabel();
    lblRange = new JLabel();
    spinMin = ControlsFactory.createSpinner();
    lblTo = new JLabel();
    spinMax = ControlsFactory.createSpinner();

    setLayout(new GridBagLayout());

    lblLottery.setText(NbBundle.getMessage(PickXPoolsPanel.class, "PickXPoolsPanel.lblLottery.text"));

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(lblLottery, gridBagConstraints);

    // The count starts at 3 and runs from 3 to 100, so storeSettings never sees a count below 3.
    spinMain.setModel(new SpinnerNumberModel(3, 3, 100, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    add(spinMain, gridBagConstraints);

    lblMainNumbers.setText(NbBundle.getMessage(PickXPoolsPanel.class, "PickXPoolsPanel.lblMainNumbers.text"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    add(lblMainNumbers, gridBagConstraints);

    lblRange.setText(NbBundle.getMessage(PickXPoolsPanel.class, "PickXPoolsPanel.lblRange.text"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(lblRange, gridBagConstraints);

    // The range start defaults to 0 and may go from 0 to 10.
    spinMin.setModel(new SpinnerNumberModel(0, 0, 10, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(spinMin, gridBagConstraints);

    lblTo.setText(NbBundle.getMessage(PickXPoolsPanel.class, "PickXPoolsPanel.lblTo.text"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(lblTo, gridBagConstraints);

    // The range end defaults to 9 and may go from 2 to 200, so the default range is 0 to 9.
    spinMax.setModel(new SpinnerNumberModel(9, 2, 200, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(spinMax, gridBagConstraints);
  }


  @Override
  protected boolean isInputValid() {
    // Always accepts, so whatever the spinners hold is stored unchanged.
    return true;
  }


  @Override
  protected void loadSettings() {

    // The bundle pattern is filled with the lottery's name as argument 0.
    lblLottery.setText(MessageFormat.format(NbBundle.getMessage(PickXPoolsPanel.class, "Hint_LotteryDraws"), 
        config.getDescription().getName()));

    // Only the winning-number config is read; storeSettings writes identical values to the bet
    // config, so the two should agree.
    spinMain.setValue(config.getWnConfig().getMainCount());

    spinMin.setValue(config.getWnConfig().getMainRange().getMinNumber());
    spinMax.setValue(config.getWnConfig().getMainRange().getMaxNumber());
  }


  @Override
  protected void storeSettings() {

    int mainCount = getMainCount();

    // A count of 3 gives "Pick3" and 4 gives "Pick4"; any other count, such as 5, falls through to
    // "PickN".
    if (mainCount == 3) {
      config.setLotteryType("Pick3");
    } else if (mainCount == 4) {
      config.setLotteryType("Pick4");
    } else {
      config.setLotteryType("PickN");
    }

    TicketData betConfig = config.getBetConfig();

    // These casts hold because the models were built with int arguments and so hold Integer
    // values.
    int min = (Integer) spinMin.getValue();
    int max = (Integer) spinMax.getValue();

    betConfig.setMainCount(mainCount);
    // Numbers are kept in drawn order and no bonus numbers are used, so the bonus range list is
    // emptied to match the zero count.
    betConfig.setSortNumbers(false);
    betConfig.setBonusCount(0);

    List<RangeData> ranges = Collections.emptyList();
    betConfig.setBonusRanges(ranges);

    // The bet config and the winning-number config each get their own RangeData, so a later change
    // to one range leaves the other untouched.
    RangeData range = new RangeData();
    range.setMinNumber(min);
    range.setMaxNumber(max);
    // The single-pool flag is cleared on this range, and the same is done for the winning-number
    // range below.
    range.setSinglePool(false);

    betConfig.setMainRange(range);

    // The winning-number config receives the same count, order flag and bounds as the bet config,
    // so both describe the same game.
    TicketData wnConfig = config.getWnConfig();

    wnConfig.setMainCount(mainCount);
    wnConfig.setSortNumbers(false);
    wnConfig.setBonusCount(0);

    ranges = Collections.emptyList();
    wnConfig.setBonusRanges(ranges);

    range = new RangeData();
    range.setMinNumber(min);
    range.setMaxNumber(max);
    range.setSinglePool(false);

    wnConfig.setMainRange(range);
  }


  @Override
  protected void initSettings() {
    lblLottery.setText(MessageFormat.format(NbBundle.getMessage(PickXPoolsPanel.class, "Hint_LotteryDraws"), 
        config.getDescription().getName()));
  }


  private int getMainCount() {
    // Going through Number avoids depending on the exact boxed type the spinner returns.
    return ((Number) spinMain.getValue()).intValue();
  }
}
