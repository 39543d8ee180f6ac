package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.api.NumberHighlightProvider;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * TicketPanel showing a {@link BoxGrid} for the {@link TicketConfig} and
 * {@link Ticket} found in the lookup of the single activated {@link Node}.
 * <br/>
 * Having a {@link #PREFERRED_ID} guarantees that you will get only one instance
 * of this component.
 */
public final class TicketPanelTopComponent extends TopComponent {

    //
    //  STATIC VARIABLES AND METHODS
    //
    /**
     * get the only one instance of this window
     *
     * @return the only one instance of this window
     */
    public static synchronized TicketPanelTopComponent getDefault() {
        if (instance == null) {
            instance = new TicketPanelTopComponent();
        }
        return instance;
    }
    /**
     * top component persistence.
     *
     * @return same as {@link TopComponent#PERSISTENCE_ALWAYS}
     */
    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }
    /** The only one instance of this window. */
    private static TicketPanelTopComponent instance;
    /** The preferred ID for this top component. */
    private static final String PREFERRED_ID = "TicketPanelTopComponent"; //NOI18N

    private TicketPanelTopComponent() {
        initComponents();

        setName(NbBundle.getMessage(TicketPanelTopComponent.class, "CTL_TicketPanelTopComponent"));
        setToolTipText(NbBundle.getMessage(TicketPanelTopComponent.class, "HINT_TicketPanelTopComponent"));

        setIcon(ImageUtilities.loadImage("com/cyleno/ui/resources/ticket_panel_window.png", true));

        // Keeps the panel's preferred size when it is slid in from a minimized side.
        putClientProperty(TopComponent.PROP_KEEP_PREFERRED_SIZE_WHEN_SLIDED_IN, Boolean.TRUE);

        HelpCtx.setHelpIDString(this, TicketPanelTopComponent.class.getName());

        // initComponents adds the bottom panel, but it must appear only next to a grid, which
        // switchContent takes care of.
        contentPanel.remove(bottomPanel);
        //select and add selector control
        layoutSelector = LayoutSelector.createDefault();
        // A layout change needs a new grid model from the selected factory, and the ticket must
        // then be shown on that new model.
        layoutSelector.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                switchContent();
                switchCurrentTicket();
            }
        });

        bottomPanel.add(layoutSelector.getComponent(), BorderLayout.CENTER);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        bottomPanel = new JPanel();

        setLayout(new BorderLayout());

        contentPanel.setBackground(UIManager.getDefaults().getColor("Table.background"));
        contentPanel.setLayout(new BorderLayout(0, 3));

        bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getDefaults().getColor("ToolBar.shadow")));
        bottomPanel.setLayout(new BorderLayout());
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);

        add(contentPanel, BorderLayout.CENTER);
    }

    /**
     * gets {@link TicketPanelTopComponent} which matches the
     * {@link #PREFERRED_ID}. There will be only this one instance of this
     * component in the window system.
     *
     * @return preferred instance of this component or the default instance if
     * preferred instance is not found
     */
    public static synchronized TicketPanelTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(TicketPanelTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            // Falls back to the singleton so callers always get a usable panel, even if it is not
            // placed in the window system.
            return getDefault();
        }
        if (win instanceof TicketPanelTopComponent) {
            return (TicketPanelTopComponent) win;
        }
        Logger.getLogger(TicketPanelTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    //
    //  NON-STATIC VARIABLES AND METHODS
    //
    @Override
    public void componentOpened() {
        // Listeners go in before attach so that lottery and node changes after this first attach
        // are not missed.
        LotteryManager.getDefault().addListener(getLotteryListener());
        getRegistry().addPropertyChangeListener(getRegistryListener());
        NumberColoring.register(this);
        attach();
    }

    @Override
    public void componentClosed() {
        // Detach runs before the listeners are removed; the getters return the same lazily created
        // instances, so each remove matches its earlier add.
        detach();
        getRegistry().removePropertyChangeListener(getRegistryListener());
        LotteryManager.getDefault().removeListener(getLotteryListener());
        NumberColoring.unregister(this);
    }

    /**
     * attach to the single activated {@link Node}, reading its
     * {@link TicketConfig} and {@link NumberHighlightProvider} from its lookup
     */
    private void attach() {
        Node node = null;
        TicketConfig config = null;
        NumberHighlightProvider highlighter = null;

        Node[] nodes = getRegistry().getActivatedNodes();

        if (nodes.length == 1) {
            node = nodes[0];

            Lookup lkp = node.getLookup();
            config = lkp.lookup(TicketConfig.class);
            highlighter = lkp.lookup(NumberHighlightProvider.class);
        }

        attach(node, config, highlighter);
    }

    /**
     * attach (or refresh) when passed {@link TicketConfig} is the one of the
     * current lottery or of its winning numbers
     *
     * @param node activated {@link Node}
     * @param config instance of {@link TicketConfig} stored in that
     * {@link Node#getLookup() node's lookup}
     * @param highlighter instance of {@link NumberHighlightProvider} stored in
     * that {@link Node#getLookup() node's lookup}
     */
    private void attach(Node node, TicketConfig config, NumberHighlightProvider highlighter) {
        // Only the current lottery's ticket config or its winning-numbers config is shown; any
        // other config, from a node of another kind or from zero or several activated nodes,
        // returns here and leaves the panel as it was.
        if (config != Lottery.getCurrent().getTicketConfig() && config != Lottery.getCurrent().getWinningNumbers().getTicketConfig()) {
            return;
        }

        //re-listen for tickets only when the activated node changes
        if (null == activatedNode || !activatedNode.equals(node)) {
            if (null != ticketResult) {
                ticketResult.removeLookupListener(getLookupListener());
                ticketResult = null;
            }
            activatedNode = node;
            if (null != activatedNode) {
                Lookup lkp = activatedNode.getLookup();
                ticketResult = lkp.lookup(new Lookup.Template(Ticket.class));
                ticketResult.addLookupListener(getLookupListener());
                //without 'allInstances' call it does not work.
                ticketResult.allInstances();
                // The ticket may be null when the node's lookup holds none; the grid model then
                // gets null to show.
                currentTicket = lkp.lookup(Ticket.class);
            }
        }
        //same config and highlighter: only the shown ticket needs refreshing
        if ((null != currentConfig && currentConfig == config)
                && ((currentHighlightProvider == highlighter)
                || (null != currentHighlightProvider && currentHighlightProvider.equals(highlighter)))) {
            switchCurrentTicket();
            return;
        }
        currentConfig = config;
        currentHighlightProvider = highlighter;

        // The selector is refreshed before switchContent reads its selected factory for the new
        // config.
        layoutSelector.refresh();

        switchContent();
        // switchContent creates a new model, so the current ticket must be pushed to it again.
        switchCurrentTicket();
    }

    /**
     * detach from the ticket lookup and forget the currently displayed
     * config, ticket and highlighter.
     */
    private void detach() {
        if (null != ticketResult) {
            ticketResult.removeLookupListener(getLookupListener());
            ticketResult = null;
        }

        currentConfig = null;
        currentTicket = null;
        currentHighlightProvider = null;
        activatedNode = null;
    }

    /**
     * Created once and reused so that removeListener gets the very instance that addListener got.
     */
    private LotteryListener getLotteryListener() {
        if (null == lotteryListener) {
            lotteryListener = new LotteryListener() {

                @Override
                public boolean lotteryClosing(final boolean isAppClosing, final String reason) {
                    // This panel never vetoes closing a lottery.
                    return true;
                }

                @Override
                public void lotteryOpened() {
                    attach();
                }

                @Override
                public void lotteryClosed() {
                    detach();
                }
            };
        }
        return lotteryListener;
    }

    private PropertyChangeListener getRegistryListener() {
        if (null == registryListener) {
            registryListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    if ("activatedNodes".equals(evt.getPropertyName())) {
                        attach();
                    }
                }
            };
        }
        return registryListener;
    }
    
    private LookupListener getLookupListener() {
        if (null == lkpListener) {
            lkpListener = new LookupListener() {

                @Override
                public void resultChanged(final LookupEvent ev) {
                    Ticket newTicket = null;
                    Collection<? extends Ticket> tickets = ticketResult.allInstances();
                    // Zero or several tickets in the lookup count as no ticket, so the grid is
                    // cleared rather than picking one.
                    if (tickets.size() == 1) {
                        newTicket = tickets.iterator().next();
                    }
                    currentTicket = newTicket;
                    switchCurrentTicket();
                }
            };
        }
        return lkpListener;
    }

    private void switchCurrentTicket() {
        // The model stays null until switchContent has built a grid once; before that there is
        // nothing to show a ticket on.
        if (null != model) {
            model.showTicket(currentTicket);
        }
    }

    private void switchContent() {
        GridModelFactory modelFactory = layoutSelector.getSelectedFactory();

        // This also removes the bottom panel, which is added back only together with a grid, so
        // the layout selector is hidden while no config is shown.
        contentPanel.removeAll();

        if (null != modelFactory && null != currentConfig) {
            model = modelFactory.createGridModel(currentConfig, currentHighlightProvider);
            grid = new BoxGrid(model);
            // Without a highlight provider the grid is shown but disabled.
            grid.setEnabled(null != currentHighlightProvider);
            contentPanel.add(grid, BorderLayout.CENTER);
            contentPanel.add(bottomPanel, BorderLayout.SOUTH);
            // The layout selector is shown only for configs with a single main pool.
            bottomPanel.setVisible(currentConfig.isSingleMainPool());
        } else {
            contentPanel.add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);
        }
    }

    /**
     * replaces this in object stream
     */
    @Override
    public Object writeReplace() {
        // Serialized as a helper that resolves to the single default instance, so restoring the
        // window system never makes a second panel.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.findHelp(this);
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return TicketPanelTopComponent.getDefault();
        }
    }
    private LotteryListener lotteryListener;
    private PropertyChangeListener registryListener;
    private Node activatedNode;
    private TicketConfig currentConfig;
    private NumberHighlightProvider currentHighlightProvider;
    private Ticket currentTicket;
    private Lookup.Result<Ticket> ticketResult;
    private LookupListener lkpListener;
    private BoxGridModel model;
    private BoxGrid grid;
    private final LayoutSelector layoutSelector;
    //
    // gui controls follow
    private JPanel bottomPanel;
    private JPanel contentPanel;
}
