/*
 * Colors selected two-number groups; sorts before the quad and pentad colorings in the list.
 */
package com.cyleno.ui.coloring;

import org.openide.util.NbBundle;

public class PairsNumberColoring extends AbstractArrayNumberColoring {

    public PairsNumberColoring() {
        super(NbBundle.getMessage(PairsNumberColoring.class,
                "LBL_PairsColoring"));
    }

    @Override
    public int getArraySize() {
        return 2;
    }
}
