/*
 * Builds the Swing settings panel for a full wheel and turns its spinner values into a ticket
 * stream. Combination size, pool size and distance live in spinner models. One change listener
 * keeps their bounds consistent, for example pool size at least combination size and distance
 * below the combo count, and recomputes the maximum combo count, which the distance divides.
 * createStream uses a plain FullWheel for distance 1 and a DistancedFullWheel otherwise, fed with
 * the numbers selected in the main pool; validateSelectedNumbers requires that pool to match the
 * pool size.
 */
package com.cyleno.generator.jackpot;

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

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

/** 
 * UI-components of full wheel (or, distanced full wheel) TicketStreamProvider.
 * contains settings for all params of DistancedFullWheel.
 * See that file's JavaDoc for description on the generation algorithm itself.
 *
 */
@SuppressWarnings("serial")
class FullWheelCustomizer extends AbstractFullWheelCustomizer {
    private SpinnerNumberModel modelPoolSize;
    private SpinnerNumberModel modelComboSize;
    private SpinnerNumberModel modelComboDistance;
    private JLabel lblCombinations;
    private JLabel lblCreate;
    private JLabel lblDistance;
    private JLabel lblFiller2;
    private JLabel lblNumbers;
    private JLabel lblNumbers2;
    private JLabel lblPool;
    private JPanel panelDistance;
    private JSpinner spinComboDistance;
    private JSpinner spinComboSize;
    private JSpinner spinPoolSize;
    /**
     * Raised by setPoolSize while it changes the pool spinner, so the change listener skips its
     * pool-size handling for that change.
     */
    private boolean ignorePoolChanges = false;
    
    public FullWheelCustomizer (TicketFactory factory) {
        super(factory);
    }
    
    public TicketInputStream createStream(
                TaskController controller) throws IOException {
        
        // Current settings are stored through the preferences mapper before the stream is built
        // from them.
        prefsMapper.store();
        int[] selectedNumbers = numberSelector.getSelectedNumbers("main");
        long distance = getDistance();
        TicketInputStream strm;
        // Distance 1 means every combination, so the plain stream is used. Only the distanced
        // stream takes the controller, which it polls for cancellation while stepping.
        if (distance == 1) {
            strm = new FullWheel(config, getComboSize(),
                    selectedNumbers, getComboCount());
        }
        else {
            strm = new DistancedFullWheel(config, getComboSize(),
                    selectedNumbers, getComboCount(), distance, controller);
        }
        return strm;
    }

    public String getDescription() {
        long distance = getDistance();
        String descr;
        // The distanced message takes the distance as a fourth argument, so its arguments are
        // passed in an explicit Object array.
        if (distance == 1)
            descr = NbBundle.getMessage(FullWheelCustomizer.class,
                                        "Descr_FullWheel",
                                        getTicketCount(),
                                        getComboSize(), getPoolSize());
        else
            descr = NbBundle.getMessage(FullWheelCustomizer.class,
                                        "Descr_DistancedFullWheel", 
                                        new Object[] {
                                            getTicketCount(),
                                            getComboSize(), getPoolSize(),
                                            distance
                                        });
        return descr;
    }

    /**
     * Gives the upper bound for the whole number range, independent of the chosen pool. It is the
     * main number count taken from the full range, as combinations when numbers are sorted and as
     * variations otherwise.
     */
    protected BigInteger getMaxPossibleComboCount() {
        if (config.numbersAreSorted())
            return Calculator.combinations(
                        config.getMainNumberCount(), config.getNumberRange());
        else
            return Calculator.variations(
                        config.getMainNumberCount(), config.getNumberRange());
    }

