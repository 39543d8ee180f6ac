package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.api.DrawSelector;

/**
 * Creates the draw selector for a lottery; a lottery that registers one in its lookup replaces
 * the default selector of {@link com.cyleno.ui.api.ControlsFactory}.
 */
public abstract class DrawSelectorFactory {

    public abstract DrawSelector createDefault(Lottery lottery, boolean extended);
}
