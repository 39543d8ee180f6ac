/*
 * A panel that reads "every N-th draw". Its spinner holds N, from 2 up to half the draw count at
 * construction time. It builds an NthDrawFilter from that value and can load one back. Each
 * spinner change updates the ordinal suffix label and then fires a "DrawFilter" property change.
 * setNSize clamps a loaded value against the draw count current at that time.
 */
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

import org.openide.util.NbBundle;

class NthDrawCustomizer extends AbstractDrawFilterCustomizer {

    private final JSpinner txtNSize;
    private final SpinnerNumberModel modelSize;
    private final JLabel lblSuffix;

    public NthDrawCustomizer(WinningNumbersImpl wn) {
        super(wn, "nth_draw",
                NbBundle.getMessage(NthDrawCustomizer.class, "Button_NthDraw"),
                NbBundle.getMessage(NthDrawCustomizer.class, "Tooltip_NthDraw")); //NOI18N
        int drawCount = wn.getCount();
        int initialValue = 2;
        // The upper bound is half the draw count, but never below 2, e.g. 9 draws gives 4, while 3
        // draws gives 3/2 = 1, raised to 2. With fewer than 4 draws, 2 is the only value.
        int max = Math.max(2, drawCount / 2);
        modelSize = new SpinnerNumberModel(initialValue, 2, max, 1);
        txtNSize = ControlsFactory.createSpinner(modelSize);
        JLabel lbl = new JLabel(NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_EVERY"));
        lbl.setLabelFor(txtNSize);
        add(lbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
        add(txtNSize, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        // The initial "Lbl_Second" matches the initial value of 2, before updateSuffix first runs.
        lblSuffix = new JLabel(NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_Second"));
        add(lblSuffix, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
        lbl = new JLabel(NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_DRAW"));
        add(lbl, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));

        // The suffix is updated before the event fires, so listeners see the label already
        // matching the new value.
        modelSize.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                updateSuffix();
                firePropertyChange("DrawFilter", null, new Object());
            }
        });
    }

    @Override
    public AbstractDrawFilter getDrawFilter(int[] days, int[] labels,
            boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        return new NthDrawFilter(days, labels, acceptAllDraws,
                jackpotWinnersOnly, getNSize());
    }

    @Override
    public void setDrawFilter(AbstractDrawFilter filter) {
        if (!(filter instanceof NthDrawFilter)) {
            throw new IllegalArgumentException();
        }
        NthDrawFilter f = (NthDrawFilter) filter;
        // The stored N goes through setNSize, so it is clamped rather than set raw.
        setNSize(f.getNSize());
    }

    /**
     * The value is read through Number from the shared model, which both the filter builder and
     * the suffix logic use.
     */
    protected final int getNSize() {
        return modelSize.getNumber().intValue();
    }

    protected final void setNSize(int nSize) {
        // Clamped to at least 2, then to at most half the current draw count but never below 2,
        // e.g. 20 draws with a stored value of 15 gives 10.
        nSize = Math.max(2, nSize);
        nSize = Math.min(Math.max(2, getWinningNumbers().getCount() / 2), nSize);
        // setValue notifies the model listener only when the value actually changes. The explicit
        // updateSuffix keeps the label in step either way.
        modelSize.setValue(nSize);
        updateSuffix();
    }

    /**
     * The ordinal wording depends on N: 2 and 3 have their own suffix texts, and every other value
     * shares the generic one.
     */
    private void updateSuffix() {
        int n = getNSize();
        String newLabel;
        switch (n) {
            case 2:
                newLabel = NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_SecondSuffix");
                break;
            case 3:
                newLabel = NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_ThirdSuffix");
                break;
            default:
                newLabel = NbBundle.getMessage(NthDrawCustomizer.class, "Lbl_NthSuffix");
                break;
        }
        lblSuffix.setText(newLabel);
    }
}
