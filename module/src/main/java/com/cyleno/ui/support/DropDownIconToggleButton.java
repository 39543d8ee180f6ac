package com.cyleno.ui.support;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * A toggle button with a small arrow at its right side; pressing the arrow shows the popup menu
 * of {@link #getPopupMenu()} instead of toggling the button.
 */
public class DropDownIconToggleButton extends JToggleButton {

    private static final int ARROW_WIDTH = 9;

    public DropDownIconToggleButton(Icon icon) {
        super(icon);
        Insets m = getMargin();
        if (null != m) {
            setMargin(new Insets(m.top, m.left, m.bottom, m.right + ARROW_WIDTH));
        }
    }

    /** @return the menu shown when the arrow is pressed, null for none */
    protected JPopupMenu getPopupMenu() {
        return null;
    }

    protected boolean isPopupMenuEnabled() {
        return true;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() && e.getX() >= getWidth() - ARROW_WIDTH - 2
                && isPopupMenuEnabled()) {
            JPopupMenu popup = getPopupMenu();
            if (null != popup) {
                popup.show(this, 0, getHeight());
                e.consume();
                return;
            }
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(isEnabled() && isPopupMenuEnabled() ? UIManager.getColor("controlText") : UIManager.getColor("textInactiveText"));
        int x = getWidth() - ARROW_WIDTH - 1;
        int y = getHeight() / 2 - 1;
        for (int i = 0; i < 3; i++) {
            g.drawLine(x + i, y + i, x + 4 - i, y + i);
        }
    }
}
