/*
 * Edits a lottery's draw shape: how many main and bonus numbers are drawn, the min..max range they
 * come from, how many numbers a bet picks, and whether drawn numbers are sorted. Three change
 * listeners tie the bet spinner to the main spinner. A fourth, shared listener calls fireChange so
 * isInputValid runs again. loadSettings fills the spinners from the win-number and bet configs,
 * while initSettings resets only the title and the sort box. storeSettings writes the spinners
 * back, picks the lottery type and builds fresh single-pool ranges for both configs.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/**
 * Panel to maintain the games pools.
 * 
 */
class JackpotPoolsPanel extends AbstractPanel {

  /**
   * Copied into the win-number config's sort flag on store; the bet config is stored sorted
   * regardless of this box.
   */
  private JCheckBox checkSortNumbers;

  private JLabel lblAnd;

  private JLabel lblBetNumbers;

  private JLabel lblBonusNumbers;

  private JLabel lblLottery;

  private JLabel lblMainNumbers;

  private JLabel lblRange;

  private JLabel lblTo;

  /**
   * Count of numbers a bet picks; while bonus is above zero it is disabled and held equal to main.
   */
  private JSpinner spinBet;

  private JSpinner spinBonus;

  private JSpinner spinMain;

  /**
   * Upper end of the pool shared by main and bonus numbers; paired with spinMin through
   * NumberSpinnerPair.integerPair.
   */
  private JSpinner spinMax;

  private JSpinner spinMin;

