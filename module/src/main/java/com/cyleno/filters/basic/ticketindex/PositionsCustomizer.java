/*
 * Swing editor for a positions filter. Each position has an enable checkbox, a row of ten digit
 * checkboxes (0–9) and a clear button, and two spinners set how many positions must pass. The
 * constructor builds these widgets from PositionsSettings after initComponents has created the
 * spinners and panels, then lays one row per position into panelPositions. Toggling an enable
 * checkbox rescales the spinner ranges through updateSelectedPositions before firing a filter
 * change. validate and createFilters read live widget state, while applyChanges writes that state
 * back into the settings.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

class PositionsCustomizer extends FilterCustomizer<PositionsSettings, TicketFilter> {
    /**
     * One checkbox per position; the array length comes from getPositionsToUse() and sets the
     * position count for every other array.
     */
    private final JCheckBox[] checkPositions;
    /**
     * Indexed as boxes[position][digit], with exactly ten digit boxes per position.
     */
    private final JCheckBox[][] boxes;
    /**
     * One clear toolbar per position, each clearing only its own row of digit boxes.
     */
    private final JComponent[] clearButtons;

    public PositionsCustomizer(PositionsSettings filterSettings) {
        super(filterSettings);
        // Must run first: the spinners and panelPositions it creates are read and filled below.
        initComponents();

        final ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Spinner ranges are adjusted before fireFilterChanged, so the event follows the
                // rescaled values.
                updateSelectedPositions();

                int position = -1;
                for (int i = 0; i < checkPositions.length; i++) {
                    if (e.getSource() == checkPositions[i]) {
                        position = i;
                        break;
                    }
                }
                fireFilterChanged();
            }
        };

        // Counts the positions enabled in the stored settings; the spinners' starting values are
        // capped at this count.
        int posCount = 0;
        checkPositions = new JCheckBox[filterSettings.getPositionsToUse().length];
        for (int i = 0; i < checkPositions.length; i++) {
            checkPositions[i] = new JCheckBox(NbBundle.getMessage(PositionsCustomizer.class, "LBL_POSITION", i + 1));
            checkPositions[i].setSelected(filterSettings.isPositionEnabled(i));
            checkPositions[i].addItemListener(itemListener);

            if (filterSettings.isPositionEnabled(i))
                ++posCount;
        }

        final SpinnerNumberModel modelMin = (SpinnerNumberModel)spinMinToPass.getModel();
        final SpinnerNumberModel modelMax = (SpinnerNumberModel)spinMaxToPass.getModel();

        // The maximum is first set to the total number of positions, not to the enabled count;
        // updateSelectedPositions narrows it when an enable checkbox changes. Example: 6 positions
        // with 4 enabled and a stored minToPass of 5 gives a value of 4 with a maximum of 6.
        modelMin.setMaximum(checkPositions.length);
        modelMax.setMaximum(checkPositions.length);

        // Limit the values to the enabled position count
        modelMin.setValue(Math.min(filterSettings.getMinToPass(), posCount));
        modelMax.setValue(Math.min(filterSettings.getMaxToPass(), posCount));

        trackChangesIn(modelMin);
        trackChangesIn(modelMax);

        final int count = filterSettings.getPositionsToUse().length;

        clearButtons = new JComponent[count];

        final boolean[][] data = filterSettings.getData();

        // Every position gets ten digit boxes, even when the stored data has fewer rows.
        boxes = new JCheckBox[count][10];
        for (int pos = 0; pos < boxes.length; pos++) {
            for (int i = 0; i < 10; i++) {
                boxes[pos][i] = new JCheckBox(String.valueOf(i));
                // Rows beyond the stored data start unselected; for example, data of length 3 with
                // 5 positions leaves positions 3 and 4 blank. Each stored row needs at least ten
                // entries.
                if (pos < data.length)
                    boxes[pos][i].setSelected(data[pos][i]);

                trackChangesIn(boxes[pos][i]);
            }

            // The anonymous action needs an effectively final copy, because pos changes on each
            // pass through the loop.
            final int position = pos;

            final Action clearAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    for (int i = 0; i < boxes[position].length; i++)
                        boxes[position][i].setSelected(false);
                }
            };

            clearButtons[position] = createClearButton(clearAction);
        }

        // Add position label's and value
        for (int i = 0; i < checkPositions.length; i++) {
            // Column 0 holds the enable checkbox and column 1 holds the digit row, with weightx 1
            // so it takes the spare width. After the loop, a filler label in column 2, below the
            // last row, absorbs the leftover space and keeps the rows packed at the top left.
            panelPositions.add(checkPositions[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            final Component c = createCustomizer(i);
            panelPositions.add(c, new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        }

        // Filler
        panelPositions.add(
            new JLabel(),
            new GridBagConstraints(2, checkPositions.length, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        NumberSpinnerPair.integerPair(modelMin, modelMax);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        scrollPositions = new JScrollPane();
        panelPositions = Utilities.createScrollablePanel();
        panelMinMaxToPass = new JPanel();
        lblAtLeast = new JLabel();
        spinMinToPass = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinMaxToPass = ControlsFactory.createSpinner();
        lblMustPass = new JLabel();

        setLayout(new GridBagLayout());

        panelPositions.setLayout(new GridBagLayout());
        scrollPositions.setViewportView(panelPositions);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPositions, gridBagConstraints);

        panelMinMaxToPass.setLayout(new GridBagLayout());

        lblAtLeast.setText(org.openide.util.NbBundle.getMessage(PositionsCustomizer.class, "PositionsCustomizer.lblAtLeast.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        panelMinMaxToPass.add(lblAtLeast, gridBagConstraints);

        // These bounds are placeholders; the constructor resets the maximum to the position count.
        spinMinToPass.setModel(new SpinnerNumberModel(0, 0, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelMinMaxToPass.add(spinMinToPass, gridBagConstraints);

        lblTo.setText(org.openide.util.NbBundle.getMessage(PositionsCustomizer.class, "PositionsCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelMinMaxToPass.add(lblTo, gridBagConstraints);

        // The maximum spinner's minimum of 1 is why updateSelectedPositions never sets its maximum
        // below 1.
        spinMaxToPass.setModel(new SpinnerNumberModel(1, 1, 10, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelMinMaxToPass.add(spinMaxToPass, gridBagConstraints);

        lblMustPass.setText(org.openide.util.NbBundle.getMessage(PositionsCustomizer.class, "PositionsCustomizer.lblMustPass.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelMinMaxToPass.add(lblMustPass, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(panelMinMaxToPass, gridBagConstraints);

    }

    private JLabel lblAtLeast;
    private JLabel lblMustPass;
    private JLabel lblTo;
    private JPanel panelMinMaxToPass;
    private JPanel panelPositions;
    private JScrollPane scrollPositions;
    private JSpinner spinMaxToPass;
    private JSpinner spinMinToPass;

    private static JComponent createClearButton(Action clearAction) {
        // The icon is loaded as a classpath resource, and the true flag allows a localized variant
        // of the image.
        return createToolbarButton(
            ImageUtilities.loadImageIcon("com/cyleno/filters/basic/resources/clear.png", true),
            NbBundle.getMessage(PositionsCustomizer.class, "btnClear.toolTipText"),
            clearAction);
    }

    /**
     * The button sits in a borderless, non-floatable rollover toolbar, which gives it toolbar
     * styling. Both the button and the bar are non-focusable, so clicking one leaves keyboard
     * focus where it was.
     */
    private static JComponent createToolbarButton(Icon icon, String tooltip, Action clearAction) {
        final JButton res = new JButton(clearAction);
        res.setIcon(icon);
        res.setFocusable(false);
        res.setFocusPainted(false);
        res.setToolTipText(tooltip);

        final JToolBar bar = new JToolBar();
        bar.setBorderPainted(false);
        bar.setFloatable(false);
        bar.setRollover(true);
        bar.setFocusable(false);
        bar.add(res);

        return bar;
    }

    protected Component createCustomizer(int position) {
        // GridLayout(1, 0) means one row with as many columns as components, so the ten digit
        // boxes and the clear button get eleven equal cells. Callable only after the constructor
        // has filled boxes and clearButtons for this position.
        final JPanel panel = new JPanel(new GridLayout(1, 0));
        for (int i = 0; i < 10; i++)
            panel.add(boxes[position][i]);
        panel.add(clearButtons[position]);
        return panel;
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Validates the live widget values with the same static rules PositionsSettings applies to
        // stored values.
        PositionsSettings.validate(
            fvr, getPositionsToUse(),
            ((Number)spinMinToPass.getValue()).intValue(),
            ((Number)spinMaxToPass.getValue()).intValue(),
            getData(), getTicketConfig());
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setMinToPass(((Number)spinMinToPass.getValue()).intValue());
        getFilterSettings().setMaxToPass(((Number)spinMaxToPass.getValue()).intValue());

        final boolean[] positionsToUse = new boolean[checkPositions.length];
        for (int i = 0; i < positionsToUse.length; i++)
            positionsToUse[i] = checkPositions[i].isSelected();
        getFilterSettings().setPositionsToUse(positionsToUse);

        // Save the selected digits of each position
        getFilterSettings().setData(getData());
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Built from current widget state, so unapplied edits take effect.
        return PositionsSettings.createFilters(
            filterCount, getPositionsToUse(),
            ((Number)spinMinToPass.getValue()).intValue(),
            ((Number)spinMaxToPass.getValue()).intValue(),
            getData());
    }

    protected final boolean isPositionEnabled(int position) {
        // A position beyond the checkbox array reports false instead of throwing.
        return ((position < checkPositions.length) && checkPositions[position].isSelected());
    }

    protected final int countEnabledPositions() {
        int res = 0;
        for (JCheckBox check : checkPositions) {
            if (check.isSelected())
                ++res;
        }

        return res;
    }

    private void updateSelectedPositions() {
        final int selPositions = countEnabledPositions();

        final SpinnerNumberModel modelMin = (SpinnerNumberModel)spinMinToPass.getModel();
        final SpinnerNumberModel modelMax = (SpinnerNumberModel)spinMaxToPass.getModel();

        // Both flags are recorded before the maximums change, to detect spinners pinned at their
        // old maximum. Example: 4 positions enabled with min = max = 4; enabling a fifth moves
        // both to 5.
        final boolean moveMin = modelMin.getValue().equals(modelMin.getMaximum());
        final boolean moveMax = modelMax.getValue().equals(modelMax.getMaximum());

        modelMin.setMaximum(selPositions);
        // The minimum spinner may drop to 0, but the maximum spinner's maximum never goes below
        // its own minimum of 1.
        modelMax.setMaximum(Math.max(1, selPositions));

        // A value is lowered only when it now exceeds the enabled count. Example: min 2 and 3
        // positions left enabled leaves min at 2; min 3 and 2 positions left lowers it to 2.
        if (selPositions < modelMin.getNumber().intValue())
            modelMin.setValue(selPositions);
        if (selPositions < modelMax.getNumber().intValue())
            modelMax.setValue(selPositions);

        // If min/max were preserved at maximum values - then
        // also move them to the new maximums
        if (moveMin)
            modelMin.setValue(modelMin.getMaximum());
        if (moveMax)
            modelMax.setValue(modelMax.getMaximum());
    }

    private boolean[][] getData() {
        // Returns a fresh snapshot sized positions × 10, so later clicks on the checkboxes do not
        // alter an array already handed out.
        final boolean[][] data = new boolean[boxes.length][10];
        for (int pos = 0; pos < data.length; pos++) {
            for (int i = 0; i < 10; i++)
                data[pos][i] = boxes[pos][i].isSelected();
        }

        return data;
    }

    private boolean[] getPositionsToUse() {
        // Returns a fresh array holding each position's enable state, in position order.
        final boolean[] positionsToUse = new boolean[checkPositions.length];
        for (int i = 0; i < positionsToUse.length; i++)
            positionsToUse[i] = checkPositions[i].isSelected();
        return positionsToUse;
    }
}
