package com.cyleno.ui.support;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;

/**
 * The toolbar at the top of an editor window: fixed, without a border of its own.
 */
public class EditorToolbar extends JToolBar {

    public EditorToolbar() {
        setFloatable(false);
        setBorder(BorderFactory.createEmptyBorder());
    }
}
