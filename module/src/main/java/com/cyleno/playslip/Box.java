package com.cyleno.playslip;

import java.awt.geom.Rectangle2D;

/**
 * A labelled box of a playslip (an option the player can tick), in playslip units.
 */
public class Box {

    private final String text;
    private final Rectangle2D rectangle;

    public Box(String text, Rectangle2D rectangle) {
        this.text = text;
        this.rectangle = rectangle;
    }

    public String getText() {
        return text;
    }

    public Rectangle2D getRectangle() {
        return rectangle;
    }
}
