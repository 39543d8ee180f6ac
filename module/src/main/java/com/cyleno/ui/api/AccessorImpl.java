package com.cyleno.ui.api;

import com.cyleno.ui.impl.Accessor;

/**
 * Calls the protected activation methods of a NumberColoring for the coloring manager.
 */
final class AccessorImpl extends Accessor {

    @Override
    public boolean onActivate(NumberColoring coloring) {
        return coloring.onActivate();
    }

    @Override
    public void onDeactivate(NumberColoring coloring) {
        coloring.onDeactivate();
    }
}
