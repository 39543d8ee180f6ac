/*
 * Builds the settings panel for the full-wheel generator and turns its values into a ticket
 * stream. Spinners hold the main combination size, the main pool size, one pool size per separate
 * bonus pool and a distance; init lays them out and attaches listeners that keep their bounds
 * consistent and recompute the maximum ticket count. setPoolSize raises ignorePoolChanges so that
 * programmatic pool updates are skipped by those listeners. getMaxComboCount sizes the wheel from
 * the selections, validateSelectedNumbers checks them against the pool sizes, and createStream
 * returns a FullWheel or a DistancedFullWheel.
 */
package com.cyleno.generator.powerball;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.generator.AbstractFullWheelCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.util.Calculator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class FullWheelCustomizer extends AbstractFullWheelCustomizer {

  private SpinnerNumberModel modelPoolSize;
  private SpinnerNumberModel modelComboSize;
  private SpinnerNumberModel modelComboDistance;

  private javax.swing.JLabel lblCombinations;
  private javax.swing.JLabel lblCreate;
  private javax.swing.JLabel lblDistance;
  private javax.swing.JLabel lblFiller2;
  private javax.swing.JLabel lblNumbers;
  private javax.swing.JLabel lblNumbers2;
  private javax.swing.JLabel lblPool;
  private javax.swing.JPanel panelDistance;
  private javax.swing.JSpinner spinComboDistance;
  private javax.swing.JSpinner spinComboSize;
  private javax.swing.JSpinner spinPoolSize;

  /**
   * Set only while setPoolSize writes a model value; both pool listeners return early while it is
   * true.
   */
  private boolean ignorePoolChanges = false;

  /**
   * Keyed by bonus pool id and filled in init. config is read in the initializer, so it must
   * already be set by the superclass constructor, which runs before field initializers.
   */
  private final Map<String, JSpinner> spinPowerball = new HashMap<String, JSpinner>(config.getBonusNumberCount());
  private final Map<String, SpinnerNumberModel> modelPowerball = new HashMap<String, SpinnerNumberModel>(config.getBonusNumberCount());

  public FullWheelCustomizer(TicketFactory factory) {
    super(factory);
  }

  /**
   * Preferences are stored first so the chosen sizes and distance persist. The ticket budget
   * passed on is the current combo count, which the distance has already divided down.
   */
  public TicketInputStream createStream(TaskController controller) throws IOException {
    prefsMapper.store();

    int [] numbers = numberSelector.getSelectedNumbers("main");
    long distance = getDistance();
    // A distance of 1 means no skipping, so the plain wheel is used and no cancel controller is
    // needed.
    if (distance == 1)
      return new FullWheel(config, getComboSize(), numbers, getPowerballNumbers(), getComboCount());
    else
      return new DistancedFullWheel(config, getComboSize(), numbers, getPowerballNumbers(), getComboCount(), distance, controller);
  }

  public String getDescription() {
    long distance = getDistance();
    if (distance == 1)
      return NbBundle.getMessage(FullWheelCustomizer.class, "Descr_FullWheel", getTicketCount(), getComboSize(), getPoolSize());
    else
      return NbBundle.getMessage(FullWheelCustomizer.class, "Descr_DistancedFullWheel", new Object[]{getTicketCount(), getComboSize(), getPoolSize(), distance});
  }

  /**
   * Counts over the whole number range rather than the selected pools, multiplying the main count
   * by each bonus pool's count. Example: choosing 2 from a 4-number range gives 6 sorted
   * combinations or 12 ordered variations.
   */
  @Override
  protected BigInteger getMaxPossibleComboCount() {
    if (config.numbersAreSorted()) {
      BigInteger result = Calculator.combinations(config.getMainNumberCount(), config.getNumberRange());
      for (String poolId: config.getSeparateBonusPoolIds()) {
        int minBonus = config.getMinBonus(poolId);
        int maxBonus = config.getMaxBonus(poolId);
        int comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.combinations(comboSize, maxBonus-minBonus+1));
      }
      return result;
    }
    else {
      BigInteger result = Calculator.variations(config.getMainNumberCount(), config.getNumberRange());
      for (String poolId: config.getSeparateBonusPoolIds()) {
        int minBonus = config.getMinBonus(poolId);
        int maxBonus = config.getMaxBonus(poolId);
        int comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.variations(comboSize, maxBonus-minBonus+1));
      }
      return result;
    }
  }

  /**
   * Rows are laid out as follows: row 0 holds the ticket count and the all-combinations check box;
   * rows 1 and 2 hold combo size and pool size; one row per bonus pool starts at row 3; then a
   * vertical filler and the distance panel follow.
   */
  @Override
  protected void init(JPanel panelSettings) {
    lblCreate = new javax.swing.JLabel();
    lblCombinations = new javax.swing.JLabel();
    spinComboSize = ControlsFactory.createSpinner();
    lblNumbers = new javax.swing.JLabel();
    lblPool = new javax.swing.JLabel();
    spinPoolSize = ControlsFactory.createSpinner();
    lblNumbers2 = new javax.swing.JLabel();
    panelDistance = new javax.swing.JPanel();
    lblDistance = new javax.swing.JLabel();
    spinComboDistance = ControlsFactory.createSpinner();
    lblFiller2 = new javax.swing.JLabel();

    lblCreate.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Create")); // NOI18N
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    panelSettings.add(lblCreate, gridBagConstraints);

    lblCombinations.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Combinations")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    panelSettings.add(lblCombinations, gridBagConstraints);

    // Created unbounded; the real bounds are set near the end of init, once the config limits are
    // applied.
    spinComboSize.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    panelSettings.add(spinComboSize, gridBagConstraints);

    lblNumbers.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Numbers")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
    panelSettings.add(lblNumbers, gridBagConstraints);

    lblPool.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Pool")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
    panelSettings.add(lblPool, gridBagConstraints);

    spinPoolSize.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    panelSettings.add(spinPoolSize, gridBagConstraints);

    lblNumbers2.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Numbers2")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
    panelSettings.add(lblNumbers2, gridBagConstraints);

    // Shared by every bonus pool spinner: a size change re-syncs the selected numbers and then the
    // maximum ticket count.
    ChangeListener l = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        if (ignorePoolChanges)
          return;

        adjustSelectedNumbers();
        adjustMaxComboCount(checkAllCombinations.isSelected());

      }
    };

    int index = 0;
    for (String poolId: config.getSeparateBonusPoolIds()) {
      int minBonus = config.getMinBonus(poolId);
      int maxBonus = config.getMaxBonus(poolId);
      int poolSize = maxBonus-minBonus+1;
      // A bonus pool starts at its full range (max minus min plus one) and cannot drop below the
      // number of bonus picks per ticket.
      SpinnerNumberModel model = new SpinnerNumberModel(poolSize, config.getBonusNumberCount(poolId), poolSize, 1);
      JSpinner spinner = ControlsFactory.createSpinner(model);
      spinner.addChangeListener(l);

      panelSettings.add(
          new JLabel(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_PoolSize", config.getBonusPoolLabel(poolId))),
          new GridBagConstraints(0, index+3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 1, 1)
          );

      panelSettings.add(
          spinner,
          new GridBagConstraints(2, index+3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 1, 1)
          );

      this.modelPowerball.put(poolId, model);
      this.spinPowerball.put(poolId, spinner);

      index++;
    }

    panelDistance.setLayout(new java.awt.GridBagLayout());

    lblDistance.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Distance")); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
    panelDistance.add(lblDistance, gridBagConstraints);

    spinComboDistance.setModel(new javax.swing.SpinnerNumberModel(Long.valueOf(1L), null, null, Long.valueOf(1L)));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    panelDistance.add(spinComboDistance, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    panelDistance.add(lblFiller2, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    // Row index+5 takes all spare vertical space, which pushes the distance panel in the next row
    // to the bottom of the panel.
    gridBagConstraints.gridy = index+5;
    gridBagConstraints.weighty = 1.0;
    panelSettings.add(new javax.swing.JLabel(), gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = index+6;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 20, 0);
    panelSettings.add(panelDistance, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    panelSettings.add(checkAllCombinations, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
    panelSettings.add(spinComboCount, gridBagConstraints);

    modelComboDistance = (SpinnerNumberModel) spinComboDistance.getModel();
    modelComboSize = (SpinnerNumberModel) spinComboSize.getModel();
    modelPoolSize = (SpinnerNumberModel) spinPoolSize.getModel();

    // The combo size defaults to the full main number count.
    modelComboSize.setMinimum(1);
    modelComboSize.setMaximum(config.getMainNumberCount());
    modelComboSize.setValue(modelComboSize.getMaximum());

    // The pool minimum starts at the largest combo size, which is also the default combo size,
    // matching what adjustMinPoolSize later enforces.
    modelPoolSize.setMinimum(modelComboSize.getMaximum());
    modelPoolSize.setMaximum(config.getNumberRange());
    modelPoolSize.setValue(modelPoolSize.getMaximum());

    // Distance bounds are Long like the model's value, because SpinnerNumberModel compares value
    // and bounds with compareTo, and mixing Integer and Long there fails. The maximum is one less
    // than the largest ticket count, but never below 1.
    long maxCount = ((Number)modelComboCount.getMaximum()).longValue();
    modelComboDistance.setMinimum(1L);
    modelComboDistance.setMaximum(Math.max(1, maxCount-1));
    modelComboDistance.setValue(1L);

    // Listeners are added only after all bounds and defaults are set, so these setup calls trigger
    // no recalculation.
    l = createChangeListener();
    spinPoolSize.addChangeListener(l);
    spinComboSize.addChangeListener(l);
    spinComboCount.addChangeListener(l);
    spinComboDistance.addChangeListener(l);

    // Each spinner is tied to a preference key, with the value set above passed along;
    // createStream calls store() to persist them.
    prefsMapper.map("comboSize", getComboSize(), spinComboSize);
    prefsMapper.map("poolSize", getPoolSize(), spinPoolSize);
    prefsMapper.map("comboDistance", getDistance(), spinComboDistance);

    // Bonus pool spinners use their pool id as the preference key.
    for (String poolId: this.spinPowerball.keySet()) {
      prefsMapper.map(poolId, this.modelPowerball.get(poolId).getNumber().intValue(), spinPowerball.get(poolId));
    }
  }

  /**
   * Uses the main pool spinner value but the actual length of each bonus selection. Example: 5 of
   * 10 main numbers gives 252 combinations, and 1 of 3 bonus numbers multiplies that to 756.
   */
  @Override
  protected BigInteger getMaxComboCount() {
    int poolSize = getPoolSize();
    int comboSize = getComboSize();

    BigInteger result = null;
    if (config.numbersAreSorted()) {
      result = Calculator.combinations(comboSize, poolSize);
      for (String poolId: config.getSeparateBonusPoolIds()) {
        int [] bonusPool = this.numberSelector.getSelectedNumbers(poolId);
        comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.combinations(comboSize, bonusPool.length));
      }
    }
    else {
      result = Calculator.variations(comboSize, poolSize);
      for (String poolId: config.getSeparateBonusPoolIds()) {
        int [] bonusPool = this.numberSelector.getSelectedNumbers(poolId);
        comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.variations(comboSize, bonusPool.length));
      }
    }

    long distance = getDistance();
    // Integer division rounds down: with distance 4 the 756 above becomes 189, the number of
    // stride steps that fit.
    result = result.divide(BigInteger.valueOf(distance));

    return result;
  }

  /**
   * Any id without a bonus model, such as the main pool, falls back to the main pool size spinner.
   */
  @Override
  protected int getPoolSize(String poolId) {
    SpinnerNumberModel model = this.modelPowerball.get(poolId);
    if (null == model)
      model = this.modelPoolSize;
    return model.getNumber().intValue();
  }

  @Override
  protected void setPoolSize(String poolId, int newSize) {
    ignorePoolChanges = true;
    SpinnerNumberModel model = this.modelPowerball.get(poolId);
    if (null == model)
      model = this.modelPoolSize;

    // Requests below the model minimum are raised to it, so a pool never shrinks below its
    // combination size or bonus pick count.
    newSize = Math.max(newSize, ((Number)model.getMinimum()).intValue());
    model.setValue(newSize);
    ignorePoolChanges = false;
  }

  /**
   * Returns null when valid, otherwise a message for the first pool whose selection size differs
   * from its spinner value.
   */
  @Override
  protected String validateSelectedNumbers() {
    int [] pool = numberSelector.getSelectedNumbers("main");
    int poolSize = getPoolSize();

    if (pool.length != poolSize)
      return NbBundle.getMessage(FullWheelCustomizer.class, "Err_NotEnoughNumbers", poolSize);

    // HashMap iteration order is unspecified, so when several bonus pools are wrong, which one is
    // reported is not fixed.
    for (String poolId: this.modelPowerball.keySet()) {
      pool = numberSelector.getSelectedNumbers(poolId);
      poolSize = this.modelPowerball.get(poolId).getNumber().intValue();
      if (pool.length != poolSize)
        return NbBundle.getMessage(FullWheelCustomizer.class, "Err_NotEnoughPowerballNumbers", poolSize, config.getBonusPoolLabel(poolId));
    }

    return null;
  }

  /**
   * Maps each separate bonus pool id to its currently selected numbers, in the shape FullWheel
   * expects.
   */
  private Map<String, int[]> getPowerballNumbers() {
    Map<String, int[]> result = new HashMap<>(config.getBonusNumberCount());

    for (String poolId: config.getSeparateBonusPoolIds()) {
      int [] numbers = this.numberSelector.getSelectedNumbers(poolId);
      result.put(poolId, numbers);
    }

    return result;
  }

  private ChangeListener createChangeListener() {
    return new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // One listener serves all four spinners and branches on the event source; JSpinner
        // forwards model changes with itself as the source.
        if (e.getSource()==spinComboCount) {
          adjustMaxDistance();
        }
        else if (e.getSource()==spinPoolSize) {
          if (ignorePoolChanges)
            return;

          // Unlike the bonus listener, this updates the maximum count before re-syncing the
          // selected numbers.
          adjustMaxComboCount(checkAllCombinations.isSelected());
          adjustSelectedNumbers();
        }
        else if (e.getSource()==spinComboSize) {
          // The pool minimum is raised first so that the count is computed with a pool size that
          // can hold the combo.
          adjustMinPoolSize();
          adjustMaxComboCount(checkAllCombinations.isSelected());
        }
        else if (e.getSource()==spinComboDistance) {
          // The maximum count is divided by the distance, so it must be recomputed whenever the
          // distance changes.
          adjustMaxComboCount(checkAllCombinations.isSelected());
        }
      }
    };
  }

  /**
   * Example: with 10 tickets and a distance of 12, the maximum becomes 9 and the distance is
   * pulled down to 9; with a single ticket the maximum stays at 1.
   */
  private void adjustMaxDistance() {
    long comboCount = getComboCount();
    long distance = getDistance();
    // If the current distance reaches the new ticket count, it is pulled down to the new maximum.
    modelComboDistance.setMaximum(Math.max(1, comboCount-1));
    if (distance >= comboCount)
      modelComboDistance.setValue(modelComboDistance.getMaximum());
  }

  /**
   * Example: raising the combo size to 6 while the pool is 5 lifts the pool minimum and value to
   * 6. That change fires the pool size listener, which recomputes the count and the selection.
   */
  private void adjustMinPoolSize() {
    int comboSize = getComboSize();
    int poolSize = getPoolSize();
    modelPoolSize.setMinimum(comboSize);
    if (comboSize > poolSize)
      modelPoolSize.setValue(comboSize);
  }

  private int getPoolSize() {
    return modelPoolSize.getNumber().intValue();
  }

  private int getComboSize() {
    return modelComboSize.getNumber().intValue();
  }

  private long getDistance() {
    return modelComboDistance.getNumber().longValue();
  }
}
