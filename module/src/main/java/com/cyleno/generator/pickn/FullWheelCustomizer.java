/*
 * Builds the full-wheel settings panel: one checkbox and size spinner per main-number position,
 * each spinner ranging from 1 to the number range, next to the inherited combo-count spinner and
 * the all-combinations checkbox. A shared listener reacts to any checkbox or pool-size change by
 * adjusting the selected numbers and the max combo count, then validating, unless setPoolSize has
 * raised ignorePoolChanges. A position whose checkbox is cleared counts as pool size 0.
 * createStream stores the preferences and gives the numbers selected for each position to a
 * FullWheel that stops after the requested combo count.
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.generator.AbstractFullWheelCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.util.Calculator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.math.BigInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class FullWheelCustomizer extends AbstractFullWheelCustomizer {

    private SpinnerNumberModel[] poolModels;
    private JSpinner[] poolSpinners;
    private JCheckBox[] poolChecks;
    private JPanel panelPoolSizes;
    private JLabel lblCombos;
    private JLabel lblCreate;

    /**
     * Raised only during setPoolSize's write, so the pools listener ignores that change.
     */
    private boolean ignorePoolChanges = false;


    public FullWheelCustomizer(TicketFactory factory) {
        super(factory);
    }

    // Overrides =========================================================================================

    public TicketInputStream createStream(TaskController controller) throws IOException {
        // Preferences are stored before the stream is built. Each position's pool is read under
        // that position's pool id. Validation requires unchecked positions to have no selected
        // numbers, and FullWheel masks those empty pools.
        prefsMapper.store();
        // Create pools
        int[][] pools = new int[config.getMainNumberCount()][];

        for (int i = 0; i < pools.length; i++)
            pools[i] = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i));

        return new FullWheel(config, getComboCount(), pools);
    }

    /**
     * Appends each position's selected-number count after the localized header, separated by
     * commas with none after the last; counts 3, 0 and 4 end the text with "3,0,4".
     */
    public String getDescription() {
        StringBuilder buffer = new StringBuilder(NbBundle.getMessage(FullWheelCustomizer.class, "Descr_FullWheel", getTicketCount()));

        buffer.append(' ');

        for (int i = 0; i < config.getMainNumberCount(); i++) {
            String poolId = config.getMainNumberPoolId(i);
            int poolSize = numberSelector.getSelectedNumbers(poolId).length;

            buffer.append(poolSize);

            if (i < config.getMainNumberCount() - 1)
                buffer.append(',');
        }

        return buffer.toString();
    }

    /**
     * Gives the number range as the size of every position to Calculator.permutations, the same
     * call getMaxComboCount makes with the real selection counts.
     */
    @Override
    protected BigInteger getMaxPossibleComboCount() {
        int[] poolSizes = new int[config.getMainNumberCount()];

        for (int i = 0; i < poolSizes.length; i++)
            poolSizes[i] = config.getNumberRange();

        return Calculator.permutations(poolSizes);
    }

    /**
     * Lays out the combo-count spinner, the labels, the all-combinations checkbox and a sub-panel
     * of per-position rows; a weighted empty label on row 2 pushes the content to the top.
     */
    @Override
    protected void init(JPanel panelSettings) {
        lblCreate = new JLabel();
        lblCombos = new JLabel();
        panelPoolSizes = new JPanel();
        panelPoolSizes = new JPanel();

        panelSettings.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(spinComboCount, gridBagConstraints);

        lblCreate.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Create")); // NOI18N

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCreate, gridBagConstraints);

        lblCombos.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Combos")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCombos, gridBagConstraints);

        panelPoolSizes.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        panelSettings.add(panelPoolSizes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 1.0;
        panelSettings.add(new JLabel(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(checkAllCombinations, gridBagConstraints);

        // ========================================================================================
        ChangeListener poolsListener = createPoolsChangeListener();

        // All three arrays are indexed by position, matching config.getMainNumberPoolId(i) as used
        // in getPoolSize, setPoolSize and validateSelectedNumbers.
        poolChecks = new JCheckBox[config.getMainNumberCount()];
        poolModels = new SpinnerNumberModel[config.getMainNumberCount()];
        poolSpinners = new JSpinner[config.getMainNumberCount()];

        int numberRange = config.getNumberRange();

        for (int i = 0; i < poolChecks.length; i++) {
            // Labels are shown 1-based, and each spinner starts at the full range.
            poolChecks[i] = new JCheckBox(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_PoolSize", i + 1));
            poolModels[i] = new SpinnerNumberModel(numberRange, 1, numberRange, 1);
            poolSpinners[i] = ControlsFactory.createSpinner(poolModels[i]);

            panelPoolSizes.add(poolChecks[i], new java.awt.GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 5, 5), 0, 0));
            panelPoolSizes.add(poolSpinners[i], new java.awt.GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 5, 5), 0, 0));

            // Each row's checked state (default on) and size (default the full range) are bound to
            // preference keys that carry the position.
            prefsMapper.map("pool" + i, true, poolChecks[i]);
            prefsMapper.map("poolSize" + i, numberRange, poolSpinners[i]);
        }

        // A weighted filler in column 2, below the last row, keeps the rows at the top left.
        panelPoolSizes.add(new JLabel(), new GridBagConstraints(2, poolChecks.length, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Listeners are added only after all rows and preference mappings exist, so the values set
        // up to this point trigger no adjustments.
        for (int i = 0; i < poolChecks.length; i++) {
            poolChecks[i].addChangeListener(poolsListener);
            poolModels[i].addChangeListener(poolsListener);
        }
    }

    /**
     * Uses the counts of numbers actually selected per position, not the spinner values.
     */
    @Override
    protected BigInteger getMaxComboCount() {
        int[] poolSizes = getPoolSizes();

        return Calculator.permutations(poolSizes);
    }

    /**
     * Finds the first position whose pool id matches and returns its spinner value if that
     * position is checked. An unchecked position, or an id that matches none, gives 0.
     */
    @Override
    protected int getPoolSize(String poolId) {
        int res = 0;
        int i = 0;

        while (i < config.getMainNumberCount()) {

            if (!config.getMainNumberPoolId(i).equals(poolId)) {
                i++;
                continue;
            }

            if (poolChecks[i].isSelected())
                res = poolModels[i].getNumber().intValue();

            break;
        }

        return res;
    }

    /**
     * Acts only on the first position with a matching id, and only if it is checked. The size is
     * raised to that spinner's minimum of 1, and the write is wrapped in ignorePoolChanges so the
     * listener skips it.
     */
    @Override
    protected void setPoolSize(String poolId, int newSize) {
        int i = 0;

        while (i < config.getMainNumberCount()) {
            if (!config.getMainNumberPoolId(i).equals(poolId)) {
                i++;
                continue;
            }

            if (poolChecks[i].isSelected()) {
                ignorePoolChanges = true;
                newSize = Math.max(newSize, ((Number) poolModels[i].getMinimum()).intValue());
                poolModels[i].setValue(newSize);
                ignorePoolChanges = false;
            }

            break;
        }
    }

    /**
     * Checks every position: an unchecked one must have no selected numbers, and a checked one
     * exactly its spinner value. The first mismatch returns an error naming the expected size and
     * the 1-based position. The no-pool-checked error is reported only when all positions match;
     * null means valid.
     */
    @Override
    protected String validateSelectedNumbers() {
        boolean atLeastOnePoolSelected = false;

        for (int i = 0; i < config.getMainNumberCount(); i++) {
            int[] selNumbers = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i));
            int poolSize = poolModels[i].getNumber().intValue();

            if (!poolChecks[i].isSelected())
                poolSize = 0;
            else
                atLeastOnePoolSelected = true;

            if (poolSize != selNumbers.length) {
                return NbBundle.getMessage(FullWheelCustomizer.class, "Err_TooManyNumbersSelected", poolSize, i + 1);
            }
        }

        // Must have at least one selected pool
        if (!atLeastOnePoolSelected)
            return NbBundle.getMessage(FullWheelCustomizer.class, "Err_NoPoolSelected");


        return null;
    }

    // - Private methods ====================================================================================

    private int[] getPoolSizes() {
        // Sizes come from the selector for every position, checked or not.
        int[] sizes = new int[config.getMainNumberCount()];

        for (int i = 0; i < config.getMainNumberCount(); i++)
            sizes[i] = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i)).length;

        return sizes;
    }

    /**
     * Order matters: the selected numbers are adjusted first, so the max combo count and
     * validation see the new selection. adjustMaxComboCount is also told whether the
     * all-combinations box is checked.
     */
    private ChangeListener createPoolsChangeListener() {
        return new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                if (ignorePoolChanges)
                    return;

                adjustSelectedNumbers();
                adjustMaxComboCount(checkAllCombinations.isSelected());
                validateSelectedNumbers();
            }
        };
    }
}
