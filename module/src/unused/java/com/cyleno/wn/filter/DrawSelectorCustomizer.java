/*
 * A Swing panel lets the user choose a draw filter type from a column of toggle buttons, edit it
 * on a card-layout page, and narrow it with draw day or draw label check boxes, while a status
 * label shows how many draws match. Every change to a button, a check box or a customizer property
 * calls restartExecutor, which cancels the running DrawFilterExecutor, builds a filter with
 * getFilter and starts a new count. The executor's callback hands the result to the event thread,
 * where setDraws updates the label and fires "selectedDraws". The fields executor and
 * filteredDraws are shared with the callback and guarded by the panel's own monitor.
 * counterCallback is assigned last in the constructor, so restartExecutor does nothing until setup
 * is complete.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Each customizer is shown as one card, selected by its toggle button, and each check box maps to
 * the days and labels it stands for.
 */
class DrawSelectorCustomizer extends JPanel implements ItemListener {

    /** List of filter customizers */
    private final ArrayList<AbstractDrawFilterCustomizer> customizers;

    /** Maps draw filter type to a customizer */
    private final Map<String, AbstractDrawFilterCustomizer> filterType2panel;

    /** Maps toggle button to a customizer */
    private final Map<JToggleButton, AbstractDrawFilterCustomizer> button2panel;

    /**
     * Check boxes in creation order; getFilter walks this list, so the order also fixes the order
     * of days and labels in the built filter.
     */
    private final ArrayList<JCheckBox> checks;

    /** Map check box to list of days */
    private final Map<JCheckBox, DrawLabelWithDays> check2dayAndLabel;

    /** Winning numbers to select draws from */
    private final WinningNumbersImpl wn;

    /** Toggle buttons are added to this group */
    private final ButtonGroup filterTypeGroup;

    /** listener for customizer property changes. */
    private final PropertyChangeListener propListener;

    /** The default foreground color of status label */
    private final Color defaultForeground;

    /** Currently running executor object or <code>null</code>. */
    private DrawFilterExecutor executor;

    /** Callback for the filter execution */
    private final DrawFilterExecutor.Callback counterCallback;

    /**
     * List of currently selected draws. Set to <code>null</code> until
     * filter execution is done.
     */
    private List<Draw> filteredDraws = null;

