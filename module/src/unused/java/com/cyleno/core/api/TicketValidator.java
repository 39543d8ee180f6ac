package com.cyleno.core.api;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * Determines validity of a ticket from lottery's point of view.
 *
 */
public abstract class TicketValidator {
    
    /**
     * 
     * @param tn
     * @return True if tn represents a valid ticket.
     * @throws IllegalArgumentException if config of tn is not compatible
     * with the current lottery.
     */
    public abstract boolean isValid(TicketNumbers tn)
            throws IllegalArgumentException;
    
    /**
     * Similar to isValid but provides a human readable explanation of failure reasons.
     * @param tn
     * @return Non-null result.
     * @throws IllegalArgumentException if config of tn is not compatible
     * with the current lottery.
     */
    public abstract ValidationResult validate(TicketNumbers tn)
            throws IllegalArgumentException;
    
    /**
     * Returns null when no factory is registered. When a factory exists but throws or returns
     * null, a fallback that rejects every ticket is used.
     */
    public static TicketValidator createDefault() {
        TicketValidator res = null;
        Factory f = Lottery.getCurrent().getLookup().lookup(Factory.class);
        if (null == f)
            Logger.getLogger(TicketValidator.class.getName()).log(Level.WARNING,
                    "No TicketValidator factory found.");
        else {
            try {
                res = f.createValidator(Lottery.getCurrent().getLookup());
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(TicketValidator.class.getName()).log(Level.WARNING,
                        null, ex);
            }
            if (null == res)
                res = new TicketValidator() {
                    
                    @Override
                    public boolean isValid(TicketNumbers tn) 
                            throws IllegalArgumentException {
                        return false;
                    }

                    @Override
                    public ValidationResult validate(TicketNumbers tn) 
                            throws IllegalArgumentException {
                        ValidationResult res = new ValidationResult();
                        res.addError("<error>");
                        return res;
                    }
                };
        }
        return res;
    }
    
    public interface Factory {
        /**
         * Creates a TicketValidator instance.
         * @throws UnsupportedLotteryException If the current lottery is
         * not supported.
         */
        TicketValidator createValidator(Lookup lookup)
                throws UnsupportedLotteryException;
    }
}
