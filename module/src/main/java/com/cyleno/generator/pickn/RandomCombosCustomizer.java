/*
 * Provides the settings panel for random pick-N combos: one checkbox and size spinner per
 * main-number position, where a checked position takes part in each combo and its spinner says how
 * many numbers must be selected for it. Changes to these controls run the inherited adjust steps
 * unless ignorePoolChanges is set. Combo size and maximum overlap are both the count of checked
 * positions. Validation ties each position's selected-number count to its spinner or to zero, and
 * doCreateInputStream turns the selected numbers into per-position pools and picks a full wheel,
 * plain random or overlap-limited stream.
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.generator.AbstractRandomCombosCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.util.Calculator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/** Customizer for random combos drawn from per-position number pools. */
class RandomCombosCustomizer extends AbstractRandomCombosCustomizer {

    /**
     * These arrays are indexed by main-number position and built together in doInit, so they are
     * null until it has run.
     */
    private SpinnerNumberModel[] poolModels;
    private JSpinner[] poolSpinners;
    private JCheckBox[] poolChecks;
    private JPanel panelPoolSizes;
    private JLabel lblCombos;
    private JLabel lblCreate;
    /**
     * While true, the pool change listener returns at once; setPoolSize sets it around its own
     * spinner update.
     */
    private boolean ignorePoolChanges = false;

    public RandomCombosCustomizer(TicketFactory factory, boolean mustBeDeterminate) {
        super(factory, mustBeDeterminate);
    }

    public String getDescription() {
        // The localized text takes the ticket count, then the number of selected numbers per
        // position follows as a comma list, e.g. three positions with 10, 5 and 0 selected numbers
        // append "10,5,0".
        StringBuilder buffer = new StringBuilder(NbBundle.getMessage(RandomCombosCustomizer.class, "Descr_RandomCombos", getTicketCount()));
        buffer.append(' ');
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            String poolId = config.getMainNumberPoolId(i);
            int poolSize = numberSelector.getSelectedNumbers(poolId).length;
            buffer.append(poolSize);
            if (i < config.getMainNumberCount() - 1) {
                buffer.append(',');
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the maximum number of combos possible when every position
     * may use the whole number range.
     */
    @Override
    protected BigInteger getMaxPossibleComboCount() {
        // Every position is given the full number range, whichever positions are checked and
        // however many numbers are selected.
        int[] poolSizes = new int[config.getMainNumberCount()];
        for (int i = 0; i < poolSizes.length; i++) {
            poolSizes[i] = config.getNumberRange();
        }
        return Calculator.permutations(poolSizes);
    }

    @Override
    protected void doInit(JPanel panelSettings) {
        lblCreate = new JLabel();
        lblCombos = new JLabel();
        panelPoolSizes = new JPanel();
        panelPoolSizes = new JPanel();

        // panelSettings is gridbag
        panelSettings.setLayout(new java.awt.GridBagLayout());

        // Row 0 holds the create label, the combo count spinner and the combos label in columns 0
        // to 2; row 1 holds the pool panel across five columns.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        panelSettings.add(spinComboCount, gridBagConstraints);

        lblCreate.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Create"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        panelSettings.add(lblCreate, gridBagConstraints);

        lblCombos.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_RandomCombos"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        panelSettings.add(lblCombos, gridBagConstraints);

        panelPoolSizes.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        panelSettings.add(panelPoolSizes, gridBagConstraints);

        // glue panel
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The empty label with vertical weight takes the spare height, keeping the rows above it
        // at the top.
        gridBagConstraints.weighty = 1.0;
        panelSettings.add(new JLabel(), gridBagConstraints);

        ChangeListener poolsListener = createPoolsChangeListener();
        poolChecks = new JCheckBox[config.getMainNumberCount()];
        poolModels = new SpinnerNumberModel[config.getMainNumberCount()];
        poolSpinners = new JSpinner[config.getMainNumberCount()];
        int numberRange = config.getNumberRange();

        for (int i = 0; i < poolChecks.length; i++) {
            poolChecks[i] = new JCheckBox(NbBundle.getMessage(RandomCombosCustomizer.class,
                    "Lbl_PoolSize", i + 1));
            // Each pool spinner starts at the full number range and runs from 1 up to that range
            // in steps of 1.
            poolModels[i] = new SpinnerNumberModel(numberRange, 1, numberRange, 1);
            poolSpinners[i] = ControlsFactory.createSpinner(poolModels[i]);
            panelPoolSizes.add(poolChecks[i],
                    new java.awt.GridBagConstraints(0, i, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 5, 5), 0, 0));
            panelPoolSizes.add(poolSpinners[i],
                    new java.awt.GridBagConstraints(1, i, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 5, 5), 0, 0));
            // Each position's checkbox and spinner are mapped under keys indexed by position, with
            // defaults of checked and the full range.
            prefsMapper.map("pool" + i, true, poolChecks[i]);
            prefsMapper.map("poolSize" + i, numberRange, poolSpinners[i]);
        }
        // glue:
        panelPoolSizes.add(new JLabel(), new java.awt.GridBagConstraints(2, poolChecks.length, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // add listeners
        for (int i = 0; i < poolChecks.length; i++) {
            // Listeners are added only after every control is built and mapped, so any value set
            // while mapping does not trigger the adjust steps.
            poolChecks[i].addChangeListener(poolsListener);
            poolModels[i].addChangeListener(poolsListener);
        }
    }

    /**
     * Calculates maximum number of combos for current pool size configuration.
     */
    @Override
    protected BigInteger getMaxComboCount() {
        // Uses how many numbers are actually selected per position, not the spinner values;
        // unchecked positions count their selection too, which validation requires to be 0.
        int[] poolSizes = getPoolSizes();
        return Calculator.permutations(poolSizes);
    }

    @Override
    protected int getPoolSize(String poolId) {
        // Gives the spinner value of the first position using poolId, or 0 when that position is
        // unchecked or no position uses the id; the break means later positions sharing the id are
        // never consulted.
        int res = 0;
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            if (config.getMainNumberPoolId(i).equals(poolId)) {
                if (poolChecks[i].isSelected()) {
                    res = poolModels[i].getNumber().intValue();
                }
                break;
            }
        }
        return res;
    }

    @Override
    protected void setPoolSize(String poolId, int newSize) {
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            if (config.getMainNumberPoolId(i).equals(poolId)) {
                // Only a checked position is resized; an unchecked one, or an id no position uses,
                // leaves every spinner unchanged.
                if (poolChecks[i].isSelected()) {
                    // The flag keeps the pool listener from rerunning the adjust steps while this
                    // spinner is set.
                    ignorePoolChanges = true;
                    // Sizes below the spinner minimum of 1 are raised to it, e.g. 0 becomes 1.
                    newSize = Math.max(newSize, ((Number) poolModels[i].getMinimum()).intValue());
                    poolModels[i].setValue(newSize);
                    ignorePoolChanges = false;
                }
                break;
            }
        }
    }

