/*
 * Provides the editor window for a custom analyzer: toggle buttons in the toolbar switch a card
 * panel between a designer, a summary and a details tab. onEditorInit builds the tabs in that
 * order, wires each button to its card and listens to the analyzer. Validation re-runs on every
 * filter list or condition change, on activation, on content load and, for analyzers with a
 * winning-numbers filter, on each draw modification; the result goes to all tabs. The
 * winning-numbers listener lives from componentOpened to componentClosed, and closing while a
 * tab's task runs asks the user first.
 */
package com.cyleno.stats.custom.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.stats.custom.AnalyzerRegistry;
import com.cyleno.stats.custom.CustomAnalyzer;
import com.cyleno.stats.custom.CustomAnalyzerValidator;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.BusyToggleButton;
import com.cyleno.ui.support.EditorToolbar;
import com.cyleno.ui.support.content.ContentEditorTopComponent;
import com.cyleno.ui.support.content.ContentRegistry;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.FindAction;
import org.openide.explorer.ExplorerUtils;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public final class CustomAnalyzerTopComponent extends ContentEditorTopComponent<CustomAnalyzer> {

    static final String ICON_PATH = "com/cyleno/stats/resources/custom_analyzer.png";
    private static final String PREFERRED_ID = "CustomAnalyzerTopComponent";
    
    /**
     * Created once on first use, so the same instance is added to the loaded analyzer.
     */
    private PropertyChangeListener analyzerListener;
    /**
     * Kept in a field so componentClosed removes the same instance that componentOpened added.
     */
    private PropertyChangeListener wnListener;
    /**
     * Kept in step with tabs by index; both are null until onEditorInit, which componentActivated
     * checks before validating.
     */
    private AbstractAnalyzerTab[] tabPanels;
    private BusyToggleButton[] tabs;
    private final ButtonGroup tabsGroup = new ButtonGroup();
    private final CardLayout contentLayout = new CardLayout();
    /**
     * The tab whose card is showing; only a tab button's selection listener sets it, and it is
     * null until the first selection.
     */
    private AbstractAnalyzerTab currentTab;
    
    private javax.swing.JPanel panelContent;
    private javax.swing.JToolBar toolbar;

    public CustomAnalyzerTopComponent(DataObject dob) {
        super(dob, CustomAnalyzer.class);
        initComponents();
        setIcon(ImageUtilities.loadImage(ICON_PATH, true));
        setDisplayName(NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Custom_Analyzer_Title"));
        putClientProperty("_filter_consumer", new Object());
        
        ActionMap map = getActionMap();
        // Clipboard and delete keys go to the explorer manager's actions; passing false to
        // actionDelete deletes without a confirmation dialog.
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(em));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(em));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(em));
        map.put("delete", ExplorerUtils.actionDelete(em, false)); 
    }
    
    @Override
    protected ContentRegistry getContentRegistry() {
        return AnalyzerRegistry.getDefault();
    }   
    
    /**
     * Sets up only the base layout; onEditorInit later replaces the content panel's layout with
     * the card layout.
     */
    private void initComponents() {
        panelContent = new javax.swing.JPanel();
        toolbar = new EditorToolbar();

        setLayout(new java.awt.BorderLayout());

        panelContent.setLayout(new java.awt.BorderLayout());
        add(panelContent, java.awt.BorderLayout.CENTER);

        toolbar.setRollover(true);
        add(toolbar, java.awt.BorderLayout.NORTH);
    }
    
    @Override
    public void componentOpened() {
        super.componentOpened();
        
        // The listener is built once and reused when the window is reopened.
        if (null == wnListener) {
            wnListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the draws-modified event matters here, and only once content is loaded.
                    if ("wn_DrawsModified".equals(evt.getPropertyName()) &&
                            null != getContent() &&
                            getContent().hasWinningNumbersFilter()) { // optimization, avoid plain analyzers
                        validateFilters();
                    }
                }
            };
        }
        // Registered on every open; componentClosed removes it, so reopening does not stack
        // listeners.
        Lottery.getCurrent().getWinningNumbers().addPropertyChangeListener(wnListener);
    }

    @Override
    public void componentClosed() {
        if (null != wnListener) {
            Lottery.getCurrent().getWinningNumbers().removePropertyChangeListener(wnListener);
        }
        super.componentClosed();
    }
    
    /**
     * Calls close on all three tabs; tabPanels must already have been built by onEditorInit.
     */
    protected void onEditorCleanup() {
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.close();
        }
    }

    @Override
    public void componentActivated() {
        // Validation is deferred to a later event, so activation returns first; the null checks
        // skip it until content exists and onEditorInit has built the tabs.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        if (null != getContent() &&
                            null != tabPanels) {
                            validateFilters();
                        }
                    }
                }
        );
        // Only the visible tab is activated again; the others stay deactivated from the last tab
        // switch.
        if (null != currentTab) {
            currentTab.activate();
        }
    } 
    
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("com.cyleno.stats.custom.ui.CustomAnalyzerTopComponent");
    }   
    
    @Override
    protected void onEditorInit() {
        // Clears anything added before and switches to CardLayout, whose cards
        // connectPanelsWithTabs adds.
        panelContent.removeAll();
        panelContent.setLayout(contentLayout);
      
        // Panels must exist before tabs, since createTabs reads each panel's title.
        tabPanels = createPanels();
        tabs = createTabs();
        
        connectPanelsWithTabs();
        
        if (null != getContent()) {
            getContent().addPropertyChangeListener(getAnalyzerListener());
        }        
        
        // switch to the designer
        if (null == currentTab) {
            // Selecting the first button fires its item listener, which shows card 0, sets
            // currentTab and activates the designer.
            tabs[0].setSelected(true);
        }
               
        // The first validation runs after the current event, once the tabs are in place.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        validateFilters();
                    }
                }
        );
    }
    
    @Override
    protected boolean canEditorClose() {
        // If any tab has a running task, a yes/no prompt appears; only an explicit No keeps the
        // editor open, so Yes or dismissing the dialog lets it close.
        boolean isRunning = false;
        for (AbstractAnalyzerTab tab : tabPanels) {
            if (tab.isTaskRunning()) {
                isRunning = true;
                break;
            }
        }
        
        if (isRunning &&
                NotifyDescriptor.NO_OPTION.equals(
                    DialogDisplayer.getDefault().notify(
                        new NotifyDescriptor.Confirmation(
                        NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Ask_AbortAnalyzer", getContent().getDisplayName()),
                        NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Btn_Close"), 
                        NotifyDescriptor.YES_NO_OPTION)))) {
            return false;
        }
        return true;
    }
    
    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }      
    
    private AbstractAnalyzerTab[] createPanels() {
        // This order fixes the card names and button positions: 0 designer, 1 summary, 2 details.
        // Only the designer gets the explorer manager.
        AbstractAnalyzerTab[] res = new AbstractAnalyzerTab[3];
        CustomAnalyzer analyzer = getContent();
        res[0] = new DesignerTab(analyzer, lkp, em);
        res[1] = new SummaryTab(analyzer, lkp);
        res[2] = new DetailsTab(analyzer, lkp);
        return res;
    }
    
    private BusyToggleButton[] createTabs() {
        // All buttons join one ButtonGroup, so selecting one deselects the rest and only one card
        // shows.
        BusyToggleButton[] res = new BusyToggleButton[tabPanels.length];
        for (int i=0; i<res.length; i++) {
            String title = tabPanels[i].getTitle();
            BusyToggleButton btn = Utilities.createBusyTabButton(title);
            tabsGroup.add(btn);
            res[i] = btn;
        }        
        return res;
    }
    
    private void connectPanelsWithTabs() {
        GridBagLayout grid = new GridBagLayout();
        toolbar.setLayout(grid);
        
        // Starting at -1 means the first button's preferred size always wins the first max.
        int prefHeight = -1;
        int prefWidth = -1;
       
        for (int i=0; i<tabs.length; i++) {
            final BusyToggleButton tab = tabs[i];
            final AbstractAnalyzerTab panel = tabPanels[i];
            final int index = i;
            // The card name is the index as text, which the item listener uses to show this card.
            panelContent.add(panel, String.valueOf(index));
            
            tabs[i].addItemListener(
                new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Item events also arrive on deselection; only the newly selected button
                        // acts.
                        if (tab.isSelected()) {
                            contentLayout.show(panelContent, String.valueOf(index));
                            currentTab = panel;
                            // Every other tab is deactivated before the new one is activated.
                            for (AbstractAnalyzerTab panel : tabPanels) {
                                if (panel != currentTab) {
                                    panel.deactivate();
                                }
                            }
                            currentTab.activate(); 
                            // tricky code: setup find action
                            FindAction find = SystemAction.get(FindAction.class);
                            Action findTicket = currentTab.getFindDrawAction();
                            // When a tab has no find action, the Find binding is removed, so Find
                            // cannot call the previous tab's action.
                            if (null == findTicket) {
                                getActionMap().remove(find.getActionMapKey());
                            } else {
                                getActionMap().put(find.getActionMapKey(), findTicket);
                            }
                        }
                    }
                }
            );
            GridBagConstraints cons = new GridBagConstraints();
            cons.anchor = GridBagConstraints.WEST;
            cons.insets = new Insets(0, 2, 2, 0);
            // Tracks the largest preferred height and width so that all buttons get one equal size
            // below.
            prefHeight = Math.max(tab.getPreferredSize().height, prefHeight);
            toolbar.add(tab, cons);
            prefWidth = Math.max(tab.getPreferredSize().width, prefWidth);
            
            // Mirrors the panel's running-task state on its button as a busy marker.
            panel.addPropertyChangeListener("taskRunning", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    tab.setBusy((Boolean) evt.getNewValue());
                }
            });
            // Mirrors the panel's enabled state on its button.
            panel.addPropertyChangeListener("tabEnabled", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    tab.setEnabled((Boolean)evt.getNewValue());
                }
            });
        }

        // Equal preferred and minimum sizes keep the buttons uniform even when the toolbar
        // shrinks.
        for (int i=0; i<tabs.length; i++) {
            tabs[i].setPreferredSize(new Dimension(prefWidth, prefHeight));
            tabs[i].setMinimumSize(new Dimension(prefWidth, prefHeight));
        }

        // An empty label at grid column 1000 with horizontal weight 1 takes all spare width,
        // keeping the buttons packed to the left.
        toolbar.add(
                new JLabel(), 
                new GridBagConstraints(
                1000, 
                0, 
                1, 
                1, 
                1, 
                0, 
                GridBagConstraints.CENTER, 
                GridBagConstraints.NONE, 
                new Insets(0,0,0,0), 
                0, 
                0)
        );
    }

    /**
     * The analyzer builds one validator, which every tab shares; getContent must not return null
     * here.
     */
    private void validateFilters() {
        CustomAnalyzerValidator cavr = getContent().validate();
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.filtersValidated(cavr);
        }
    }
    
    private PropertyChangeListener getAnalyzerListener() {
        if (null == analyzerListener) {
            analyzerListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Both property names lead to the same re-validation; other analyzer events
                    // are ignored.
                    if (CustomAnalyzer.PROP_FILTER_CONDITION.equals(evt.getPropertyName())) {
                        validateFilters();
                    } else if (CustomAnalyzer.PROP_FILTER_LIST.equals(evt.getPropertyName())) {
                        validateFilters();
                    }
                }
            };
        }
        return analyzerListener;
    }
    
    @Override
    protected void onContentLoaded() {
        // Must run on the event dispatch thread, since it changes Swing state directly.
        assert SwingUtilities.isEventDispatchThread();
        
        // Same default as onEditorInit: the designer is shown if no tab is selected yet.
        if (null == currentTab) {
            tabs[0].setSelected(true);
        }
        
        // Unlike the other paths, this one validates at once rather than through invokeLater.
        CustomAnalyzerValidator validator = getContent().validate();
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.filtersValidated(validator);
        }
    }
    
}
