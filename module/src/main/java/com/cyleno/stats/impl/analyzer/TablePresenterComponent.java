/*
 * Shows one counter of an index analyzer as a sortable Swing table with a toolbar of actions over
 * it. The constructor runs initTables before initToolbar because the toolbar reads
 * copyTableRowsAction, ticketNumbersProvider and masterTable, which initTables sets up. Each
 * finished selection change on the table enables or disables the copy and filter-package actions,
 * reports the selected rows to DefaultSettingsManager and notifies the ticket-number provider. The
 * "hide empty rows" choice is kept in a static field shared by all instances and restored in
 * addNotify. dispose releases the translator, interval details and extensions and clears the
 * reported selection.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.impl.DefaultSettingsManager;
import com.cyleno.filtering.impl.FilterPackageAction;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerTableExtension;
import com.cyleno.stats.api.AnalyzerTableExtensionProvider;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.Settings;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.filter.PkgFilterProvider;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.TicketNumbersProvider;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import org.openide.actions.CopyAction;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Provides a tabular view for an analyzer result.
 */
class TablePresenterComponent extends AbstractPresenterComponent {

    /**
     * Default settings for "hide empty rows" toggleable flag.
     */
    private static boolean defaultToggleEmptyRows = false;
    private JPanel mainPanel;
    private JToolBar toolbar;
    /**
     * Package-private so code in the same package can reach the table; filled in by initTables.
     */
    ExtendedTable masterTable;
    private TableRowSorter<ExtendedTableModel> masterSorter;
    /**
     * Keeps only rows whose column 1 value is non-zero; switchEmptyRows installs it on
     * masterSorter when the toggle is on.
     */
    private RowFilter<ExtendedTableModel, Integer> zeroOccurrencesFilter;
    private IntervalDetailsComponent intervalDetails;
    private JToggleButton toggleEmptyRows;
    private JToggleButton toggleIntervalDetails;
    private JButton btnIntervalDetailsReport;
    private JButton btnFilterPackage;
    private Action filterPackageAction;
    private AbstractAction copyTableRowsAction;
    private final IndexTranslator translator;
    /**
     * Empty when the counter has no interval details; each entry is disposed in dispose.
     */
    private AnalyzerTableExtension[] extensions;
    private final IndexAnalyzerFactory analyzerFactory;
    private final int counterIndex;
    /**
     * Stays null unless the translator's hints mark the values as main-pool ticket numbers; when
     * null, the toolbar gets no add-ticket control.
     */
    private AnalyzerTicketNumbersProvider ticketNumbersProvider;

    /**
     * Create component for a specific counter.
     */
    public TablePresenterComponent(IndexAnalyzer analyzer,
            int counterIndex, boolean enablePackageFiltering) throws IOException {
        // The title comes from the "Lbl_TABLE" bundle message filled with the analyzer's display
        // name.
        super(new BorderLayout(),
                NbBundle.getMessage(TablePresenterComponent.class, "Lbl_TABLE",
                        ApiAccessor.DEFAULT.getDisplayName(analyzer)));
        setOpaque(false);
        this.counterIndex = counterIndex;
        // Each component creates its own translator and disposes it in dispose.
        translator = ApiAccessor.DEFAULT.createTranslator(analyzer, counterIndex);
        analyzerFactory = ApiAccessor.DEFAULT.getFactory(analyzer);
        Counter counter = ApiAccessor.DEFAULT.getCounter(analyzer, counterIndex);
        // Must run before initToolbar, which reads fields assigned here.
        initTables(analyzer, counter);
        initToolbar(analyzer, counter, enablePackageFiltering);
        // Uses the analyzer factory's help ID for this component.
        HelpCtx.setHelpIDString(this, analyzerFactory.getHelpCtx().getHelpID());
    }

