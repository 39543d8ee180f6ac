/*
 * Single window that shows statistics for the tickets of a package: a stats table beside a ticket
 * table, with an evaluator selector in the scroll pane's upper left corner. The base class asks
 * for tickets and selection through the overridden hooks. Each hook reads or changes the selection
 * of statsTable, and changes there are passed back through ticketSelectionChanged. On
 * serialization the window is replaced by ResolvableHelper, which resolves back to the one shared
 * instance.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.AbstractTicketTableModel;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.NoSelectionListSelectionModel;
import com.cyleno.ui.impl.TicketTable;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.ticketpackage.AbstractPackageTopComponent;
import com.cyleno.ui.ticketpackage.MultiEditTicketTable;
import com.cyleno.ui.ticketpackage.PackageTableModel;

import java.awt.Component;
import java.io.Serializable;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Shows statistics for all tickets in a package.
 *
 */
final class PkgStatsTopComponent extends AbstractPackageTopComponent {

    /**
     * Created lazily by getDefault; findInstance falls back to it when the window system cannot
     * supply the component.
     */
    private static PkgStatsTopComponent instance;
    /**
     * preferredID returns this value and findInstance looks the component up by it, so both depend
     * on the same string.
     */
    private static final String PREFERRED_ID = "PkgStatsTopComponent"; //NOI18N
    /**
     * This field and the three after it stay null until createContent runs; of the hooks below,
     * only getTicketAt checks for that.
     */
    private TicketTable ticketTable;
    private ExtendedTable statsTable;
    private StatsTableModel statsModel;
    private EvaluatorSelector evalSelector;

    private PkgStatsTopComponent() {
        setName(NbBundle.getMessage(PkgStatsTopComponent.class, "CTL_PkgStatsTopComponent")); //NOI18N
        setToolTipText(NbBundle.getMessage(PkgStatsTopComponent.class, "HINT_PkgStatsTopComponent")); //NOI18N
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/properties_pkg.png", true));
        HelpCtx.setHelpIDString(this, PkgStatsTopComponent.class.getName());

        // keep this TC in the window system model when it is closed
        putClientProperty("KeepNonPersistentTCInModelWhenClosed", "true");
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized PkgStatsTopComponent getDefault() {
        // The method is synchronized, so concurrent callers cannot create two instances.
        if (instance == null) {
            instance = new PkgStatsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the PkgStatsTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized PkgStatsTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PkgStatsTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            // The window system has no component with this ID, so the shared instance is returned
            // without being placed.
            return getDefault();
        }
        if (win instanceof PkgStatsTopComponent) {
            return (PkgStatsTopComponent) win;
        }
        Logger.getLogger(PkgStatsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        // Another component holds this ID but is of a different type, so the shared instance is
        // returned instead of it.
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window is persisted only if it is open when the window system saves its state.
        return TopComponent.PERSISTENCE_ONLY_OPENED;
    }

    @Override
    public Object writeReplace() {
        // Serialized state holds only the helper, not the tables; reading it back yields
        // getDefault().
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    protected Component createContent() {
        // Created first because both the stats model and the scroll pane corner use it.
        evalSelector = EvaluatorSelector.create();
        
        AbstractTicketTableModel ticketModel = new PackageTableModel();

        ticketTable = new MultiEditTicketTable(Lottery.getCurrent().getTicketConfig(), ticketModel, this);
        ticketTable.setSelectionModel(new NoSelectionListSelectionModel());

        // The stats model and the ticket table are given the same ticketModel object, so both read
        // the same tickets.
        statsModel = new StatsTableModel(ticketModel, Settings.getDefault().getDrawFilter(), evalSelector);
        statsTable = new StatsTable(statsModel, ticketTable);

        JScrollPane tableScroll = Utilities.createGrid(statsTable, ticketTable);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        tableScroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, evalSelector.getComponent());
        
        ExportsSupport.makeExportable(NbBundle.getMessage(PkgStatsTopComponent.class, "Export_PACKAGE_PROPERTIES"), statsTable);

        statsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events sent while the selection is still adjusting are skipped. For example,
                // selectTickets with three indexes leads to one ticketSelectionChanged call, not
                // three.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                PkgStatsTopComponent.this.ticketSelectionChanged( PkgStatsTopComponent.this.statsTable.getSelectedRows() );
            }
        });

        bindDefaultActions(statsTable);

        return tableScroll;
    }

    @Override
    protected Component createTopContent() {
        return null;
    }

    @Override
    protected Component createStatusBarContent() {
        return null;
    }

    @Override
    protected Ticket getTicketAt(int ticketIndex) {
        if (null != ticketTable) {
            return ticketTable.getTicketAt(ticketIndex);
        } else {
            return null;
        }
    }

    @Override
    protected int getSelectedTicketIndex() {
        // Returns -1 unless exactly one row is selected; with rows 2 and 5 selected the result is
        // -1.
        int res = -1;
        
        if (statsTable.getSelectedRowCount() == 1) {
            res = statsTable.getSelectedRow();
        }

        return res;
    }
    
    @Override
    protected int[] getSelectedTicketsIndexes() {
        return statsTable.getSelectedRows();
    }
    
    @Override
    protected void selectTicketAt(int index) {
        statsTable.getSelectionModel().setSelectionInterval(index, index);
        if (index >= 0) {
            // Scrolls to the ticket table's cell at row index, column 0, and only for a
            // non-negative index.
            statsTable.scrollRectToVisible(ticketTable.getCellRect(index, 0, true));
        }
    }
    
    @Override
    protected void selectTickets(int[] ticketIndexes) {
        ListSelectionModel selModel = statsTable.getSelectionModel();

        // The clear and the adds below run while adjusting, so the listener in createContent
        // reacts only once, when adjusting is set back to false.
        selModel.setValueIsAdjusting(true);
        selModel.clearSelection();
        for (int index : ticketIndexes) {
            selModel.addSelectionInterval(index, index);
        }
        selModel.setValueIsAdjusting(false);
    }
    
    /**
     * Replaces this object in the stream by {@link PkgStatsTopComponent}.
     */
    static final class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            // Deserialization yields the shared instance rather than a new window.
            return PkgStatsTopComponent.getDefault();
        }
    }
}
