/*
 * Builds a Swing panel that shows one counter of an index analyzer as a sortable table, with a
 * toolbar that can hide rows whose occurrence column is zero, show an interval-details view below
 * the table, and run a package filter over the selected rows. The constructor assembles the model
 * (wrapped with table extensions when any exist), sorter, table, optional interval details and the
 * filter action. Later, toggle events call switchEmptyRows or showHideSkipDetails, which swap the
 * sorter's row filter or rebuild the panel layout. The toolbar is handed out through getOptions
 * rather than added here. dispose releases the translator, the interval details and each
 * extension.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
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
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class TablePresenterComponent extends AbstractPresenterComponent {

    private final JPanel mainPanel;
    private final JToolBar toolbar;
    final ExtendedTable masterTable;
    private final TableRowSorter<ExtendedTableModel> masterSorter;
    /**
     * Applied to the sorter only while toggleEmptyRows is selected; rows whose column 1 holds zero
     * are dropped.
     */
    private final RowFilter<StatsTableModel,Integer> zeroOccurrencesFilter;
    /**
     * Null when the counter reports no interval details; the toggle that shows it is only put on
     * the toolbar in the non-null case.
     */
    private final IntervalDetailsComponent intervalDetails;
    private final JToggleButton toggleEmptyRows;
    private final JToggleButton toggleIntervalDetails;
    private final JButton btnFilterPackage;
    private final Action filterPackageAction;
    private final IndexTranslator translator;
    /**
     * Empty when the counter has no interval details; every entry is owned here and released in
     * dispose.
     */
    private final AnalyzerTableExtension[] extensions;

    public TablePresenterComponent( IndexAnalyzer analyzer, int counterIndex, boolean enablePackageFiltering ) throws IOException {
        super( new BorderLayout(), NbBundle.getMessage(TablePresenterComponent.class,"Lbl_TABLE", ApiAccessor.DEFAULT.getDisplayName(analyzer) ) );

        setOpaque( false );
        // Created per counter index and owned by this component; dispose releases it.
        this.translator = ApiAccessor.DEFAULT.createTranslator(analyzer, counterIndex);

        ExtendedTableModel  model;
        IndexAnalyzerFactory factory = ApiAccessor.DEFAULT.getFactory(analyzer);
        Counter counter = ApiAccessor.DEFAULT.getCounter( analyzer, counterIndex );
        model = new StatsTableModel( factory.getClass().getName(),counter, translator );
        //*** Create extensions if any available
        extensions = createExtensions(counter);
        // Wrap only when there are extensions, so a plain counter keeps the bare StatsTableModel.
        if( extensions.length > 0 ) {
            model = ExtendedTableModel.create( model, extensions );
        }

        // The sorter wraps the same (possibly extended) model the table shows, so the filter set
        // in switchEmptyRows acts on the visible rows.
        masterSorter = new StatsTableSorter( model );
        masterTable = new ExtendedTable( model );
        masterTable.setOpaque( false );
        masterTable.setRowSorter( masterSorter );
        masterTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped, so the action's enabled state is
                // updated once per finished selection.
                if( e.getValueIsAdjusting() ) {
                    return;
                }

                filterPackageAction.setEnabled( masterTable.getSelectedRowCount() > 0 );
            }
        });

        ExportsSupport.makeExportable( getDisplayName(), masterTable );
        // Column 0 gets number colouring, with a pattern whose {0} placeholder is followed by the
        // analyzer's display name.
        Utilities.maybeWireNumberColoring( masterTable, 0, "{0} " + ApiAccessor.DEFAULT.getDisplayName(analyzer) );

        //*** Set cell decorators (row number if enabled)
        if( Settings.getDefault().isShowTableRowNumbers() ) {
            masterTable.setCellDecorators( new TableCellDecorator[]{ new RowNumberTooltipDecorator() } );
        }

        mainPanel = new JPanel( new BorderLayout() );
        mainPanel.setOpaque( false );
        //*** Add it in constructor so layout is always ok
        add( mainPanel, BorderLayout.CENTER );

        // The counter index is converted against the draw's ticket config because a draw can carry
        // fewer properties than the analyzer.
        if( null != counter.getIntervalDetails() ) {
            DrawAccessor drawAccessor = ApiAccessor.DEFAULT.getDrawAccessor(analyzer);
            TicketConfig drawConfig = ApiAccessor.DEFAULT.getTicketConfig(drawAccessor);
            //*** Find the matching index within draw (can be less properties)
            int intervalsCounterIndex = ApiAccessor.DEFAULT.convertPropertyIndex(analyzer, counterIndex, drawConfig);
            intervalDetails = IntervalDetailsComponent.create( factory, counter, intervalsCounterIndex, translator, drawAccessor, masterTable );
        } else {
            intervalDetails = null;
        }

        zeroOccurrencesFilter = new RowFilter<StatsTableModel,Integer>(){

            @Override
            public boolean include(Entry<? extends StatsTableModel, ? extends Integer> entry) {
                // Rows are kept only when the occurrence in column 1, read as a Long, differs from
                // zero.
                Long occurrence = (Long)entry.getValue(1);
                return ( 0l != occurrence );
            };
        };


        // Initial layout holds just the table; showHideSkipDetails later replaces the panel's
        // contents on each toggle.
        final JScrollPane scroll = new JScrollPane( masterTable );
        scroll.setOpaque( false );
        scroll.getViewport().setOpaque( false );
        scroll.setBorder( BorderFactory.createEmptyBorder() );
        mainPanel.add( scroll, BorderLayout.CENTER );

        toolbar = new JToolBar();
        toolbar.setFloatable( false );
        toolbar.setFocusable( false );

        toggleEmptyRows = new JToggleButton( ImageUtilities.loadImageIcon( "com/cyleno/stats/resources/zero_occurrences.png", false ) );
        // Both selecting and deselecting fire this, so the filter is reinstalled or removed on
        // every change.
        toggleEmptyRows.addItemListener( new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                switchEmptyRows();
            }
        });

        toggleEmptyRows.setToolTipText( NbBundle.getMessage(TablePresenterComponent.class, "Hint_HideZeroRows") );
        toggleEmptyRows.setFocusable( false );
        toolbar.add( toggleEmptyRows );

        toggleIntervalDetails = new JToggleButton( ImageUtilities.loadImageIcon( "com/cyleno/stats/resources/intervals.png", true ) );
        toggleIntervalDetails.addItemListener( new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                showHideSkipDetails();
            }
        });
        toggleIntervalDetails.setToolTipText( NbBundle.getMessage(TablePresenterComponent.class, "Hint_ToggleIntervals") );
        toggleIntervalDetails.setFocusable( false );

        // Adding the toggle only here keeps showHideSkipDetails from running while intervalDetails
        // is null.
        if( null != counter.getIntervalDetails() ) {
            toolbar.add( toggleIntervalDetails );
        }


        //*** Create filter package action

        //*** Collect selected draws coming from selected (from table view) property indexes
        int pkgCounterIndex = ApiAccessor.DEFAULT.convertPropertyIndex(analyzer, counterIndex, Lottery.getCurrent().getTicketConfig());
        // The index is converted against the current lottery's ticket config, which may differ
        // from the analyzer's.
        FilterProvider pkgFilterProvider = new PkgFilterProvider( factory, pkgCounterIndex, masterTable, ApiAccessor.DEFAULT.getDrawAccessor(analyzer), translator, new PkgFilterProvider.IndexCollector(){

            @Override
            public Set<Integer> collectIndexes() {
                Set<Integer> indexes = new HashSet<Integer>( masterTable.getSelectedRowCount() );

                for( int row : masterTable.getSelectedRows() ) {
                    // Selected rows are view indexes; converting them means sorting or hiding rows
                    // does not change which counter indexes are reported, e.g. view row 0 may be
                    // model row 5 after a sort.
                    row = masterTable.convertRowIndexToModel( row );

                    indexes.add( row );
                }

                return indexes;
            }
        });

        // The action starts disabled and is enabled by the selection listener once at least one
        // row is selected.
        filterPackageAction = FilterPackageAction.create( pkgFilterProvider, false );
        btnFilterPackage = new JButton( filterPackageAction );
        btnFilterPackage.setIcon( new ImageIcon( Utils.IMG_PKG_FILTER ) );
        btnFilterPackage.setDisabledIcon( ImageUtilities.createDisabledIcon( btnFilterPackage.getIcon() ) );
        btnFilterPackage.setToolTipText( NbBundle.getMessage(TablePresenterComponent.class, "Hint_FilterPkg") );
        filterPackageAction.setEnabled( false );
        btnFilterPackage.setFocusable( false );

        //*** Check whether the factory supports the current lottery
        TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();
        // The button appears only when the factory supports the current lottery and the caller
        // allows filtering. If the analyzer built for that config is an IndexAnalyzer,
        // counterIndex must also be below its index count, e.g. counterIndex 5 with 5 indexes
        // turns filtering off.
        if( factory.isSupported( pkgConfig ) && enablePackageFiltering ) {
            Analyzer pkgAnalyzer = factory.createAnalyzer( pkgConfig );
            if( pkgAnalyzer instanceof IndexAnalyzer ) {
                IndexAnalyzer ia = (IndexAnalyzer)pkgAnalyzer;
                int propCount = ApiAccessor.DEFAULT.getIndexCount(ia);

                //*** Take in mind 'counterIndex' - is for selected analyzer
                enablePackageFiltering &= counterIndex < propCount;
            }

            if( enablePackageFiltering ) {
                toolbar.add( btnFilterPackage );
            }
        }

        toolbar.setOpaque( false );

        // The help ID is taken from the factory, so every table for the same factory shares one
        // help topic.
        org.openide.util.HelpCtx.setHelpIDString( this, factory.getHelpCtx().getHelpID() );
    }

    @Override
    public void dispose() {
        // Stopping the interval details only when they were created matches the null case set in
        // the constructor.
        translator.dispose();
        if( null != intervalDetails ) {
            intervalDetails.stop();
        }

        for( AnalyzerTableExtension e : extensions ) {
            ApiAccessor.DEFAULT.dispose(e);
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus is passed to the table so keyboard navigation starts in the rows.
        if( null != masterTable ) {
            return masterTable.requestFocusInWindow();
        } else {
            return super.requestFocusInWindow();
        }
    }

    @Override
    public Component getOptions() {
        return toolbar;
    }

    private void switchEmptyRows() {
        // A null filter shows every row; a selected toggle wraps the zero filter in a one-element
        // AND filter.
        RowFilter<Object,Object> masterFilter = null;

        if( toggleEmptyRows.isSelected() ) {
            List<RowFilter<StatsTableModel,Integer>> filters = new ArrayList<RowFilter<StatsTableModel,Integer>>( 1 );
            filters.add( zeroOccurrencesFilter );

            masterFilter = RowFilter.andFilter( filters );
        }
        masterSorter.setRowFilter( masterFilter );
    }

    private void showHideSkipDetails() {
        // Rebuilds the panel from scratch on each toggle, with a fresh scroll pane around the same
        // table.
        mainPanel.removeAll();

        final JScrollPane scroll = new JScrollPane( masterTable );
        scroll.setOpaque( false );
        scroll.getViewport().setOpaque( false );
        scroll.setBorder( BorderFactory.createEmptyBorder() );



        if( !toggleIntervalDetails.isSelected() ) {
            mainPanel.add( scroll, BorderLayout.CENTER );

            // Hiding the details also stops them, and start is called again only when they are
            // shown.
            intervalDetails.stop();
        } else {
            // The table sits on top and the details below in a vertical split.
            JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, true );
            split.setLeftComponent( scroll );
            split.setOneTouchExpandable( true );
            split.setOpaque( false );
            split.setBorder( BorderFactory.createEmptyBorder() );


            split.setRightComponent( intervalDetails );

            mainPanel.add( split, BorderLayout.CENTER );

            // A first row is selected when none is, so the details view opens with a selection.
            if( masterTable.getSelectedRowCount() == 0 ) {
                masterTable.getSelectionModel().setSelectionInterval( 0, 0 );
            }

            intervalDetails.start();
        }

        // Revalidating and repainting is required after swapping children, or the old layout stays
        // on screen.
        mainPanel.invalidate();
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    private AnalyzerTableExtension[] createExtensions( Counter c ) {
        // No interval details means no extensions, so the table model is not wrapped.
        if( null == c.getIntervalDetails() ) {
            return new AnalyzerTableExtension[0];
        }

        Collection<? extends AnalyzerTableExtensionProvider> providers = Lookup.getDefault().lookupAll( AnalyzerTableExtensionProvider.class );
        // One extension per provider found in the default Lookup, each initialised with the
        // counter before use.
        AnalyzerTableExtension[] res = new AnalyzerTableExtension[providers.size()];
        int index = 0;
        for( AnalyzerTableExtensionProvider p : providers ) {
            AnalyzerTableExtension ex = p.createExtension();
            ApiAccessor.DEFAULT.initialize(ex, c);
            res[index++] = ex;
        }
        return res;
    }

    /**
     * Adds no rendering change; it only supplies a tooltip with the row's 1-based view position.
     */
    private static class RowNumberTooltipDecorator extends TableCellDecorator {

        @Override
        public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected) {
            //*** Do nothing
        }

        @Override
        public String getTooltipText(ExtendedTable table, ExtendedTableModel model, int modelRow, int modelCol) {
            int tableRow = table.convertRowIndexToView( modelRow );
            // A negative view index means the model row is filtered out, so no tooltip is shown.
            if( tableRow < 0 ) {
                return null;
            }

            // Example: model row 7 shown at view row 2 gets the row label with 3.
            return NbBundle.getMessage(TablePresenterComponent.class, "Lbl_Table_Row", tableRow + 1 );
        }
    }
}
