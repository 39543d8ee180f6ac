package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.filtering.complex.ReferenceFilterSettings;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.NoSelectionListSelectionModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;
import com.cyleno.wn.ui.FindDrawPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;

/**
 * Tab showing, for each draw of the last run, which analyzer filters accept it. It sits beside a
 * draws table that sets the row order of both tables.
 */
class DetailsTab extends AbstractExecutorTab {

    /**
     * Marks the latest run; results of an older run are not shown.
     */
    private Object currentToken;
    private Draw currentDraw;
    private TicketConfig currentConfig;
    private InstanceContent lookupContent = new InstanceContent();
    private Node activeNode;
    private DrawTableModel drawsModel;
    private JTable tableDraws;
    private ExtendedTable tableDetails;
    private Action findAction;
    private PreferencesMapper prefsMapper;

    public DetailsTab(CustomAnalyzer analyzer, Lookup lkp) {
        super(NbBundle.getMessage(DesignerTab.class, "Title_Details"),
                analyzer, lkp);

        // prepare lookup content
        currentConfig = WinningNumbersImpl.getInstance().getDrawConfig();
        // The lookup shows the winning numbers config until a run replaces it with the draw
        // filter's config.
        lookupContent.add(currentConfig);

        // create active node
        activeNode = new AbstractNode(Children.LEAF, new ProxyLookup(
                new Lookup[]{activeNodeLkp, new AbstractLookup(lookupContent)}));
    }

    @Override
    protected TaskRunnable createExecutor() {
        currentToken = new Object();
        DetailsExecutor exec = new DetailsExecutor(customAnalyzer,
                drawSelector.getDrawFilter(), panelOptions);
        return TaskRunnable.create(exec, createListener(exec, currentToken));
    }

