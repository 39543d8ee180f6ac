package com.cyleno.playslip;

import java.awt.geom.Point2D;
import java.util.Map;

/**
 * Where one ticket goes on a playslip: the top-left corner of its main panel and of its bonus
 * panel per bonus pool id.
 */
public class PanelLocation {

    private final Point2D mainPanelLocation;
    private final Map<String, Point2D> bonusPanelLocations;

    public PanelLocation(Point2D mainPanelLocation, Map<String, Point2D> bonusPanelLocations) {
        this.mainPanelLocation = mainPanelLocation;
        this.bonusPanelLocations = bonusPanelLocations;
    }

    public Point2D getMainPanelLocation() {
        return mainPanelLocation;
    }

    /** Null when the ticket has no panel for the pool. */
    public Point2D getBonusPanelLocation(String poolId) {
        return bonusPanelLocations.get(poolId);
    }

    Map<String, Point2D> getBonusPanelLocations() {
        return bonusPanelLocations;
    }
}