    /**
     * Lays out the labels and spinners on the settings grid, then sets model bounds and defaults,
     * then attaches the listener, then maps preferences. Values set before the listener is
     * attached trigger no adjustments.
     */
    protected void init(JPanel panelSettings) {
        lblCreate = new JLabel();
        lblCombinations = new JLabel();
        spinComboSize = ControlsFactory.createSpinner();
        lblNumbers = new JLabel();
        lblPool = new JLabel();
        spinPoolSize = ControlsFactory.createSpinner();
        lblNumbers2 = new JLabel();
        panelDistance = new JPanel();
        lblDistance = new JLabel();
        spinComboDistance = ControlsFactory.createSpinner();
        lblFiller2 = new JLabel();

        lblCreate.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Create"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCreate, gridBagConstraints);

        lblCombinations.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Combinations"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        panelSettings.add(lblCombinations, gridBagConstraints);

        // The combo size and pool size spinners start with unbounded integer models; their bounds
        // are applied further down, once the models are captured.
        spinComboSize.setModel(new SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        panelSettings.add(spinComboSize, gridBagConstraints);

        lblNumbers.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Numbers"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        panelSettings.add(lblNumbers, gridBagConstraints);

        lblPool.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Pool"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        panelSettings.add(lblPool, gridBagConstraints);

        spinPoolSize.setModel(new SpinnerNumberModel(Integer.valueOf(1), null, null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        panelSettings.add(spinPoolSize, gridBagConstraints);

        lblNumbers2.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Numbers2"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 10, 0);
        panelSettings.add(lblNumbers2, gridBagConstraints);

        panelDistance.setLayout(new GridBagLayout());

        lblDistance.setText(NbBundle.getMessage(FullWheelCustomizer.class, "Lbl_Distance"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelDistance.add(lblDistance, gridBagConstraints);

        // Distance uses a Long model, which matches getDistance and the long distance the streams
        // take.
        spinComboDistance.setModel(new SpinnerNumberModel(Long.valueOf(1), null, null, Long.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelDistance.add(spinComboDistance, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        panelDistance.add(lblFiller2, gridBagConstraints);

        // This empty label at row 4 has vertical weight, so it absorbs extra height and pushes the
        // distance panel in row 5 to the bottom.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weighty = 1.0;
        panelSettings.add(new JLabel(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 20, 0);
        panelSettings.add(panelDistance, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The inherited all-combinations check box and combo count spinner share the top row with
        // the Create label.
        panelSettings.add(checkAllCombinations, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        panelSettings.add(spinComboCount, gridBagConstraints);
        
        modelComboDistance = (SpinnerNumberModel)spinComboDistance.getModel();
        modelComboSize = (SpinnerNumberModel)spinComboSize.getModel();
        modelPoolSize = (SpinnerNumberModel)spinPoolSize.getModel();
        
        // Combination size ranges from 1 to the main number count and starts at that maximum.
        modelComboSize.setMinimum(1);
        modelComboSize.setMaximum(config.getMainNumberCount());
        modelComboSize.setValue(modelComboSize.getMaximum());
        
        // The pool minimum starts at the largest combination size, which is also the default.
        // adjustMinPoolSize resets this minimum whenever the combination size changes.
        modelPoolSize.setMinimum(modelComboSize.getMaximum());
        int range = config.getNumberRange();
        modelPoolSize.setMaximum(range);
        // For ranges of 15 or more, the default pool is half the range but at least 10, so 49
        // gives 24 and 16 gives 10. Smaller ranges use the whole range.
        if (range >= 15)
            modelPoolSize.setValue(Math.max(10, (range / 2)));
        else
            modelPoolSize.setValue(modelPoolSize.getMaximum());
        
        // Distance may reach one less than the combo count maximum, but never goes below 1; a
        // maximum of 100 allows 99.
        long maxCount = ((Number)modelComboCount.getMaximum()).longValue();
        modelComboDistance.setMinimum(1L);
        modelComboDistance.setMaximum(Math.max(1L, maxCount - 1));
        modelComboDistance.setValue(1L);
        
        // One listener serves all four spinners. It is attached only after the defaults are set,
        // so those setValue calls run none of its adjustments.
        ChangeListener listener = createChangeListener();
        spinPoolSize.addChangeListener(listener);
        spinComboSize.addChangeListener(listener);
        spinComboCount.addChangeListener(listener);
        spinComboDistance.addChangeListener(listener);
        
        // Support for preferences initialized so let's initialize corresponding components,
        // according to given default values.
        prefsMapper.map("comboSize", getComboSize(), spinComboSize);
        prefsMapper.map("poolSize", getPoolSize(), spinPoolSize);
        prefsMapper.map("comboDistance", getDistance(), spinComboDistance);
    }

    /**
     * The maximum ticket count for the current pool and combination size is the calculator's
     * combination or variation count divided by the distance, truncated. A count of 10 with
     * distance 3 gives 3.
     */
    protected BigInteger getMaxComboCount() {
        BigInteger result;
        int poolSize = getPoolSize();
        int comboSize = getComboSize();
        result = null;
        if (config.numbersAreSorted())
            result = Calculator.combinations(comboSize, poolSize);
        else
            result = Calculator.variations(comboSize, poolSize);
        long distance = getDistance();
        result = result.divide(BigInteger.valueOf(distance));
        return result;
    }
    
    /**
     * Only one pool exists, so the id is ignored.
     */
    protected int getPoolSize(String poolId) {
        return modelPoolSize.getNumber().intValue();
    }

    /**
     * The requested size is clamped to the current minimum, so a request of 3 with a minimum of 6
     * sets 6. ignorePoolChanges is raised around the update, so the listener does not rerun
     * adjustMaxComboCount and adjustSelectedNumbers for it.
     */
    protected void setPoolSize(String poolId, int newSize) {
        newSize = Math.max(newSize, ((Number)modelPoolSize.getMinimum()).intValue());
        ignorePoolChanges = true;
        modelPoolSize.setValue(newSize);
        ignorePoolChanges = false;
    }

    protected String validateSelectedNumbers() {
        int[] pool = numberSelector.getSelectedNumbers("main");
        int poolSize = getPoolSize();
        // Any mismatch, whether more or fewer selected numbers than the pool size, yields the
        // error message; null means the selection is valid.
        if (pool.length != poolSize) {
            return NbBundle.getMessage(
                    FullWheelCustomizer.class, "Err_TooManyNumbersSelected", poolSize);
        }
        return null;
    }

    /** ensures settings are synced internally when user changes them in UI */
    private ChangeListener createChangeListener() {
        // Dispatches on the event source. A distance change also recomputes the maximum combo
        // count, because getMaxComboCount divides by the distance.
        return new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (e.getSource() == spinComboCount) {
                    // Count of combos changed, so distance max must be adjusted
                    adjustMaxDistance();                        
                }
                else if (e.getSource() == spinPoolSize) {
                    // Pool-size changed
                    
                    if (ignorePoolChanges)
                        return;
                    
                    // A new pool size changes the calculated maximum first, then the number
                    // selection is adjusted to the new size.
                    adjustMaxComboCount(checkAllCombinations.isSelected());
                    adjustSelectedNumbers();
                }
                else if (e.getSource() == spinComboSize) {
                    // Combination-size changed separately
                    adjustMinPoolSize();                        
                    // Runs after adjustMinPoolSize so the recount uses any pool size it raised.
                    // That raise also fired the pool-size branch, which recounts as well.
                    adjustMaxComboCount(checkAllCombinations.isSelected());
                }
                else if (e.getSource() == spinComboDistance) {
                    // Distance changed
                    adjustMaxComboCount(checkAllCombinations.isSelected());
                }
            }
        };
    
    }
        
    /**
     * Caps distance at one less than the combo count and never below 1. A count of 10 sets a
     * maximum of 9, while a count of 1 or 0 keeps the maximum at 1.
     */
    private void adjustMaxDistance() {
        long comboCount = getComboCount();
        long distance = getDistance();
        modelComboDistance.setMaximum(Math.max(1, comboCount - 1));
        // A distance above the new maximum is reset to that maximum.
        if (distance > ((Number)modelComboDistance.getMaximum()).longValue())
            modelComboDistance.setValue(modelComboDistance.getMaximum());
    }
    
    /**
     * A combination size of 6 with a pool of 4 raises the pool to 6, and that change fires the
     * pool-size branch of the listener.
     */
    private void adjustMinPoolSize() {
        int comboSize = getComboSize();
        int poolSize = getPoolSize();
        // set min = "single combo-size"-value, as minimal reasonable value
        modelPoolSize.setMinimum(comboSize);
        
        if (comboSize > poolSize)
            modelPoolSize.setValue(comboSize);
    }

    /**
     * These no-argument accessors read the current values straight from the spinner models.
     */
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
