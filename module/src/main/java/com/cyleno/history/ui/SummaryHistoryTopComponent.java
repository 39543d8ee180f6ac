/*
 * Hosts the history window as a single TopComponent and builds its three tabs from one
 * HistoryCalculator over the current lottery's draws. refresh does the building: it clears the old
 * tabs, moves the draws listener to the current draw list, and then either shows a placeholder or
 * adds the numbers, sums and simulation tabs. Opening the window, showing it after a lottery
 * switch and any draws change all call refresh. Tabs pass a selected level to each other through
 * synchronizeLevel, which the sums table triggers.
 */
package com.cyleno.history.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.api.wn.WinningNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.NumberHistory;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.impl.TaskControllerImpl;
import com.cyleno.history.ui.simulation.SimulatorSubComponent;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * History window: the history of every number, the sums overview of the draws and the
 * simulation, each level by level, computed from the draws of the current lottery.
 */
public final class SummaryHistoryTopComponent extends TopComponent {

    /**
     * Returned by preferredID and used by findInstance to look the window up, so the two always
     * agree.
     */
    static final String PREFERRED_ID = "SummaryHistoryTopComponent"; //NOI18N
    /**
     * Created lazily by getDefault; findInstance falls back to it only when the window system has
     * no window under PREFERRED_ID.
     */
    private static SummaryHistoryTopComponent instance;

