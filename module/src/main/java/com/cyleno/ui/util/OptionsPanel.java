/*
 * Defines a settings page: it supplies its component, applies pending changes and registers
 * property change listeners.
 */
package com.cyleno.ui.util;

import java.awt.Component;
import java.beans.PropertyChangeListener;

public interface OptionsPanel {
	public Component getComponent();
	public void apply();
	public void addListener(PropertyChangeListener listener);
	public void removeListener(PropertyChangeListener listener);
}
