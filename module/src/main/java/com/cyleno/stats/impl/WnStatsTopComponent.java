/*
 * A window that shows statistics for each draw next to a table of the draws. createContent builds
 * a ticket model from the winning numbers' draws, then a stats model fed by that ticket model, the
 * draw filter and the evaluator selector, and puts both tables in one scroll pane.
 * onDrawFilterChanged later swaps in a new ticket model and rebinds the same stats model to it. A
 * what-if draw from WhatIfProvider is kept in a field and merged into whichever ticket model is
 * current; the listener is attached only while the window is open. When there is no valid license,
 * a filter change keeps at most ten draws and the status bar shows an upgrade prompt.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.impl.WhatIfProvider;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.ui.AbstractTopComponent;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class WnStatsTopComponent extends AbstractTopComponent {

    private DrawTable ticketTable;
    private DrawTableModel ticketModel;
    private ExtendedTable statsTable;
    private StatsTableModel statsModel;
    /**
     * Last what-if draw received, kept so it can be added again to every rebuilt ticket model and
     * removed when the provider later sends null.
     */
    private Draw whatIfDraw;
    private final PropertyChangeListener whatIfListener;
    private final Component lblUpgrade = LicenseManager.createRegistrationRequiredComponent( NbBundle.getMessage( WnChartsTopComponent.class, "Err_UpgradeToSeeMoreData" ) );
    /**
     * Lazily created by getDefault; findInstance prefers the copy registered with the window
     * manager.
     */
    private static WnStatsTopComponent instance;
    private EvaluatorSelector evalSelector;
    private final JPanel evalSelectorButtonPanel;
    private static final String PREFERRED_ID = "WnStatsTopComponent";

    public WnStatsTopComponent() {
        setName( NbBundle.getMessage( WnStatsTopComponent.class, "CTL_WnStatsTopComponent" ) );
        setToolTipText( NbBundle.getMessage( WnStatsTopComponent.class, "HINT_WnStatsTopComponent" ) );
        setIcon( ImageUtilities.loadImage( "com/cyleno/stats/resources/properties_wn.png", true ) );// NOI18N

        // Reacts only to "whatIfDraw" events: a null value removes the previously stored draw, if
        // any, and a non-null value is added or replaces its row. The field is updated last, so
        // the next null removes the right draw.
        whatIfListener = new PropertyChangeListener() {
            public void propertyChange( PropertyChangeEvent evt ) {
                if( "whatIfDraw".equals( evt.getPropertyName() ) ) {
                    Draw d = (Draw)evt.getNewValue();
                    if( null == d ) {
                        if( null != whatIfDraw ) {
                            ticketModel.remove( whatIfDraw );
                        }
                    } else {
                        ticketModel.addOrReplace( d );
                    }
                    whatIfDraw = d;
                }
            }
        };

        // Built once and refilled by createContent, then placed on the west side of the top area
        // by createTopContent.
        evalSelectorButtonPanel = new JPanel( new BorderLayout() );
        evalSelectorButtonPanel.setOpaque( false );
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link findInstance}.
     */
    public static synchronized WnStatsTopComponent getDefault() {
        if( instance == null ) {
            instance = new WnStatsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the WnStatsTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized WnStatsTopComponent findInstance() {
        // Falls back to getDefault both when nothing is registered under PREFERRED_ID and when the
        // registered component has another type.
        TopComponent win = WindowManager.getDefault().findTopComponent( PREFERRED_ID );
        if( win == null ) {
            Logger.getLogger( WnStatsTopComponent.class.getName() ).
                    warning( "Cannot find WnStatsTopComponent component. It will not be located properly in the window system." );   //NOI18N
            return getDefault();
        }
        if( win instanceof WnStatsTopComponent ) {
            return (WnStatsTopComponent)win;
        }
        Logger.getLogger( WnStatsTopComponent.class.getName() ).
                warning( "There seem to be multiple components with the '" + PREFERRED_ID
                        + "' ID. That is a potential source of errors and unexpected behavior." ); //NOI18N
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system stores this window; readProperties resolves the restored state to the
        // shared instance, and writeProperties stores nothing.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    void writeProperties( java.util.Properties p ) {
    }

    Object readProperties( java.util.Properties p ) {
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public void componentClosed() {
        // Detached on close so a closed window stops changing the ticket model.
        WhatIfProvider.getDefault().removeListener( whatIfListener );
        super.componentClosed();
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
        WhatIfProvider.getDefault().addListener( whatIfListener );
    }

    @Override
    protected Component createContent() {
        WinningNumbersImpl wn = getWinningNumbers();
        //
        // Create evaluators
        EvaluatorRepository repository = EvaluatorRepository.create( getDrawConfig() );
        evalSelector = EvaluatorSelector.create( repository );
        //
        // Create ticket table
        ticketModel = DrawTableModel.createSimpleModel( getDrawConfig(), wn.getDraws() );
        if( null != whatIfDraw ) {
            ticketModel.addOrReplace( whatIfDraw );
        }
        ticketTable = new DrawTable( getDrawConfig(), ticketModel );
        ticketTable.setGenerateNumberColoring( false );
        ticketTable.setRowSorter( DrawTableModel.createRowSorter( ticketModel ) );
        //
        // Create stats table
        ticketTable.getRowSorter().addRowSorterListener( new RowSorterListener() {
            public void sorterChanged( RowSorterEvent e ) {
                statsModel.fireTableDataChanged();
            }
        } );
        // createContent can run more than once, so the old stats model is disposed before it is
        // replaced.
        if( null != statsModel ) {
            statsModel.dispose();
        }
        statsModel = new WnStatsTableModel( ticketModel, getDrawFilter(), evalSelector );
        statsTable = new WnStatsTable( statsModel, ticketTable );
        statsModel.addTableModelListener( new TableModelListener() {
            public void tableChanged( TableModelEvent e ) {
                // Only a single-row update repaints the whole stats table; for example, an update
                // of row 3 has first = last = 3. Updates covering more rows, inserts and deletes
                // get only the table's own handling.
                if( e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() ) {
                    statsTable.repaint();
                }
            }
        } );
        JScrollPane tableScroll = Utilities.createGrid( statsTable, ticketTable );
        tableScroll.setBorder( BorderFactory.createEmptyBorder() );
        //
        // Export Support
        ExportsSupport.makeExportable( NbBundle.getMessage( WnStatsTopComponent.class, "Export_WINNING_NUMBERS_PROPERTIES" ), statsTable );
        //
        // Add listener on table
        statsTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e ) {
                // Skips events fired while the selection is still being dragged, so
                // drawSelectionChanged runs once for each finished selection.
                if( e.getValueIsAdjusting() ) {
                    return;
                }
                drawSelectionChanged( getSelectedDrawIndexes() );
            }
        } );

        bindDefaultActions( ticketTable );

        //
        // Table buttons
        evalSelectorButtonPanel.removeAll();
        evalSelectorButtonPanel.add( evalSelector.getComponent(), BorderLayout.CENTER );
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable( false );
        toolbar.add( Settings.getDefault().createBackgroundColorsButton() );
        toolbar.add( Settings.getDefault().createSameValuesButton() );
        evalSelectorButtonPanel.add( toolbar, BorderLayout.EAST );
        return tableScroll;
    }

    public void show( Collection<? extends EvaluatorFactory> factories ) {
        // Uses the selector and repository created in createContent, so content must be built
        // before this is called.
        evalSelector.setCurrentFilter( FactoryFilter.create( evalSelector.getRepository(), factories ) );
    }

    @Override
    protected void clearContent() {
        if( null != statsModel ) {
            statsModel.dispose();
        }
    }

    @Override
    protected Component createStatusBarContent() {
        // Without a valid license at the current time, the status bar shows the upgrade prompt;
        // otherwise it has no content.
        if( !License.isValid( System.currentTimeMillis() ) ) {
            return lblUpgrade;
        }
        return null;
    }

    @Override
    protected Component createTopContent() {
        Component res = super.createTopContent();
        // The selector panel is added only when the inherited top content is a JPanel, placed at
        // BorderLayout.WEST.
        if( res instanceof JPanel ) {
            JPanel panel = (JPanel)res;
            panel.add( evalSelectorButtonPanel, BorderLayout.WEST );
        }
        return res;
    }

    @Override
    protected void onDrawFilterChanged( List<Draw> filteredDraws ) {
        //
        // Update models.
        if( !License.isValid( System.currentTimeMillis() ) && filteredDraws.size() > 10 ) {
            filteredDraws = filteredDraws.subList( 0, 10 );
        }
        // A new model is built for each filter change, and any stored what-if draw is put back
        // into it.
        ticketModel = DrawTableModel.createSimpleModel( getDrawConfig(), filteredDraws );
        if( null != whatIfDraw ) {
            ticketModel.addOrReplace( whatIfDraw );
        }
        ticketTable.setModel( ticketModel );
        ticketTable.setRowSorter( DrawTableModel.createRowSorter( ticketModel ) );
        // The sorter is new, so the re-sort listener must be attached again; the old one stays on
        // the discarded sorter.
        ticketTable.getRowSorter().addRowSorterListener( new RowSorterListener() {
            public void sorterChanged( RowSorterEvent e ) {
                statsModel.fireTableDataChanged();
            }
        } );
        // The stats model is rebound rather than recreated, so it keeps the same evaluator
        // selector.
        statsModel.setTicketModel( ticketModel, getDrawFilter() );
    }

    @Override
    protected DrawTableModel getModel() {
        return ticketModel;
    }

    /**
     * The stats table is reported as the main table, while getDrawTable gives the ticket table.
     */
    @Override
    protected JTable getTable() {
        return statsTable;
    }

    @Override
    protected JTable getDrawTable() {
        return ticketTable;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx( "com.cyleno.stats.impl.WnStatsTopComponent" );
    }
}
