package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;

import org.openide.util.NbBundle;

/**
 * Creates the ticket generators (full wheel, random numbers) of a lottery type; each lottery
 * type registers its implementation in its lottery lookup.
 */
public abstract class TicketGenerators {

    public abstract CustomizableStreamProvider createFullWheelGenerator(TicketFactory factory);

    public abstract CustomizableStreamProvider createRandomNumbersGenerator(TicketFactory factory, boolean mustBeDeterminate);

    /** @return a factory of the current lottery's random numbers generators */
    public static CustomizableStreamProvider.Factory randomNumbersFactory(final TicketFactory factory) {
        return new CustomizableStreamProvider.Factory() {
            public String getDisplayName() {
                return NbBundle.getMessage(TicketGenerators.class, "LBL_RandomNumbers");
            }

            public CustomizableStreamProvider createStreamProvider() {
                return getCurrent().createRandomNumbersGenerator(factory, true);
            }
        };
    }

    /** @return a factory of the current lottery's full wheel generators */
    public static CustomizableStreamProvider.Factory fullWheelFactory(final TicketFactory factory) {
        return new CustomizableStreamProvider.Factory() {
            public String getDisplayName() {
                return NbBundle.getMessage(TicketGenerators.class, "LBL_FullWheel");
            }

            public CustomizableStreamProvider createStreamProvider() {
                return getCurrent().createFullWheelGenerator(factory);
            }
        };
    }

    private static TicketGenerators getCurrent() {
        return Lottery.getCurrent().getLookup().lookup(TicketGenerators.class);
    }
}
