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

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.FindAction;
import org.openide.explorer.ExplorerUtils;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

/**
 * Registered as a multiview element for the custom analyzer MIME type and never persisted.
 */
@MultiViewElement.Registration(
    displayName = "#Lbl_CUSTOM_ANALYZER",
    mimeType = AnalyzerRegistry.MIME_CUSTOM_ANALYZER,
    persistenceType = TopComponent.PERSISTENCE_NEVER,
    preferredID = CustomAnalyzerTopComponent.PREFERRED_ID,
    iconBase = CustomAnalyzerTopComponent.ICON_PATH
)
@NbBundle.Messages({
    "Custom_Analyzer_Title=Custom Analyzer",
})
public final class CustomAnalyzerTopComponent extends ContentEditorTopComponent<CustomAnalyzer>{
    
    static final String ICON_PATH = "com/cyleno/stats/resources/custom_analyzer.png";
    static final String PREFERRED_ID = "CustomAnalyzerTopComponent";

    private PropertyChangeListener analyzerListener;
    private PropertyChangeListener wnListener;
    private AbstractAnalyzerTab[] tabPanels;
    private BusyToggleButton[] tabs;
    private final ButtonGroup tabsGroup   = new ButtonGroup();
    private final CardLayout contentLayout = new CardLayout();
    private AbstractAnalyzerTab currentTab;
    
    private javax.swing.JPanel panelContent;

    private javax.swing.JToolBar toolbar;
 
    public CustomAnalyzerTopComponent(DataObject dob) {
        super(dob, CustomAnalyzer.class);
        initComponents();
        setIcon(ImageUtilities.loadImage(ICON_PATH, true));
        setDisplayName(NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Custom_Analyzer_Title"));
        putClientProperty("_filter_consumer", new Object());
        // Copy, cut, paste and delete are routed through em so they act on its selected nodes.
        final ActionMap map = getActionMap();
        map.put(DefaultEditorKit.copyAction, ExplorerUtils.actionCopy(em));
        map.put(DefaultEditorKit.cutAction, ExplorerUtils.actionCut(em));
        map.put(DefaultEditorKit.pasteAction, ExplorerUtils.actionPaste(em));
        map.put("delete", ExplorerUtils.actionDelete(em, false));
    }
    
    @Override
    protected ContentRegistry getContentRegistry() {
        return AnalyzerRegistry.getDefault();
    }
    
    private void initComponents() {
    
        panelContent = new JPanel();
        toolbar = new EditorToolbar();
    
        setLayout(new BorderLayout());
    
        panelContent.setLayout(new BorderLayout());
    
        add(panelContent, BorderLayout.CENTER);
    
        toolbar.setRollover(true);
        add(toolbar, BorderLayout.NORTH);
    }

    @Override
    public void componentOpened() {
        super.componentOpened();
        // The listener is created once and reused, so componentClosed removes the same instance it
        // added.
        if(null == wnListener){
            wnListener = new PropertyChangeListener() {
                
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    // Revalidates only when draws change and the analyzer uses a winning numbers
                    // filter.
                    if("wn_DrawsModified".equals(evt.getPropertyName()) && null != getContent() && getContent().hasWinningNumbersFilter()){
                        validateFilters();
                    }
                }
            };
        }
        Lottery.getCurrent().getWinningNumbers().addPropertyChangeListener(wnListener);
    }

    @Override
    public void componentClosed() {
        if(null != wnListener){
            Lottery.getCurrent().getWinningNumbers().removePropertyChangeListener(wnListener);
        }
        super.componentClosed();
    }
    
