/*
 * Builds and runs a singleton NetBeans window that shows one statistics row per ticket of the
 * current package, alongside the ticket table. createContent must run before createTopContent,
 * because it creates the evaluator selector that the toolbar panel places. Both tables share one
 * PackageTableModel, so a row index means the same ticket in either table. Selection lives only on
 * the stats table. Its listener forwards the selected rows to ticketSelectionChanged, and the
 * select and get-selected overrides all read or write that same selection model.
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

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The TopComponent that will display the ticket properties.
 */
final class PkgStatsTopComponent extends AbstractPackageTopComponent {
    /**
     * Created lazily by getDefault and reused both by findInstance's fallbacks and by
     * deserialization through ResolvableHelper.
     */
    private static PkgStatsTopComponent instance;
    private static final String PREFERRED_ID = "PkgStatsTopComponent";
    // table to diplay package
    private TicketTable ticketTable;
    // table to display stats
    private ExtendedTable statsTable;
    private StatsTableModel statsModel;
    // EvaluatorSelector for customizing the evaluators
    private EvaluatorSelector evalSelector;

    private PkgStatsTopComponent() {
        setName(NbBundle.getMessage(PkgStatsTopComponent.class, "CTL_PkgStatsTopComponent"));
        setToolTipText(NbBundle.getMessage(PkgStatsTopComponent.class, "HINT_PkgStatsTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/properties_pkg.png", true));
        HelpCtx.setHelpIDString(this, PkgStatsTopComponent.class.getName());
        // Asks the window system to keep this component in its model after closing, even though it
        // is not persisted then.
        putClientProperty("KeepNonPersistentTCInModelWhenClosed", "true");
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized PkgStatsTopComponent getDefault() {
        // Synchronized with findInstance, so concurrent callers cannot create two instances.
        if (instance == null) {
            instance = new PkgStatsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the PkgStatsTopComponent instance.
     *
     * @return instance of this TopComponent in the windowing system
     */
    public static synchronized PkgStatsTopComponent findInstance() {
        // Looks up the window registered under PREFERRED_ID. If none is found, or a component of
        // another type holds that ID, it logs a warning and falls back to the lazily created
        // singleton.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(PkgStatsTopComponent.class.getName()).warning("Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof PkgStatsTopComponent) {
            return (PkgStatsTopComponent) win;
        }
        Logger.getLogger(PkgStatsTopComponent.class.getName()).warning("There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system saves this component only while it is open.
        return TopComponent.PERSISTENCE_ONLY_OPENED;
    }
    /**
     * Replaces this in object stream.
     */
    public Object writeReplace() {
        // Serialization writes a ResolvableHelper in place of this component, and its readResolve
        // maps back to getDefault, so reading the stream never yields a second instance.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    protected Component createContent() {
        // Evaluators are taken from the lottery that is current when the content is built, so the
        // repository reflects that lottery's ticket configuration.
        EvaluatorRepository repository = EvaluatorRepository.create(Lottery.getCurrent().getTicketConfig());
        evalSelector = EvaluatorSelector.create(repository);
        AbstractTicketTableModel ticketModel = new PackageTableModel();
        ticketTable = new MultiEditTicketTable(Lottery.getCurrent().getTicketConfig(), ticketModel, this);
        // The ticket table never holds a selection of its own. Every selection is kept on
        // statsTable, which is the table the selection methods below use.
        ticketTable.setSelectionModel(new NoSelectionListSelectionModel());
        // The stats model wraps the same ticketModel the ticket table shows, and it uses the saved
        // draw filter and the evaluator selector to compute its columns.
        statsModel = new StatsTableModel(ticketModel, Settings.getDefault().getDrawFilter(), evalSelector);
        statsTable = new StatsTable(statsModel, ticketTable);
        JScrollPane tableScroll = Utilities.createGrid(statsTable, ticketTable);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        ExportsSupport.makeExportable(NbBundle.getMessage(PkgStatsTopComponent.class, "Export_PACKAGE_PROPERTIES"), statsTable);
        // fire selection
        statsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Waiting for the final event means a batch selection, such as the one in
                // selectTickets, reports only once.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ticketSelectionChanged(statsTable.getSelectedRows());
            }
        });
        bindDefaultActions(statsTable);
        return tableScroll;
    }

    @Override
    protected Component createTopContent() {
        // evalSelector is assigned only in createContent, so this panel depends on that method
        // having run first.
        JPanel panel = new JPanel(new BorderLayout());
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Settings.getDefault().createBackgroundColorsButton());
        toolbar.add(Settings.getDefault().createSameValuesButton());
        panel.add(evalSelector.getComponent(), BorderLayout.WEST);
        panel.add(toolbar, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected Component createStatusBarContent() {
        return null;
    }

    @Override
    protected Ticket getTicketAt(int ticketIndex) {
        // ticketTable stays null until createContent has run, and before then this returns null.
        if (null != ticketTable) {
            return ticketTable.getTicketAt(ticketIndex);
        }
        return null;
    }

    @Override
    protected int getSelectedTicketIndex() {
        int res = -1;
        // Returns -1 unless exactly one row is selected. For example, with rows 2 and 5 both
        // selected the result is -1.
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
        // The target rectangle is taken from the ticket table at the same row index, because both
        // tables show the same rows in the shared grid.
        statsTable.getSelectionModel().setSelectionInterval(index, index);
        if (index >= 0) {
            statsTable.scrollRectToVisible(ticketTable.getCellRect(index, 0, true));
        }
    }

    @Override
    protected void selectTickets(int[] ticketIndexes) {
        ListSelectionModel selModel = statsTable.getSelectionModel();
        // Marking the model as adjusting keeps the listener in createContent quiet while the
        // selection is rebuilt. When adjusting is switched off, ticketSelectionChanged fires once,
        // and an empty array leaves the selection cleared.
        selModel.setValueIsAdjusting(true);
        selModel.clearSelection();
        for (int index : ticketIndexes) {
            selModel.addSelectionInterval(index, index);
        }
        selModel.setValueIsAdjusting(false);
    }

    /**
     * Replaces the TopComponent in object stream.
     */
    final static class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Resolves every deserialized helper to the shared default instance.
         */
        public Object readResolve() {
            return PkgStatsTopComponent.getDefault();
        }
    }
}
