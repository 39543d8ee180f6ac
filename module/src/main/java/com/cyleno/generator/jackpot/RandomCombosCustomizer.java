/*
 * Builds the settings panel for drawing random combinations of a chosen size from a user-chosen
 * pool of main numbers, and turns those settings into a ticket stream. The combo-size spinner is
 * capped at the config's main number count, and the pool spinner runs from the combo size up to
 * the number range. One shared change listener keeps the pool minimum, the maximum combo count,
 * the selected numbers and the overlap in step as the spinners move. doInit must run before any
 * getter, because the spinner models are assigned there. doCreateInputStream picks a generator by
 * comparing the overlap with the combo size and the requested count with the count spinner's
 * maximum.
 */
package com.cyleno.generator.jackpot;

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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

class RandomCombosCustomizer extends AbstractRandomCombosCustomizer {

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
     * Raised by setPoolSize while it writes the pool model, so the listener skips the adjustments
     * that a user edit of the pool spinner would cause.
     */
    private boolean ignorePoolChanges = false;


    public RandomCombosCustomizer(TicketFactory factory, boolean mustBeDeterminate) {
        super(factory, mustBeDeterminate);
    }

    @Override
    protected int getComboSize() {
        return modelComboSize.getNumber().intValue();
    }

    /**
     * When the overlap equals the combo size, the plain random-combos message is used with three
     * arguments; any smaller overlap selects the overlap message and adds the overlap as a fourth
     * argument.
     */
    public String getDescription() {
        int overlap = getOverlap();

        if (overlap == getComboSize())
            return NbBundle.getMessage(RandomCombosCustomizer.class, "Descr_RandomCombos",
                                       getTicketCount(), getComboSize(), getPoolSize());

        return NbBundle.getMessage(RandomCombosCustomizer.class, "Descr_OverlapRandomCombos",
                                   getTicketCount(), getComboSize(), getPoolSize(), overlap);
    }

    /**
     * Bound over the whole number range, not the pool: combinations of the main number count when
     * the config keeps numbers sorted, variations (order counts) otherwise.
     */
    @Override
    protected BigInteger getMaxPossibleComboCount() {
        if (config.numbersAreSorted())
            return Calculator.combinations(config.getMainNumberCount(), config.getNumberRange());

        return Calculator.variations(config.getMainNumberCount(), config.getNumberRange());
    }

    @Override
    protected void doInit(JPanel panelSettings) {
        lblCreate = new JLabel();
        lblCombinations = new JLabel();
        spinComboSize = ControlsFactory.createSpinner();
        lblNumbers = new JLabel();
        lblPool = new JLabel();
        spinPoolSize = ControlsFactory.createSpinner();
        lblNumbers2 = new JLabel();

        lblCreate.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Create")); // NOI18N

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCreate, gridBagConstraints);

