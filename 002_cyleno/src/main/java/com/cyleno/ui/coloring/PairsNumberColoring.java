package com.cyleno.ui.coloring;

import com.cyleno.core.api.LotteryService;
import com.cyleno.ui.api.NumberColoring;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({@ServiceProvider(service = NumberColoring.class), @ServiceProvider(service = LotteryService.class)})
public class PairsNumberColoring extends AbstractArrayNumberColoring {

    public PairsNumberColoring() {
        super(NbBundle.getMessage(PairsNumberColoring.class,
                "LBL_PairsColoring"));
    }

    /**
     * Selections of exactly 2 numbers; enabled only for tickets with more than 2 main numbers.
     */
    @Override
    public int getArraySize() {
        return 2;
    }
}
