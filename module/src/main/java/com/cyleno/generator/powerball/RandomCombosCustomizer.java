/*
 * Builds the settings panel for random ticket generation with main numbers plus separate bonus
 * pools, and turns those settings into a ticket stream. The panel has spinners for how many main
 * numbers each combination holds, how many main numbers the pool holds, and one pool-size spinner
 * per bonus pool. Change listeners keep the settings consistent with each other, and the
 * ignorePoolChanges flag stops them from reacting while setPoolSize writes a value. The largest
 * possible combination count comes from the full number ranges, while the current maximum comes
 * from the numbers actually selected. doCreateInputStream picks a generator from the overlap and
 * the count, and wraps random generators so that they also draw bonus numbers.
 */
package com.cyleno.generator.powerball;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.generator.AbstractRandomCombosCustomizer;
import com.cyleno.generator.DefaultOverlapRandomCombos;
import com.cyleno.generator.DefaultRandomCombos;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.util.Calculator;

import java.awt.GridBagConstraints;
import java.awt.Insets;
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

class RandomCombosCustomizer
  extends AbstractRandomCombosCustomizer
{
  private SpinnerNumberModel modelPoolSize;
  private SpinnerNumberModel modelComboSize;
  private JLabel lblCombinations;
  private JLabel lblCreate;
  private JLabel lblNumbers;
  private JLabel lblNumbers2;
  private JLabel lblPool;
  private JSpinner spinComboSize;
  private JSpinner spinPoolSize;
  /**
   * Keyed by bonus pool id, so that these maps and the config's separate bonus pool ids share the
   * same keys.
   */
  private final Map<String, JSpinner> spinPowerball;
  private final Map<String, SpinnerNumberModel> modelPowerball;
  /**
   * Set only while setPoolSize writes a value, so that listeners skip the selection and count
   * updates that the write would otherwise cause.
   */
  private boolean ignorePoolChanges = false;

  public RandomCombosCustomizer(
    TicketFactory factory,
    boolean mustBeDeterminate)
  {
    super(factory, mustBeDeterminate);
    this.spinPowerball = new HashMap<>(config.getBonusNumberCount());
    this.modelPowerball = new HashMap<>(config.getBonusNumberCount());
  }

  @Override
  protected int getComboSize()
  {
    return modelComboSize.getNumber().intValue();
  }

  public String getDescription()
  {
    int overlap = getOverlap();

    // An overlap equal to the combination size is treated as no overlap limit, so the shorter
    // message without an overlap value is used.
    if (overlap == getComboSize()) {
      return NbBundle.getMessage(RandomCombosCustomizer.class, "Descr_RandomCombos",
                                 getTicketCount(), getComboSize(), getPoolSize());
    } else {
      return NbBundle.getMessage(RandomCombosCustomizer.class, "Descr_OverlapRandomCombos",
                                 new Object[]{getTicketCount(), getComboSize(), getPoolSize(), overlap});
    }
  }

  @Override
  protected BigInteger getMaxPossibleComboCount()
  {
    // The result is the main-number count times one factor per bonus pool, each based on that
    // pool's full range from min to max bonus. Sorted tickets use combinations and unsorted ones
    // use variations, because order matters only when numbers are not sorted.
    if (config.numbersAreSorted()) {
      BigInteger result = Calculator.combinations(config.getMainNumberCount(), config.getNumberRange());

      for (String poolId : config.getSeparateBonusPoolIds()) {
        int minBonus = config.getMinBonus(poolId);
        int maxBonus = config.getMaxBonus(poolId);
        int comboSize = config.getBonusNumberCount(poolId);

        result = result.multiply(Calculator.combinations(comboSize, maxBonus - minBonus + 1));
      }

      return result;
    } else {
      BigInteger result = Calculator.variations(config.getMainNumberCount(), config.getNumberRange());

      for (String poolId : config.getSeparateBonusPoolIds()) {
        int minBonus = config.getMinBonus(poolId);
        int maxBonus = config.getMaxBonus(poolId);
        int comboSize = config.getBonusNumberCount(poolId);

        result = result.multiply(Calculator.variations(comboSize, maxBonus - minBonus + 1));
      }

      return result;
    }
  }

  @Override
  protected void doInit(JPanel panelSettings)
  {
    lblCreate = new JLabel();
    lblCombinations = new JLabel();
    spinComboSize = ControlsFactory.createSpinner();
    lblNumbers = new JLabel();
    lblPool = new JLabel();
    spinPoolSize = ControlsFactory.createSpinner();
    lblNumbers2 = new JLabel();

    lblCreate.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Create"));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    panelSettings.add(lblCreate, gridBagConstraints);

    lblCombinations.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_RandomCombinations"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    panelSettings.add(lblCombinations, gridBagConstraints);

    // The open bounds here are replaced further down, once the config limits are applied.
    spinComboSize.setModel(new SpinnerNumberModel(1, null, null, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    panelSettings.add(spinComboSize, gridBagConstraints);

    lblNumbers.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Numbers"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    panelSettings.add(lblNumbers, gridBagConstraints);

    lblPool.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Pool"));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 5);
    panelSettings.add(lblPool, gridBagConstraints);

    spinPoolSize.setModel(new SpinnerNumberModel(1, null, null, 1));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    panelSettings.add(spinPoolSize, gridBagConstraints);

    lblNumbers2.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Numbers2"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 5, 5, 0);
    panelSettings.add(lblNumbers2, gridBagConstraints);

    // Shared by every bonus pool spinner: a change updates the selected numbers first and then
    // recomputes the maximum combination count.
    ChangeListener listener = new ChangeListener() {
      @Override
            public void stateChanged(ChangeEvent e)
      {
        if (ignorePoolChanges) {
          return;
        }

        adjustSelectedNumbers();
        adjustMaxComboCount(false);
      }
    };

    int index = 0;

    for (String poolId : config.getSeparateBonusPoolIds()) {
      int minBonus = config.getMinBonus(poolId);
      int maxBonus = config.getMaxBonus(poolId);
      int poolSize = maxBonus - minBonus + 1;
      // The value starts at the full pool and can go no lower than the numbers drawn from it. For
      // example, a range of 1 to 26 with one bonus number gives value 26, minimum 1 and maximum
      // 26.
      SpinnerNumberModel model = new SpinnerNumberModel(poolSize, config.getBonusNumberCount(poolId), poolSize, 1);
      JSpinner spinner = ControlsFactory.createSpinner(model);

      spinner.addChangeListener(listener);
      // Bonus rows start at row 3, below the create, combination and pool rows.
      panelSettings.add(new JLabel(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_PoolSize",
                                   config.getBonusPoolLabel(poolId))), new GridBagConstraints(
        0, index + 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 5, 5), 1, 1
      ));
      panelSettings.add(spinner, new GridBagConstraints(
        2, index + 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 5, 0), 1, 1
      ));
      modelPowerball.put(poolId, model);
      spinPowerball.put(poolId, spinner);
      index++;
    }

    // This empty label takes all the extra vertical space, which keeps the rows above it packed at
    // the top.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = index + 5;
    gridBagConstraints.weighty = 1.0;
    panelSettings.add(new JLabel(), gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    panelSettings.add(spinComboCount, gridBagConstraints);

    modelComboSize = (SpinnerNumberModel) spinComboSize.getModel();
    modelPoolSize = (SpinnerNumberModel) spinPoolSize.getModel();
    // Both sizes start at their maximum: a combination of every main number, drawn from the whole
    // number range. The pool minimum is set to the combination size so that the pool can never be
    // smaller than a combination.
    modelComboSize.setMinimum(1);
    modelComboSize.setMaximum(config.getMainNumberCount());
    modelComboSize.setValue(modelComboSize.getMaximum());
    modelPoolSize.setMinimum(modelComboSize.getMaximum());
    modelPoolSize.setMaximum(config.getNumberRange());
    modelPoolSize.setValue(modelPoolSize.getMaximum());

    // These listeners are attached only after the initial values are set, so that those setValue
    // calls do not trigger adjustments.
    listener = createChangeListener();
    spinPoolSize.addChangeListener(listener);
    spinComboSize.addChangeListener(listener);
    spinComboCount.addChangeListener(listener);

    prefsMapper.map("comboSize", getComboSize(), spinComboSize);
    prefsMapper.map("poolSize", getPoolSize(), spinPoolSize);

    // Each bonus pool spinner's preference key is its pool id.
    for (String poolId : spinPowerball.keySet()) {
      prefsMapper.map(poolId, modelPowerball.get(poolId).getNumber().intValue(), spinPowerball.get(poolId));
    }
  }

  @Override
  protected BigInteger getMaxComboCount()
  {
    int poolSize = getPoolSize();
    int comboSize = getComboSize();
    BigInteger result = null;

    // Like getMaxPossibleComboCount, but each factor uses the spinner's main pool size or the
    // number of bonus numbers actually selected, not the full range.
    if (config.numbersAreSorted()) {
      result = Calculator.combinations(comboSize, poolSize);

      for (String poolId : config.getSeparateBonusPoolIds()) {
        int[] bonusPool = numberSelector.getSelectedNumbers(poolId);

        comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.combinations(comboSize, bonusPool.length));
      }
    } else {
      result = Calculator.variations(comboSize, poolSize);

      for (String poolId : config.getSeparateBonusPoolIds()) {
        int[] bonusPool = numberSelector.getSelectedNumbers(poolId);

        comboSize = config.getBonusNumberCount(poolId);
        result = result.multiply(Calculator.variations(comboSize, bonusPool.length));
      }
    }

    return result;
  }

  @Override
  protected int getPoolSize(String poolId)
  {
    SpinnerNumberModel model = modelPowerball.get(poolId);

    // Any id without its own bonus model, such as "main", falls back to the main pool spinner.
    if (null == model) {
      model = modelPoolSize;
    }

    return model.getNumber().intValue();
  }

  @Override
  protected void setPoolSize(
    String poolId,
    int newSize)
  {
    this.ignorePoolChanges = true;
    
    SpinnerNumberModel model = modelPowerball.get(poolId);

    if (null == model) {
      model = modelPoolSize;
    }

    // A requested size below the model's minimum is raised to it. For example, asking for 0 in a
    // bonus pool that draws one number sets 1.
    newSize = Math.max(newSize, ((Number) model.getMinimum()).intValue());
    model.setValue(newSize);
    this.ignorePoolChanges = false;
  }

  @Override
  protected String validateSelectedNumbers()
  {
    // An error message comes back for the first pool whose selected count differs from its spinner
    // value; null means every pool matches.
    int[] pool = numberSelector.getSelectedNumbers("main");
    int poolSize = getPoolSize();

    if (pool.length != poolSize) {
      return NbBundle.getMessage(RandomCombosCustomizer.class, "Err_NotEnoughNumbers",
                                 poolSize);
    }

    for (String poolId : modelPowerball.keySet()) {
      pool = numberSelector.getSelectedNumbers(poolId);
      poolSize = modelPowerball.get(poolId).getNumber().intValue();

      if (pool.length != poolSize) {
        return NbBundle.getMessage(RandomCombosCustomizer.class, "Err_NotEnoughPowerballNumbers",
                                   poolSize, config.getBonusPoolLabel(poolId));
      }
    }

    return null;
  }

  @Override
  protected int getMaxPossibleOverlap()
  {
    // The overlap can reach the full combination size, which getDescription and
    // doCreateInputStream treat as the plain, non-overlapping case.
    return getComboSize();
  }

  @Override
  protected TicketInputStream doCreateInputStream(TaskController controller)
  {
    int[] numbers = numberSelector.getSelectedNumbers("main");

    // Returns null when any pool, main or bonus, fails checkNumberPool, and in that case no stream
    // is created.
    if (!checkNumberPool(numbers)) {
      return null;
    }

    long maxCount = ((Number) modelComboCount.getMaximum()).longValue();
    long comboCount = getComboCount();
    int comboSize = getComboSize();
    int overlap = getOverlap();
    Map<String, int[]> powerballs = getPowerballNumbers();

    for (int[] pool : powerballs.values()) {
      if (!checkNumberPool(pool)) {
        return null;
      }
    }

    // With no overlap limit, a request for the maximum count uses FullWheel. Any other count uses
    // a random main-number generator wrapped so that bonus numbers are added. An overlap limit
    // uses the overlap generator and narrows the count to int.
    if (overlap == comboSize) {
      if (comboCount == maxCount) {
        return new FullWheel(config, comboSize, numbers, powerballs, comboCount);
      } else {
        return new PowerballRandomCombos(new DefaultRandomCombos(config, comboSize, numbers, comboCount), config, powerballs);
      }
    } else {
      return new PowerballRandomCombos(new DefaultOverlapRandomCombos(config, comboSize, numbers, (int) comboCount, overlap, controller, getDescription()), config, powerballs);
    }
  }

  private ChangeListener createChangeListener()
  {
    return new ChangeListener() {
      @Override
            public void stateChanged(ChangeEvent e)
      {
        // JSpinner forwards model changes, so a pool value raised by adjustMinPoolSize also runs
        // this branch.
        if (e.getSource() == spinPoolSize) {
          if (ignorePoolChanges) {
            return;
          }

          adjustMaxComboCount(false);
          adjustSelectedNumbers();
        } else if (e.getSource() == spinComboSize) {
          // The pool minimum is raised first, so the count and overlap that follow already see the
          // new pool size.
          adjustMinPoolSize();
          adjustMaxComboCount(false);
          adjustOverlap();
        }
      }
    };
  }

  private void adjustMinPoolSize()
  {
    int comboSize = getComboSize();
    int poolSize = getPoolSize();

    modelPoolSize.setMinimum(comboSize);

    // For example, raising the combination size to 6 while the pool holds 5 sets the pool to 6.
    if (comboSize > poolSize) {
      modelPoolSize.setValue(comboSize);
    }
  }

  private int getPoolSize()
  {
    return modelPoolSize.getNumber().intValue();
  }

  private Map<String, int[]> getPowerballNumbers()
  {
    // A HashMap is enough here, because PowerballRandomCombos reads the pools by id in the
    // config's own order.
    Map<String, int[]> result = new HashMap<>(config.getBonusNumberCount());

    for (String poolId : config.getSeparateBonusPoolIds()) {
      int[] numbers = numberSelector.getSelectedNumbers(poolId);
      result.put(poolId, numbers);
    }

    return result;
  }
}