        lblCombinations.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_RandomCombinations")); // NOI18N

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCombinations, gridBagConstraints);

        // Created without bounds; the real minimum and maximum come from the config once the
        // models are captured further down.
        spinComboSize.setModel(new SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        panelSettings.add(spinComboSize, gridBagConstraints);

        lblNumbers.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Numbers")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        panelSettings.add(lblNumbers, gridBagConstraints);

        lblPool.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Pool")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        panelSettings.add(lblPool, gridBagConstraints);

        spinPoolSize.setModel(new SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        panelSettings.add(spinPoolSize, gridBagConstraints);

        lblNumbers2.setText(NbBundle.getMessage(RandomCombosCustomizer.class, "Lbl_Numbers2")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 10, 0);
        panelSettings.add(lblNumbers2, gridBagConstraints);

        // An empty label with weighty 1 on row 4 takes the spare height, so the rows above stay at
        // the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weighty = 1.0;
        panelSettings.add(new JLabel(), gridBagConstraints);

        // spinComboCount is inherited and sits on row 0, beside the "create" label.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        panelSettings.add(spinComboCount, gridBagConstraints);

        // Setup model ============================================================================
        modelComboSize = (SpinnerNumberModel) spinComboSize.getModel();
        modelPoolSize = (SpinnerNumberModel) spinPoolSize.getModel();
        
        // Combination size
        modelComboSize.setMinimum(1);
        // The combo size starts at its maximum, the main number count, so for a 6-number game it
        // starts at 6.
        modelComboSize.setMaximum(config.getMainNumberCount());
        modelComboSize.setValue(modelComboSize.getMaximum());

        // Pool
        modelPoolSize.setMinimum(modelComboSize.getMaximum());

        // The pool minimum was tied to the combo size just above, so the pool can always fill one
        // combo; its maximum is the full number range.
        int range = config.getNumberRange();

        modelPoolSize.setMaximum(range);

        // Ranges of 15 or more start at half the range, but never below 10: range 49 gives 24, and
        // range 15 gives 15/2 = 7, raised to 10. Smaller ranges start with the whole range.
        if (range >= 15)
            modelPoolSize.setValue(Math.max(10, range / 2));
        else
            modelPoolSize.setValue(modelPoolSize.getMaximum());

        // ========================================================================================
        ChangeListener l = createChangeListener();

        // The listeners are attached only after the initial values are set, so the setup above
        // triggers no adjustments.
        spinPoolSize.addChangeListener(l);
        spinComboSize.addChangeListener(l);
        spinComboCount.addChangeListener(l);

        // Store user settings
        prefsMapper.map("comboSize", getComboSize(), spinComboSize);
        prefsMapper.map("poolSize", getPoolSize(), spinPoolSize);
    }

    /**
     * Same formulas as the whole-range bound, but drawn from the current pool size. For example,
     * sorted numbers with combo size 6 and pool 10 give the number of 6-number combinations from
     * 10.
     */
    @Override
    protected BigInteger getMaxComboCount() {
        int poolSize = getPoolSize();
        int comboSize = getComboSize();
        BigInteger result = null;

        if (config.numbersAreSorted())
            result = Calculator.combinations(comboSize, poolSize);
        else
            result = Calculator.variations(comboSize, poolSize);

        return result;
    }

    /**
     * Only one pool exists here, so the id is ignored and the single pool spinner's value is
     * returned.
     */
    @Override
    protected int getPoolSize(String poolId) {
        return modelPoolSize.getNumber().intValue();
    }

    /**
     * Raises the requested size to the pool minimum, which is the current combo size. Combo size 6
     * with a request of 4 sets the pool to 6. The write is made with ignorePoolChanges raised, so
     * the listener does not rerun the max-count and selection adjustments.
     */
    @Override
    protected void setPoolSize(String poolId, int newSize) {
        ignorePoolChanges = true;
        newSize = Math.max(newSize, ((Number) modelPoolSize.getMinimum()).intValue());
        modelPoolSize.setValue(newSize);
        ignorePoolChanges = false;
    }

    /**
     * Returns null only when the count of selected main numbers equals the pool size exactly; too
     * few fails as well as too many, and the error message carries the pool size.
     */
    @Override
    protected String validateSelectedNumbers() {
        int[] pool = numberSelector.getSelectedNumbers("main");
        int poolSize = getPoolSize();

        if (pool.length != poolSize) {
            return NbBundle.getMessage(RandomCombosCustomizer.class, "Err_TooManyNumbersSelected", poolSize);
        }

        return null;
    }

    /**
     * Overlap may go up to the whole combo size, which is the value that getDescription and
     * doCreateInputStream treat as the plain random case.
     */
    @Override
    protected int getMaxPossibleOverlap() {
        return getComboSize();
    }

    /**
     * Returns null when checkNumberPool rejects the selected numbers.
     */
    @Override
    protected TicketInputStream doCreateInputStream(TaskController controller) {
        int[] numbers = numberSelector.getSelectedNumbers("main");


        if (!checkNumberPool(numbers))
            return null;

        long comboCount = getComboCount();
        int comboSize = getComboSize();
        int overlap = getOverlap();
        long maxComboCount = ((Number) modelComboCount.getMaximum()).longValue();

        // With overlap equal to the combo size, the plain random generator is used, except when
        // the requested count equals the count spinner's maximum, which switches to a full wheel
        // of the selected numbers. Any smaller overlap goes to the overlap generator, which also
        // receives the controller and the description.
        if (overlap == comboSize) {
            if (comboCount == maxComboCount)
                return new FullWheel(config, getComboSize(), numbers, getComboCount());

            return new DefaultRandomCombos(config, comboSize, numbers, comboCount);
        }

        return new DefaultOverlapRandomCombos(config, comboSize, numbers, (int) comboCount, overlap, controller, getDescription());
    }


    /**
     * One listener serves all three spinners, but only events from the pool and combo-size
     * spinners do anything. A pool change recomputes the max combo count and the selected numbers.
     * A combo-size change first raises the pool minimum, since the pool may have to grow, then
     * recomputes the max count and the overlap.
     */
    private ChangeListener createChangeListener() {
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                if (e.getSource() == spinPoolSize) {
                    // Pool writes made by setPoolSize are skipped here.
                    if (ignorePoolChanges)
                        return;

                    adjustMaxComboCount(false);
                    adjustSelectedNumbers();

                } else if (e.getSource() == spinComboSize) {
                    adjustMinPoolSize();
                    adjustMaxComboCount(false);
                    adjustOverlap();
                }
            }
        };
    }

    /**
     * Keeps the pool size at least the combo size. For example, pool 8 with the combo size raised
     * to 9 moves the pool to 9.
     */
    private void adjustMinPoolSize() {
        int comboSize = getComboSize();
        int poolSize = getPoolSize();

        modelPoolSize.setMinimum(comboSize);

        if (comboSize > poolSize)
            modelPoolSize.setValue(comboSize);
    }

    /**
     * Private no-argument form used inside this class; it reads the same spinner as the id-taking
     * override.
     */
    private int getPoolSize() {
        return modelPoolSize.getNumber().intValue();
    }
}
