/*
 * Colors selected four-number groups whose members all appear in the painted array.
 */
package com.cyleno.ui.coloring;

import org.openide.util.NbBundle;

public class QuadsNumberColoring extends AbstractArrayNumberColoring {

    public QuadsNumberColoring() {
        super(NbBundle.getMessage(QuadsNumberColoring.class, "LBL_QuadsColoring"));
    }

    @Override
    public int getArraySize() {
        return 4;
    }
}
