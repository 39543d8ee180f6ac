package com.cyleno.ui.ticketpanel;

import com.cyleno.ui.api.NumberColoring;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Paints a {@link BoxGridModel} like a play slip: a box per number, the numbers of the shown
 * ticket marked, highlighted numbers in bold and boxes tinted by the current number coloring.
 */
public class BoxGrid extends JComponent {

    private static final int BOX = 24;
    private final BoxGridModel model;

    public BoxGrid(BoxGridModel model) {
        this.model = model;
        model.addChangeListener(e -> repaint());
        setPreferredSize(new Dimension(model.getColumnCount() * BOX + 1, model.getRowCount() * BOX + 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The boxes are as large as the window allows, but square.
        int box = Math.max(8, Math.min((getWidth() - 1) / Math.max(1, model.getColumnCount()),
                (getHeight() - 1) / Math.max(1, model.getRowCount())));
        FontMetrics fm = g2.getFontMetrics();
        for (BoxGridModel.GridBox b : model.getBoxes()) {
            int x = b.column * box;
            int y = b.row * box;
            Color c = NumberColoring.getCurrent().getColor(b.number, b.poolId);
            if (null != c) {
                g2.setColor(c);
                g2.fillRect(x, y, box, box);
            }
            g2.setColor(isEnabled() ? UIManager.getColor("Label.foreground") : Color.GRAY);
            g2.drawRect(x, y, box, box);
            g2.setFont(getFont().deriveFont(model.isHighlighted(b) ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
            String text = String.valueOf(b.number);
            g2.drawString(text, x + (box - fm.stringWidth(text)) / 2, y + (box + fm.getAscent()) / 2 - 2);
            if (model.isMarked(b)) {
                g2.setColor(Color.RED);
                g2.drawOval(x + 2, y + 2, box - 4, box - 4);
                g2.drawOval(x + 3, y + 3, box - 6, box - 6);
            }
        }
    }
}