    /** Check that enough numbers have been selected. */
    @Override
    protected String validateSelectedNumbers() {
        boolean atLeastOnePoolSelected = false;
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            int[] selNumbers = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i));
            // An unchecked position must have no selected numbers and a checked one exactly its
            // spinner value, e.g. position 2 checked at 5 with 4 numbers selected returns the
            // error with 5 and 2; the first mismatch wins.
            int poolSize = poolModels[i].getNumber().intValue();
            if (!poolChecks[i].isSelected()) {
                poolSize = 0;
            } else {
                atLeastOnePoolSelected = true;
            }
            if (poolSize != selNumbers.length) {
                return NbBundle.getMessage(RandomCombosCustomizer.class, "Err_TooManyNumbersSelected", poolSize, i + 1);
            }
        }

        // Reached only when every position matches; at least one must also be checked, and null
        // means valid.
        if (!atLeastOnePoolSelected) {
            return NbBundle.getMessage(RandomCombosCustomizer.class, "Err_NoPoolSelected");
        }
        return null;
    }

    /**
     * Returns max possible overlap according to selected pool sizes.
     * @return count of selected pools
     */
    @Override
    protected int getMaxPossibleOverlap() {
        // Counts checked positions, the same value getComboSize returns.
        int comboSize = 0;
        for (int i = 0; i < poolChecks.length; i++) {
            if (poolChecks[i].isSelected()) {
                comboSize++;
            }
        }
        return comboSize;
    }

    @Override
    protected TicketInputStream doCreateInputStream(TaskController controller) {
        int[][] pools = new int[config.getMainNumberCount()][];
        for (int i = 0; i < pools.length; i++) {
            pools[i] = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i));
            // Any pool that fails checkNumberPool stops creation, and null is returned.
            if (!checkNumberPool(pools[i])) {
                return null;
            }
        }

        // decide what algorithm to use
        int comboSize = getComboSize();
        int overlap = getOverlap();
        long comboCount = getComboCount();
        long maxCount = ((Number) modelComboCount.getMaximum()).longValue();
        // When overlap equals combo size, a request for the spinner's maximum count gets a full
        // wheel and any smaller count gets independent random tickets; any other overlap goes to
        // OverlapRandomCombos, which also gets the controller and the description.
        if (overlap == comboSize) {
            if (maxCount == comboCount) {
                // all possible combos requested
                return new FullWheel(config, getComboCount(), pools);
            } else {
                // When validation has passed, unchecked positions have empty pools, so
                // RandomCombos leaves them masked.
                return new RandomCombos(config, pools, comboCount);
            }
        } else {
            return new OverlapRandomCombos(config, comboSize, pools, (int) comboCount, overlap, controller, getDescription());
        }
    }

    /**
     * Returns current combo size.
     */
    @Override
    protected int getComboSize() {
        // A checked position takes part in each combo, so combo size is the count of checked
        // boxes, e.g. 2 of 4 checked gives 2.
        int comboSize = 0;
        for (int i = 0; i < poolChecks.length; i++) {
            if (poolChecks[i].isSelected()) {
                comboSize++;
            }
        }
        return comboSize;
    }

    /** Returns array of pool sizes. */
    private int[] getPoolSizes() {
        int[] sizes = new int[config.getMainNumberCount()];
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            sizes[i] = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i)).length;
        }
        return sizes;
    }

    private ChangeListener createPoolsChangeListener() {
        return new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (ignorePoolChanges) {
                    return;
                }
                // On any checkbox or spinner change the selected numbers, the maximum combo count
                // and the overlap are adjusted in this order, then validation runs.
                adjustSelectedNumbers();
                adjustMaxComboCount(false);
                adjustOverlap();
                validateSelectedNumbers();
            }
        };
    }

}
