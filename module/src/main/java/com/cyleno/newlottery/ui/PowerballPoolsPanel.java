/*
 * Edits a lottery's draw shape on one wizard page: a count of main numbers drawn from one min..max
 * pool, a count of bonus numbers each with its own range and label, and whether drawn numbers are
 * sorted. Bonus ranges and labels live in three parallel arrays indexed by bonus number, while one
 * shared set of editor fields shows the bonus picked in the combo; the combo's item listener saves
 * those fields into the old slot and fills them from the new one. loadSettings or initSettings
 * fill the page, isInputValid checks it after each change, and storeSettings writes matching bet
 * and winning-number configs, with collectBonusRanges assigning pool ids.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

class PowerballPoolsPanel extends AbstractPanel
{
    /**
     * Per-bonus minimum, maximum and label, one slot per bonus up to the bonus-count spinner's
     * limit of 100; slot i belongs to combo entry i.
     */
    private final int[] minBonus;
    private final int[] maxBonus;
    private final String[] bonusLabels;
    private JCheckBox checkSortNumbers;
    private JComboBox comboBonus;
    private JLabel lblAnd;
    private JLabel lblBonusLabel;
    private JLabel lblBonusNumbers;
    private JLabel lblBonusRange;
    private JLabel lblBonusTo;
    private JLabel lblLottery;
    private JLabel lblMainNumbers;
    private JLabel lblRange;
    private JLabel lblTo;
    private JSpinner spinBonus;
    private JSpinner spinMain;
    private JSpinner spinMax;
    private JSpinner spinMaxBonus;
    private JSpinner spinMin;
    private JSpinner spinMinBonus;
    private JTextField txtBonusLabel;

    
    public PowerballPoolsPanel(LotteryData config, boolean isEditor)
    {
        super(config, isEditor);
        
        initComponents();
        // Filled after initComponents, so each bonus slot starts at range 1..30 with the bundle's
        // powerball label, matching the bonus spinners' own starting values of 1 and 30.
        minBonus = new int[100];
        Arrays.fill(minBonus, 1);
        maxBonus = new int[100];
        Arrays.fill(maxBonus, 30);
        bonusLabels = new String[100];
        Arrays.fill(bonusLabels, NbBundle.getMessage(PowerballPoolsPanel.class, "Lbl_POWERBALL"));
        
        // Links each min spinner to its max spinner through NumberSpinnerPair, once for the main
        // range and once for the shown bonus range.
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinMin.getModel(), (SpinnerNumberModel)spinMax.getModel());
        NumberSpinnerPair.integerPair((SpinnerNumberModel)spinMinBonus.getModel(), (SpinnerNumberModel)spinMaxBonus.getModel());
        // When the bonus count changes, the shown bonus is saved first so its edits survive the
        // combo being rebuilt with one entry per bonus.
        spinBonus.getModel().addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e) {
                storeBonusRanges(comboBonus.getSelectedIndex());
                updateBonusRanges();
            }
        });
        // Main count and range changes decide whether the main numbers fit in their pool, so
        // each one has the page checked again.
        ChangeListener recheck = new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e) {
                fireChange();
            }
        };
        spinMain.getModel().addChangeListener(recheck);
        spinMin.getModel().addChangeListener(recheck);
        spinMax.getModel().addChangeListener(recheck);
        
        // With no selection, storeBonusRanges and loadBonusRanges do nothing for index -1, so no
        // slot is touched until updateBonusRanges selects entry 0.
        comboBonus.setSelectedIndex(-1);
        comboBonus.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e) {
                Object sel = e.getItem();
                if (null == sel)
                    return;
                // The item's index is looked up in the current model; a DESELECTED event saves the
                // editor into the old slot and the SELECTED event that follows fills it from the
                // new one, so switching from Bonus 1 to Bonus 2 stores slot 0 and then loads slot
                // 1.
                int selIndex = ((DefaultComboBoxModel)comboBonus.getModel()).getIndexOf(sel);
                
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    storeBonusRanges(selIndex);
                else
                    loadBonusRanges(selIndex);
            }
        });

        // Pins the minimum width to the 10-column preferred size so GridBagLayout keeps the field
        // at least that wide when space is short.
        txtBonusLabel.setMinimumSize(txtBonusLabel.getPreferredSize());
        txtBonusLabel.setText(bonusLabels[0]);
        // Label edits reach bonusLabels only on deselect, on storeSettings or in isInputValid, so
        // each keystroke fires a change to rerun that check.
        txtBonusLabel.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChange();
            }
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChange();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChange();
            }
        });
    }
    
    
    /**
     * Lays out a grid: row 0 holds the main count, row 1 the main range, row 2 the bonus count,
     * row 3 the combo with the shown bonus's range and label, and row 4 the sort checkbox.
     */
    private void initComponents()
    {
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
        comboBonus = new JComboBox<>();
        lblBonusRange = new JLabel();
        spinMinBonus = ControlsFactory.createSpinner();
        lblBonusTo = new JLabel();
        spinMaxBonus = ControlsFactory.createSpinner();
        lblBonusLabel = new JLabel();
        txtBonusLabel = new JTextField();
        checkSortNumbers = new JCheckBox();

        setLayout(new GridBagLayout());

        lblLottery.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblLottery.text"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(lblLottery, gridBagConstraints);

        spinMain.setModel(new SpinnerNumberModel(6, 1, 100, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(spinMain, gridBagConstraints);

        lblMainNumbers.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblMainNumbers.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(lblMainNumbers, gridBagConstraints);

        lblAnd.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblAnd.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblAnd, gridBagConstraints);

        spinBonus.setModel(new SpinnerNumberModel(1, 1, 100, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(spinBonus, gridBagConstraints);

        lblBonusNumbers.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblBonusNumbers.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblBonusNumbers, gridBagConstraints);

        lblRange.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblRange.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblRange, gridBagConstraints);

        // Main range spinners start at 1..49; the minimum is limited to 0..10 and the maximum to
        // 2..200.
        spinMin.setModel(new SpinnerNumberModel(1, 0, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(spinMin, gridBagConstraints);

        lblTo.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblTo.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(lblTo, gridBagConstraints);

        spinMax.setModel(new SpinnerNumberModel(49, 2, 200, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(spinMax, gridBagConstraints);

        // A single entry until updateBonusRanges rebuilds the list from the bonus count.
        comboBonus.setModel(new DefaultComboBoxModel<>(new String[] { "Bonus 1" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(21, 0, 10, 0);
        add(comboBonus, gridBagConstraints);

        lblBonusRange.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblBonusRange.text_1")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(21, 5, 10, 0);
        add(lblBonusRange, gridBagConstraints);

        // The bonus range editor starts at 1..30, the same as each slot's default.
        spinMinBonus.setModel(new SpinnerNumberModel(1, 0, 200, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(21, 5, 10, 0);
        add(spinMinBonus, gridBagConstraints);

        lblBonusTo.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblBonusTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(21, 5, 10, 0);
        add(lblBonusTo, gridBagConstraints);

        spinMaxBonus.setModel(new SpinnerNumberModel(30, 1, 200, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(21, 5, 10, 5);
        add(spinMaxBonus, gridBagConstraints);

        lblBonusLabel.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.lblBonusLabel.text_1")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(21, 0, 10, 0);
        add(lblBonusLabel, gridBagConstraints);

        txtBonusLabel.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(21, 5, 10, 0);
        add(txtBonusLabel, gridBagConstraints);

        // Sorting is on by default; only the winning-number config takes this box's value, the bet
        // config always sorts.
        checkSortNumbers.setSelected(true);
        checkSortNumbers.setText(NbBundle.getMessage(PowerballPoolsPanel.class, "PowerballPoolsPanel.checkSortNumbers.text"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(30, 0, 0, 0);
        add(checkSortNumbers, gridBagConstraints);
    }

    @Override
    protected boolean isInputValid()
    {
        // The shown label is copied into its slot first, since typing alone does not update
        // bonusLabels and the loop below reads the array.
        if (comboBonus.getSelectedIndex() >= 0)
            bonusLabels[comboBonus.getSelectedIndex()] = txtBonusLabel.getText();
        
        // Only the first bonusCount slots are checked; slots past it keep old values and are
        // ignored. A null or empty label at index 1 is reported as bonus 2.
        int bonusCount = (Integer)spinBonus.getValue();
        for (int i = 0; i < bonusCount; i++)
        {
            if (null == bonusLabels[i] || bonusLabels[i].isEmpty())
            {
                setError(NbBundle.getMessage(PowerballPoolsPanel.class, "Err_MissingBonusLabel", i+1));
                return false;
            }
        }
        // Clears any label error before the pool check; for example min 1 and max 49 give 49-1+1 =
        // 49 numbers, so a main count of 50 returns false with no error text set.
        setError(null);
        // Main numbers are drawn from the one min..max pool, so they must fit in it.
        return getMainCount() <= (Integer)spinMax.getValue() - (Integer)spinMin.getValue() + 1;
    }

    @Override
    protected void loadSettings()
    {
        lblLottery.setText(MessageFormat.format(NbBundle.getMessage(PowerballPoolsPanel.class, "Hint_LotteryDraws"), config.getDescription().getName()));
        RangeData range = config.getWnConfig().getMainRange();
        spinMin.setValue(range.getMinNumber());
        spinMax.setValue(range.getMaxNumber());
        spinMain.setValue(config.getWnConfig().getMainCount());
        // Setting spinBonus fires its listener, which rebuilds the combo before the arrays below
        // are refilled; that is why updateBonusRanges runs again at the end.
        spinBonus.setValue(config.getWnConfig().getBonusCount());
        checkSortNumbers.setSelected(config.getWnConfig().isSortNumbers());
        
        // Copies each saved range into the slot of the same index; slots past the list keep their
        // earlier or default values.
        List<RangeData> ranges = config.getWnConfig().getBonusRanges();
        for (int i = 0; i < ranges.size(); i++)
        {
            RangeData rd = ranges.get(i);
            minBonus[i] = rd.getMinNumber();
            maxBonus[i] = rd.getMaxNumber();
            bonusLabels[i] = rd.getLabel();
        }

        // Reloads the editor from slot 0 now that the arrays hold the loaded data.
        updateBonusRanges();
    }

    @Override
    protected void storeSettings()
    {
        // Saves the shown bonus first, since its editor values may not have reached the arrays
        // yet.
        storeBonusRanges(comboBonus.getSelectedIndex());
        int mainCount = getMainCount();
        int bonusCount = getBonusCount();
        
        config.setLotteryType("Powerball");
        
        // bet config settings
        int min = (Integer)spinMin.getValue();
        int max = (Integer)spinMax.getValue();
        // The bet config gets the same single main pool and always sorts; its bonus list leaves
        // out bonuses that share the main pool.
        TicketData betConfig = config.getBetConfig();
        betConfig.setMainCount(mainCount);
        RangeData mainRange = new RangeData();
        mainRange.setMinNumber(min);
        mainRange.setMaxNumber(max);
        mainRange.setSinglePool(true);
        betConfig.setMainRange(mainRange);
        betConfig.setSortNumbers(true);
        List<RangeData> ranges = collectBonusRanges(true);
        betConfig.setBonusCount(ranges.size());
        betConfig.setBonusRanges(ranges);
        
        // wn config settings
        TicketData wnConfig = config.getWnConfig();
        // Reset to the list size below; with betConfig false no bonus is skipped, so both values
        // equal getBonusCount().
        wnConfig.setBonusCount(bonusCount);
        wnConfig.setMainCount(mainCount);
        mainRange = new RangeData();
        mainRange.setMinNumber(min);
        mainRange.setMaxNumber(max);
        mainRange.setSinglePool(true);
        wnConfig.setMainRange(mainRange);
        wnConfig.setSortNumbers(checkSortNumbers.isSelected());
        ranges = collectBonusRanges(false);
        wnConfig.setBonusCount(ranges.size());
        wnConfig.setBonusRanges(ranges);
    }

    /**
     * Builds one RangeData per bonus with a pool id. A bonus shares the main pool only while there
     * is more than one bonus and every bonus so far has the main range; once one differs,
     * canBeMainPool stays false for the rest. Otherwise consecutive bonuses with the same range
     * share an id and a new range advances the letter: with main 1..49 and bonuses 1..10, 1..10,
     * 1..20 the ids are bonus-a, bonus-a, bonus-b; with two bonuses of 1..49 both get main and the
     * bet list is empty.
     */
    private List<RangeData> collectBonusRanges(boolean betConfig)
    {
        int min = (Integer)spinMin.getValue();
        int max = (Integer)spinMax.getValue();
        
        int bonusCount = getBonusCount();
        boolean canBeMainPool = bonusCount > 1;
        // Starts one below 'a' so the first new pool gets letter a; appending the char then gives
        // ids like bonus-a.
        char powerballId = 'a'-1;
        
        RangeData range = null;
        ArrayList<RangeData> res = new ArrayList<>(bonusCount);
        for (int i = 0; i < bonusCount; i++)
        {
            // Compared against the previous bonus's range, including one skipped from the bet
            // list, because range is reassigned before the continue.
            boolean incrementPoolId = (null == range ||
                                       range.getMinNumber() != minBonus[i] ||
                                       range.getMaxNumber() != maxBonus[i]);
            
            range = new RangeData();
            range.setMinNumber(minBonus[i]);
            range.setMaxNumber(maxBonus[i]);
            range.setLabel(bonusLabels[i]);
            range.setSinglePool(true);
            if (minBonus[i] != min || maxBonus[i] != max)
                canBeMainPool = false;
            
            // bonus ranges matching the main range are left out of the bet config,
            // the wn config keeps them
            if (canBeMainPool && betConfig)
                continue;
            
            // increment the powerball identifier only if we need a pool for a new range
            if (incrementPoolId && !canBeMainPool)
                powerballId++;
            
            range.setPoolId(canBeMainPool ? "main" : "bonus-" + powerballId);
            res.add(range);
        }
        
        return res;
    }
    
    
    @Override
    protected void initSettings()
    {
        // For a new lottery only the hint and sort checkbox are set; counts and main range keep
        // the spinner defaults, the slots keep 1..30, and updateBonusRanges shows slot 0.
        lblLottery.setText(MessageFormat.format(NbBundle.getMessage(PowerballPoolsPanel.class, "Hint_LotteryDraws"), config.getDescription().getName()));
        checkSortNumbers.setSelected(true);
        updateBonusRanges();
    }
    
    private int getMainCount()
    {
        return ((Number)spinMain.getValue()).intValue();
    }

    private int getBonusCount()
    {
        return ((Number)spinBonus.getValue()).intValue();
    }

    /**
     * Copies the shared editor into slot selIndex; -1, meaning nothing is selected, is ignored.
     */
    private void storeBonusRanges(int selIndex)
    {
        if (selIndex < 0)
            return;
        
        bonusLabels[selIndex] = txtBonusLabel.getText();
        minBonus[selIndex] = (Integer)spinMinBonus.getValue();
        maxBonus[selIndex] = (Integer)spinMaxBonus.getValue();
    }

    /**
     * Fills the shared editor from slot selIndex; setting the label text also fires the document
     * listener and so a recheck.
     */
    private void loadBonusRanges(int selIndex)
    {
        if (selIndex < 0)
            return;
        
        txtBonusLabel.setText(bonusLabels[selIndex]);
        spinMaxBonus.setValue(maxBonus[selIndex]);
        spinMinBonus.setValue(minBonus[selIndex]);
    }
    
    /**
     * Replaces the combo model with one Lbl_BONUSX entry per bonus, e.g. three entries for a count
     * of 3, then selects and loads entry 0 directly so the editor shows bonus 1 whatever events
     * the new model fires.
     */
    private void updateBonusRanges()
    {
        int bonus = getBonusCount();
        String[] labels = new String[bonus];
        for (int i = 0; i < labels.length; i++)
            labels[i] = NbBundle.getMessage(PowerballPoolsPanel.class, "Lbl_BONUSX", i+1);
        
        comboBonus.setModel(new DefaultComboBoxModel<>(labels));
        comboBonus.setSelectedIndex(0);
        loadBonusRanges(0);
    }
}
