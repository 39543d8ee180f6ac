/*
 * Shows a Swing panel with a square grid of counts from the stats module, one row and one column
 * per lottery number. The grid holds pair counts, or hit counts when built as combined. Below it,
 * a checkbox and two spinners set a minimum and maximum sum for the module. The spinner bounds are
 * reset from the smallest and largest off-diagonal counts each time the data is refreshed. When
 * mode is 0, selecting grid rows passes those row indices to the module as its number range.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.ui.grid.SortableGridTable;
import com.cyleno.ui.grid.SortableGridTableModel;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.util.NaValue;
import com.cyleno.util.NumberWrapper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SumRangeDisplayer extends AbstractStatsDisplayer implements ListSelectionListener
{
    /**
     * Source of the count matrix and receiver of every range and selection change made in this
     * panel.
     */
    private NumberMatrixStatsModule    module;

    SortableGridTable              sumTable;

    JCheckBox                      useSumRange;
    JSpinner                       minSumSpinner;
    JSpinner                       maxSumSpinner;

    SpinnerNumberModel minSumModel;
    SpinnerNumberModel maxSumModel;

    /**
     * Chooses the data source: true reads getHitCounts, false reads getPairCounts; it also picks
     * the display name and the id suffix.
     */
    private boolean combined;

    public SumRangeDisplayer(NumberMatrixStatsModule module, boolean combined)
    {
        this.module = module;
        this.combined = combined;
        // The id is assigned only when mode is 0, and the combined suffix is appended only then as
        // well.
        if (DefaultTableDisplayer.mode == 0) this.id = strings[9];
        if (combined && DefaultTableDisplayer.mode == 0) this.id += strings[7];
        displayName = combined ? Messages.getString(strings[6]) : Messages.getString(strings[8]);
        // The table exists from construction, before construct builds the surrounding layout, so
        // construct can take its scroll pane.
        sumTable = new SortableGridTable();
    }

    protected void construct(JComponent c)
    {
        // Grid row 1 holds the table across four columns; row 2 holds the checkbox, min spinner,
        // separator label and max spinner.
        c.setLayout(new GridBagLayout());
        useSumRange = new JCheckBox(Messages.getString(strings[0]));
        useSumRange.setOpaque(false);
        useSumRange.setSelected(false);
        // The checkbox stays disabled until switchDataModel has loaded data and set real spinner
        // bounds.
        useSumRange.setEnabled(false);
        minSumSpinner = new JSpinner();
        maxSumSpinner = new JSpinner();
        minSumSpinner.setEnabled(false);
        maxSumSpinner.setEnabled(false);

        c.add(sumTable.getScrollPane(), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, InsetsFactory.get(1, 0, 1, 0), 0, 0));
        c.add(useSumRange, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, InsetsFactory.get(1, 0, 0, 1), 0, 0));
        c.add(minSumSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, InsetsFactory.get(1, 1, 0, 1), 0, 0));
        c.add(new JLabel(Messages.getString(strings[3])), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 0, 1), 0, 0));
        c.add(maxSumSpinner, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, InsetsFactory.get(1, 1, 0, 0), 0, 0));
        
        // An extra centred label in grid row 3 is added only when mode is 0 and the LicenseChecker
        // call returns false.
        if (DefaultTableDisplayer.mode == 0 && !LicenseChecker.checkLicense(strings[4], strings[2], null))
        {
            JLabel labelDaem = new JLabel(Messages.getString(strings[1]));
            labelDaem.setHorizontalAlignment(JLabel.CENTER);
            c.add(labelDaem, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        }

        // Selection changes reach valueChanged only when mode is 0, because only then is this
        // listener registered.
        if (DefaultTableDisplayer.mode == 0) sumTable.getSelectionModel().addListSelectionListener(this);

        ChangeListener minMaxListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                updateSumRange();
            }
        };
        // These bounds of 0 to 100 are placeholders; switchDataModel replaces them with the data's
        // own extremes.
        minSumModel = new SpinnerNumberModel(0, 0, 100, 1);
        maxSumModel = new SpinnerNumberModel(0, 0, 100, 1);
        minSumSpinner.setModel(minSumModel);
        maxSumSpinner.setModel(maxSumModel);
        // Both models share one listener, so a change to either spinner pushes the current state
        // to the module through updateSumRange.
        minSumModel.addChangeListener(minMaxListener);
        maxSumModel.addChangeListener(minMaxListener);

        useSumRange.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The spinners are editable only while the checkbox is ticked.
                minSumSpinner.setEnabled(useSumRange.isSelected());
                maxSumSpinner.setEnabled(useSumRange.isSelected());
                updateSumRange();
            }
        });
    }

    protected void doRefresh()
    {
        switchDataModel();
    }

    protected void switchDataModel()
    {
        // The row and column index of a number is its offset from the minimum number. For example,
        // with numbers 1 to 49, number 7 sits at index 6.
        SortableGridTableModel model = new SortableGridTableModel(Lottery.get().getNumberRange(), Lottery.get()
                .getNumberRange());
        for (int x = Lottery.get().getMinNumber(); x <= Lottery.get().getMaxNumber(); x++)
        {
            model.setColumnLabel(x - Lottery.get().getMinNumber(), String.valueOf(x));
            model.setRowLabel(x - Lottery.get().getMinNumber(), String.valueOf(x));
        }

        if (DefaultTableDisplayer.mode == 0)
        {
            NaValue naValue = new NaValue("");
            // The matrix is indexed like the table, so data[x][y] becomes cell (x, y).
            long[][] data = combined ? module.getHitCounts() : module.getPairCounts();
            for (int x = 0; x < data.length; x++)
            {
                for (int y = 0; y < data[x].length; y++)
                {
                    // the diagonal and negative counts are shown as n/a
                    if (x == y || data[x][y] < 0)
                        model.setDataAt(x, y, naValue);
                    else
                        model.setDataAt(x, y, new NumberWrapper(new Long(data[x][y])));
                }
            }
            // In this method only the mode 0 path installs the new model and enables the checkbox.
            sumTable.setModel(model);
            sumTable.resetSort();
            useSumRange.setEnabled(true);

            // The extremes are narrowed to int because the spinner models hold Integer values.
            int minSum = (int) getMinSum(data);
            int maxSum = (int) getMaxSum(data);
            // Each of these calls can fire the shared change listener and so run updateSumRange.
            // The max value is set first, so the max spinner already holds its final value when
            // the min value is set last.
            this.maxSumModel.setValue(new Integer(maxSum));
            this.maxSumModel.setMaximum(new Integer(maxSum));
            this.maxSumModel.setMinimum(new Integer(minSum));
            this.minSumModel.setMaximum(new Integer(maxSum));
            this.minSumModel.setMinimum(new Integer(minSum));
            this.minSumModel.setValue(new Integer(minSum));
        }
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // While the selection is still being dragged, the event is ignored when mode is 0, so the
        // module gets the range once the selection settles.
        if (DefaultTableDisplayer.mode == 0 && e.getValueIsAdjusting()) return;
        
        if (sumTable.getSelectedRowCount() > 0)
        {
            // The module receives the selected row indices. When nothing is selected it receives
            // null.
            module.setNumberRange(sumTable.getSelectedRows());
            return;
        }

        module.setNumberRange(null);
    }

    /**
     * Scans only the upper triangle (y > x), so the diagonal is skipped. With (0,1)=4, (0,2)=2 and
     * (1,2)=7, mode 0 gives 2. Row 0 must have at least two entries, or the first read throws.
     * Entries below zero are compared as well, though the table shows them as n/a.
     */
    protected long getMinSum(long[][] data)
    {
        long min = data[0][1];
        for (int x = 0; x < data.length; x++)
        {
            for (int y = x + 1; y < data[x].length; y++)
            {
                if (DefaultTableDisplayer.mode != 0 || data[x][y] < min) min = data[x][y];
            }
        }
        return min;
    }

    /**
     * Mirrors getMinSum over the same upper triangle. With the same example values, mode 0 returns
     * 7.
     */
    protected long getMaxSum(long[][] data)
    {
        long max = data[0][1];
        for (int x = 0; x < data.length; x++)
        {
            for (int y = x + 1; y < data[x].length; y++)
            {
                if (DefaultTableDisplayer.mode != 0 || data[x][y] > max) max = data[x][y];
            }
        }
        return max;
    }

    protected void updateSumRange()
    {
        // The checkbox state is always sent. When mode is 0 and the box is clear, the bounds are
        // not sent.
        module.setUseSumRange(useSumRange.isSelected());
        if (DefaultTableDisplayer.mode == 0 && !useSumRange.isSelected()) return;
        // The minimum is sent only when mode is 0, while the maximum is sent on every call that
        // reaches this point.
        if (DefaultTableDisplayer.mode == 0) module.setMinSum(minSumModel.getNumber().longValue());
        module.setMaxSum(maxSumModel.getNumber().longValue());
    }

    public void print(Component parent)
    {
        // The row header is passed along so the number labels on each row appear in the printout.
        printTable(sumTable, true, sumTable.getRowHeader());
    }

    public boolean isPrintable()
    {
        return true;
    }

    public boolean isExportable()
    {
        return true;
    }

    public void export(Component parent)
    {
        exportTable(sumTable);
    }

    protected String getHelpId()
    {
        // The help topic id comes from the shared table at index 5.
        return strings[5];
    }
    
    /**
     * Filled once by the static block below. The constructor, construct and getHelpId read entries
     * from it by fixed index.
     */
    private static String[] strings;
    // decodes the XOR-encoded string table
    static
    {
        String[] s = new String[10];
        {
            char[] data = "".toCharArray();
            // The key cycles with i % 5, so positions 0, 5, 10 and so on share one key value.
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[0] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[1] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[2] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[3] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[4] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[5] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[6] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[7] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[8] = new String(data).intern();
        }
        {
            char[] data = "".toCharArray();
            for (int i = 0, mod = 0; i < data.length; i++, mod = i % 5)
                data[i] ^= mod == 0 ? 0x1c : mod == 1 ? 0x4c : mod == 2 ? 0x6e : mod == 3 ? 0x70 : 0x4;
            s[9] = new String(data).intern();
        }
        // The array is published only after all ten entries are built, so readers never see a
        // partly filled table.
        strings = s;
    }
}
