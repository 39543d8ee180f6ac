package com.cyleno.ui.coloring;

import com.cyleno.core.api.LotteryService;
import com.cyleno.ui.api.NumberColoring;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({@ServiceProvider(service = NumberColoring.class), @ServiceProvider(service = LotteryService.class)})
public class PentadsNumberColoring extends AbstractArrayNumberColoring {

    public PentadsNumberColoring() {
        super(NbBundle.getMessage(PentadsNumberColoring.class, "LBL_PentadsColoring"));
    }

    /**
     * Selections of exactly 5 numbers; enabled only for tickets with more than 5 main numbers.
     */
    @Override
    public int getArraySize() {
        return 5;
    }
}
