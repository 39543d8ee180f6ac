/*
 * Shows a pair-count matrix inverted: each table column stands for one count value and lists,
 * sorted, the number pairs whose count equals it, with a numbered row header beside it. The
 * constructor takes the count range from the data and builds a toolbar with a filter toggle and
 * two spinners. It calls rebuildData before creating the models, which read the shared columns,
 * tableData and rowCount fields. Toggling the filter or moving a spinner goes through
 * refreshFilter, which updates the range, rebuilds those fields and fires a structure change on
 * both models.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Presenter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableRowSorter;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class InvertedPresenter extends Presenter
{
    private final int minNumber; 
    private final JScrollPane scroll;
    
    /**
     * Inclusive count bounds applied by rebuildData; they span the full int range while the filter
     * is off.
     */
    private int minRange;
    private int maxRange;
    private int rowCount;
    /**
     * Distinct count values in ascending order, one per table column, each a key of tableData.
     */
    private Integer[] columns;
    /**
     * Maps each count to its sorted list of pairs; a list may be shorter than rowCount, which
     * leaves empty cells below it.
     */
    private Map<Integer, ArrayList<Comparable>> tableData;
    /**
     * Cell [i][j] is the count for the pair (i+minNumber, j+minNumber); only cells above the
     * diagonal are shown.
     */
    private long[][] analysisResult;

    private final JPanel panelOptions = new JPanel(new BorderLayout());
    private final JToggleButton toggleFilter;
    private final JSpinner spinMinRange;
    private final JSpinner spinMaxRange;
    private ModelImpl model;
    private RowHeaderModel rowModel;
    
    /**
     * Set when any off-diagonal count is negative; the 0 column is then headed N/A, since
     * negatives and true zeros share it.
     */
    private final boolean negativeValuesPresent;
    
    
    InvertedPresenter(String title, TicketConfig config, long[][] data, String exportLabel) 
    {
        super(title, new HelpCtx("com.cyleno.stats.numbermatrix.MatrixAnalyzerFactory"));
        minNumber = config.getMinNumber();
        
        // The data's extremes, clamped at zero from below, also serve as the spinner bounds, and
        // the first rebuildData uses them, so that build drops no cell.
        minRange = findMinValue(data);
        maxRange = findMaxValue(data);
        negativeValuesPresent = minRange < 0;
        minRange = Math.max(minRange, 0);  // let them not see negative range; use constant "N/A" display value
        maxRange = Math.max(maxRange, 0);
        analysisResult = data;
        
        toggleFilter = new JToggleButton(NbBundle.getMessage(InvertedPresenter.class, "Btn_COLUMN_RANGE"));
        SpinnerNumberModel modelMin = new SpinnerNumberModel(minRange, minRange, maxRange, 1);
        SpinnerNumberModel modelMax = new SpinnerNumberModel(maxRange, minRange, maxRange, 1);
        NumberSpinnerPair.integerPair(modelMin, modelMax);
        spinMinRange = ControlsFactory.createSpinner(modelMin);
        spinMaxRange = ControlsFactory.createSpinner(modelMax);
        // The spinners stay disabled until the toggle is selected; its listener enables both and
        // then reapplies the filter.
        spinMinRange.setEnabled(false);
        spinMaxRange.setEnabled(false);
        
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
        toolbar.add(toggleFilter);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new JLabel(NbBundle.getMessage(InvertedPresenter.class, "Lbl_MIN")));
        toolbar.add(Box.createHorizontalStrut(3));
        toolbar.add(spinMinRange);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new JLabel(NbBundle.getMessage(InvertedPresenter.class, "Lbl_MAX")));
        toolbar.add(Box.createHorizontalStrut(3));
        toolbar.add(spinMaxRange);

        panelOptions.add(toolbar, BorderLayout.WEST);
        
        toggleFilter.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                spinMaxRange.setEnabled(toggleFilter.isSelected());
                spinMinRange.setEnabled(toggleFilter.isSelected());
                refreshFilter();
            }
        });

        ChangeListener cl = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                refreshFilter();
            }
        };
        
        spinMaxRange.addChangeListener(cl);
        spinMinRange.addChangeListener(cl);
        
        rebuildData();
        
        model = new ModelImpl();
        ExtendedTable tableMain = new ExtendedTable(model);

        
        // Clicking a column header cycles through ascending, descending and unsorted: a click on a
        // column already sorted descending clears the sort keys instead of flipping back to
        // ascending.
        tableMain.setRowSorter(new TableRowSorter<ModelImpl>(model)
        {
            @Override
            public void toggleSortOrder(int column)
            {
                if(!isSortable(column))
                    return;
                
                List<? extends RowSorter.SortKey> keys = getSortKeys();
                for(RowSorter.SortKey key : keys)
                {
                    if(key.getColumn() == column)
                    {
                        if(key.getSortOrder() == SortOrder.DESCENDING)
                        {
                            List<RowSorter.SortKey> empty = Collections.emptyList();
                            setSortKeys(empty);
                            return;
                        }
                        else
                            break;
                    }
                }
                
                super.toggleSortOrder(column);
            }
        });

        
        tableMain.setCellDecorators(new TableCellDecorator[] { new TableCellDecorator()
        {
            public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected)
            {
                // Selected cells keep the selection colour; otherwise padding cells below a short
                // column are shaded to set them apart from pairs.
                if(selected)
                    return;

                if(null == value)   // null is an empty cell in tableMain
                    renderer.setBackground(Utilities.getControlBackground());
                else
                    renderer.setBackground(tableMain.getBackground());
            }
        }});
        
        tableMain.getTableHeader().setReorderingAllowed(false);
        tableMain.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        rowModel = new RowHeaderModel();
        // The row header shares rowCount with the main model and is refreshed together with it in
        // refreshFilter.
        JTable rowHeader = new ExtendedTable(rowModel);
        rowHeader.setTableHeader(null);
        
        scroll = Utilities.createGrid(tableMain, rowHeader);

        ExportsSupport.makeExportable(exportLabel, tableMain);
        scroll.setBorder(BorderFactory.createEmptyBorder());
    }
    
    
    public Component getComponent()
    {
        return scroll;
    }

    public Component getOptions()
    {
        return panelOptions;
    }
    
    
    private void refreshFilter()
    {
        if(toggleFilter.isSelected())
        {
            minRange = ((Number)spinMinRange.getValue()).intValue();
            maxRange = ((Number)spinMaxRange.getValue()).intValue();
        }
        else
        {
            minRange = Integer.MIN_VALUE;
            maxRange = Integer.MAX_VALUE;
        }
        
        // Both models are told their structure changed, because the set of columns and the row
        // count can both differ after a rebuild.
        rebuildData();
        model.fireTableStructureChanged();
        rowModel.fireTableStructureChanged();
    }

    
    private void rebuildData()
    {
        Map<Integer, ArrayList<Comparable>> newData = new HashMap<>(analysisResult.length);

        for(int i=0; i<analysisResult.length; i++)
        {
            // Starting at j=i+1 takes each unordered pair once and skips the diagonal.
            for(int j=i+1; j<analysisResult[i].length; j++)
            {
                int count = (int)analysisResult[i][j];
                
                count = Math.max(0, count); // consolidate all negative values into one mapping key
                // Example: minNumber 1, data[0][1]=3, data[0][2]=3, data[1][2]=-1 with no filter
                // gives column 0 holding pair (2,3) and column 3 holding (1,2) and (1,3), so
                // rowCount becomes 2.
                if(count < minRange || count > maxRange)
                    continue;
                
                Comparable pair = ValueSupport.pair(i + minNumber, j + minNumber);

                ArrayList<Comparable> column = newData.get(count);
                if(null == column)
                {
                    column = new ArrayList<>(analysisResult.length);
                    newData.put(count, column);
                }
                if(!column.contains(pair))
                    column.add(pair);
            }
        }
        
        rowCount = 0;
        // The row count is the length of the longest column; shorter columns read as null past
        // their end.
        for(ArrayList<Comparable>column : newData.values())
        {
            Collections.sort(column);
            rowCount = Math.max(rowCount, column.size());
        }
        
        ArrayList<Integer> newColumns = new ArrayList<>(newData.keySet());
        Collections.sort(newColumns);
        
        columns = newColumns.toArray(new Integer[newColumns.size()]);
        tableData = newData;
    }
    
    
    private static int findMinValue(long[][] data)
    {
        return findExtreme(data, false);
    }

    
    private static int findMaxValue(long[][] data)
    {
        return findExtreme(data, true);
    }

    
    /**
     * Scans every off-diagonal cell of both triangles, narrowing each long to int; the starting
     * sentinel is returned unchanged when no such cell exists.
     */
    private static int findExtreme(long[][] data, boolean findMax)
    {
        int extreme = findMax ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        
        for(int i=0; i<data.length; i++)
        {
            for(int j=0; j<data[i].length; j++)
            {
                if(j == i)
                    continue;
                
                if(findMax)
                    extreme = (int)Math.max(extreme, data[i][j]);
                else
                    extreme = (int)Math.min(extreme, data[i][j]);
            }
        }
        
        return extreme;
    }
    
    
    private class ModelImpl extends ExtendedTableModel
    {
        private final PresentationHints hints = PresentationHints.create();

        public ModelImpl()
        {
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);
            hints.setHint("hint_number_pool_id", "main");
        }
        
        public int getRowCount()
        {
            return rowCount;
        }


        public int getColumnCount()
        {
            return columns.length;
        }


        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Rows past the end of this column return null, which the decorator shades as an empty
            // cell.
            ArrayList<Comparable> column = tableData.get(columns[columnIndex]);
            if(rowIndex >= column.size())
                return null;
            
            return column.get(rowIndex);
        }


        public int getHorizontalTextAlignment(int columnIndex)
        {
            return SwingConstants.CENTER;
        }
        

        protected String getPrototypeValue(int columnIndex)
        {
            // The two-digit pair 99,99 is returned as the prototype value for every column.
            return ValueSupport.pair(99,99).toString();
        }


        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return Comparable.class;
        }

        @Override
        public String getColumnName(int column)
        {
            // The header is the count value itself, except that the merged 0 column reads N/A when
            // negatives were clamped into it.
            int res = columns[column];
            if(res == 0 && negativeValuesPresent)
                return NbBundle.getMessage(InvertedPresenter.class, "N/A");
            else
                return String.valueOf(res);
        }


        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        
        protected PresentationHints getPresentationHints(int columnIndex)
        {
            return hints;
        }

        
    }
    
    
    private class RowHeaderModel extends ExtendedTableModel
    {
        public int getRowCount()
        {
            return rowCount;
        }

        public int getColumnCount()
        {
            return 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Row labels are 1-based positions within each column.
            return rowIndex + 1;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return String.class;
        }

        public int getHorizontalTextAlignment(int columnIndex)
        {
            return SwingConstants.CENTER;
        }
        
        
    }
    
    
}
