/*
 * Keeps a spinner's text field sized to fit the widest of its boundary values, so the field does
 * not resize as the value changes. The spinner listens to its SpinnerNumberModel and calls
 * adjustPreferredSize on every change. That method formats the minimum, the maximum, and one step
 * inside each bound, and applies the largest size. The last bounds and size are cached, so changes
 * to the value alone do nothing.
 */
package com.cyleno.ui.support;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.WeakListeners;

/**
 * Spinner that will set it's preferred size if possible
 */
public class PrefSizeSpinner extends JSpinner implements ChangeListener {

    public PrefSizeSpinner() {
    }

    public PrefSizeSpinner(final SpinnerNumberModel model) {
        super(model);
        adjustPreferredSize();
        // The model constructor registers this spinner directly, while setModel uses a weak
        // listener; setModel removes both kinds from the old model.
        model.addChangeListener(this);
    }

    private ChangeListener weakModelListener;

    /** 
     * Set model
     */
    @Override()
    public void setModel(SpinnerModel model) {
        SpinnerModel oldModel = getModel();
        oldModel.removeChangeListener(this);
        if(weakModelListener != null)
            oldModel.removeChangeListener(weakModelListener);
        super.setModel(model);
        // WeakListeners.change wraps this listener so the model holds it only weakly.
        weakModelListener = WeakListeners.change(this, model);
        model.addChangeListener(weakModelListener);
        // Clearing the cache forces a full recalculation for the new model.
        lastPrefSize = new Dimension(-1, -1);
        lastMax = null;
        lastMin = null;
        lastStep = null;
        adjustPreferredSize();
    }

    private Dimension lastPrefSize = new Dimension(-1, -1);

    private Object lastMax;

    private Object lastMin;

    private Object lastStep;

    /** Sizes the editor to fit the widest of the boundary values. */
    private void adjustPreferredSize() {
        // Works only with a number model shown by a NumberEditor, and only when the maximum,
        // minimum and step are all non-null.
        if(getModel() instanceof SpinnerNumberModel && 
            getEditor() instanceof NumberEditor) {
            SpinnerNumberModel model = (SpinnerNumberModel)getModel();
            NumberEditor editor = (NumberEditor)getEditor();
            Object max = model.getMaximum();
            Object min = model.getMinimum();
            Object step = model.getStepSize();
            if(max == null || min == null || step == null)
                return;
            if(max.equals(lastMax) && min.equals(lastMin) && step.equals(lastStep))
                return;
            // A candidate replaces the current size if it is wider or taller. For example, with
            // min -100, max 100 and step 1, "-100" is the widest text, so minSize wins.
            Dimension prefSize = calculatePreferredSize(((Number)max).doubleValue());
            Dimension minSize = calculatePreferredSize(((Number)min).doubleValue());
            Dimension minPlusStepSize = calculatePreferredSize(((Number)min).doubleValue() + ((Number)step).doubleValue());
            Dimension maxMinusStepSize = calculatePreferredSize(((Number)max).doubleValue() - ((Number)step).doubleValue());
            if(null != prefSize && null != minSize && null != minPlusStepSize && null != maxMinusStepSize) {
                if(minSize.width > prefSize.width || minSize.height > prefSize.height)
                    prefSize = minSize;
                if(minPlusStepSize.width > prefSize.width || minPlusStepSize.height > prefSize.height)
                    prefSize = minPlusStepSize;
                if(maxMinusStepSize.width > prefSize.width || maxMinusStepSize.height > prefSize.height)
                    prefSize = maxMinusStepSize;
                if(prefSize.width == lastPrefSize.width && prefSize.height == lastPrefSize.height)
                    return;
                // The column count is cleared and the size is set as both preferred and minimum,
                // so layouts keep the field at least this wide.
                editor.getTextField().setColumns(0);
                editor.getTextField().setPreferredSize(prefSize);
                editor.getTextField().setMinimumSize(prefSize);
                // The cache is updated only after a size is applied; if any measurement fails, the
                // next change tries again.
                lastPrefSize = prefSize;
                lastMax = max;
                lastMin = min;
                lastStep = step;
            }
        }
    }

    private Dimension calculatePreferredSize(double value) {
        // Callers must make sure the editor is a NumberEditor. The value is formatted with the
        // field's own formatter and measured as a JLabel, keeping the field's height and adding
        // its left and right insets; a formatting failure returns null.
        NumberEditor editor = (NumberEditor)getEditor();
        try {
            String text = editor.getTextField().getFormatter().valueToString(value);
            JLabel label = new JLabel(text);
            Dimension prefSize = new Dimension(editor.getTextField().getPreferredSize());
            prefSize.width = label.getPreferredSize().width;
            Insets insets = editor.getTextField().getInsets();
            if(null != insets)
                prefSize.width += insets.left + insets.right;
            return prefSize;
        } catch (ParseException e) {
        }
        return null;
    }

    public void stateChanged(ChangeEvent e) {
        adjustPreferredSize();
    }

}
