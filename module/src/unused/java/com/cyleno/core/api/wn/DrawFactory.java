/*
 * Builds draws for one lottery from a TicketFactory and the TicketConfig that factory reports. It
 * also creates the draw sorter and validator. For each, it looks up the ticket-level factory in a
 * caller's Lookup and wraps the result in a DrawSorterImpl or DrawValidatorImpl. Loading the class
 * installs WnAccessorImpl as WnAccessor.DEFAULT. That lets code in the impl package reach the
 * package-private constructors and fields it exposes.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.WnAccessor;

import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

public final class DrawFactory {

    private final TicketConfig config;
    private final TicketFactory factory;


    static {
        // Runs once, when the class is first initialized, before any DrawFactory exists.
        WnAccessor.DEFAULT = new WnAccessorImpl();
    }

    DrawFactory(TicketFactory factory) {
        // A missing factory is rejected here rather than failing later in createDraw.
        Parameters.notNull("factory", factory);
        this.factory  = factory;
        // Read once and cached; getTicketConfig always returns this instance.
        this.config   = factory.getTicketConfig();
    }


    /**
     * Creates a draw with the given date from a ticket built of the given numbers.
     */
    public Draw createDraw(DrawDate date, int[] mainNumbers, int[] bonusNumbers) {
        // Any checks on the number arrays are made by the ticket factory.
        Ticket t = factory.createTicket(mainNumbers, bonusNumbers);
        return new Draw(date, t);
    }


    DrawSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        TicketSorter.Factory sorterFactory = lkp.lookup(TicketSorter.Factory.class);
        if (null == sorterFactory) {
            // Thrown when the lottery's lookup supplies no ticket sorter factory; WinningNumbers
            // passes this on from its constructor.
            throw new UnsupportedLotteryException("No TicketSorter factory found.");
        }
        // The ticket sorter factory sees only this config and ticket factory, not the caller's
        // lookup.
        TicketSorter sorter = sorterFactory.createSorter(Lookups.fixed(this.config, this.factory));
        return new DrawSorterImpl(sorter);
    }

    DrawValidator createValidator(Lookup lkp) throws UnsupportedLotteryException {
        TicketValidator.Factory validatorFactory = lkp.lookup(TicketValidator.Factory.class);
        if (null == validatorFactory) {
            throw new UnsupportedLotteryException("No TicketValidator factory found.");
        }
        // The ticket validator factory likewise receives a fixed lookup holding only this config
        // and factory.
        TicketValidator validator = validatorFactory.createValidator(Lookups.fixed(this.config, this.factory));
        return new DrawValidatorImpl(validator);
    }

    public TicketConfig getTicketConfig() {
        return config;
    }

    TicketFactory getTicketFactory() {
        return factory;
    }
    
}
