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

/**
 * Window that shows statistics for each winning-number draw in a table beside the draw table. A
 * single shared instance is handed out by getDefault and findInstance. An active what-if draw is
 * shown as an extra row.
 */
public final class WnStatsTopComponent extends AbstractTopComponent {

    private DrawTable ticketTable;
    private DrawTableModel ticketModel;
    
    private ExtendedTable statsTable;
    private StatsTableModel statsModel;
    
    private Draw whatIfDraw;
    private final PropertyChangeListener whatIfListener;
    
    /**
     * Shown in the status bar only while the license is not valid.
     */
    private final java.awt.Component lblUpgrade = LicenseManager.createRegistrationRequiredComponent(NbBundle.getMessage(
           WnChartsTopComponent.class,"Err_UpgradeToSeeMoreData"));
    
    private static WnStatsTopComponent instance;

    private EvaluatorSelector evalSelector;
    private final JPanel evalSelectorButtonPanel;
    
    private static final String PREFERRED_ID = "WnStatsTopComponent";

    public WnStatsTopComponent() {
        setName(NbBundle.getMessage(WnStatsTopComponent.class, "CTL_WnStatsTopComponent"));
        setToolTipText(NbBundle.getMessage(WnStatsTopComponent.class, "HINT_WnStatsTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/properties_wn.png", true));
        
        // Reacts only to "whatIfDraw" changes. A null value removes the what-if row shown so far;
        // any other value adds it or replaces it. The draw is kept in whatIfDraw so that models
        // rebuilt later can insert it again.
        whatIfListener = new PropertyChangeListener(){
            @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if( "whatIfDraw".equals(evt.getPropertyName()) ){
                        Draw d = (Draw) evt.getNewValue();
                        if( null == d ){
                            if( null != whatIfDraw ){
                                ticketModel.remove(whatIfDraw);
                            }
                        }else{
                            ticketModel.addOrReplace(d);
                        }
                        whatIfDraw = d;
                    }
                }
            };
        
