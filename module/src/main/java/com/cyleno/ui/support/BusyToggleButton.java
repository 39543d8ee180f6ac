package com.cyleno.ui.support;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import org.openide.util.ImageUtilities;

/**
 * A tab-like toggle button that shows a busy icon while the task of its tab is running.
 */
public class BusyToggleButton extends JToggleButton {

    private static final Icon BUSY_ICON = ImageUtilities.loadImageIcon("org/openide/awt/resources/quicksearch/progress_0.png", false);

    public BusyToggleButton(String text) {
        super(text);
    }

    public void setBusy(boolean busy) {
        setIcon(busy ? BUSY_ICON : null);
    }
}