    /** An empty list */
    private static final List<Draw> EMPTY_LIST = Collections.emptyList();
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lblStatus;
    private JPanel panelButtons;
    private JPanel panelContent;
    private JPanel panelDraws;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form DrawSelectorCustomizer
     */
    public DrawSelectorCustomizer(WinningNumbersImpl wn,
            AbstractDrawFilter filter) {
        this.wn = wn;

        initComponents();

        customizers = new ArrayList<AbstractDrawFilterCustomizer>(10);
        filterType2panel = new HashMap<String, AbstractDrawFilterCustomizer>(10);
        button2panel = new HashMap<JToggleButton, AbstractDrawFilterCustomizer>(10);
        filterTypeGroup = new ButtonGroup();
        // Kept so the label can return to its normal colour after a red warning.
        defaultForeground = lblStatus.getForeground();

        // Must exist before the addCustomizer calls below, because addCustomizer registers this
        // listener on each customizer.
        propListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                restartExecutor();
            }
        };

        // Call order sets the row of each button, since addCustomizer uses the current customizer
        // count as the grid row.
        addCustomizer(new AllDrawsCustomizer(wn));
        addCustomizer(new LatestDrawsCustomizer(wn));
        addCustomizer(new LatestRangeFilterCustomizer(wn));
        addCustomizer(new AllDrawsExceptCustomizer(wn));
        addCustomizer(new OldestDrawsCustomizer(wn));
        addCustomizer(new DateRangeFilterCustomizer(wn));

        checks = new ArrayList<JCheckBox>(20);
        check2dayAndLabel = new HashMap<JCheckBox,
                DrawLabelWithDays>(20);

        DrawSchedule schedule = wn.getDrawSchedule();

        DayOfWeek week[] = schedule.getDaysOfWeek();

        int row = 0;
        int dayIndex = 0;
        // Check boxes start out visible only for a schedule with two to six draw days, e.g. three
        // days gives true, while one day or seven days gives false.
        boolean showCheckBoxes = week.length > 1 && week.length < 7;

        // Builds one check box per draw label, each mapped to every week day on which that label
        // is drawn; e.g. a label drawn on two days yields one box covering both days.
        if (!AbstractDrawFilter.isDrawDayVisibleInCustomizer(schedule)) {
            for (int labelId = 0; labelId < schedule.getDrawLabelCount();
                    labelId++) {
                String label = schedule.getDrawLabel(labelId);

                // Update days
                ArrayList<DayOfWeek> days =
                        new ArrayList<DayOfWeek>(7);

                for (DayOfWeek d : week) {
                    int[] labelIndexes = schedule.getDrawsFor(d);

                    // The break adds a day only once, even if the label appears more than once in
                    // that day's list.
                    for (int i = 0; i < labelIndexes.length; i++)
                        if (labelId == labelIndexes[i]) {
                            days.add(d);
                            break;
                        }
                }

                JCheckBox box = new JCheckBox(label);
                checks.add(box);
                check2dayAndLabel.put(box, DrawLabelWithDays.create(schedule,
                        labelId, days));

                panelDraws.add(box, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(1, 1, 1, 1), 0, 0));

                ++row;
            }

            // In the per-label layout, the boxes are shown only when there are at least two
            // labels, whatever the day count was.
            showCheckBoxes = checks.size() > 1;
        } else {
            // Builds one row per day; a day with at most one draw gets a single box, and a day
            // with several draws gets one box per label on the same row.
            for (DayOfWeek d : week) {
            int[] labelIndexes = schedule.getDrawsFor(d);

            // A day with several draws makes the boxes visible even for a single-day or seven-day
            // schedule.
            showCheckBoxes |= labelIndexes.length > 1;

            if (labelIndexes.length <= 1) {
                JCheckBox box = new JCheckBox(d.toString());
                checks.add(box);

                // The box is tied to the day's position in the week array through dayIndex.
                check2dayAndLabel.put(box, DrawLabelWithDays.create(0,
                        dayIndex));
                panelDraws.add(box, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(1, 1, 1, 1), 0, 0));
            } else {
                int col = 0;

                for (int i = 0; i < labelIndexes.length; i++) {
                    int label = labelIndexes[i];

                    JCheckBox box = new JCheckBox(d.toString() + " " +
                            schedule.getDrawLabel(label));
                    checks.add(box);

                    check2dayAndLabel.put(box, DrawLabelWithDays.create(label,
                            dayIndex));
                    panelDraws.add(box, new GridBagConstraints(col++, row, 1, 1, 0.0,
                            0.0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));

                    if (col % 10 == 0)
                        col = 0;
                }
            }
            
            ++row;
            ++dayIndex;
            }
        }

        // Hides the check box panel when it would offer no real choice.
        panelDraws.setVisible(showCheckBoxes);

        // Select appropriate button
        for (JToggleButton button : button2panel.keySet()) {
            AbstractDrawFilterCustomizer customizer =
                    button2panel.get(button);

            // Only the customizer whose type matches the given filter is loaded, and the check box
            // states are taken from the filter. Setting the button here fires itemStateChanged,
            // but restartExecutor returns at once because counterCallback is not yet assigned.
            if (!filter.getType().equals(customizer.getType()))
                continue;

            customizer.setDrawFilter(filter);

            for (JCheckBox box : checks) {
                DrawLabelWithDays lwd =
                        check2dayAndLabel.get(box);

                box.setSelected(lwd.isAccepted(filter));
            }

            button.setSelected(true);
            break;
        }

        // Added only after the initial check box states are set, so those setSelected calls do not
        // each start a count.
        ItemListener checkListener = new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                restartExecutor();
            }
        };

        for (JCheckBox box : checks)
            box.addItemListener(checkListener);

        counterCallback = new DrawFilterExecutor.Callback() {

            public void setFilteredDraws(final List<Draw> filtered) {
                final DrawFilterExecutor source;

                // Records which executor was current when the result arrived, so the event-thread
                // task can tell whether restartExecutor has replaced it since.
                synchronized (DrawSelectorCustomizer.this) {
                    source = executor;
                }

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        synchronized (DrawSelectorCustomizer.this) {
                            // A result from an executor that has since been replaced is dropped.
                            if (source != executor)
                                return;

                            setDraws(filtered);
                        }
                    }
                });
            }
        };

        // First count, run once the callback exists.
        restartExecutor();

        HelpCtx.setHelpIDString(this,
                DrawSelectorCustomizer.class.getName());
    }

    /**
     * Adds a toggle button for the customizer, a card keyed by its type, and links both through
     * the lookup maps; the shared ButtonGroup keeps only one button selected.
     */
    private void addCustomizer(AbstractDrawFilterCustomizer customizer) {
        JToggleButton button = new JToggleButton();

        // Mnemonics takes the mnemonic from the display name, and the button shows the name's
        // text.
        Mnemonics.setLocalizedText(button, customizer.getDisplayName());

        button.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        button.setToolTipText(customizer.getDescription());
        panelButtons.add(button, new GridBagConstraints(0,
                customizers.size(), 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

        customizers.add(customizer);
        button2panel.put(button, customizer);

        button.addItemListener(this);

        filterType2panel.put(customizer.getType(), customizer);
        // The type string is the card name, so itemStateChanged can show the card by
        // customizer.getType().
        panelContent.add(customizer, customizer.getType());

        filterTypeGroup.add(button);

        customizer.addPropertyChangeListener(propListener);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        // The buttons fill column 0; column 1 stacks the customizer cards (row 0), the draw check
        // boxes (row 1) and the status label (row 2).
        panelButtons = new JPanel();
        panelContent = new JPanel();
        lblStatus = new JLabel();
        panelDraws = new JPanel();

        setOpaque(false);
        setLayout(new java.awt.GridBagLayout());

        panelButtons.setOpaque(false);
        panelButtons.setLayout(new java.awt.GridBagLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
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
    }// </editor-fold>//GEN-END:initComponents

    public void itemStateChanged(ItemEvent e) {
        // The ButtonGroup sends a DESELECTED event for the old button and a SELECTED one for the
        // new; ignoring the first keeps it to one card switch and one restart.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;

        CardLayout layout = (CardLayout)panelContent.getLayout();
        AbstractDrawFilterCustomizer customizer = button2panel.get(
                (JToggleButton)e.getSource());

        layout.show(panelContent, customizer.getType());
        customizer.requestFocusInWindow();

        restartExecutor();
    }

    /**
     * Loads a filter into its matching customizer and check boxes. Each check box change triggers
     * its own restart, and the final explicit restart covers the case where the button was already
     * selected and fires no event.
     */
    void setFilter(AbstractDrawFilter filter) {
        // Select appropriate button
        for (JToggleButton button : button2panel.keySet()) {
            AbstractDrawFilterCustomizer customizer =
                    button2panel.get(button);

            if (!filter.getType().equals(customizer.getType()))
                continue;

            customizer.setDrawFilter(filter);

            for (JCheckBox box : checks) {
                DrawLabelWithDays lwd =
                        check2dayAndLabel.get(box);

                box.setSelected(lwd.isAccepted(filter));
            }

            button.setSelected(true);
            break;
        }

        restartExecutor();
    }

    /**
     * Flattens the selected boxes into parallel day and label arrays; e.g. a box with two days
     * then a box with one gives size 3, the first box filling indexes 0 and 1 and the second index
     * 2. The last argument is true only when every box is selected.
     */
    AbstractDrawFilter getFilter() {
        int size = 0;
        ArrayList<JCheckBox> selected = new ArrayList<JCheckBox>(
                checks.size());

        for (JCheckBox box : checks)
            if (box.isSelected()) {
                selected.add(box);
                size += check2dayAndLabel.get(box).getDayCount();
            }

        int days[] = new int[size];
        int labels[] = new int[size];
        int index = 0;

        for (int i = 0; i < selected.size(); i++) {
            DrawLabelWithDays lwd = check2dayAndLabel.get(selected.get(
                    i));

            // Both copies take getDayCount entries, so the labels array of each entry is read to
            // the same length as its days array.
            System.arraycopy(lwd.getDays(), 0,
                    days, index, lwd.getDayCount());

            System.arraycopy(lwd.getLabels(), 0, labels, index,
                    lwd.getDayCount());

            index += lwd.getDayCount();
        }

        AbstractDrawFilterCustomizer selCustomizer = null;

        // At most one button is selected because of the ButtonGroup, so the HashMap iteration
        // order does not matter.
        for (JToggleButton b : button2panel.keySet())
            if (b.isSelected()) {
                selCustomizer = button2panel.get(b);
                break;
            }

        assert selCustomizer != null;

        return selCustomizer.getDrawFilter(days, labels,
                selected.size() == checks.size());
    }

    private void restartExecutor() {
        synchronized (this) {
            // Null only while the constructor runs, which keeps setup events from starting a count
            // before everything is built.
            if (null == counterCallback)
                return;

            if (null != executor) {
                executor.cancel();

                executor = null;
            }

            // Null marks a count in progress; getFilteredDraws returns null until setDraws stores
            // a result.
            filteredDraws = null;

            // With no draws at all, no executor is started and the empty result is reported at
            // once.
            if (wn.getCount() == 0)
                setDraws(EMPTY_LIST);
            else {
                lblStatus.setText(NbBundle.getMessage(
                        DrawSelectorCustomizer.class,
                        "Msg_CountingDraws"));          //NOI18N

                lblStatus.setForeground(defaultForeground);

                // The new executor reports its matches through counterCallback, which drops them
                // if this executor has been replaced by then.
                executor = DrawFilterExecutor.create(getFilter(),
                        wn.getDraws(), counterCallback);
            }
        }
    }

    /**
     * Stores a copy of the result and writes the status text: a "* " prefix when there are hidden
     * draws, red text for an empty database or zero matches, and otherwise the count in the
     * default colour.
     */
    private void setDraws(List<Draw> filtered) {
        synchronized (this) {
            filteredDraws = new ArrayList<Draw>(filtered);

            int allDrawCount = wn.getCount();

            StringBuilder description = new StringBuilder();

            if (wn.hasHiddenDraws())
                description.append("* ");       //NOI18N

            if (allDrawCount == 0) {
                description.append(NbBundle.getMessage(DrawSelectorCustomizer.class,
                        "Msg_EmptyDatabase"));          //NOI18N

                lblStatus.setForeground(Color.red);
            } else {
                description.append(NbBundle.getMessage(DrawSelectorCustomizer.class,
                        "Msg_SelectedDraws",
                        filtered.size()));     //NOI18N

                lblStatus.setForeground(filtered.size() == 0
                        ? Color.red : defaultForeground);
            }

            lblStatus.setText(description.toString());
        }

        // Posted to the event thread with a null old value, so listeners are notified each time;
        // the task reads filteredDraws when it runs, not the list passed in.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                firePropertyChange("selectedDraws",      //NOI18N
                        null, filteredDraws);
            }
        });
    }

    /**
     * Returns null while a count is still running.
     */
    List<Draw> getFilteredDraws() {
        synchronized (this) {
            return filteredDraws;
        }
    }
}
