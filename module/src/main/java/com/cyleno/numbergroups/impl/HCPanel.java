/*
 * Sorts the numbers of the current lottery into hot, cold and warm rows, based on how often they
 * appear in the draws picked in a draw selector, and builds a named number group set from those
 * rows inside a modal dialog. A selection change in the draw selector, or a change to any of the
 * four spinners, calls refreshNumbers. That method counts appearances in a recent window of draws
 * and in the older remainder, then hands three lists to the inner table model, which shows one
 * list per row. The Create button stays disabled until more than one draw is selected and the name
 * field holds text other than the prompt. Pressing it builds three discrete groups and stores the
 * set, which getNumberGroupSet returns; the set stays null until that happens. Two flags stop a
 * name the user typed from being replaced by the automatic date-based name.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.DrawSelectorFactory;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class HCPanel extends JPanel
{
    /**
     * Comes from a DrawSelectorFactory in the current lottery's lookup when one is registered,
     * else the default selector; its selection is the only input to the classification.
     */
    private final DrawSelector drawSelector;
    private final HCModel model;
    private final JButton btnCreate;
    /**
     * True only while more than one draw is selected; it is one of the conditions for enabling
     * Create.
     */
    private boolean hasDraws = false;
    /**
     * Prompt text put in the name field at start; enableCreateButton treats it as no name, and
     * focusing the field selects it so typing replaces it.
     */
    private final static String DEFAULT_GROUP_NAME = NbBundle.getMessage(HCPanel.class, "Prompt_EnterGroupName");
    /**
     * Number of most recent draws that form the "before" window; it starts at 4 within 1..10, and
     * onDrawSelectionChange lowers its maximum to the selection size minus one.
     */
    private final SpinnerNumberModel limitModel;
    /**
     * Stays true until the user edits the name; while true, every selection with enough draws
     * overwrites the name with one built from the latest draw's date.
     */
    private boolean hasDefaultName = true;
    /**
     * Set only around programmatic setText calls so the document listener does not mistake them
     * for user edits and clear hasDefaultName.
     */
    private boolean ignoreChanges = false;
    private NumberGroupSet set = null;
    
    public HCPanel()
    {
        // Must run first, because the spinners, table, text field and draw panel used below are
        // created there.
        initComponents();
        
        btnCreate = new JButton(NbBundle.getMessage(HCPanel.class, "Btn_CREATE"));
        btnCreate.setEnabled(false);
        
        DrawSelectorFactory df = Lottery.getCurrent().getLookup().lookup(DrawSelectorFactory.class);
        if(null == df)
        {
            drawSelector = ControlsFactory.createDefaultDrawSelector();
        }else
        {
            drawSelector = df.createDefault(Lottery.getCurrent(), true);
        }
        
        // Replaces the model the generated code left on spinHotLimit; the field is kept so the
        // maximum can be changed later.
        limitModel = new SpinnerNumberModel(4, 1, 10, 1);
        spinHotLimit.setModel(limitModel);
        
        // One listener is shared by all four spinners and recomputes from the selector's current
        // draws even when fewer than two are selected; onDrawSelectionChange's setValue also
        // reaches it whenever the value actually changes.
        ChangeListener cl = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                refreshNumbers(drawSelector.getSelectedDraws(), drawSelector.getDrawConfig());
            }
        };
        
        limitModel.addChangeListener(cl);
        spinMinHotBefore.addChangeListener(cl);
        spinMinHotAfter.addChangeListener(cl);
        spinMinWarm.addChangeListener(cl);
        
        model = new HCModel();

        // The cast just below relies on initComponents having created tableNumbers as an
        // ExtendedTable, although the field is typed JTable.
        tableNumbers.setModel(model);
        
        ((ExtendedTable)tableNumbers).setCellDecorators(new TableCellDecorator[]{new MyDecorator()});
        
        Utilities.adjustPreferredSize(scrollTable, tableNumbers, 3);

        this.panelDraws.add(drawSelector.getComponent(), BorderLayout.CENTER);
        
        // Every property change from the selector, whatever its name, triggers a full
        // recomputation.
        drawSelector.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                onDrawSelectionChange();
            }
        });
        
        btnCreate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doCreateGroup();
            }
        });
        
        // Done before the document listener is added, so this text does not flip hasDefaultName to
        // false.
        txtName.setText(DEFAULT_GROUP_NAME);
        txtName.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent e) 
            {
                if(DEFAULT_GROUP_NAME.equals(txtName.getText()))
                {
                    txtName.selectAll();
                }
            }
        });
        
        // Each edit re-checks the button before the ignoreChanges test, so programmatic names
        // update it too; only real user edits mark the name as custom, and clearing the field
        // afterwards still leaves it custom.
        txtName.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                enableCreateButton();
                if(ignoreChanges)
                {
                    return;
                }
                hasDefaultName = false;
            }

            public void removeUpdate(DocumentEvent e)
            {
                enableCreateButton();
                if(ignoreChanges)
                {
                    return;
                }                
                hasDefaultName = false;
            }

            public void changedUpdate(DocumentEvent e)
            {
                enableCreateButton();
                if(ignoreChanges)
                {
                    return;
                }                
                hasDefaultName = false;
            }
        });
        
    }
    
    /**
     * At least two draws are required so that one draw can remain outside the hot window; e.g. 3
     * selected with a limit of 4 gives maximum 2 and value 2, i.e. two recent draws and one older
     * draw.
     */
    private void onDrawSelectionChange()
    {
        List<Draw> draws = drawSelector.getSelectedDraws();
        this.hasDraws = draws.size() > 1;
        
        if(hasDraws)
        {
            int value = limitModel.getNumber().intValue();
            // setMaximum does not clamp the current value, so setValue below is what brings an
            // out-of-range value back into range.
            limitModel.setMaximum(draws.size() - 1);
            value = Math.min(value, draws.size() - 1);
            limitModel.setValue(value);
            
            if(hasDefaultName)
            {
                // Uses the last element of the selection, the same draw that refreshNumbers puts
                // first after reversing.
                Draw latestDraw = draws.get(draws.size() - 1);
                
                ignoreChanges = true;
                txtName.setText(NbBundle.getMessage(HCPanel.class, "Default_HC_GroupName", latestDraw.getDate().toString()));
                ignoreChanges = false;
            }
            
            this.refreshNumbers(draws, drawSelector.getDrawConfig());
        }else
        {
            // With zero or one draw the model gets three empty, non-null lists, so colCount drops
            // to 0 and only the label column remains.
            ArrayList<PoolNumber> empty = new ArrayList<PoolNumber> (0);
            model.setNumbers(empty, empty, empty);
        }
        
        // Needed on both branches because hasDraws may just have changed.
        enableCreateButton();
    }
    
    /**
     * Works on a copy so that reversing does not reorder the selector's list; after reversing,
     * index 0 is the selection's last draw and the first hotLimit draws form the window.
     */
    private void refreshNumbers(List<Draw> draws, TicketConfig drawConfig)
    {
        draws = new ArrayList<Draw> (draws);
        Collections.reverse(draws);
        
        // HashMap lookups below require PoolNumber equality to match the instances from createAll
        // against those from PoolNumber.create.
        List<PoolNumber> allNumbers = PoolNumber.createAll(drawConfig);
        ArrayList<PoolNumber> hot = new ArrayList<PoolNumber> (allNumbers.size());
        ArrayList<PoolNumber> cold = new ArrayList<PoolNumber> (allNumbers.size());
        ArrayList<PoolNumber> warm = new ArrayList<PoolNumber> (allNumbers.size());
        
        int minHotBefore = ((Number)spinMinHotBefore.getValue()).intValue();
        int minHotAfter = ((Number)spinMinHotAfter.getValue()).intValue();
        int minWarm = ((Number)spinMinWarm.getValue()).intValue();
        // the limit may still exceed the number of selected draws while the spinner maximum is being adjusted
        int hotLimit = Math.min(limitModel.getNumber().intValue(), draws.size());
        
        Map<PoolNumber, Integer> groupA = new HashMap<PoolNumber, Integer> (allNumbers.size());
        Map<PoolNumber, Integer> groupB = new HashMap<PoolNumber, Integer> (allNumbers.size());
        for(int i = 0; i < hotLimit; ++i)
        {
            Draw d = draws.get(i);
            // Only main numbers are counted, and each position's pool id comes from that draw's
            // own config and is passed to create with the value.
            for(int j = 0; j < d.getMainNumberCount(); ++j)
            {
                int num = d.getNumberAt(j);
                String poolId = d.getConfig().getMainNumberPoolId(j);
                
                PoolNumber pn = PoolNumber.create(num, poolId, d.getConfig());
                Integer occurrence = groupA.get(pn);
                if(null == occurrence)
                    occurrence = 0;
                // Pre-increment bumps the boxed count before storing it, so a first appearance
                // stores 1.
                groupA.put(pn, ++occurrence);
            }
        }
        
        // Draws older than the window feed the second count.
        for(int i = hotLimit; i < draws.size(); ++i)
        {
            Draw d = draws.get(i);
            for(int j = 0; j < d.getMainNumberCount(); ++j)
            {
                int num = d.getNumberAt(j);
                String poolId = d.getConfig().getMainNumberPoolId(j);
                
                PoolNumber pn = PoolNumber.create(num, poolId, d.getConfig());

                Integer occurrence = groupB.get(pn);
                if(null == occurrence)
                    occurrence = 0;
                groupB.put(pn, ++occurrence);
            }
        }
        
        // Only numbers from createAll are classified, so a drawn number not in that list is
        // counted but never shown.
        for(PoolNumber num: allNumbers)
        {
            int occurrenceBefore = 0;
            int occurrenceAfter = 0;
            if(null != groupA.get(num))
                occurrenceBefore = groupA.get(num);
            
            if(null != groupB.get(num))
                occurrenceAfter = groupB.get(num);
            
            // Hot needs both thresholds; otherwise warm needs the total count. E.g. with defaults
            // 1, 0 and 1: seen in the window is hot, seen only in older draws is warm, never seen
            // is cold. minHotAfter 0 makes the second test always pass.
            if(occurrenceBefore >= minHotBefore && occurrenceAfter >= minHotAfter)
            {
                hot.add(num);
            }else
            if(occurrenceBefore + occurrenceAfter >= minWarm)
            {
                warm.add(num);
            }else
            {
                cold.add(num);
            }
        }
        
        // Argument order hot, cold, warm matches setNumbers and table rows 0, 1, 2.
        model.setNumbers(hot, cold, warm);
    }
    
    /**
     * Has three fixed rows; column 0 holds the row label and later columns hold the row's numbers,
     * padded with nulls up to the longest list.
     */
    private class HCModel extends ExtendedTableModel
    {
        private List<PoolNumber> hot, cold, warm;
        /**
         * Holds 10 before any data arrives, so the empty table starts with ten number columns.
         */
        private int colCount = 10;
        
        public int getRowCount()
        {
            return 3;
        }

        public int getColumnCount()
        {
            return 1 + colCount;
        }

        /**
         * The label column answers even before data exists; for other columns the index shifts
         * left by one. E.g. column 3 in row 1 is cold.get(2), and an index past the list's end
         * gives null.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if(0 == columnIndex)
            {
                switch(rowIndex)
                {
                    case 0: return NbBundle.getBundle(HCPanel.class).getString("Lbl_HOT");
                    case 1: return NbBundle.getBundle(HCPanel.class).getString("Lbl_COLD");
                    case 2: return NbBundle.getBundle(HCPanel.class).getString("Lbl_WARM");
                }
            }
            
            if(null == hot)
            {
                return null;
            }
            
            List<PoolNumber> numbers = hot;
            if(rowIndex == 1)
            {
                numbers = cold;
            }else
            if(rowIndex == 2)
            {
                numbers = warm;
            }
            
            columnIndex--;
            if(columnIndex >= numbers.size())
                return null;
            
            return numbers.get(columnIndex);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            if(columnIndex > 0)
                return Integer.class;
            
            return super.getColumnClass(columnIndex);
        }

        /**
         * Only the label column can be resized; number columns keep their width.
         */
        public boolean isColumnResizable(int columnIndex)
        {
            return 0 == columnIndex;
        }

        @Override
        public String getColumnName(int column)
        {
            if(0 == column)
            {
                return " ";
            }
            return String.valueOf(column);
        }

        /**
         * Stores the caller's lists as given and fires a structure change, because the column
         * count follows the longest list and may differ from the last call.
         */
        private void setNumbers(ArrayList<PoolNumber> hot, ArrayList<PoolNumber> cold, ArrayList<PoolNumber> warm)
        {
            this.hot = hot;
            this.cold = cold;
            this.warm = warm;
            this.colCount = hot.size();
            colCount = Math.max(colCount, cold.size());
            colCount = Math.max(colCount, warm.size());
            fireTableStructureChanged();
        }
    }
    
    /**
     * Returns the set from the last Create press, or null if Create was never pressed.
     */
    NumberGroupSet getNumberGroupSet()
    {
        return this.set;
    }
    
    /**
     * Returns early only if the model was never filled; otherwise it builds hot, cold and warm
     * groups in that order, each named by its localized label, and names the set after the text
     * field.
     */
    private void doCreateGroup()
    {
        if(null == model.hot)
            return;
        
        ArrayList<NumberGroup> groups = new ArrayList<NumberGroup> (3);
        
        Map<String, Set<Integer>> numbers = createNumbersMap(model.hot);
        DiscreteNumberGroup group = new DiscreteNumberGroup(NbBundle.getMessage(HCPanel.class, "Lbl_HOT"), numbers, true);
        groups.add(group);
        
        numbers = createNumbersMap(model.cold);
        group = new DiscreteNumberGroup(NbBundle.getMessage(HCPanel.class, "Lbl_COLD"), numbers, true);
        groups.add(group);
        
        numbers = createNumbersMap(model.warm);
        group = new DiscreteNumberGroup(NbBundle.getBundle(HCPanel.class).getString("Lbl_WARM"), numbers, true);
        groups.add(group);
        
        set = Accessor.DEFAULT.createNumberGroupSet(txtName.getText(), groups);
    }
    
    /**
     * Groups numbers by pool id into sets, so a repeated number appears once and an empty list
     * yields an empty map.
     */
    private Map<String, Set<Integer>> createNumbersMap(List<PoolNumber> poolNumbers)
    {
        Map<String, Set<Integer>> res = new HashMap<String, Set<Integer>> (5);
        for(PoolNumber num: poolNumbers)
        {
            String poolId = num.getPoolId();
            int number = num.getNumber();
            Set<Integer> numbers = res.get(poolId);
            if(null == numbers)
            {
                numbers = new HashSet<Integer> (poolNumbers.size());
                res.put(poolId, numbers);
            }
            numbers.add(number);
        }
        
        return res;
    }
    
    /**
     * E.g. a custom name with one selected draw still leaves Create disabled, since hasDraws is
     * false.
     */
    private void enableCreateButton()
    {
        this.btnCreate.setEnabled(hasDraws && !txtName.getText().isEmpty() && !DEFAULT_GROUP_NAME.equals(txtName.getText()));
    }
    
    /**
     * The dialog is modal, so setVisible blocks until it closes; Create is the only option besides
     * Cancel and is also the default.
     */
    public void showDialog()
    {
        DialogDescriptor dd = new DialogDescriptor(this, 
                    NbBundle.getBundle(HCPanel.class).getString("Title_CreateHotCold"), true, 
                    new Object[]{btnCreate, DialogDescriptor.CANCEL_OPTION},
                    btnCreate, 0, 
                    new HelpCtx("com.cyleno.numbergroups.impl.ManagerPanel"), null);
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        dlg.setVisible(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panelDraws = new JPanel();
        lblDraws = new JLabel();
        lblHotLimit = new JLabel();
        spinHotLimit = ControlsFactory.createSpinner();
        scrollTable = new JScrollPane();
        tableNumbers = new ExtendedTable();
        jLabel3 = new JLabel();
        txtName = new JTextField();
        lblMinHot = new JLabel();
        spinMinHotBefore = ControlsFactory.createSpinner();
        lblMaxCold = new JLabel();
        spinMinWarm = ControlsFactory.createSpinner();
        lblMinHotAfter = new JLabel();
        spinMinHotAfter = ControlsFactory.createSpinner();

        // The grid has these rows: 0 draw selector, 1 hot limit, 2 minimum hot before and after, 3
        // minimum warm, 4 name, 5 table.
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        panelDraws.setLayout(new BorderLayout(3, 3));
        org.openide.awt.Mnemonics.setLocalizedText(lblDraws, NbBundle.getMessage(HCPanel.class, "HCPanel.lblDraws.text")); // NOI18N
        panelDraws.add(lblDraws, BorderLayout.WEST);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(panelDraws, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(lblHotLimit, NbBundle.getMessage(HCPanel.class, "HCPanel.lblHotLimit.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(lblHotLimit, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 10, 0);
        add(spinHotLimit, gridBagConstraints);

        // The number of columns varies with the longest list, so the horizontal bar stays visible
        // so that layout does not shift.
        scrollTable.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollTable.setViewportView(tableNumbers);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(scrollTable, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(HCPanel.class, "HCPanel.jLabel3.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 0, 0);
        add(txtName, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(lblMinHot, NbBundle.getBundle(HCPanel.class).getString("HCPanel.lblMinHot.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(lblMinHot, gridBagConstraints);

        // Minimum window appearances for hot; its lower bound of 1 means a number unseen in the
        // window is never hot.
        spinMinHotBefore.setModel(new SpinnerNumberModel(1, 1, 99, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 10, 0);
        add(spinMinHotBefore, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(lblMaxCold, NbBundle.getBundle(HCPanel.class).getString("HCPanel.lblMaxCold.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(lblMaxCold, gridBagConstraints);

        // Minimum total appearances for warm; anything below goes to cold.
        spinMinWarm.setModel(new SpinnerNumberModel(1, 1, 99, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 10, 0);
        add(spinMinWarm, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(lblMinHotAfter, NbBundle.getBundle(HCPanel.class).getString("HCPanel.lblMinHotAfter.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 10, 0);
        add(lblMinHotAfter, gridBagConstraints);

        // Minimum appearances after the window for hot; the default 0 makes hot depend on the
        // window alone.
        spinMinHotAfter.setModel(new SpinnerNumberModel(0, 0, 99, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 3, 10, 0);
        add(spinMinHotAfter, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
        
    /**
     * Reads the panel background once, at construction, and keeps a plain Color built from its RGB
     * value.
     */
    public static class MyDecorator extends TableCellDecorator
    {
        private final Color bkColor;
        
        public MyDecorator()
        {
            Color c = new JPanel().getBackground();
            if(null != c)
                bkColor = new Color(c.getRGB());
            else
                bkColor = null;
        }
        
        /**
         * Only empty, unselected cells are recoloured, so padding beyond a short row blends with
         * the panel; other cells keep the renderer's colours.
         */
        public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected)
        {
            if(null == value && !selected && null != bkColor)
            {
                renderer.setBackground(bkColor);
                return;
            }
        }
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel3;
    private JLabel lblDraws;
    private JLabel lblHotLimit;
    private JLabel lblMaxCold;
    private JLabel lblMinHot;
    private JLabel lblMinHotAfter;
    private JPanel panelDraws;
    private JScrollPane scrollTable;
    private JSpinner spinHotLimit;
    private JSpinner spinMinHotAfter;
    private JSpinner spinMinHotBefore;
    private JSpinner spinMinWarm;
    private JTable tableNumbers;
    private JTextField txtName;
    // End of variables declaration//GEN-END:variables

}
