package com.cyleno.ui.api;

import javax.swing.JPanel;

import org.openide.util.HelpCtx;

/**
 * A panel of the options dialog; {@link ControlsFactory#createOptionsController} makes its
 * controller. Subclasses call {@link #changed()} when the user edits a value.
 */
public abstract class AbstractOptionsPanel extends JPanel {

    /** Makes the panel of an options category. */
    public interface Factory {

        AbstractOptionsPanel createSettingsPanel();

        HelpCtx getHelpCtx();
    }

    static final String PROP_CHANGED = "changed";

    /** Shows the stored settings. */
    public abstract void load();

    /** Stores the shown settings. */
    public abstract void store();

    public abstract boolean valid();

    protected void changed() {
        firePropertyChange(PROP_CHANGED, false, true);
    }
}
