/*
 * Builds a Swing panel with one checkbox per draw label, or per day (or day-and-label pair) of the
 * draw schedule, and turns the ticked boxes into a draw filter. Every checkbox change calls
 * restartExecutor. It cancels the running DrawFilterExecutor, clears the cached result and starts
 * a new executor with the filter from getFilter and the draws from getDrawsForExecutor. The
 * executor's callback passes the result to the event thread, where setDraws caches it, updates the
 * status label and fires a "selectedDraws" property change. The executor, the cache and the
 * suspended flag are guarded by the panel's own monitor.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/**
 * Tag selector of ranges of draws.
 */
abstract class BaseDrawSelectorCustomizer extends JPanel {

    /**
     * Boxes in the order they were created; getFilter walks them in this order.
     */
    protected final ArrayList<JCheckBox> checks;
    /**
     * Gives the days and labels each box stands for; every box in checks has an entry here.
     */
    protected final Map<JCheckBox, DrawLabelWithDays> check2dayAndLabel;
    protected final WinningNumbersImpl wn;
    protected final PropertyChangeListener propListener;
    protected final Color defaultForeground;
    /**
     * The executor currently counting, or null when none runs; read and written only while holding
     * the panel's lock.
     */
    private DrawFilterExecutor executor;
    /**
     * Assigned near the end of the constructor; restartExecutor does nothing while it is still
     * null.
     */
    private final DrawFilterExecutor.Callback counterCallback;
    /** cache for filtered draws -> draws matching filter */
    protected List<Draw> filteredDraws = null;
    /**
     * Shared immutable empty list that restartExecutor passes to setDraws when there are no
     * winning numbers.
     */
    protected final static List<Draw> EMPTY_LIST = Collections.emptyList();
    /** if true, won't react on changes */
    protected boolean suspended = false;

