/*
 * Presents coverage groups as table rows. Each match level from the top count down to 3 has a
 * column, followed by the group's share of all combinations, the running share up to that row and
 * the raw combination count. Rows keep the order of the list, and when there are uncovered
 * combinations an all-zero row for them comes first.
 */
package com.cyleno.coverage;

import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import org.openide.util.NbBundle;

class CoverageReportTableModel extends ExtendedTableModel
{
    private final int matchingNumbers;
    private final long totalCombos; 
    private final List<CoverageItem> coverage;

    /**
     * Creates a new instance of <code>CoverageReportTableModel</code>.
     */
    public CoverageReportTableModel(int matchingNumbers, long totalCombos, long uncoveredCombos, List<? extends CoverageItem> coverage)
    {
        super(CoverageReportTableModel.class.getName() + matchingNumbers);
        this.matchingNumbers = matchingNumbers;
        this.totalCombos = totalCombos;

        this.coverage = new ArrayList<CoverageItem>(coverage.size() + 1);
        // The uncovered row has zero counts at every level and carries the uncovered total as its
        // combination count.
        if (uncoveredCombos > 0)
            this.coverage.add(CoverageItem.createEmpty(matchingNumbers, uncoveredCombos));
        this.coverage.addAll(coverage);
    }

    /**
     * Child classes may override to provide resizing policy
     * for each column.
     *
     * @param columnIndex    the index of the column whose resizing policy
     *                       needs to be determined.
     * @return <code>true</code>.
     */
    public boolean isColumnResizable(int columnIndex)
    {
        return true;
    }

    @Override
    public int getRowCount()
    {
        return coverage.size();
    }

    @Override
    public int getColumnCount()
    {
        // Example: matchingNumbers 5 gives 6 columns. Match counts 5, 4 and 3 are columns 0 to 2;
        // coverage, totals and combinations are columns 3 to 5.
        return matchingNumbers - 3 + 1 + 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        final CoverageItem item = coverage.get(rowIndex);
        // Column 0 shows the top match count, column 1 the count one below it, and so on.
        if (columnIndex <= matchingNumbers - 3)
        {
            return item.getValue(matchingNumbers - columnIndex);
        }
        else if (columnIndex == matchingNumbers - 3 + 1)
        {
            return ValueSupport.percentage(item.getComboCount(), totalCombos);
        }
        else if (columnIndex == matchingNumbers - 3 + 2)
        {
            // The running share adds this row's count to those of all rows above it, so the work
            // grows with the row index.
            long totalCount = item.getComboCount();
            for (int i = 0; i < rowIndex; ++i)
            {
                totalCount += coverage.get(i).getComboCount();
            }

            return ValueSupport.percentage(totalCount, totalCombos);
        }
        else if (columnIndex == matchingNumbers - 3 + 3)
        {
            return item.getComboCount();
        }
        else
            return 0;
    }

    @Override
    public String getColumnName(int column)
    {
        if (column <= matchingNumbers - 3)
        {
            return NbBundle.getMessage(CoverageReportTableModel.class, "Col_Match", matchingNumbers - column);
        }
        else if (column == matchingNumbers - 3 + 1)
        {
            return NbBundle.getMessage(CoverageReportTableModel.class, "Col_COVERAGE");
        }
        else if (column == matchingNumbers - 3 + 2)
        {
            return NbBundle.getMessage(CoverageReportTableModel.class, "Col_TOTALS");
        }
        else if (column == matchingNumbers - 3 + 3)
        {
            return NbBundle.getMessage(CoverageReportTableModel.class, "Col_COMBINATIONS");
        }

        return super.getColumnName(column);
    }

    protected String getPrototypeValue(int columnIndex)
    {
        // The header text serves as the prototype value for every column.
        return getColumnName(columnIndex);
    }
    
    public int getHorizontalTextAlignment(int columnIndex)
    {
        return SwingConstants.RIGHT;
    }
}