        evalSelectorButtonPanel = new JPanel(new BorderLayout());
        evalSelectorButtonPanel.setOpaque(false);
    }

    /**
     * Creates the shared instance lazily. The method is synchronized so that concurrent callers
     * all get the same object.
     */
    public static synchronized WnStatsTopComponent getDefault() {
        if (instance == null) {
            instance = new WnStatsTopComponent();
        }
        return instance;
    }

    /**
     * Prefers the component registered in the window system under PREFERRED_ID. If there is none,
     * or that ID belongs to another type, it logs a warning and falls back to the shared instance.
     */
    public static synchronized WnStatsTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(WnStatsTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof WnStatsTopComponent) {
            return (WnStatsTopComponent) win;
        }
        Logger.getLogger(WnStatsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID
                + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    /**
     * Nothing is stored. On restore, readProperties always resolves to the shared instance.
     */
    void writeProperties(Properties p) {
    }

    Object readProperties(Properties p) {
        WnStatsTopComponent singleton = getDefault();
        return singleton;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public void componentClosed() {
        // Listening stops on close so a closed window no longer reacts to what-if changes; it is
        // registered again in componentOpened.
        WhatIfProvider.getDefault().removeListener(whatIfListener);
        super.componentClosed();
    }
    
    @Override
    public void componentOpened() {
        super.componentOpened();
        WhatIfProvider.getDefault().addListener(whatIfListener);
        
    }
    
    @Override
    protected Component createContent() {
        WinningNumbersImpl wn = getWinningNumbers();
        
        EvaluatorRepository repository = EvaluatorRepository.create(getDrawConfig());
        evalSelector = EvaluatorSelector.create(repository);
        
        // create table with draw-numbers - this one is displayed left of
        // the evaluation table
        ticketModel = DrawTableModel.createSimpleModel(getDrawConfig(),wn.getDraws());
        // The new model holds only the winning-number draws, so an active what-if draw must be
        // added again.
        if( null != whatIfDraw ){
            ticketModel.addOrReplace(whatIfDraw);
        }
        ticketTable = new DrawTable(getDrawConfig(),ticketModel);
        ticketTable.setGenerateNumberColoring(false);
        ticketTable.setRowSorter(DrawTableModel.createRowSorter(ticketModel));
        
        // we need to inform the stats-table when the draw-table is resorted
        // (new rows can be added!) as a result, the table-listener is notified
        // which causes the table to repaint with all values on the changed rows.
        ticketTable.getRowSorter().addRowSorterListener(new RowSorterListener(){
                @Override
                public void sorterChanged(RowSorterEvent e) {
                    statsModel.fireTableDataChanged();
                }
            });
        
        // A model left from an earlier createContent call is disposed before it is replaced.
        if( null != statsModel ){
            statsModel.dispose();
        }
        statsModel = new WnStatsTableModel(ticketModel,getDrawFilter(),evalSelector);
        statsTable = new WnStatsTable(statsModel, ticketTable);
        
        // repaint the stats-table when a single row has been updated
        statsModel.addTableModelListener(new TableModelListener(){
                @Override
                public void tableChanged(TableModelEvent e) {
                    // Only single-row updates force a repaint here.
                    if(e.getType() == TableModelEvent.UPDATE &&
                            e.getFirstRow() == e.getLastRow() ){
                        statsTable.repaint();
                    }
                }
            });

        JScrollPane tableScroll = Utilities.createGrid(statsTable, ticketTable);
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        
        ExportsSupport.makeExportable(NbBundle.getMessage(WnStatsTopComponent.class,"Export_WINNING_NUMBERS_PROPERTIES"), statsTable);
        
        statsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Intermediate events during a drag are skipped; only the final selection is
                    // reported.
                    if( e.getValueIsAdjusting() ){
                        return;
                    }
                    drawSelectionChanged(getSelectedDrawIndexes());
                }
            });
        bindDefaultActions(ticketTable);
        
        // The panel is reused across createContent calls, so the previous selector and toolbar are
        // removed first.
        evalSelectorButtonPanel.removeAll();
        evalSelectorButtonPanel.add(evalSelector.getComponent(),BorderLayout.CENTER);
        
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add( Settings.getDefault().createBackgroundColorsButton() );
        toolbar.add( Settings.getDefault().createSameValuesButton() );
        
        evalSelectorButtonPanel.add(toolbar,BorderLayout.EAST);
        
        return tableScroll;
    }
    
    /**
     * Limits the evaluator selector to the given factories. It needs createContent to have run,
     * because evalSelector is set there.
     */
    public void show(Collection<? extends EvaluatorFactory> factories) {
        evalSelector.setCurrentFilter(
                FactoryFilter.create(evalSelector.getRepository(),factories));
    }

    @Override
    protected void clearContent() {
        if( null != statsModel ){
            statsModel.dispose();
        }
    }

    @Override
    protected java.awt.Component createStatusBarContent() {
        // The upgrade notice is shown only while the license is invalid at the current time;
        // otherwise the status bar gets no content.
        if( !License.isValid(System.currentTimeMillis()) ){
            return lblUpgrade;
        }
        return null;
    }

    @Override
    protected Component createTopContent() {
        java.awt.Component res = super.createTopContent();
        // The selector panel is added only when the top content is a JPanel, and the WEST
        // constraint expects that panel to use a BorderLayout.
        if( res instanceof JPanel ){
            JPanel panel = (JPanel) res;
            panel.add(evalSelectorButtonPanel,BorderLayout.WEST);
        }
        return res;
    }
    
    @Override
    protected void onDrawFilterChanged(List<Draw> filteredDraws) {
        // Without a valid license at most the first 10 draws are shown; for example, 25 filtered
        // draws become rows 0 to 9. subList gives a view of the passed list, not a copy.
        if( !License.isValid(System.currentTimeMillis()) && filteredDraws.size() > 10 ){
            // show only the first 10 rows!
            filteredDraws = filteredDraws.subList(0, 10);
        }
        // Each filter change builds a fresh model, so the what-if draw is inserted again.
        ticketModel = DrawTableModel.createSimpleModel(getDrawConfig(),filteredDraws);
        if( null != whatIfDraw ){
            ticketModel.addOrReplace(whatIfDraw);
        }
        ticketTable.setModel(ticketModel );
        ticketTable.setRowSorter(DrawTableModel.createRowSorter(ticketModel));
        // we need to inform the stats-table when the draw-table is resorted
        // (new rows can be added!) as a result, the table-listener is notified
        // which causes the table to repaint with all values on the changed rows.
        ticketTable.getRowSorter().addRowSorterListener(new RowSorterListener(){
                @Override
                public void sorterChanged(RowSorterEvent e) {
                    statsModel.fireTableDataChanged();
                }
            });
        // The stats model is switched only after the draw table uses the new model and sorter.
        statsModel.setTicketModel(ticketModel,getDrawFilter());
    }

    @Override
    protected DrawTableModel getModel() {
        return ticketModel;
    }
    
    @Override
    protected JTable getTable() {
        return statsTable;
    }

    @Override
    protected JTable getDrawTable() {
        return ticketTable;
    }
    
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("com.cyleno.stats.impl.WnStatsTopComponent");
    }
    
}
