package com.cyleno.ui.coloring;

import com.cyleno.core.api.LotteryService;
import com.cyleno.ui.api.NumberColoring;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({@ServiceProvider(service = NumberColoring.class), @ServiceProvider(service = LotteryService.class)})
public class QuadsNumberColoring extends AbstractArrayNumberColoring {

    public QuadsNumberColoring() {
        super(NbBundle.getMessage(QuadsNumberColoring.class, "LBL_QuadsColoring"));
    }

    /**
     * Selections of exactly 4 numbers; enabled only for tickets with more than 4 main numbers.
     */
    @Override
    public int getArraySize() {
        return 4;
    }
}
