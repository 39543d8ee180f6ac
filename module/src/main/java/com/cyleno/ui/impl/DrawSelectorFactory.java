package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;

import org.openide.util.lookup.ServiceProvider;

/**
 * Creates the draw selectors of a lottery; found in the lottery lookup (which ends with the
 * global one, where this default is registered).
 */
@ServiceProvider(service = DrawSelectorFactory.class)
public class DrawSelectorFactory {

    /**
     * @param rememberFilter whether the selector keeps its last filter; the default selector
     * always does
     * @return the compact selector: description field and "select" button
     */
    public DrawSelector createDefault(Lottery lottery, boolean rememberFilter) {
        return ControlsFactory.createDefaultDrawSelector();
    }

    /** @return the selector that is the whole "select draws" panel */
    public DrawSelector createExtended(Lottery lottery) {
        return ControlsFactory.createExtendedDrawSelector();
    }
}
