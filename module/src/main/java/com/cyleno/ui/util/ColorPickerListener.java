/*
 * Receives a ColorPicker and its newly confirmed color.
 */
package com.cyleno.ui.util;

import java.awt.Color;

public interface ColorPickerListener
{
	public void colorChanged(ColorPicker source, Color newColor);
}