  /** Creates new form JackpotPoolsPanel */
  public JackpotPoolsPanel(LotteryData config, boolean isEditor) {
    super(config, isEditor);
    initComponents();

    // The pair helper is given the two models, not the spinners, so the link holds however a value
    // is changed.
    NumberSpinnerPair.integerPair((SpinnerNumberModel) this.spinMin.getModel(), (SpinnerNumberModel) this.spinMax.getModel());

    // With any bonus numbers the bet cannot be edited and mirrors main, e.g. bonus 1 with main 6
    // sets bet to 6. Dropping bonus back to 0 re-enables bet but keeps its current value.
    this.spinBonus.getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        int bonus = getBonusCount();
        // Disabling comes before setValue because the bet listener returns early for a disabled
        // spinner, so copying main into bet does not push a change back into main.
        spinBet.setEnabled(bonus == 0);
        if (bonus > 0) {
          spinBet.setValue(spinMain.getValue());
        }
      }
    });

    // A locked bet always follows main. An editable bet is only pulled down when main drops below
    // it: main 6 to 5 with bet 6 sets bet 5, while main 6 to 8 leaves bet at 6.
    this.spinMain.getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        if (!spinBet.isEnabled()) {
          spinBet.setValue(spinMain.getValue());
        }
        else if (getMainCount() < getBetCount()) {
          spinBet.setValue(spinMain.getValue());
        }
      }
    });

    // Raising an editable bet above main pushes main up, e.g. bet 6 to 7 with main 6 sets main 7.
    // That change runs the main listener again, which finds the two equal and stops.
    this.spinBet.getModel().addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        if (!spinBet.isEnabled()) {
          return;
        }
        if (getMainCount() < getBetCount()) {
          spinMain.setValue(spinBet.getValue());
        }
      }
    });

    // Main, bonus and range changes decide whether the numbers fit in the pool, so each one has
    // the page checked again.
    ChangeListener recheck = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        fireChange();
      }
    };
    // Bet is left out of the recheck: any bet change that breaks bet <= main moves main, whose
    // model then fires this listener.
    this.spinMain.getModel().addChangeListener(recheck);
    this.spinBonus.getModel().addChangeListener(recheck);
    this.spinMin.getModel().addChangeListener(recheck);
    this.spinMax.getModel().addChangeListener(recheck);
  }

  // GEN-BEGIN:initComponents
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {
    lblLottery = new JLabel();
    spinMain = ControlsFactory.createSpinner();
    lblMainNumbers = new JLabel();
    lblAnd = new JLabel();
    spinBonus = ControlsFactory.createSpinner();
    lblBonusNumbers = new JLabel();
    lblRange = new JLabel();
    spinMin = ControlsFactory.createSpinner();
    lblTo = new JLabel();
    spinMax = ControlsFactory.createSpinner();
    spinBet = ControlsFactory.createSpinner();
    lblBetNumbers = new JLabel();
    checkSortNumbers = new JCheckBox();

    setLayout(new GridBagLayout());

    lblLottery.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblLottery.text")); // NOI18N
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    add(lblLottery, gridBagConstraints);

    // Main defaults to 6 and may range over 1..100.
    spinMain.setModel(new SpinnerNumberModel(6, 1, 100, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    add(spinMain, gridBagConstraints);

    lblMainNumbers.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblMainNumbers.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    add(lblMainNumbers, gridBagConstraints);

    lblAnd.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblAnd.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(lblAnd, gridBagConstraints);

    // Bonus starts at 0, so the bet spinner starts enabled.
    spinBonus.setModel(new SpinnerNumberModel(0, 0, 100, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(spinBonus, gridBagConstraints);

    lblBonusNumbers.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblBonusNumbers.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(lblBonusNumbers, gridBagConstraints);

    lblRange.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblRange.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(lblRange, gridBagConstraints);

    // Min is limited to 0..10 and max to 2..200, so the pool can hold at most 201 numbers.
    spinMin.setModel(new SpinnerNumberModel(1, 0, 10, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(spinMin, gridBagConstraints);

    lblTo.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblTo.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(lblTo, gridBagConstraints);

    spinMax.setModel(new SpinnerNumberModel(49, 2, 200, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    add(spinMax, gridBagConstraints);

    // Bet starts equal to main's default of 6, which satisfies bet <= main from the outset.
    spinBet.setModel(new SpinnerNumberModel(6, 1, 100, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(20, 5, 10, 0);
    add(spinBet, gridBagConstraints);

    lblBetNumbers.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.lblBetNumbers.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(20, 5, 10, 0);
    add(lblBetNumbers, gridBagConstraints);

    // Sorting is on by default, matching what initSettings sets.
    checkSortNumbers.setSelected(true);
    checkSortNumbers.setText(NbBundle.getMessage(JackpotPoolsPanel.class, "JackpotPoolsPanel.checkSortNumbers.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(30, 0, 0, 0);
    add(checkSortNumbers, gridBagConstraints);
  }// </editor-fold>
  // GEN-END:initComponents

  @Override
  protected boolean isInputValid() {
    // The listeners keep bet at or below main, and the spinner models bound every value. Main and
    // bonus numbers are drawn from the one min..max pool, so together they must fit in it.
    int poolSize = ((Number) this.spinMax.getValue()).intValue() - ((Number) this.spinMin.getValue()).intValue() + 1;
    // Example: range 1..49 gives poolSize 49. Main 6 plus bonus 1 is 7, which is valid. Main 45
    // plus bonus 5 is 50, which is rejected.
    return getMainCount() + getBonusCount() <= poolSize;
  }

  @Override
  protected void loadSettings() {
    // The bundle pattern is filled with the lottery's name for the heading label.
    this.lblLottery.setText(MessageFormat.format(NbBundle.getMessage(JackpotPoolsPanel.class, "Hint_LotteryDraws"), this.config.getDescription().getName()));

    RangeData range = this.config.getWnConfig().getMainRange();
    this.spinMin.setValue(range.getMinNumber());
    this.spinMax.setValue(range.getMaxNumber());
    // Main is set before bet, so the bet listener compares the loaded bet with the loaded main and
    // may raise main to match.
    this.spinMain.setValue(this.config.getWnConfig().getMainCount());
    this.spinBet.setValue(this.config.getBetConfig().getMainCount());
    // Bonus is set last. If this changes it to a positive value, its listener disables bet and
    // copies main over the loaded bet count.
    this.spinBonus.setValue(this.config.getWnConfig().getBonusCount());
    this.checkSortNumbers.setSelected(this.config.getWnConfig().isSortNumbers());
  }

  @Override
  protected void storeSettings() {
    // All three counts are read before any config is touched, so later writes cannot shift them.
    int mainCount = getMainCount();
    int bonusCount = getBonusCount();
    int betCount = getBetCount();

    // First, determine the game's type, Keno or Jackpot game
    if (bonusCount == 0 && betCount < mainCount) {
      // Keno only when there are no bonus numbers and a bet picks fewer numbers than are drawn,
      // e.g. bet 5 of 20 drawn. Bet 6 of 6 drawn, or any bonus, gives Jackpot.
      this.config.setLotteryType("Keno");
    }
    else {
      this.config.setLotteryType("Jackpot");
    }

    int min = (Integer) this.spinMin.getValue();
    int max = (Integer) this.spinMax.getValue();

    // Setup the bet config
    TicketData betConfig = this.config.getBetConfig();
    // Bets never carry bonus numbers: the count is 0, the bonus range list is empty, and the main
    // range is the shared min..max pool.
    betConfig.setBonusCount(0);
    betConfig.setMainCount(betCount);
    List<RangeData> bonusRanges = Collections.emptyList();
    betConfig.setBonusRanges(bonusRanges);

    RangeData mainRange = new RangeData();
    mainRange.setMinNumber(min);
    mainRange.setMaxNumber(max);
    mainRange.setSinglePool(true);
    betConfig.setMainRange(mainRange);
    // Bet numbers are stored sorted in every case, while the draw's sorting follows the check box.
    betConfig.setSortNumbers(true);

    // Setup the winning number config
    TicketData wnConfig = this.config.getWnConfig();
    wnConfig.setBonusCount(bonusCount);
    wnConfig.setMainCount(mainCount);
    // Builds one range per bonus number, each covering the same min..max and tagged with pool id
    // "main"; with bonus 0 the list is empty.
    bonusRanges = new ArrayList<>(bonusCount);
    for (int i = 0; i < bonusCount; i++) {
      RangeData range = new RangeData();
      range.setMinNumber(min);
      range.setMaxNumber(max);
      range.setPoolId("main");
      range.setSinglePool(true);
      bonusRanges.add(range);
    }
    wnConfig.setBonusRanges(bonusRanges);

    // A second RangeData is built rather than reusing the bet's, so the two configs never hold the
    // same range object.
    mainRange = new RangeData();
    mainRange.setMinNumber(min);
    mainRange.setMaxNumber(max);
    mainRange.setSinglePool(true);
    wnConfig.setMainRange(mainRange);

    wnConfig.setSortNumbers(this.checkSortNumbers.isSelected());
  }

  @Override
  protected void initSettings() {
    // Unlike loadSettings, this leaves the spinners at their current values and resets only the
    // title and the sort box.
    this.lblLottery.setText(MessageFormat.format(NbBundle.getMessage(JackpotPoolsPanel.class, "Hint_LotteryDraws"), this.config.getDescription().getName()));
    this.checkSortNumbers.setSelected(true);
  }

  /**
   * Spinner values are read through Number, so the int conversion does not depend on the model's
   * boxed type.
   */
  private int getMainCount() {
    return ((Number) this.spinMain.getValue()).intValue();
  }

  private int getBonusCount() {
    return ((Number) this.spinBonus.getValue()).intValue();
  }

  private int getBetCount() {
    return ((Number) this.spinBet.getValue()).intValue();
  }
}