    @Override
    protected void onEditorCleanup() {
        // Cancels any task each executor tab has running.
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.close();
        }
    }  
    
    @Override
    public void componentActivated() {
        // Validation is deferred to a later event and skipped until content and panels exist. The
        // current tab is reactivated at once.
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                if(null != getContent() && null != tabPanels){
                    validateFilters();
                }
            }
        });
        if(null != currentTab){
            currentTab.activate();
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("com.cyleno.stats.custom.ui.CustomAnalyzerTopComponent");
    }

    @Override
    protected void onEditorInit() {
        panelContent.removeAll();
        // Cards are named by tab index as a string, matching the names used in
        // connectPanelsWithTabs.
        panelContent.setLayout(contentLayout);
        tabPanels = createPanels();
        // createTabs reads tabPanels, so the panels must be built first.
        tabs = createTabs();
        connectPanelsWithTabs();
        if(null != getContent()){
            getContent().addPropertyChangeListener(getAnalyzerListener());
        }
        if(null == currentTab){
            // Selecting the first button fires its item listener, which shows and activates that
            // tab.
            tabs[0].setSelected(true);
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                validateFilters();
            }
        });
    }    

    @NbBundle.Messages({
        "Ask_AbortAnalyzer=Another task is running. Are you sure you want to abort it and close analyzer {0} ?"
    })
    @Override
    protected boolean canEditorClose() {
        // Confirmation is asked only if some tab has a running task. Only an explicit NO keeps the
        // editor open; any other answer lets it close.
        boolean isRunning = false;
        for (AbstractAnalyzerTab tab : tabPanels) {
            if(tab.isTaskRunning()){
                isRunning = true;
                break;
            }
        }
        if(isRunning &&
           NotifyDescriptor.NO_OPTION.equals(DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Ask_AbortAnalyzer", getContent().getDisplayName()), 
                    NbBundle.getMessage(CustomAnalyzerTopComponent.class, "Btn_Close"), 
                    NotifyDescriptor.YES_NO_OPTION)))){
            return false;
        }
        return true;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
    
    private AbstractAnalyzerTab[] createPanels(){
        // Array order is the button order, so index 0, the designer, is the default tab.
        final AbstractAnalyzerTab[] res = new AbstractAnalyzerTab[3];
        final CustomAnalyzer analyzer = getContent();
        res[0] = new DesignerTab(analyzer, lkp, em);
        res[1] = new SummaryTab(analyzer, lkp);
        res[2] = new DetailsTab(analyzer, lkp);
        return res;
    }
    
    private BusyToggleButton[] createTabs(){
        final BusyToggleButton[] res = new BusyToggleButton[tabPanels.length];
        for (int i = 0; i < res.length; i++) {
            final String title = tabPanels[i].getTitle();
            final BusyToggleButton btn = Utilities.createBusyTabButton(title);
            tabsGroup.add(btn);
            res[i] = btn;
        }
        return res;
    }
    
    private void connectPanelsWithTabs(){
        final GridBagLayout grid = new GridBagLayout();
        toolbar.setLayout(grid);
        // Tracks the largest button size so every tab button can be given the same width and
        // height.
        int prefHeight = -1;
        int prefWidth  = -1;
        for (int i = 0; i < tabs.length; i++) {
            final BusyToggleButton tab = tabs[i];
            final AbstractAnalyzerTab panel = tabPanels[i];
            final int index = i;
            panelContent.add(panel, String.valueOf(index));
            tabs[i].addItemListener(new ItemListener() {
                
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    // Deselection events are ignored. Other tabs are deactivated before the new
                    // one is activated. The Find key maps to the tab's action, or is removed when
                    // the tab has none.
                    if(tab.isSelected()){
                        contentLayout.show(panelContent, String.valueOf(index));
                        currentTab = panel;
                        for (AbstractAnalyzerTab panel : tabPanels) {
                            if(panel != currentTab){
                                panel.deactivate();
                            }
                        }
                        currentTab.activate();
                        final FindAction find = SystemAction.get(FindAction.class);
                        final Action findTicket = currentTab.getFindDrawAction();
                        if(null == findTicket){
                            getActionMap().remove(find.getActionMapKey());
                        }else{
                            getActionMap().put(find.getActionMapKey(), findTicket);
                        }
                    }
                }
            });
            final GridBagConstraints cons = new GridBagConstraints();
            cons.anchor = GridBagConstraints.WEST;
            cons.insets = new Insets(0, 2, 2, 0);
            prefHeight = Math.max(tab.getPreferredSize().height, prefHeight);
            toolbar.add(tab, cons);
            prefWidth = Math.max(tab.getPreferredSize().width, prefWidth);
            panel.addPropertyChangeListener(AbstractAnalyzerTab.PROP_TASK_RUNNING, new PropertyChangeListener() {
                
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    // The button's busy indicator follows the tab's running state, and its enabled
                    // state follows filter validity.
                    tab.setBusy(((Boolean)evt.getNewValue()).booleanValue());
                }
            });
            panel.addPropertyChangeListener(AbstractAnalyzerTab.PROP_TAB_ENABLED, new PropertyChangeListener() {
                
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    tab.setEnabled(((Boolean)evt.getNewValue()).booleanValue());
                }
            });
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setPreferredSize(new Dimension(prefWidth, prefHeight));
            tabs[i].setMinimumSize(new Dimension(prefWidth, prefHeight));
        }
        // A filler label at a far column with weight 1 takes the spare width so the buttons stay
        // packed to the left.
        toolbar.add(new JLabel(), new GridBagConstraints(1000, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    // The analyzer is validated once and the same result is given to every tab.
    private void validateFilters(){
        final CustomAnalyzerValidator cavr = getContent().validate();
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.filtersValidated(cavr);
        }
    }
    
    private PropertyChangeListener getAnalyzerListener() {
        if(null == analyzerListener){
            analyzerListener = new PropertyChangeListener() {
                
                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    // Both filter condition and filter list changes trigger revalidation.
                    if("customAnalyzerFilterCondition".equals(evt.getPropertyName())){
                        validateFilters();
                    }else if("customAnalyzerFilterList".equals(evt.getPropertyName())){
                        validateFilters();
                    }
                }
            };
        }
        return analyzerListener;
    }

    @Override
    protected void onContentLoaded() {
        // Must run on the event thread. If no tab is selected yet, the first tab is selected, as
        // in onEditorInit.
        assert SwingUtilities.isEventDispatchThread();
        if(null == currentTab){
            tabs[0].setSelected(true);
        }
        final CustomAnalyzerValidator validator = getContent().validate();
        for (AbstractAnalyzerTab tab : tabPanels) {
            tab.filtersValidated(validator);
        }
    }






    
    
}
