/*
 * Supplies the jackpot scheme's ticket generators as customizable stream providers: a full wheel
 * customizer, and a random numbers customizer that receives the determinate flag unchanged.
 */
package com.cyleno.generator.jackpot;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

/** 
 * Factory-implementation for jackpot-schemes
 *
 */
public class JackpotGenerators extends TicketGenerators {
    public CustomizableStreamProvider createFullWheelGenerator(TicketFactory factory) {
        return new FullWheelCustomizer(factory);
    }
    public CustomizableStreamProvider createRandomNumbersGenerator(
            TicketFactory factory, boolean mustBeDeterminate) {
        return new RandomCombosCustomizer(factory, mustBeDeterminate);
    }
}
