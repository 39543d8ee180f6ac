package com.cyleno.predictor.api;

import java.awt.Component;

import javax.swing.event.ChangeListener;

/**
 * A predictor configurator
 */
public abstract class Configurator {
  /**
  * Are the configured parameters valid? Should be fast enough to be called
  * quite frequently from the UI.
  *
  * @return true if the panel contains valid data
  */
  public abstract boolean isValid();
  /**
  * Add a listener for changes in validity state.
  *
  * @param l a listener to add
  */
  public abstract void addChangeListener(ChangeListener l);
  /**
  * Remove a listener previously added with addChangeListener.
  *
  * @param l a listener to remove
  */
  public abstract void removeChangeListener(ChangeListener l);
  /**
  * Get the primary visual component for the configurator panel.
  *
  * @return the main panel to configure the predictor
  */
  public abstract Component getVisualComponent();
  /**
  * Save values to the configuration, or prepare for later saving.
  */
  public abstract void apply();
}