    /**
     * Initialize tables, including master table and its details.
     */
    private void initTables(IndexAnalyzer analyzer, Counter counter) {
        // Captured as a final local so the header tooltip below can show it without keeping the
        // counter.
        final long totalOccurrence = counter.getTotal();
        ExtendedTableModel model = new StatsTableModel(analyzerFactory.getClass().getName(), counter,
                translator, ApiAccessor.DEFAULT.getDrawConfig(analyzer));
        extensions = createExtensions(counter);
        // Wraps the model only when extensions exist, which needs a counter with interval details;
        // otherwise the plain StatsTableModel is used.
        if (extensions.length > 0) {
            model = ExtendedTableModel.create(model, extensions);
        }
        // The sorter is built over the final, possibly wrapped, model, so it covers any extension
        // columns as well.
        masterSorter = new StatsTableSorter(model);

        masterTable = new ExtendedTable(model) {

            @Override
            protected JTableHeader createTableHeader() {
                return new JTableHeader(columnModel) {

                    @Override
                    public String getToolTipText(MouseEvent event) {
                        Point p = event.getPoint();
                        int column = -1;
                        // columnAtPoint gives a view column, so the total-occurrence hint appears
                        // over whichever column is shown second.
                        if (((column = columnAtPoint(p)) != -1)) {
                            if (column == 1) {
                                return NbBundle.getMessage(TablePresenterComponent.class, "Hint_OCCURRENCE_TOTAL", totalOccurrence);
                            }
                        }
                        return super.getToolTipText(event);
                    }
                };
            }

            @Override
            public String getToolTipText(MouseEvent event) {
                // A tooltip from ExtendedTable, such as one from a cell decorator, wins; the
                // copy/paste hint shows only over selected rows that have none.
                String tooltip = super.getToolTipText(event);
                if (null != tooltip) {
                    return tooltip;
                }
                Point p = event.getPoint();
                int row = rowAtPoint(p);
                if (row >= 0) {
                    if (isRowSelected(row)) {
                        return NbBundle.getMessage(TablePresenterComponent.class, "Hint_COPYPASTE_FILTER");
                    }
                }
                return null;
            }
        };

        TableTransferHandler transferHandler = new TableTransferHandler(analyzer,
                counterIndex, translator, masterTable);

        // Forwards to the table's own "copy" action, so the toolbar button and the platform copy
        // shortcut both go through the table's transfer handler.
        copyTableRowsAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                Action a = masterTable.getActionMap().get("copy");
                if (null != a && a.isEnabled()) {
                    a.actionPerformed(new ActionEvent(masterTable, 0, "copy"));
                }
            }
        };
        // Disabled until the selection listener sees at least one selected row.
        copyTableRowsAction.setEnabled(false);

        CopyAction copyAction = SystemAction.get(CopyAction.class);
        // Registered under CopyAction's key so the platform copy command on this table runs
        // copyTableRowsAction.
        masterTable.getActionMap().put(copyAction.getActionMapKey(), copyTableRowsAction);

        masterTable.setTransferHandler(transferHandler);
        masterTable.setOpaque(false);

        masterTable.setRowSorter(masterSorter);

        masterTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a selection is still being dragged, so the work
                // below runs once per finished change.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // filterPackageAction is assigned later, in initFilterButton from initToolbar, so
                // this listener depends on that step having run.
                filterPackageAction.setEnabled(0 < masterTable.getSelectedRowCount());
                String defaultsId = ApiAccessor.DEFAULT.getDefaultFilterSettingsId(analyzerFactory);
                DefaultSettingsManager dsm = DefaultSettingsManager.getDefault();
                // Reports the selected view rows for this counter under the factory's default
                // filter settings id.
                dsm.selectionChanged(defaultsId, counterIndex, masterTable.getSelectedRows());
                copyTableRowsAction.setEnabled(0 < masterTable.getSelectedRowCount());
                // Null unless the ticket-number hints matched, so only then do listeners learn the
                // selection changed.
                if (null != ticketNumbersProvider) {
                    ticketNumbersProvider.fireChange();
                }
            }
        });

        // - configure ticket number provider
        PresentationHints hints = translator.getPresentationHints();
        // Both hints are the ones TicketNumbersTranslator sets, so only a translator for the
        // "main" pool turns on the add-ticket control.
        if (PresentationHints.VALUE_TYPE_TICKET_NUMBER.equals(hints.getHint("hint_value_type"))
                && "main".equals(hints.getHint("hint_number_pool_id"))) {
            ticketNumbersProvider = new AnalyzerTicketNumbersProvider(masterTable);
        } else {
            ticketNumbersProvider = null;
        }

        // Registers the table for export under this component's display name.
        ExportsSupport.makeExportable(getDisplayName(), masterTable);
        // Number coloring is tied to column 0, the value column, with a label built from the
        // analyzer's display name.
        Utilities.maybeWireNumberColoring(masterTable, 0, "{0} " + ApiAccessor.DEFAULT.getDisplayName(analyzer));

        // The row-number tooltip decorator is chosen once, from the setting at build time.
        if (Settings.getDefault().isShowTableRowNumbers()) {
            masterTable.setCellDecorators(new TableCellDecorator[]{new RowNumberTooltipDecorator()});
        }
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(false);
        add(mainPanel, BorderLayout.CENTER);

        // The details component exists only when the counter has interval details, and its counter
        // index is converted against the draw configuration.
        if (null != counter.getIntervalDetails()) {
            DrawAccessor drawAccessor = ApiAccessor.DEFAULT.getDrawAccessor(analyzer);
            TicketConfig drawConfig = drawAccessor.getDrawConfig();
            int intervalsCounterIndex = ApiAccessor.DEFAULT.convertPropertyIndex(analyzer, counterIndex, drawConfig);
            intervalDetails = IntervalDetailsComponent.
                    create(analyzerFactory, counter, intervalsCounterIndex, translator, drawAccessor, masterTable);
        } else {
            intervalDetails = null;
        }

        zeroOccurrencesFilter = new RowFilter<ExtendedTableModel, Integer>() {

            @Override
            public boolean include(Entry<? extends ExtendedTableModel, ? extends Integer> entry) {
                ExtendedTableModel model = entry.getModel();
                int row = entry.getIdentifier();
                // Reads the model row, so column 1 must hold a Number; another type would fail the
                // cast.
                long occurrence = ((Number) model.getValueAt(row, 1)).longValue();
                return occurrence != 0 ? true : false;
            }
        };

        // The first layout is the table alone; showHideSkipDetails replaces it when interval
        // details are toggled.
        JScrollPane scroll = new JScrollPane(masterTable);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        mainPanel.add(scroll, BorderLayout.CENTER);
    }

    /**
     * Initialize toolbar with table-related actions.
     */
    private void initToolbar(final IndexAnalyzer analyzer, final Counter counter, boolean enablePackageFiltering) {

        toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.setFocusable(false);
        toggleEmptyRows = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/zero_occurrences.png", false));
        // Applies or removes the filter and stores the state in the static default, so later
        // components start the same way.
        toggleEmptyRows.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                switchEmptyRows();
                defaultToggleEmptyRows = toggleEmptyRows.isSelected();
            }
        });
        toggleEmptyRows.setToolTipText(NbBundle.getMessage(TablePresenterComponent.class, "Hint_HideZeroRows"));
        toggleEmptyRows.setFocusable(false);
        toolbar.add(toggleEmptyRows);
        toggleIntervalDetails = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/intervals.png", true));
        toggleIntervalDetails.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                showHideSkipDetails();
            }
        });
        toggleIntervalDetails.setToolTipText(NbBundle.getMessage(TablePresenterComponent.class, "Hint_ToggleIntervals"));
        toggleIntervalDetails.setFocusable(false);
        // The toggle is added only when interval details exist, because showHideSkipDetails calls
        // intervalDetails without a null check.
        if (null != counter.getIntervalDetails()) {
            toolbar.add(toggleIntervalDetails);
        }
        btnIntervalDetailsReport = new JButton(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/intervals_report.png", true));
        btnIntervalDetailsReport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                DrawAccessor drawAccessor = ApiAccessor.DEFAULT.getDrawAccessor(analyzer);
                exportIntervals(drawAccessor);
            }
        });
        btnIntervalDetailsReport.setToolTipText(NbBundle.getMessage(TablePresenterComponent.class, "Hint_IntervalsReport"));
        btnIntervalDetailsReport.setFocusable(false);
        // The export button needs interval data, so it shows under the same condition.
        if (null != counter.getIntervalDetails()) {
            toolbar.add(btnIntervalDetailsReport);
        }
        // Toolbar order is: empty-row toggle, interval buttons, copy, filter package, then the
        // add-ticket control.
        if (null != copyTableRowsAction) {
            JButton btn = new JButton();
            btn.setAction(copyTableRowsAction);
            btn.setText(null);
            btn.setIcon(ImageUtilities.loadImageIcon("com/cyleno/stats/resources/copy.gif", true));
            btn.setToolTipText(NbBundle.getMessage(TablePresenterComponent.class, "Hint_CopyTableRows"));
            btn.setFocusable(false);
            toolbar.add(btn);
        }

        initFilterButton(analyzer, enablePackageFiltering);

        // Added only when initTables created a provider.
        if (null != ticketNumbersProvider) {
            toolbar.add(ControlsFactory.createAddTicketToPackage(ticketNumbersProvider));
        }
        toolbar.setOpaque(false);
    }

    /**
     * Initialize "filter package" button.
     */
    private void initFilterButton(IndexAnalyzer analyzer, boolean enablePackageFiltering) {
        // The index is converted against the current lottery's ticket configuration, not the draw
        // configuration used for interval details.
        int pkgCounterIndex = ApiAccessor.DEFAULT.convertPropertyIndex(analyzer, counterIndex,
                Lottery.getCurrent().getTicketConfig());

        FilterProvider pkgFilterProvider = new PkgFilterProvider(analyzerFactory, pkgCounterIndex, masterTable,
                ApiAccessor.DEFAULT.getDrawAccessor(analyzer), translator,
                new PkgFilterProvider.IndexCollector() {

                    @Override
                    public Set<Integer> collectIndexes() {
                        // Collects model indexes, so sorting or hidden rows don't change which
                        // counter entries the package filter uses.
                        Set<Integer> indexes = new HashSet<>(masterTable.getSelectedRowCount());
                        for (int row : masterTable.getSelectedRows()) {
                            row = masterTable.convertRowIndexToModel(row);
                            indexes.add(row);
                        }
                        return indexes;
                    }
                });
        filterPackageAction = FilterPackageAction.create(pkgFilterProvider, false);
        btnFilterPackage = new JButton(filterPackageAction);
        btnFilterPackage.setIcon(new ImageIcon(Utils.IMG_PKG_FILTER));
        btnFilterPackage.setDisabledIcon(ImageUtilities.createDisabledIcon(btnFilterPackage.getIcon()));
        btnFilterPackage.setToolTipText(NbBundle.getMessage(TablePresenterComponent.class, "Hint_FilterPkg"));
        // Starts disabled; the selection listener enables it once rows are selected.
        filterPackageAction.setEnabled(false);
        btnFilterPackage.setFocusable(false);

        TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();
        // The button shows only when the factory supports the ticket configuration and filtering
        // was requested; if the package analyzer is an IndexAnalyzer, the counter must also fall
        // within its indexes, so counterIndex 3 with propCount 3 hides it.
        if (analyzerFactory.isSupported(pkgConfig) && enablePackageFiltering) {
            Analyzer pkgAnalyzer = analyzerFactory.createAnalyzer(pkgConfig);
            if (pkgAnalyzer instanceof IndexAnalyzer) {
                IndexAnalyzer ia = (IndexAnalyzer) pkgAnalyzer;
                int propCount = ApiAccessor.DEFAULT.getIndexCount(ia);
                enablePackageFiltering &= counterIndex < propCount;
            }
            if (enablePackageFiltering) {
                toolbar.add(btnFilterPackage);
            }
        }
    }

    /**
     * Initialize component state.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Restores the shared default each time the component is added; setSelected fires the item
        // listener only if the state changes, and that applies the filter.
        if (null != toggleEmptyRows) {
            toggleEmptyRows.setSelected(defaultToggleEmptyRows);
        }
    }

    @Override
    public void dispose() {
        translator.dispose();
        if (null != intervalDetails) {
            intervalDetails.stop();
        }
        for (AnalyzerTableExtension e : extensions) {
            ApiAccessor.DEFAULT.dispose(e);
        }
        String defaultsId = ApiAccessor.DEFAULT.getDefaultFilterSettingsId(analyzerFactory);
        DefaultSettingsManager dsm = DefaultSettingsManager.getDefault();
        // Passing null clears the selection reported for this counter.
        dsm.selectionChanged(defaultsId, counterIndex, null);
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus goes to the table when it exists.
        if (null != masterTable) {
            return masterTable.requestFocusInWindow();
        }
        return super.requestFocusInWindow();
    }

    /**
     * Get toolbar with table-related actions.
     */
    @Override
    public Component getOptions() {
        return toolbar;
    }

    /**
     * Toggle "hide empty rows" option.
     */
    private void switchEmptyRows() {
        // A null filter shows every row; with the toggle on, the single zero filter is wrapped in
        // an AND filter.
        RowFilter<ExtendedTableModel, Integer> masterFilter = null;
        if (toggleEmptyRows.isSelected()) {
            List<RowFilter<ExtendedTableModel, Integer>> filters =
                    new ArrayList<>(1);
            filters.add(zeroOccurrencesFilter);
            masterFilter = RowFilter.andFilter(filters);
        }
        masterSorter.setRowFilter(masterFilter);
    }

    /**
     * Show or hide interval details.
     */
    private void showHideSkipDetails() {
        // Rebuilds the panel content from scratch, giving the table a new scroll pane each time.
        mainPanel.removeAll();

        JScrollPane scroll = new JScrollPane(masterTable);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        // Hiding the details stops intervalDetails; showing them puts the table and details in a
        // vertical split and starts it.
        if (!toggleIntervalDetails.isSelected()) {
            mainPanel.add(scroll, BorderLayout.CENTER);
            intervalDetails.stop();
        } else {
            JSplitPane split = ControlsFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
                    "analyzerDetails");
            split.setContinuousLayout(true);
            split.setLeftComponent(scroll);
            split.setOneTouchExpandable(true);
            split.setOpaque(false);
            split.setBorder(BorderFactory.createEmptyBorder());
            split.setRightComponent(intervalDetails);
            mainPanel.add(split, BorderLayout.CENTER);
            // Selects the first row when nothing is selected, so the details have a row to show.
            if (masterTable.getSelectedRowCount() == 0) {
                masterTable.getSelectionModel().setSelectionInterval(0, 0);
            }

            intervalDetails.start();
        }

        // Re-layout and repaint are needed because the panel's children were swapped.
        mainPanel.invalidate();
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * Create extensions for given counter.
     */
    private AnalyzerTableExtension[] createExtensions(Counter c) {
        // Without interval details no extensions are created, so the table model stays unwrapped.
        if (null == c.getIntervalDetails()) {
            return new AnalyzerTableExtension[0];
        }
        Collection<? extends AnalyzerTableExtensionProvider> providers =
                Lookup.getDefault().lookupAll(AnalyzerTableExtensionProvider.class);
        // Makes one extension per provider found in the default Lookup, each initialized with this
        // counter before use.
        AnalyzerTableExtension[] res = new AnalyzerTableExtension[providers.size()];
        int index = 0;
        for (AnalyzerTableExtensionProvider p : providers) {
            AnalyzerTableExtension ex = p.createExtension();
            ApiAccessor.DEFAULT.initialize(ex, c);
            res[index++] = ex;
        }
        return res;
    }

    /**
     * Table cell decorator providing tooltip with row number when "show row
     * number" option is enabled.
     */
    private static class RowNumberTooltipDecorator extends TableCellDecorator {

        @Override
        public void decorate(JComponent renderer, Object value, int modelRow,
                int modelCol, ExtendedTableModel model, boolean focused, boolean selected) {
            // no actual decoration
        }

        @Override
        public String getTooltipText(ExtendedTable table, ExtendedTableModel model,
                int modelRow, int modelCol) {
            // Converts the model row to its view position; -1 means the row is filtered out and
            // gets no tooltip.
            int tableRow = table.convertRowIndexToView(modelRow);
            if (tableRow < 0) {
                return null;
            }
            // Shows the 1-based view row, so a model row sorted to view index 2 is labeled row 3.
            return NbBundle.getMessage(TablePresenterComponent.class, "Lbl_Table_Row", tableRow + 1);
        }
    }

    /**
     * Provides ticket numbers for selected table rows.
     */
    private static class AnalyzerTicketNumbersProvider extends TicketNumbersProvider {

        private final JTable table;
        private final TicketConfig config;

        public AnalyzerTicketNumbersProvider(JTable table) {
            this.table = table;
            // Takes the ticket configuration once, when the provider is built.
            this.config = Lottery.getCurrent().getTicketConfig();
        }

        @Override
        public boolean getTicketNumbers(TicketBuffer tb) {
            // Gives numbers only when exactly as many rows as main numbers are selected; a
            // 6-number ticket needs 6 selected rows.
            if (config.getMainNumberCount() != table.getSelectedRowCount()) {
                return false;
            }

            int index = 0;
            for (int r : table.getSelectedRows()) {
                int row = table.convertRowIndexToModel(r);
                // Model row r maps to minimum number plus r, so with minimum 1, model row 4 gives
                // number 5.
                int num = config.getMinNumber() + row;
                // Fills the main numbers in the order the selected rows appear in the view.
                tb.getMainNumbers()[index++] = num;
            }

            return true;
        }

        private void fireChange() {
            // Lets the outer component trigger the change notification when the table selection
            // changes.
            fireTicketNumbersChanged();
        }
    }

    /**
     * Export interval table values.
     */
    private void exportIntervals(DrawAccessor drawAccessor) {
        // Runs a wizard that exports this counter's interval values using the draw accessor.
        ExportIntervalsWizard wizard = ExportIntervalsWizard.create(analyzerFactory,
                counterIndex, drawAccessor);
        wizard.start();
    }
}
