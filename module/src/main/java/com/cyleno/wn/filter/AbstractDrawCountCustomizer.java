package com.cyleno.wn.filter;

import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base customizer for {@link AbstractDrawFilter draw filters} having a number of draws as parameter,
 * edited by a spinner with optional labels before and after.
 */
abstract class AbstractDrawCountCustomizer extends AbstractDrawFilterCustomizer {

    /** Editor of draw count. */
    private final JSpinner txtDrawCount;

    /** Model for text value of {@link #txtDrawCount}. */
    private final SpinnerNumberModel modelDrawCount;

    /**
     * Creates instance of customizer for using as object of tab pane.
     *
     * @param type type of the filter the customizer edits
     * @param displayName diplay name for customizer (used as tab name)
     * @param label1 text of the label to display before editor of draw count (can be <code>null</code>
     *        if no label needed)
     * @param label2 text of the label to display after editor of draw count (can be
     *        <code>null</code> if no label needed)
     */
    public AbstractDrawCountCustomizer(WinningNumbersImpl wn, String type, String displayName, String description, String label1, String label2) {
        super(wn, type, displayName, description);

        // Uses the accessible draws only (after the cut-off and today limits).
        int drawCount = wn.getCount();
        // Examples: 25 draws give value 10 in 1..25, 4 draws give 4 in 1..4, and 0 draws give 0 in
        // 0..0. The min(drawCount, 1) keeps min <= value <= max, which SpinnerNumberModel
        // requires, when there are no draws.
        int initialValue = Math.min(10, drawCount);
        int min = Math.min(drawCount, 1);
        modelDrawCount = new SpinnerNumberModel(initialValue, min, drawCount, 1);
        txtDrawCount = ControlsFactory.createSpinner(modelDrawCount);
        if (null != label1) {
            JLabel lbl = new JLabel(label1);
            lbl.setLabelFor(txtDrawCount);
            add(lbl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
        }
        add(txtDrawCount, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        if (null != label2) {
            JLabel lbl = new JLabel(label2);
            add(lbl, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        }
        modelDrawCount.addChangeListener(new ChangeListener() {
            /** {@inheritDoc} */
            @Override
            @SuppressWarnings("synthetic-access")
            public void stateChanged(ChangeEvent e) {
                // The new value is a fresh object and the old one is null, so the event always
                // fires; listeners must read getDrawCount() for the value.
                firePropertyChange(AbstractDrawFilterCustomizer.PROP_FILTER, null, new Object());
            }
        });
    }

    /**
     * @return the drawCount
     */
    protected final int getDrawCount() {
        return modelDrawCount.getNumber().intValue();
    }

    /**
     * Sets draw count, limited to the count of available draws.
     * @param drawCount new value of draw count
     */
    protected final void setDrawCount(int drawCount) {
        // Limits the value to the current count of accessible draws, which may have changed since
        // the spinner maximum was set.
        drawCount = Math.min(getWinningNumbers().getCount(), drawCount);
        modelDrawCount.setValue(drawCount);
    }

    /**
     * @see javax.swing.JComponent#requestFocusInWindow()
     */
    @Override
    public boolean requestFocusInWindow() {
        return txtDrawCount.requestFocusInWindow();
    }
}
