/*
 * A window that shows the properties of the one ticket selected in the activated node, or a
 * placeholder panel for no lottery, no selection or multiple selection. Changes to the registry's
 * activated nodes, lottery open and close events, Settings changes and lookup results on the
 * selected node all lead through attach and switchCurrentTicket into setState, which swaps the
 * panel content on the event dispatch thread. Displayers are cached by ticket config and reused
 * while their draw filter still matches. Listeners are added in componentShowing and removed in
 * componentHidden and componentClosed, and only closing destroys the cache.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class TicketPropertiesTopComponent extends TopComponent
{

    /**
     * Shared instance created by getDefault and returned by readProperties when the window is
     * restored.
     */
    private static TicketPropertiesTopComponent instance;
    private LotteryListener lotteryListener;
    private PropertyChangeListener registryListener;
    /**
     * Node whose lookup is currently subscribed; attach compares against it to avoid
     * re-subscribing to the same node.
     */
    private Node activatedNode;
    /**
     * Config of the shown ticket; when it changes, currentDisplayer is dropped so getDisplayer
     * searches the cache again.
     */
    private TicketConfig currentConfig;
    private Ticket currentTicket;
    /**
     * Filter taken from the node's lookup; null means getDisplayer falls back to the Settings
     * default.
     */
    private DrawFilter currentDrawFilter;
    /**
     * Both results share one lookup listener; a non-null ticketResult tells that listener the
     * window is still attached.
     */
    private Lookup.Result<Ticket> ticketResult;
    private Lookup.Result<DrawFilter> drawFilterResult;
    private LookupListener lkpListener;
    /**
     * Starts as null, so the first setState call never short-circuits.
     */
    private State state;
    private enum State
    {
        NoLottery,
        NoSelection,
        MultipleSelection,
        TicketSelection
    }
    /**
     * Displayers matched by identity of their ticket config, guarded by synchronizing on the set
     * itself.
     */
    private final Set<TicketPropertiesDisplayer> cache = new HashSet<> (2);
    /**
     * Set to null wherever the config or filter changes, which forces getDisplayer to resolve a
     * displayer again.
     */
    private TicketPropertiesDisplayer currentDisplayer;

    private static final String PREFERRED_ID = "TicketPropertiesTopComponent";
    private JPanel panelContent;

    public TicketPropertiesTopComponent()
    {
        initComponents();
        setName(NbBundle.getMessage(TicketPropertiesTopComponent.class, "CTL_TicketPropertiesTopComponent"));
        setToolTipText(NbBundle.getMessage(TicketPropertiesTopComponent.class, "HINT_TicketPropertiesTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/ticket_properties_window.png", true));
        HelpCtx.setHelpIDString(this, TicketPropertiesTopComponent.class.getName());
        // Placeholder shown until componentShowing attaches; the state field is still null at this
        // point.
        this.panelContent.add(ControlsFactory.createNoLotteryComponent() , BorderLayout.CENTER);
        Settings.getDefault().addPropertyChangeListener(new PropertyChangeListener()
        {
           
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // A new filter or evaluator setting makes every cached displayer stale, so all are
                // destroyed and the current selection is rebuilt with a forced refresh.
                if ("DrawFilter".equals(evt.getPropertyName()) || "Evaluators".equals(evt.getPropertyName())) {
                    clearCache();
                    currentDisplayer = null;
                    attach(true);
                }
            }
        });
    }

    private void initComponents()
    {
        panelContent = new JPanel();

        setLayout(new BorderLayout());

        panelContent.setBackground(UIManager.getDefaults().getColor("Table.background"));
        panelContent.setLayout(new BorderLayout());
        add(panelContent, BorderLayout.CENTER);
    }

    /**
     * Gets default instance.
     */
    public static synchronized TicketPropertiesTopComponent getDefault()
    {
        // Created lazily; the method is synchronized so only one instance is ever built here.
        if (instance == null) {
            instance = new TicketPropertiesTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the TicketPropertiesTopComponent instance.
     */
    public static synchronized TicketPropertiesTopComponent findInstance()
    {
        // Prefers the instance the window system registered under PREFERRED_ID, falling back to
        // getDefault when it is missing or of another type.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(TicketPropertiesTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof TicketPropertiesTopComponent) {
            return (TicketPropertiesTopComponent) win;
        }
        Logger.getLogger(TicketPropertiesTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType()
    {
        // Always persisted; readProperties hands back the singleton, so the restored window is the
        // same object getDefault returns.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened()
    {
    }

    @Override
    protected void componentShowing()
    {
        // The getters return the same lazily created listener objects each time, so the removals
        // on hide and close match these additions.
        LotteryManager.getDefault().addListener(getLotteryListener());
        this.getRegistry().addPropertyChangeListener(getRegistryListener());
        // Forced so lookup subscriptions are rebuilt even when the activated node has not changed
        // while hidden.
        attach(true);
        
    }

    @Override
    protected void componentHidden()
    {
        // Lookup listeners are dropped and the selection reset before the registry and lottery
        // listeners are removed.
        detach();
        this.getRegistry().removePropertyChangeListener(getRegistryListener());
        LotteryManager.getDefault().removeListener(getLotteryListener());
         
    }

    @Override
    public void componentClosed()
    {
        detach();
        this.getRegistry().removePropertyChangeListener(getRegistryListener());
        LotteryManager.getDefault().removeListener(getLotteryListener());
        // Unlike hiding, closing destroys all cached displayers.
        clearCache();
    }

    void writeProperties(Properties p)
    {
    }

    Object readProperties(Properties p)
    {
        TicketPropertiesTopComponent singleton = TicketPropertiesTopComponent.getDefault();
        return singleton;
    }

    @Override
    protected String preferredID()
    {
        return PREFERRED_ID;
    }

    private void setState(State newState)
    {
        // A repeated placeholder request is ignored, but TicketSelection always passes so a new
        // ticket can reach the displayer; for example a second NoSelection call returns here at
        // once.
        if(state == newState && state != State.TicketSelection)
        {
            return;
        }
        // Panel changes run only on the event dispatch thread; other threads re-post the same
        // request, and the check above is redone then against the state current at that time.
        if(!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    setState(newState);
                }
            });
            return;
        }
        // Already showing a ticket, so the displayer is updated in place rather than rebuilding
        // the panel.
        if(state == State.TicketSelection && newState == State.TicketSelection)
        {
            updateDisplayer();
            return;
        }
        // State is stored before getDisplayer runs; if that returns null it has already switched
        // the panel to NoSelection through a nested setState, so nothing is added here.
        state = newState;
        panelContent.removeAll();
        JComponent newContent = null;
        switch(state)
        {
            case NoLottery : 
                newContent = ControlsFactory.createNoLotteryComponent();
                break;
            case NoSelection:
                newContent = ControlsFactory.createNoSelectionComponent();
                break;
            case MultipleSelection:
                newContent = ControlsFactory.createMultipleSelectionComponent();
                break;
            case TicketSelection:
                newContent = getDisplayer();
                break;
        }
        if(null != newContent)
        {
            panelContent.add(newContent, BorderLayout.CENTER);
            // Needed because removeAll and add on a visible container do not trigger layout or
            // painting by themselves.
            panelContent.invalidate();
            panelContent.revalidate();
            panelContent.repaint();
        }
        
    }
    
    private void attach(boolean forceRefresh)
    {
        // Exactly one node is inspected through its lookup; several nodes mean multiple selection
        // and none means no selection.
        Node[] nodes = this.getRegistry().getActivatedNodes();
        if(nodes.length == 1)
        {
            Node node = nodes[0];
            Lookup lkp = node.getLookup();
            TicketConfig config = lkp.lookup(TicketConfig.class);
            DrawFilter filter = lkp.lookup(DrawFilter.class);
            attach(node, config, filter, forceRefresh);
        }
        else if(nodes.length > 1)
        {
            setState(State.MultipleSelection);
        }
        else
        {
            setState(State.NoSelection);
        }
    }
    
    private void updateDisplayer()
    {
        // Without both a config and a ticket there is nothing to display.
        if(null == currentConfig || null == currentTicket)
        {
            setState(State.NoSelection);
            return;
        }
        if(null == currentDisplayer)
        {
            // State is reset without touching the panel so setState(TicketSelection) skips its
            // in-place update shortcut and rebuilds the panel through getDisplayer.
            state = State.NoSelection;
            setState(State.TicketSelection);
            return;
        }
        currentDisplayer.setTicket(currentTicket);
    }
    
    private JComponent getDisplayer()
    {
        if(null == currentConfig || null == currentTicket)
        {
            setState(State.NoSelection);
            return null;
        }
        if(null == currentDisplayer)
        {
            // The node's own filter wins; otherwise the Settings default is used.
            DrawFilter filter = currentDrawFilter;
            if(null == filter)
            {
                filter = Settings.getDefault().getDrawFilter();
            }
            synchronized(cache)
            {
                for(TicketPropertiesDisplayer tpd : cache)
                {
                    // Identity comparison, so only the very same config object reuses a cached
                    // displayer.
                    if(tpd.getTicketConfig() ==  currentConfig)
                    {
                        currentDisplayer = tpd;
                        break;
                    }
                }
                // A cached displayer built for another filter is destroyed and replaced; for
                // example config A cached with filter F1 but now needing F2 leads to removing it
                // and creating a displayer for A and F2.
                if(null != currentDisplayer && !currentDisplayer.getDrawFilter().equals(filter))
                {
                    cache.remove(currentDisplayer);
                    currentDisplayer.destroy();
                    currentDisplayer = null;
                }
                if(null == currentDisplayer)
                {
                    currentDisplayer = TicketPropertiesDisplayer.create(currentConfig, filter);
                    cache.add(currentDisplayer);
                }
            }
        }
        // The ticket is set on every call, for reused as well as new displayers.
        currentDisplayer.setTicket(currentTicket);
        return currentDisplayer.getComponent();
    }
    
    private void clearCache()
    {
        synchronized(cache)
        {
            for(TicketPropertiesDisplayer tpd : cache)
            {
                tpd.destroy();
            }
            cache.clear();
        }
    }
    
    private void attach(Node node, TicketConfig config, DrawFilter filter, boolean forceRefresh)
    {
        // Only the current lottery's ticket config or its winning-numbers config is handled; any
        // other config leaves the window unchanged.
        if(config != Lottery.getCurrent().getTicketConfig() && config != Lottery.getCurrent().getWinningNumbers().getTicketConfig())
        {
            return;
        }
        Ticket ticket = null;
        // Subscriptions are rebuilt only for a new node or a forced refresh; for the same node the
        // ticket is read again further down.
        if(null == activatedNode || !activatedNode.equals(node) || forceRefresh)
        {
            if(null != ticketResult)
            {
                ticketResult.removeLookupListener(getLookupListener());
                ticketResult = null;
            }
            if(null != drawFilterResult)
            {
                drawFilterResult.removeLookupListener(getLookupListener());
                drawFilterResult = null;
            }
            activatedNode = node;
            if(null != activatedNode)
            {
                currentTicket = null;
                Lookup lkp = activatedNode.getLookup();
                ticketResult = lkp.lookup(new Lookup.Template(Ticket.class));
                ticketResult.addLookupListener(getLookupListener());
                drawFilterResult = lkp.lookup(new Lookup.Template(DrawFilter.class));
                drawFilterResult.addLookupListener(getLookupListener());
                drawFilterResult.allInstances();
                Collection<? extends Ticket> tickets =  lkp.lookupAll(Ticket.class);
                // A node carrying several tickets counts as multiple selection, and the config is
                // not updated in that case.
                if(tickets.size() > 1)
                {
                    setState(State.MultipleSelection);
                    return;
                }
                ticket = lkp.lookup(Ticket.class);
            }
        }
        // A different config drops the displayer so the cache is searched for one matching the new
        // config.
        if (null == currentConfig || currentConfig != config)
        {
            currentConfig = config;
            currentDisplayer = null;
        }
        // On the path that kept existing subscriptions, the ticket is read from the node here;
        // only exactly one ticket counts, otherwise it stays null and the window shows
        // NoSelection.
        if(null == ticket && null != node)
        {
            Lookup lkp = node.getLookup();
            Collection<? extends Ticket> tickets =  lkp.lookupAll(Ticket.class);
            if(tickets.size() == 1)
            {
                ticket = lkp.lookup(Ticket.class);
            }
        }
        switchCurrentTicket(ticket, filter);
        
    }
    private void detach()
    {
        // Unsubscribes, forgets the selection and shows NoSelection, but keeps cached displayers
        // for reuse.
        if(null != ticketResult)
        {
            ticketResult.removeLookupListener(getLookupListener());
            ticketResult = null;
        }
        if(null != drawFilterResult)
        {
            drawFilterResult.removeLookupListener(getLookupListener());
            drawFilterResult = null;
        }
        activatedNode = null;
        currentConfig = null;
        currentTicket = null;
        currentDisplayer = null;
        setState(State.NoSelection);
    }

    private LotteryListener getLotteryListener()
    {
        if(null == lotteryListener)
        {
            lotteryListener = new LotteryListener()
            {
                @Override
                public boolean lotteryClosing(boolean isAppClosing, String reason)
                {
                    // Never vetoes a lottery from closing.
                    return true;
                }

                @Override
                public void lotteryOpened()
                {
                    attach(true);
                }

                @Override
                public void lotteryClosed()
                {
                    // detach leaves NoSelection, which NoLottery then replaces, and the cached
                    // displayers are destroyed.
                    detach();
                    setState(State.NoLottery);
                    clearCache();
                }
            };
        }
        return lotteryListener;
    }
    private PropertyChangeListener getRegistryListener()
    {
        if(null == registryListener)
        {
            registryListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    if ("activatedNodes".equals(evt.getPropertyName()))
                    {
                        // Not forced, so reselecting the same node keeps its existing lookup
                        // subscriptions.
                        attach(false);
                    }
                }
            };
        }
        return registryListener;
    }

    private LookupListener getLookupListener()
    {
        if(null == lkpListener)
        {
             lkpListener = new LookupListener()
            {
                @Override
                public void resultChanged(LookupEvent ev)
                {
                    // Lookup events may come from any thread, so handling is moved to the event
                    // dispatch thread, where a null ticketResult means detach ran meanwhile and
                    // the event is dropped.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            if(null == ticketResult)
                            {
                                return;
                            }
                            Ticket newTicket = null;
                            Collection<? extends Ticket> tickets = ticketResult.allInstances();
                            // One ticket is shown with the node's filter only when exactly one
                            // filter is present, otherwise null; zero tickets give NoSelection and
                            // several give MultipleSelection.
                            if(tickets.size() == 1)
                            {
                                newTicket = tickets.iterator().next();
                                DrawFilter filter = null;
                                Collection<? extends DrawFilter> filters = drawFilterResult.allInstances();
                                if(filters.size() == 1)
                                {
                                    filter = filters.iterator().next();
                                }
                                switchCurrentTicket(newTicket, filter);
                            }
                            else
                            {
                                if(tickets.isEmpty())
                                {
                                    setState(State.NoSelection);
                                }
                                else
                                {
                                    setState(State.MultipleSelection);
                                }
                            }
                        }
                    });
                }
            };
        }
        return lkpListener;
    }
    private void switchCurrentTicket(Ticket ticket, DrawFilter filter)
    {
        if(null == ticket)
        {
            setState(State.NoSelection);
            return;
        }
        // The same ticket already shown with the same filter, equal or both null, needs no work.
        if(null != currentTicket && currentTicket.equals(ticket) && state == State.TicketSelection && (currentDrawFilter == filter || (null != currentDrawFilter && currentDrawFilter.equals(filter))))
        {
            return;
        }
        // Any filter change, including null to non-null and non-null to null (equals with null
        // fails), drops the displayer so one built for the new filter is used.
        if(null == currentDrawFilter && null != filter || (null != currentDrawFilter && !currentDrawFilter.equals(filter)))
        {
            currentDisplayer = null;
        }
        currentDrawFilter = filter;
        currentTicket = ticket;
        // If a ticket is already shown this updates the displayer in place; otherwise the panel is
        // rebuilt around the displayer.
        setState(State.TicketSelection);
    }
}
