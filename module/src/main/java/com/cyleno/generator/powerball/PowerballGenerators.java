package com.cyleno.generator.powerball;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

public class PowerballGenerators extends TicketGenerators {

  @Override
  public CustomizableStreamProvider createFullWheelGenerator(TicketFactory factory) {
    // PowerballGenerators supplies this game's generator panels by overriding TicketGenerators:
    // full-wheel requests get the customizer above, and random-number requests get a
    // RandomCombosCustomizer given the factory and the determinacy flag.
    return new FullWheelCustomizer(factory);
  }

  @Override
  public CustomizableStreamProvider createRandomNumbersGenerator(TicketFactory factory, boolean mustBeDeterminate) {
    return new RandomCombosCustomizer(factory, mustBeDeterminate);
  }
}
