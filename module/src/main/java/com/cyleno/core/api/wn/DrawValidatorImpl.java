/*
 * Adapts a TicketValidator to draws by validating only the draw's ticket.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.ValidationResult;

class DrawValidatorImpl extends DrawValidator {
    
    private final TicketValidator validator;


    public DrawValidatorImpl(TicketValidator validator) {
        this.validator = validator;
    }

    @Override
    public boolean isValid(Draw d) {
        // The draw date plays no part in validity; only the ticket's numbers are checked.
        return this.validator.isValid(d.getTicket());
    }

    @Override
    public ValidationResult validate(Draw d) {
        return this.validator.validate(d.getTicket());
    }
    
}