    private final JTabbedPane tabs = new JTabbedPane();
    /**
     * Holds the tabs in the order they were added so synchronizeLevel can reach each one; it is
     * cleared together with the tabs on every refresh.
     */
    private final List<AbstractSubComponent> subComponents = new ArrayList<AbstractSubComponent>(3);
    private int sumsTab;
    private Lottery shownLottery;
    /** The draws the tabs were built from; a change of them (added, edited or deleted draws, cut-off, pre-filter) rebuilds the tabs. */
    private WinningNumbersImpl shownDraws;
    /**
     * Other property changes of the draw list are ignored; only PROP_DRAWS triggers a full
     * rebuild.
     */
    private final PropertyChangeListener drawsListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (WinningNumbers.PROP_DRAWS.equals(evt.getPropertyName())) {
                refresh();
            }
        }
    };

    public SummaryHistoryTopComponent() {
        setName(NbBundle.getMessage(SummaryHistoryTopComponent.class, "CTL_SummaryHistoryTopComponent"));
        setLayout(new BorderLayout());
    }

    public static synchronized SummaryHistoryTopComponent getDefault() {
        if (null == instance) {
            instance = new SummaryHistoryTopComponent();
        }
        return instance;
    }

    public static synchronized SummaryHistoryTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win instanceof SummaryHistoryTopComponent) {
            return (SummaryHistoryTopComponent) win;
        }
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_ALWAYS has the window system save this window and restore it under its ID.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    protected void componentOpened() {
        // Opening always rebuilds, since componentClosed detached the draws listener and the draws
        // may have changed in the meantime.
        refresh();
    }

    @Override
    protected void componentClosed() {
        if (null != shownDraws) {
            // Detaching here stops a closed window from rebuilding on draw changes; refresh
            // attaches the listener again on the next open.
            shownDraws.removePropertyChangeListener(drawsListener);
            shownDraws = null;
        }
    }

    @Override
    protected void componentShowing() {
        // On showing, only a lottery switch (compared by identity) rebuilds; changes to the same
        // lottery's draws reach refresh through the listener.
        if (shownLottery != Lottery.getCurrent()) {
            refresh();
        }
    }

    /** Rebuilds the tabs from the draws of the current lottery. */
    public void refresh() {
        // The window, the tab pane and the tab list are cleared together, so level synchronization
        // only reaches the new tabs.
        removeAll();
        tabs.removeAll();
        subComponents.clear();
        shownLottery = Lottery.getCurrent();
        // The old list loses the listener before the new one is taken, so at most one draw list
        // drives refresh.
        if (null != shownDraws) {
            shownDraws.removePropertyChangeListener(drawsListener);
        }
        shownDraws = WinningNumbersImpl.getInstance();
        // With no lottery or no draw list, the window shows only the placeholder and no tabs,
        // which leaves the tab count at 0.
        if (null == Lottery.getCurrent() || null == WinningNumbersImpl.getInstance()) {
            add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
        } else {
            shownDraws.addPropertyChangeListener(drawsListener);
            List<Draw> draws = shownDraws.getDraws();
            // One calculator is shared by all three tabs, so they all show the same draws and
            // settings.
            HistoryCalculator calculator = HistoryCalculator.create(DrawFilter.createDefault(), draws, Settings.getCurrent(), TaskControllerImpl.NONE);
            addTab("Tab_NUMBERS", new NumbersSubComponent(calculator));
            // This is read before addTab, so it holds the index the sums tab receives: 1, after
            // the numbers tab. showSumsOverview compares it with the tab count, which is 0 when no
            // tabs were built.
            sumsTab = tabs.getTabCount();
            addTab("Tab_SUMS", new SumsSubComponent(calculator));
            addTab("Tab_SIMULATION", SimulatorSubComponent.createDefault(calculator));
            add(tabs, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    private void addTab(String key, AbstractSubComponent sub) {
        subComponents.add(sub);
        JComponent content = sub;
        // Scrollable tabs are wrapped here; both tabs defined in this file scroll their own table
        // instead.
        if (sub.isScrollable()) {
            content = new JScrollPane(sub);
        }
        // Options are placed with BorderLayout.NORTH, which the tab's own layout has to honour.
        if (null != sub.getOptions()) {
            sub.add(sub.getOptions(), BorderLayout.NORTH);
        }
        tabs.addTab(NbBundle.getMessage(SummaryHistoryTopComponent.class, key), content);
    }

    /** Selects the sums overview tab. */
    public void showSumsOverview() {
        if (tabs.getTabCount() > sumsTab) {
            tabs.setSelectedIndex(sumsTab);
        }
    }

    void synchronizeLevel(AbstractSubComponent source, int level) {
        for (AbstractSubComponent sub : subComponents) {
            // The source already shows the level, so only the other tabs are told about it.
            if (sub != source) {
                sub.onLevelSynchronization(level);
            }
        }
    }

    /** Rows: numbers of every pool; columns: levels; cells: history [difference]. */
    private static final class NumbersSubComponent extends AbstractSubComponent {

        NumbersSubComponent(final HistoryCalculator calculator) {
            super(calculator, false);
            setLayout(new BorderLayout());
            // Every cell reads the number history at the latest draw index, drawCount - 1.
            final NumberHistory history = calculator.getNumbers(calculator.getDrawCount() - 1);
            final TicketConfig config = calculator.getTicketConfig();
            final List<Object[]> rows = new ArrayList<Object[]>();
            // A single main pool gives one unlabelled block of rows; otherwise each main position
            // gets its own block, labelled 1, 2 and so on, with the same min and max.
            if (config.isSingleMainPool()) {
                addPool(rows, TicketConfig.SINGLE_MAIN_POOL_ID, null, config.getMinNumber(), config.getMaxNumber());
            } else {
                for (int i = 0; i < config.getMainNumberCount(); i++) {
                    addPool(rows, config.getMainNumberPoolId(i), String.valueOf(i + 1), config.getMinNumber(), config.getMaxNumber());
                }
            }
            for (String poolId : config.getSeparateBonusPoolIds()) {
                addPool(rows, poolId, config.getBonusPoolLabel(poolId), config.getMinBonus(poolId), config.getMaxBonus(poolId));
            }
            final int depth = calculator.getSettings().getDepth();
            ExtendedTableModel model = new ExtendedTableModel() {
                public int getRowCount() {
                    return rows.size();
                }

                public int getColumnCount() {
                    // Column 0 holds the number and columns 1 to depth hold levels 0 to depth - 1,
                    // so depth 4 gives 5 columns.
                    return depth + 1;
                }

                public Object getValueAt(int row, int column) {
                    Object[] r = rows.get(row);
                    if (column == 0) {
                        return r[2];
                    }
                    return new HistoryDifferenceValue(history, column - 1, (Integer) r[0], (String) r[1], HistoryDisplayType.HistoryAndDifference);
                }

                @Override
                public String getColumnName(int column) {
                    return column == 0 ? NbBundle.getMessage(SummaryHistoryTopComponent.class, "Col_NUMBER")
                            : NbBundle.getMessage(SummaryHistoryTopComponent.class, "Col_LEVEL", column - 1);
                }
            };
            add(new JScrollPane(new ExtendedTable(model)), BorderLayout.CENTER);
        }

        /** @param label the pool's label before each number in the number column, or null for the number alone */
        private static void addPool(List<Object[]> rows, String poolId, String label, int min, int max) {
            for (int n = min; n <= max; n++) {
                // Each row is {number, pool ID, label}: label "2" with number 5 shows "2: 5", and
                // a null label shows the number itself.
                rows.add(new Object[]{n, poolId, null == label ? n : label + ": " + n}); //NOI18N
            }
        }

        @Override
        public JComponent getOptions() {
            return null;
        }
    }

    /** Rows: draws, latest first; columns: levels; cells: sum [difference to the previous draw]. */
    private static final class SumsSubComponent extends AbstractSubComponent {

        private final ExtendedTable table;

        SumsSubComponent(final HistoryCalculator calculator) {
            super(calculator, false);
            setLayout(new BorderLayout());
            final int depth = calculator.getSettings().getDepth();
            final int count = calculator.getDrawCount();
            ExtendedTableModel model = new ExtendedTableModel() {
                public int getRowCount() {
                    return count;
                }

                public int getColumnCount() {
                    return depth + 1;
                }

                public Object getValueAt(int row, int column) {
                    // Rows run newest first: with 100 draws, row 0 is draw 99 and row 99 is draw
                    // 0.
                    int drawIndex = count - 1 - row;
                    if (column == 0) {
                        return calculator.getDraw(drawIndex).toString();
                    }
                    int level = column - 1;
                    SumHistory sums = calculator.getSums(drawIndex);
                    // The change is taken against the previous draw's sum at the same level, so
                    // sums of 40 and 37 give 3.
                    int diff = sums.getSum(level) - calculator.getSums(drawIndex - 1).getSum(level);
                    return new HistoryDifferenceValue(drawIndex, sums.getSum(level), diff, HistoryDisplayType.HistoryAndDifference);
                }

                @Override
                public String getColumnName(int column) {
                    return column == 0 ? NbBundle.getMessage(SummaryHistoryTopComponent.class, "Col_DRAW")
                            : NbBundle.getMessage(SummaryHistoryTopComponent.class, "Col_LEVEL", column - 1);
                }
            };
            table = new ExtendedTable(model);
            table.setColumnSelectionAllowed(true);
            table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    int column = table.getSelectedColumn();
                    // Adjusting events are skipped during a selection drag, and column 0 holds
                    // draws, not a level.
                    if (!e.getValueIsAdjusting() && column > 0) {
                        // Converting to the model index keeps the level correct after the user has
                        // moved columns.
                        synchronizeLevel(table.convertColumnIndexToModel(column) - 1);
                    }
                }
            });
            add(new JScrollPane(table), BorderLayout.CENTER);
        }

        @Override
        public JComponent getOptions() {
            return null;
        }
    }
}
