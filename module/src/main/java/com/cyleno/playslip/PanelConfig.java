package com.cyleno.playslip;

import com.cyleno.ui.ticketpanel.TicketPanelConfig;

import java.awt.geom.Rectangle2D;

/**
 * Printed size of one number panel: the panel shape of the lottery, the extent of the whole panel
 * and the size of one number box, in playslip units.
 */
public class PanelConfig {

    private final TicketPanelConfig shape;
    private final Rectangle2D dimension;
    private final Rectangle2D boxDimension;

    public PanelConfig(TicketPanelConfig shape, Rectangle2D dimension, Rectangle2D boxDimension) {
        this.shape = shape;
        this.dimension = dimension;
        this.boxDimension = boxDimension;
    }

    public TicketPanelConfig getShape() {
        return shape;
    }

    public Rectangle2D getDimension() {
        return dimension;
    }

    public Rectangle2D getBoxDimension() {
        return boxDimension;
    }
}