    private TaskListener createListener(final DetailsExecutor executor,
            final Object token) {
        return new TaskListener() {

            @Override
            public void taskStarted() {
                DetailsTab.this.onTaskStarted();
                // UI work is posted to the event thread. An empty selection removes the previous
                // draw from the lookup and creates no new node.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // clear selection and disable find action
                        drawSelectionChanged(new int[0], null, null);
                        if (null != findAction) {
                            findAction.setEnabled(false);
                        }
                    }
                });
            }

            @Override
            public void taskFinished(boolean aborted) {
                DetailsTab.this.onTaskFinished(aborted);
                // Only a run that was not aborted and is still the latest gets its results shown.
                if (!aborted && token == currentToken) {
                    showResults(executor);

                    // enable find action
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            if (null != findAction) {
                                findAction.setEnabled(true);
                            }
                        }
                    });
                }
            }
        };
    }

    private void showResults(final DetailsExecutor executor) {
        // taskFinished may be called off the event thread, so the call is posted there again.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    showResults(executor);
                }
            });
            return;
        }

        // clear 'dirty' flag
        clearDirty();

        // Preferences of the old table are stored before that table is replaced; a new mapper is
        // bound to the new table below.
        if (null != prefsMapper) {
            prefsMapper.store();
        }
        prefsMapper = null;

        // create table of draws
        if (null != currentConfig) {
            // Swaps the config in the lookup for the one used by this run.
            lookupContent.remove(currentConfig);
        }
        currentConfig = executor.getDrawConfig();
        lookupContent.add(currentConfig);

        WinningNumbersImpl.getInstance();
        drawsModel = DrawTableModel.createSimpleModel(
                currentConfig, executor.getDraws());
        tableDraws = new DrawTable(currentConfig, drawsModel);
        // The draws table takes no selection; selection lives in the details table.
        tableDraws.setSelectionModel(new NoSelectionListSelectionModel());

        // create custom stats table
        final DetailsTableModel detailsModel = new DetailsTableModel(
                executor.getFilters(), executor.getResults(), tableDraws);
        // The details model maps its rows through this sorter, so sorting the draws table reorders
        // the details. The listener refreshes the details so both tables stay aligned.
        tableDraws.setRowSorter(DrawTableModel.createRowSorter(drawsModel));
        tableDraws.getRowSorter().addRowSorterListener(new RowSorterListener() {

            @Override
            public void sorterChanged(RowSorterEvent e) {
                detailsModel.fireTableDataChanged();
            }
        });

        // The table keeps its own copy of the filters for header tooltips.
        tableDetails = new MyTable(detailsModel, executor.getFilters());
        JScrollPane tableScroll = Utilities.createGrid(
                tableDetails, tableDraws);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());

        // add export capabilities
        ExportsSupport.makeExportable(NbBundle.getMessage(DetailsTab.class,
                "Export_CUSTOM_ANALYZER_DETAILS"), tableDetails);

        // add draw selection listener
        tableDetails.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Intermediate events during a drag are ignored; only the final selection
                        // updates the node.
                        if (e.getValueIsAdjusting()) {
                            return;
                        }

                        drawSelectionChanged(tableDetails.getSelectedRows(),
                                tableDraws, drawsModel);
                    }
                });

        // add preferences mapping
        prefsMapper = PreferencesMapper.forClass(getClass(),
                Lottery.getCurrent().getPreferences());
        // The draws table sort order is persisted under "sortOrder".
        prefsMapper.map("sortOrder", tableDraws);

        // coloring table
        tableDetails.setCellDecorators(new TableCellDecorator[]{
                    new MyDecorator()});

        // update UI
        panelCenter.removeAll();
        panelCenter.add(tableScroll, BorderLayout.CENTER);
        invalidate();
        revalidate();
        repaint();
    }

    /**
     * A node is built only when exactly one row is selected. With none or several, the previous
     * draw is removed from the lookup and the active node is left unchanged. The row is mapped
     * through the draws table sorter, which orders both tables.
     */
    private void drawSelectionChanged(int[] selectedRows, JTable tableDraws,
            DrawTableModel drawsModel) {
        // update selected node
        if (null != currentDraw) {
            lookupContent.remove(currentDraw);
            lookupContent.remove(WinningNumbersImpl.draw2ticket(currentDraw));
        }
        if (selectedRows.length == 1) {
            int row = selectedRows[0];
            row = tableDraws.convertRowIndexToModel(row);
            currentDraw = drawsModel.getDrawAt(row);
            // A new content and node are built so setActivatedNode gets a new node for each
            // selection.
            lookupContent = new InstanceContent();
            lookupContent.add(currentDraw);
            lookupContent.add(WinningNumbersImpl.draw2ticket(currentDraw));
            activeNode = new AbstractNode(Children.LEAF, new ProxyLookup(
                    new Lookup[]{activeNodeLkp, new AbstractLookup(
                                lookupContent)}));
            setActivatedNode(activeNode);
        }
    }

    @Override
    protected Node getActiveNode() {
        return activeNode;
    }

    @Override
    Action getFindDrawAction() {
        // Created on first request and disabled until a run finishes with results.
        if (null == findAction) {
            findAction = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    int selIndex = tableDetails.getSelectedRow();
                    if (selIndex >= 0) {
                        // Maps to a model index; -1 is passed on when nothing is selected.
                        selIndex = tableDetails.convertRowIndexToModel(selIndex);
                    }
                    FindDrawPanel panel = new FindDrawPanel(WinningNumbersImpl.
                            getInstance(), tableDetails, drawsModel, selIndex);
                    panel.showDialog();
                }
            };
            findAction.setEnabled(false);
        }
        return findAction;
    }

    private static class MyTable extends ExtendedTable {

        private final List<FilterSettings> filters;

        public MyTable(ExtendedTableModel model,
                List<? extends FilterSettings> filters) {
            super(model);
            this.filters = new ArrayList<FilterSettings>(filters);
        }

        @Override
        protected JTableHeader createDefaultTableHeader() {
            return new MyTableHeader(columnModel);
        }

        private class MyTableHeader extends JTableHeader {

            public MyTableHeader(TableColumnModel model) {
                super(model);
                // Columns cannot be dragged, so header columns stay in filter order.
                setReorderingAllowed(false);
            }

            @Override
            public String getToolTipText(MouseEvent event) {
                int col = columnAtPoint(event.getPoint());
                // Columns beyond the filter list fall back to the default tooltip. For column
                // index 2 the text is "3.&nbsp;name" followed by the filter description on a new
                // line.
                if ((col >= 0) && (col < filters.size())) {
                    col = getTable().convertColumnIndexToModel(col);

                    FilterSettings fs = filters.get(col);
                    String displayName = fs.getDisplayName();
                    if (fs instanceof ReferenceFilterSettings) {
                        // show referenced complex filter name instead
                        ReferenceFilterSettings ref =
                                (ReferenceFilterSettings) fs;
                        ComplexFilter cf = ref.getComplexFilter();
                        if (null != cf) {
                            displayName = "\u2192 " + cf.getDisplayName();
                        }
                    }

                    return "<html>" + (col + 1) + ".&nbsp;" + displayName +
                            "<br>" + fs.describe();
                }
                return super.getToolTipText(event);
            }
        }
    }

    private static class MyDecorator extends TableCellDecorator {

        /**
         * Light red background for cells whose filter rejected the draw, where the model value is
         * null.
         */
        private static final Color COL_FAILED = new Color(255, 245, 245);

        @Override
        public void decorate(JComponent renderer, Object value, int row, int col,
                ExtendedTableModel model, boolean focused, boolean selected) {
            // Selected cells keep the selection colors.
            if (!selected) {
                renderer.setBackground(
                        null == value
                        ? COL_FAILED : UIManager.getColor("Table.background"));
            }
        }
    }
}