    /** Creates new form BaseDrawSelectorCustomizer */
    public BaseDrawSelectorCustomizer(WinningNumbersImpl wn, AbstractDrawFilter filter) {
        // Makes restartExecutor ignore any call until construction finishes; it is cleared again
        // at the end of the constructor.
        suspended = true;

        this.wn = wn;
        initComponents();
        // Remembers the label's normal colour so it can be restored after a red error state.
        defaultForeground = lblStatus.getForeground();
        propListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                restartExecutor();
            }
        };
        // The week array's order defines the day index stored for each checkbox in the day-based
        // branch.
        DrawSchedule schedule = wn.getDrawSchedule();
        DayOfWeek[] week = schedule.getDaysOfWeek();

        // show jackpot draws only checkbox?
        if (wn.hasJackpotDraws()) {
            checkJackpots.setSelected(filter.isJackpotWinnersOnly());
            checkJackpots.setEnabled(true);
        } else {
            checkJackpots.setEnabled(false);
            checkJackpots.setSelected(false);
        }

        // jackpot checkbox is kept hidden
        checkJackpots.setVisible(false);

        // create day/label -> check map
        checks = new ArrayList<JCheckBox>(20);
        check2dayAndLabel = new HashMap<JCheckBox, DrawLabelWithDays>(20);

        // Rows start at 1; col is set separately in each branch.
        int row = 1, col;
        int dayIndex = 0;
        // create checkboxes for all draw days
        boolean showCheckBoxes = week.length > 1 && week.length < 7;

        // Label branch: one box per draw label, holding every week day whose draws include that
        // label.
        if (AbstractDrawFilter.isDrawDayVisibleInCustomizer(schedule) == false) {
            col = 0;
            for (int labelId = 0; labelId < schedule.getDrawLabelCount(); ++labelId) {

                String label = schedule.getDrawLabel(labelId);
                // create set of days
                ArrayList<DayOfWeek> days = new ArrayList<DayOfWeek>(7);
                // Example: if Wednesday has labels {0, 1} and Saturday has {0}, label 0 collects
                // [Wed, Sat] and label 1 collects [Wed].
                for (DayOfWeek d : week) {
                    int[] labelIndexes = schedule.getDrawsFor(d);
                    for (int i = 0; i < labelIndexes.length; ++i) {
                        if (labelId == labelIndexes[i]) {
                            days.add(d);
                            break;
                        }
                    }
                }

                JCheckBox box = new JCheckBox(label);
                checks.add(box);
                check2dayAndLabel.put(box, DrawLabelWithDays.create(schedule, labelId, days));

                this.panelDraws.add(box,
                        new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
                ++row;
                // column switch
                if (row >= 10) {
                    ++col;
                    row = 0;
                }
            }
            // show labels only, if there are two or more
            showCheckBoxes = checks.size() > 1 && checks.size() <= 70;
        } else {
            // Day branch: one box for a day with at most one draw, otherwise one box per draw of
            // that day, placed side by side in the day's row.
            for (DayOfWeek d : week) {
                int[] labelIndexes = schedule.getDrawsFor(d);
                // Any day with several draws makes the panel visible, whatever the initial guess
                // was.
                showCheckBoxes |= labelIndexes.length > 1;

                if (labelIndexes.length <= 1) {
                    JCheckBox box = new JCheckBox(d.toString());
                    checks.add(box);
                    // A single-draw day is stored with label 0 and the day's position in the week
                    // array.
                    check2dayAndLabel.put(box, DrawLabelWithDays.create(0 /* or something special */, dayIndex));

                    this.panelDraws.add(box,
                            new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
                } else {
                    col = 0;
                    for (int i = 0; i < labelIndexes.length; ++i) {
                        int label = labelIndexes[i];
                        JCheckBox box = new JCheckBox(d.toString() + " " + schedule.getDrawLabel(label));
                        checks.add(box);
                        // Each box stores the real label index together with the day's position.
                        check2dayAndLabel.put(box, DrawLabelWithDays.create(label, dayIndex));

                        this.panelDraws.add(box,
                                new GridBagConstraints(col++, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
                        if (col % 10 == 0) {
                            col = 0;
                        }
                    }
                }
                // Each day takes its own row, and dayIndex stays in step with the position in the
                // week array.
                ++row;
                ++dayIndex;
            }
        }
        // show draws panel only if there are at least two draws to choose from
        panelDraws.setVisible(showCheckBoxes);

        // One shared listener, so any box or the jackpot checkbox restarts counting.
        ItemListener checkListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                restartExecutor();
            }
        };
        for (JCheckBox box : checks) {
            box.addItemListener(checkListener);
        }
        checkJackpots.addItemListener(checkListener);

        // The executor current when the callback runs is read under the lock. On the event thread
        // the result is applied only if that executor is still current.
        counterCallback = new DrawFilterExecutor.Callback() {
            public void setFilteredDraws(final List<Draw> filtered) {
                final DrawFilterExecutor source;
                synchronized (BaseDrawSelectorCustomizer.this) {
                    source = executor;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        synchronized (BaseDrawSelectorCustomizer.this) {
                            // A result from an executor that has since been replaced is dropped.
                            if (source != executor) {
                                return;
                            }
                            setDraws(filtered);
                        }
                    }
                });
            }
        };

        org.openide.util.HelpCtx.setHelpIDString(this, BaseDrawSelectorCustomizer.class.getName());

        // Construction is complete, so checkbox changes from now on trigger counting.
        suspended = false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        panelButtons = new javax.swing.JPanel();
        panelContent = new javax.swing.JPanel();
        lblStatus = new javax.swing.JLabel();
        panelDraws = new javax.swing.JPanel();
        checkJackpots = new javax.swing.JCheckBox();

        setOpaque(false);
        setLayout(new java.awt.GridBagLayout());

        panelButtons.setOpaque(false);
        panelButtons.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(panelButtons, gridBagConstraints);

        panelContent.setOpaque(false);
        panelContent.setLayout(new java.awt.CardLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(panelContent, gridBagConstraints);

        lblStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
        add(lblStatus, gridBagConstraints);

        panelDraws.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        add(panelDraws, gridBagConstraints);

        checkJackpots.setText(org.openide.util.NbBundle.getMessage(BaseDrawSelectorCustomizer.class, "BaseDrawSelectorCustomizer.checkJackpots.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(1, 4, 0, 0);
        add(checkJackpots, gridBagConstraints);
    }

    /**
     * Ticks each box whose entry accepts the filter. Every setSelected that changes a box fires
     * the item listener, so restartExecutor runs once per changed box unless suspended is set.
     */
    protected void setFilter(AbstractDrawFilter filter) {
        // set filter - enable/disable according to filter content
        for (JCheckBox box : checks) {
            DrawLabelWithDays lwd = check2dayAndLabel.get(box);
            box.setSelected(lwd.isAccepted(filter));
        }
        if (this.wn.hasJackpotDraws()) {
            checkJackpots.setSelected(filter.isJackpotWinnersOnly());
            checkJackpots.setEnabled(true);
        } else {
            checkJackpots.setEnabled(false);
            checkJackpots.setSelected(false);
        }
    }

    /**
     * Works in two passes. The first sums the day counts of the ticked boxes to size the arrays;
     * the second copies each box's days and labels into them. Example: ticked boxes A (2 days) and
     * B (1 day) give size 3, with A filling indexes 0 to 1 and B index 2.
     */
    public AbstractDrawFilter getFilter() {
        int size = 0;
        // filter accepts all draws, if all checkboxes are selected
        ArrayList<JCheckBox> selected = new ArrayList<JCheckBox>(checks.size());
        for (JCheckBox box : checks) {
            if (box.isSelected()) {
                selected.add(box);
                size += check2dayAndLabel.get(box).getDayCount();
            }
        }
        int[] days = new int[size];
        int[] labels = new int[size];

        int index = 0;
        for (int i = 0; i < selected.size(); ++i) {
            DrawLabelWithDays lwd = check2dayAndLabel.get(selected.get(i));
            // days[k] and labels[k] form one pair, because both copies use the same offset and
            // length.
            System.arraycopy(lwd.getDays(), 0, days, index, lwd.getDayCount());
            System.arraycopy(lwd.getLabels(), 0, labels, index, lwd.getDayCount());
            index += lwd.getDayCount();
        }

        // acceptAllDraws is true only when every box is ticked, which includes the case of no
        // boxes at all (0 == 0).
        return getFilter(days, labels, selected.size() == checks.size(), checkJackpots.isSelected());
    }

    /**
     * Extending classes can provide specialized types of filters.
     */
    protected AbstractDrawFilter getFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jp) {
        return new AllDrawFilter(days, labels, acceptAllDraws, jp);
    }

    /**
     * Starts new draw counter executor.
     */
    protected final void restartExecutor() {
        // Uses the same monitor as setDraws and the callback, so starting an executor and applying
        // a result never interleave.
        synchronized (this) {
            // block executor start while components are not initialized -> don't react on states
            if (this.suspended) {
                return;
            }

            if (null == this.counterCallback) {
                return;
            }
            // cancel old task
            if (null != executor) {
                executor.cancel();
                executor = null;
            }
            // Cleared so getFilteredDraws returns null while a new count is running.
            this.filteredDraws = null;

            // restart executor
            if (wn.isEmpty()) {
                setDraws(EMPTY_LIST);
            } else {
                lblStatus.setText(NbBundle.getMessage(BaseDrawSelectorCustomizer.class, "Msg_CountingDraws"));
                lblStatus.setForeground(defaultForeground);

                // The filter is built from the boxes' state at this moment; a later change starts
                // a new executor.
                executor = DrawFilterExecutor.create(getFilter(), getDrawsForExecutor(wn), counterCallback);
            }
        }
    }

    /**
     * Specialized selectors might apply special draw set for executor filtering.
     */
    protected List<Draw> getDrawsForExecutor(WinningNumbersImpl wn) {
        return wn.getDraws();
    }

    /**
     * Runs either on the event thread from the callback or inside restartExecutor's lock; the lock
     * is reentrant, so the nested synchronized is allowed.
     */
    private void setDraws(List<Draw> filtered) {
        synchronized (this) {
            // Copies the list, so later changes to the list the executor passed in do not alter
            // the cache.
            this.filteredDraws = new ArrayList<Draw>(filtered);

            // get all draws
            int allDrawCount = getCount(wn);
            StringBuilder description = new StringBuilder();

            // add star according to hidden draw flag
            if (wn.hasHiddenDraws()) {
                description.append("* ");
            }
            // A total of zero shows the empty-database message in red. Otherwise the selected
            // count is shown, in red when no draw matched.
            if (allDrawCount == 0) {
                description.append(NbBundle.getMessage(BaseDrawSelectorCustomizer.class, "Msg_EmptyDatabase"));
                lblStatus.setForeground(Color.red);
            } else {
                description.append(NbBundle.getMessage(BaseDrawSelectorCustomizer.class, "Msg_SelectedDraws", filtered.size()));
                lblStatus.setForeground(filtered.isEmpty() ? Color.red : defaultForeground);
            }
            lblStatus.setText(description.toString());
        }
        // the change is fired outside of the synchronized block
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                BaseDrawSelectorCustomizer.this.firePropertyChange("selectedDraws",
                        null, filteredDraws);
            }
        });
    }

    /**
     * Returns null before the first result and while a count is running.
     */
    public List<Draw> getFilteredDraws() {
        synchronized (this) {
            return this.filteredDraws;
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JCheckBox checkJackpots;
    protected javax.swing.JLabel lblStatus;
    protected javax.swing.JPanel panelButtons;
    protected javax.swing.JPanel panelContent;
    protected javax.swing.JPanel panelDraws;
    // End of variables declaration//GEN-END:variables

    protected int getCount(WinningNumbersImpl wn) {
        return wn.getCount();
    }
    //</editor-fold>
}
