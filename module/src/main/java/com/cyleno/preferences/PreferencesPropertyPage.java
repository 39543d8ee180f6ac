package com.cyleno.preferences;

import com.cyleno.ui.PropertyPage;

/** A page of the preferences: it applies what it shows. */
public interface PreferencesPropertyPage extends PropertyPage {

	public boolean canApply();

	public void doApply();
}
