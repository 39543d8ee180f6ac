/*
 * Colors selected five-number groups, enabled only when tickets hold more than five main numbers.
 */
package com.cyleno.ui.coloring;

import org.openide.util.NbBundle;

public class PentadsNumberColoring extends AbstractArrayNumberColoring {

    public PentadsNumberColoring() {
        super(NbBundle.getMessage(PentadsNumberColoring.class, "LBL_PentadsColoring"));
    }

    @Override
    public int getArraySize() {
        return 5;
    }
}
