/*
 * Wraps a table cell renderer and paints a translucent triangle over its left end to show the
 * prediction trend; NotAvailable draws nothing extra. For export, getBackgroundColor gives a
 * matching opaque light tint for each trend, or null when there is no trend.
 */
package com.cyleno.predictor.support;

import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.api.TrendPrediction;
import com.cyleno.ui.impl.ExportableTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

final class PredictionRenderer extends JPanel implements
        ExportableTableCellRenderer {
  private final TrendPrediction trend;
  /**
   * Alpha 64 out of 255 lets the wrapped cell show through the marker.
   */
  private static final Color COLOR_INCREASE = new Color(0, 0, 255, 64);
  private static final Color COLOR_DECREASE = new Color(255, 0, 0, 64);
  private static final Color COLOR_INCREASE_EXPORT = new Color(195, 195, 255);
  private static final Color COLOR_DECREASE_EXPORT = new Color(255, 195, 195);
  private static final Color COLOR_LEVEL_EXPORT = new Color(195, 255, 195);

  public PredictionRenderer(final PredictorOutput output,
          Component realRenderer) {
    super(new BorderLayout());
    this.trend = output.getTrend();
    // The real renderer fills the panel, so super.paint draws it before the overlay.
    add(realRenderer, BorderLayout.CENTER);
  }
  @Override
  public void paint(final Graphics g) {
    super.paint(g);
    if (trend != TrendPrediction.NotAvailable) {
      final Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
      Polygon polygon = new Polygon();
      // Each shape is a right triangle as wide as the cell is high; at height 20, Increase fills
      // (0,0), (20,0), (0,20), the top-left half.
      switch (trend) {
        case Increase:
          g.setColor(COLOR_INCREASE);
          polygon.addPoint(0, 0);
          polygon.addPoint(getHeight(), 0);
          polygon.addPoint(0, getHeight());
          polygon.addPoint(0, 0);
          g.fillPolygon(polygon);
          break;
        case Decrease:
          g.setColor(COLOR_DECREASE);
          polygon.addPoint(0, 0);
          // Decrease fills the bottom-left half, (0,0), (20,20), (0,20) at height 20.
          polygon.addPoint(getHeight(), getHeight());
          polygon.addPoint(0, getHeight());
          polygon.addPoint(0, 0);
          g.fillPolygon(polygon);
          break;
        case Level:
          // Level splits the cell at half height, with an increase-coloured triangle above the
          // midline and a decrease-coloured one below, meeting at (h, h/2).
          g.setColor(COLOR_INCREASE);
          polygon.addPoint(0, 0);
          polygon.addPoint(0, getHeight() / 2);
          polygon.addPoint(getHeight(), getHeight() / 2);
          polygon.addPoint(0, 0);
          g.fillPolygon(polygon);
          g.setColor(COLOR_DECREASE);
          polygon = new Polygon();
          polygon.addPoint(0, getHeight() / 2);
          polygon.addPoint(getHeight(), getHeight() / 2);
          polygon.addPoint(0, getHeight());
          polygon.addPoint(0, getHeight() / 2);
          g.fillPolygon(polygon);
          break;
      }
    }
  }
  @Override
  public Color getBackgroundColor() {
    if (trend == TrendPrediction.Increase) {
      return COLOR_INCREASE_EXPORT;
    } else if (trend == TrendPrediction.Decrease) {
      return COLOR_DECREASE_EXPORT;
    } else if (trend == TrendPrediction.Level) {
      return COLOR_LEVEL_EXPORT;
    }
    // NotAvailable has no export tint.
    return null;
  }
}
