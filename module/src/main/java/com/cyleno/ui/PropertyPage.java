/*
 * Contract for a named, described tab page that is activated and deactivated.
 */
package com.cyleno.ui;

import com.cyleno.Module;

import java.awt.Component;

public interface PropertyPage extends Module {

	public String getName();
	public String getDescription();
	public Component getComponent();
	
	public void activate();
	public void deactivate();
}
