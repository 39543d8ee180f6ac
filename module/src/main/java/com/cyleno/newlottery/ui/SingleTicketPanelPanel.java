/*
 * Edits how one number pool's numbers are laid out on a ticket grid, and shows a live, disabled
 * preview of the result. The pool is either "main" or a bonus pool id. Both the stored layout and
 * the preview are built from a per-pool TicketConfig derived from the lottery's bet config. The
 * user picks a fill order and a first-number corner and sets one grid dimension; the other
 * dimension and the allowed offset are recomputed from the pool's number range. Listeners react to
 * each control, and ignoreChanges mutes them during programmatic updates so recalculation does not
 * cascade or overwrite loaded values.
 */
package com.cyleno.newlottery.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.impl.Accessor;
import com.cyleno.newlottery.LotteryData;
import com.cyleno.newlottery.PanelData;
import com.cyleno.newlottery.SinglePanelData;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;
import com.cyleno.ui.ticketpanel.TicketPanelFactory;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class SingleTicketPanelPanel extends AbstractPanel {
    
    /**
     * Raised while code changes the controls itself, so the item and change listeners return early
     * instead of recomputing dimensions or rebuilding the preview mid-update; each method that
     * raises it lowers it again at its end.
     */
    private boolean ignoreChanges = false;
    
    /**
     * Either "main" or a bonus pool id; it picks which range getTicketConfig builds and the key
     * under which the layout is loaded and stored.
     */
    private final String poolId;

    private JComboBox comboFirstNumber;
    private JComboBox comboNumberOrder;
    private JLabel lblEmptyBoxes;
    private JLabel lblFirstNumber;
    private JLabel lblNumberOrder;
    private JLabel lblRowsAndCols1;
    private JLabel lblRowsAndCols2;
    private JLabel lblRowsAndCols3;
    private JLabel lblSpacer;
    private JPanel panelOffsets;
    private JPanel panelPanel;
    private JPanel panelRowsCols;
    private JSpinner spinCols;
    private JSpinner spinOffset;
    private JSpinner spinRows;
    
    SingleTicketPanelPanel(String poolId, LotteryData config, boolean isEditor) {
        super(config, isEditor);
        this.poolId = poolId;
        // Only bonus pool pages get a name carrying their pool label, so pages for several pools
        // can be told apart; the main pool's page is not renamed here.
        if (!"main".equals(poolId)) {
            String label = config.getBetConfig().getTicketConfig().getBonusPoolLabel(poolId);
            setName(NbBundle.getMessage(SingleTicketPanelPanel.class, "Lbl_PanelLayoutFor", label)); //NOI18N
        }
        // Components must exist before the models and listeners below are attached to them.
        initComponents();
        Object[] ordering = new Object[]{
            TicketPanelConfig.Ordering.leftToRight,
            TicketPanelConfig.Ordering.topToBottom,
            TicketPanelConfig.Ordering.rightToLeft,
            TicketPanelConfig.Ordering.bottomToTop
        };
        comboNumberOrder.setModel(new DefaultComboBoxModel(ordering));
        comboNumberOrder.setSelectedIndex(0);
        // Changing the fill order changes which corners are valid for the first number and which
        // dimension the user sets, so the corner list is rebuilt before rows and columns are
        // recomputed and the preview redrawn.
        comboNumberOrder.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED
                // event for the new one; skipping DESELECTED makes the work run once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED || ignoreChanges) {
                    return;
                }
                updateFirstNumber();
                updateRowsAndCols();
                switchPanel();
            }
        });
        Object[] firstNumber = new Object[]{
            TicketPanelConfig.FirstNumberPosition.topLeft,
            TicketPanelConfig.FirstNumberPosition.topRight,
            TicketPanelConfig.FirstNumberPosition.bottomLeft,
            TicketPanelConfig.FirstNumberPosition.bottomRight
        };
        comboFirstNumber.setModel(new DefaultComboBoxModel(firstNumber));
        comboFirstNumber.setSelectedIndex(0);
        // The first-number corner affects only the preview, not the grid size, so no recalculation
        // is needed here.
        ItemListener il = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED || ignoreChanges) {
                    return;
                }
                switchPanel();
            }
        };
        comboFirstNumber.addItemListener(il);
        
        // Shared by all three spinners, since a new row, column or offset count can change the
        // derived dimension and the offset limit.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (ignoreChanges) {
                    return;
                }
                updateRowsAndCols();
                switchPanel();
            }
        };
        spinCols.addChangeListener(cl);
        spinOffset.addChangeListener(cl);
        spinRows.addChangeListener(cl);
        
    }

    /**
     * Lays out the rows and columns line at grid row 0, the fill order at row 1, the first-number
     * corner at row 2 and the empty-boxes offset at row 3, with the preview in column 3 spanning
     * five rows and taking all extra space through its weights.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        lblFirstNumber = new JLabel();
        comboFirstNumber = new JComboBox();
        lblNumberOrder = new JLabel();
        comboNumberOrder = new JComboBox();
        panelPanel = new JPanel();
        panelRowsCols = new JPanel();
        lblRowsAndCols1 = new JLabel();
        spinCols = ControlsFactory.createSpinner();
        spinRows = ControlsFactory.createSpinner();
        lblRowsAndCols2 = new JLabel();
        lblRowsAndCols3 = new JLabel();
        lblSpacer = new JLabel();
        panelOffsets = new JPanel();
        lblEmptyBoxes = new JLabel();
        spinOffset = ControlsFactory.createSpinner();

        setLayout(new java.awt.GridBagLayout());

        lblFirstNumber.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblFirstNumber.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
        add(lblFirstNumber, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 4, 0, 0);
        add(comboFirstNumber, gridBagConstraints);

        lblNumberOrder.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblNumberOrder.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
        add(lblNumberOrder, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 4, 0, 0);
        add(comboNumberOrder, gridBagConstraints);

        // BorderLayout lets switchPanel swap in a single preview component at a time.
        panelPanel.setMaximumSize(new java.awt.Dimension(200, 200));
        panelPanel.setMinimumSize(new java.awt.Dimension(151, 151));
        panelPanel.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(panelPanel, gridBagConstraints);

        panelRowsCols.setLayout(new java.awt.GridBagLayout());

        lblRowsAndCols1.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblRowsAndCols1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelRowsCols.add(lblRowsAndCols1, gridBagConstraints);

        // Starting model for columns is 5 within 1 to 100; updateRowsAndCols later lowers the
        // maximum to the number of boxes when columns set the layout.
        spinCols.setModel(new SpinnerNumberModel(5, 1, 100, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRowsCols.add(spinCols, gridBagConstraints);

        // Same starting model for rows; its maximum is lowered when a vertical order makes rows
        // the dimension the user sets.
        spinRows.setModel(new SpinnerNumberModel(5, 1, 100, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRowsCols.add(spinRows, gridBagConstraints);

        lblRowsAndCols2.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblRowsAndCols2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRowsCols.add(lblRowsAndCols2, gridBagConstraints);

        lblRowsAndCols3.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblRowsAndCols3.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRowsCols.add(lblRowsAndCols3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        panelRowsCols.add(lblSpacer, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        add(panelRowsCols, gridBagConstraints);

        panelOffsets.setLayout(new java.awt.GridBagLayout());

        lblEmptyBoxes.setText(NbBundle.getMessage(SingleTicketPanelPanel.class, "SingleTicketPanelPanel.lblEmptyBoxes.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panelOffsets.add(lblEmptyBoxes, gridBagConstraints);

        // Offset starts at 0 with a maximum of 100; updateRows or updateCols narrow the maximum to
        // one less than the dimension the user sets.
        spinOffset.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        panelOffsets.add(spinOffset, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 10, 0);
        add(panelOffsets, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Always reports valid, so switchPanel builds a preview every time.
     */
    @Override
    protected boolean isInputValid() {
        return true;
    }

    @Override
    protected void loadSettings() {
        // Listeners are muted while stored values are pushed into the controls; otherwise each
        // setter would recompute the derived dimension and rebuild the preview, and could replace
        // the stored rows or columns.
        ignoreChanges = true;
        PanelData pd = config.getPanelConfig();
        // Assumes a layout for this pool has already been stored in the panel config.
        SinglePanelData spd = pd.getPanel(getPoolId());
        comboNumberOrder.setSelectedItem(spd.getOrdering());
        comboFirstNumber.setSelectedItem(spd.getFirstNumber());
        spinCols.setValue(spd.getCols());
        spinRows.setValue(spd.getRows());
        // Offsets are keyed by the pool's lowest number; no entry means no empty leading boxes, so
        // the spinner shows 0.
        int offset = 0;
        if (null != spd.getNumber2offset().get(getMinNumber())) {
            offset = spd.getNumber2offset().get(getMinNumber());
        }
        spinOffset.setValue(offset);
        // One preview rebuild after all controls are set, since the listeners were muted.
        switchPanel();
        ignoreChanges = false;
    }

    @Override
    protected void storeSettings() {
        PanelData pd = config.getPanelConfig();
        // A new SinglePanelData is built from the controls rather than editing the loaded one, so
        // only the values set here are passed to setPanel.
        SinglePanelData spd = new SinglePanelData();
        spd.setCols(getCols());
        spd.setRows(getRows());
        spd.setFirstNumber(getFirstNumberPosition());
        spd.setOrdering(getOrdering());
        // The offset map is set only when there are empty boxes; a zero offset leaves
        // SinglePanelData's own default. The key is the pool's lowest number, matching
        // loadSettings.
        if (getOffset() > 0) {
            Map<Integer, Integer> offsets = new HashMap<Integer, Integer>(1);
            offsets.put(getMinNumber(), getOffset());
            spd.setNumber2offset(offsets);
        }
        pd.setPanel(getPoolId(), spd);
    }
    
    /**
     * Bounds and corner choices are first set up for the current order, then defaults are chosen.
     * A single main pool fills left to right with up to 6 columns, and other layouts fill top to
     * bottom with up to 10 rows. Each min keeps the dimension within the range, so a range of 4
     * gives 4 columns. Selections that actually change a control go through the listeners, which
     * recompute the other dimension.
     */
    @Override
    protected void initSettings() {
        updateRowsAndCols();
        updateFirstNumber();
        if (config.getBetConfig().getTicketConfig().isSingleMainPool()) {
            comboNumberOrder.setSelectedItem(TicketPanelConfig.Ordering.leftToRight);
            comboFirstNumber.setSelectedItem(TicketPanelConfig.FirstNumberPosition.topLeft);
            spinCols.setValue(Math.min(6, getTicketConfig().getNumberRange()));
        } else {
            comboNumberOrder.setSelectedItem(TicketPanelConfig.Ordering.topToBottom);
            comboFirstNumber.setSelectedItem(TicketPanelConfig.FirstNumberPosition.topLeft);
            spinRows.setValue(Math.min(10, getTicketConfig().getNumberRange()));
        }      
        switchPanel();
    }
    
    /**
     * Builds the preview's layout from the current controls. The config always uses the id "main",
     * the same id switchPanel disables. The offset is keyed by the pool's lowest number and is
     * added only when positive.
     */
    private TicketPanelSetup getPanelSetup() {
        Map<Integer, Integer> offsets = new HashMap<Integer, Integer>(1);
        if (getOffset() > 0) {
            offsets.put(getTicketConfig().getMinNumber(), getOffset());
        }
        int cols = getCols();
        int rows = getRows();
        TicketPanelConfig panelConfig = new TicketPanelConfig(rows, cols, getOrdering(), getFirstNumberPosition(), offsets, "main");
        return new TicketPanelSetup(panelConfig, new HashMap<>(0));
    }
    
    /**
     * The spinner models hold Integer values, so these casts unbox directly; the combo getters
     * rely on the models holding only the enum values set in this class.
     */
    private int getRows() {
        return (Integer) spinRows.getValue();
    }
    
    private int getCols() {
        return (Integer) spinCols.getValue();
    }
    
    private int getOffset() {
        return (Integer) spinOffset.getValue();
    }
    
    private TicketPanelConfig.Ordering getOrdering() {
        return (TicketPanelConfig.Ordering) comboNumberOrder.getSelectedItem();
    }
    
    private TicketPanelConfig.FirstNumberPosition getFirstNumberPosition() {
        return (TicketPanelConfig.FirstNumberPosition) comboFirstNumber.getSelectedItem();
    }
    
    /**
     * Replaces the preview with a fresh number selector built from the current controls, disabled
     * so it only displays. Children are removed and added after layout, so invalidate, revalidate
     * and repaint are needed for the new preview to be laid out and drawn.
     */
    private void switchPanel() {
        panelPanel.removeAll();
        if (isInputValid()) {
            TicketPanelSetup tps = getPanelSetup();
            NumberSelector ns = TicketPanelFactory.createPanelNumberSelector(getTicketConfig(), tps, false);
            ns.setEnabled("main", false);
            panelPanel.add(ns.getComponent(), BorderLayout.EAST);
        } else {
            JLabel lbl = new JLabel(NbBundle.getMessage(SingleTicketPanelPanel.class, "<INVALID SELECTION>")); //NOI18N
            lbl.setHorizontalAlignment(JLabel.CENTER);
            panelPanel.add(lbl, BorderLayout.CENTER);
        }
        panelPanel.invalidate();
        panelPanel.revalidate();
        panelPanel.repaint();
    }
    
    /**
     * Left-to-right and right-to-left fills are horizontal: the user sets columns and rows are
     * derived. The other two orders are vertical, which works the other way round.
     */
    private boolean isHorizontalLayout() {
        return getOrdering() == TicketPanelConfig.Ordering.leftToRight ||
               getOrdering() == TicketPanelConfig.Ordering.rightToLeft;
    }
    
    /**
     * Enables only the spinner the user sets and caps it at the number of boxes, so no line holds
     * more boxes than the grid needs, then derives the other dimension. Listeners are muted so the
     * setValue calls below do not re-enter this method.
     */
    private void updateRowsAndCols() {
        ignoreChanges = true;
        boolean isHorizontal = isHorizontalLayout();
        spinCols.setEnabled(isHorizontal);
        spinRows.setEnabled(!isHorizontal);
        int numOfBoxes = getNumberOfBoxes();
        if (isHorizontal) {
            ((SpinnerNumberModel) spinCols.getModel()).setMaximum(numOfBoxes);
            updateRows();
        } else {
            ((SpinnerNumberModel) spinRows.getModel()).setMaximum(numOfBoxes);
            updateCols();
        }
        ignoreChanges = false;
    }
    
    /**
     * Rows are the ceiling of boxes over columns. For example, a range of 49 with offset 0 and 6
     * columns gives 49 / 6 = 8 remainder 1, so 9 rows; when the main pool is not single, this is
     * multiplied by the main number count, so a count of 6 gives 54.
     */
    private void updateRows() {
        if (!isHorizontalLayout()) {
            return;
        }
        int numOfBoxes = getNumberOfBoxes();
        int rows = numOfBoxes / getCols();
        if (numOfBoxes % getCols() > 0) {
            rows++;
        }
        if (!getTicketConfig().isSingleMainPool()) {
            rows *= getTicketConfig().getMainNumberCount();
        }
        spinRows.setValue(rows);
        ((SpinnerNumberModel) spinOffset.getModel()).setMaximum(getCols() - 1);
        if (getOffset() > getCols() - 1) {
            spinOffset.setValue(getCols() - 1);
        }
    }
    
    /**
     * Mirror of updateRows for vertical orders: columns are the ceiling of boxes over rows. For
     * example, 49 boxes in 10 rows gives 4 remainder 9, so 5 columns, multiplied by the main
     * number count when the main pool is not single.
     */
    private void updateCols() {
        if (isHorizontalLayout()) {
            return;
        }
        int numOfBoxes = getNumberOfBoxes();
        int cols = numOfBoxes / getRows();
        if (numOfBoxes % getRows() > 0) {
            cols++;
        }
        if (!getTicketConfig().isSingleMainPool()) {
            cols *= getTicketConfig().getMainNumberCount();
        }
        spinCols.setValue(cols);
        ((SpinnerNumberModel) spinOffset.getModel()).setMaximum(getRows() - 1);
        if (getOffset() > getRows() - 1) {
            spinOffset.setValue(getRows() - 1);
        }
    }
    
    /**
     * Offers only the two corners paired with the chosen order, for example top left or top right
     * for a top-to-bottom fill, and selects the first of them. Left to right is the default
     * branch, so any order not listed also gets those corners.
     */
    private void updateFirstNumber() {
        Object[] firstNumber = null;
        switch (getOrdering()) {
            case topToBottom: {
                firstNumber = new Object[]{
                    TicketPanelConfig.FirstNumberPosition.topLeft,
                    TicketPanelConfig.FirstNumberPosition.topRight
                };
                break;
            }
            case rightToLeft: {
                firstNumber = new Object[]{
                    TicketPanelConfig.FirstNumberPosition.topRight,
                    TicketPanelConfig.FirstNumberPosition.bottomRight
                };
                break;
            }
            case bottomToTop: {
                firstNumber = new Object[]{
                    TicketPanelConfig.FirstNumberPosition.bottomLeft,
                    TicketPanelConfig.FirstNumberPosition.bottomRight
                };
                break;
            }
            default: {
                // left to right
                firstNumber = new Object[]{
                    TicketPanelConfig.FirstNumberPosition.topLeft,
                    TicketPanelConfig.FirstNumberPosition.bottomLeft
                };
            }
        }
        comboFirstNumber.setModel(new DefaultComboBoxModel(firstNumber));
        comboFirstNumber.setSelectedIndex(0);
    }
    
    String getPoolId() {
        return poolId;
    }
    
    /**
     * Lowest number of this pool's range, used as the key of the offset map.
     */
    private int getMinNumber() {
        return getTicketConfig().getMinNumber();
    }
    
    /**
     * Grid cells needed are the pool's number range plus the empty leading boxes; for example, a
     * range of 49 with offset 2 needs 51 boxes.
     */
    private int getNumberOfBoxes() {
        int numOfBoxes = getTicketConfig().getNumberRange();
        numOfBoxes += getOffset();
        return numOfBoxes;
    }

    /**
     * Creates a new TicketConfig on each call, so it reflects the bet config at the time of the
     * call. For "main" it copies the main pool's range, number count and flags, passing empty
     * arrays and an empty map for the other arguments. For a bonus pool it uses that pool's bonus
     * range with a count of 1, a single pool and sorted numbers.
     */
    private TicketConfig getTicketConfig() {
        TicketConfig mainConfig = config.getBetConfig().getTicketConfig();
        if ("main".equals(getPoolId())) {
            int min = mainConfig.getMinNumber();
            int max = mainConfig.getMaxNumber();
            int count = mainConfig.getMainNumberCount();
            return Accessor.DEFAULT.createTicketConfig(min, max, count, mainConfig.isSingleMainPool(), 
                    new int[0], new int[0], new String[0], new HashMap<>(0), mainConfig.numbersAreSorted(), mainConfig.isDrawConfig());
        } else {
            int min = mainConfig.getMinBonus(poolId);
            int max = mainConfig.getMaxBonus(poolId);
            return Accessor.DEFAULT.createTicketConfig(min, max, 1, true,
                    new int[0], new int[0], new String[0], new HashMap<>(0), true, mainConfig.isDrawConfig());
        }
    }
}
