/*
 * Turns main and bonus number arrays into Draw objects through a TicketFactory, and builds the
 * sorter and validator for a lottery. Each helper is found as a factory service in the lottery
 * Lookup and is handed a fixed lookup that holds only this factory's config and ticket factory.
 * Loading this class also installs WnAccessorImpl as WnAccessor.DEFAULT.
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

/**
 * The static initializer sets WnAccessor.DEFAULT when this class is first initialized, so code
 * reading that accessor depends on DrawFactory having been loaded.
 */
public final class DrawFactory {

    private final TicketConfig config;
    private final TicketFactory factory;

    static {
        //assure WnAccessor.DEFAULT is not null
        WnAccessor.DEFAULT = new WnAccessorImpl();
    }

    DrawFactory(TicketFactory factory) {
        Parameters.notNull("factory", factory);
        this.factory = factory;
        // The config is read from the ticket factory once; getTicketConfig returns this captured
        // value.
        config = factory.getTicketConfig();
    }

    public Draw createDraw(DrawDate date, int[] mainNumbers, int[] bonusNumbers) {
        // The ticket factory builds the ticket, and Draw takes its config from that ticket.
        Ticket t = factory.createDrawTicket(date, mainNumbers, bonusNumbers);
        return new Draw(date, t);
    }

    DrawSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        TicketSorter.Factory sorterFactory = lkp.lookup(TicketSorter.Factory.class);
        // A missing sorter factory is reported as UnsupportedLotteryException, which the
        // WinningNumbers lookup constructor passes on to its caller.
        if (null == sorterFactory) {
            throw new UnsupportedLotteryException("No TicketSorter factory found."); //NOI18N
        }

        // The sorter factory sees only the config and ticket factory, not the whole lottery
        // lookup.
        TicketSorter sorter = sorterFactory.createSorter(Lookups.fixed(config, factory));
        return new DrawSorterImpl(sorter);
    }

    DrawValidator createValidator(Lookup lkp) throws UnsupportedLotteryException {
        TicketValidator.Factory validatorFactory = lkp.lookup(TicketValidator.Factory.class);
        if (null == validatorFactory) {
            throw new UnsupportedLotteryException("No TicketValidator factory found."); //NOI18N
        }

        // The validator factory gets the same two-entry lookup that the sorter factory gets.
        TicketValidator validator = validatorFactory.createValidator(Lookups.fixed(config, factory));
        return new DrawValidatorImpl(validator);
    }

    public TicketConfig getTicketConfig() {
        return config;
    }

    TicketFactory getTicketFactory() {
        return factory;
    }
}
