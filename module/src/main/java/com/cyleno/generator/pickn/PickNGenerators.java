/*
 * Supplies the pick-N customizers to the generic generator set: a full wheel customizer and a
 * random combos customizer, each built on the given ticket factory.
 */
package com.cyleno.generator.pickn;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

public class PickNGenerators extends TicketGenerators {

    @Override
    public CustomizableStreamProvider createFullWheelGenerator(TicketFactory factory) {
        return new FullWheelCustomizer(factory);
    }

    @Override
    public CustomizableStreamProvider createRandomNumbersGenerator(TicketFactory factory, boolean mustBeDeterminate) {
        // The determinacy flag is passed through unchanged.
        return new RandomCombosCustomizer(factory, mustBeDeterminate);
    }

}
