/*
 * A JPanel made non-opaque by each constructor; its static legacyMode flag switches the rules the
 * number layouts apply.
 */
package com.cyleno.ui.util;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel {
    public static boolean legacyMode;
public TransparentPanel() {
        super();
        setOpaque(false);
    }
public TransparentPanel(LayoutManager l) {
        super(l);
        setOpaque(false);
    }
}
