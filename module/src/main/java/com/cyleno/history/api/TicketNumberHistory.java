package com.cyleno.history.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.impl.TicketNumberTranslator;

/**
 * Latest history, or with {@link #setTicket} the history as it would be if the ticket's numbers
 * were drawn next: drawn numbers get 1 at level 0 and their older levels move up one level, all
 * values grow by one draw.
 */
public class TicketNumberHistory extends NumberHistory {

    private final NumberHistory base;
    private boolean[] drawn;

    TicketNumberHistory(Settings settings, int[][] history, TicketNumberTranslator translator) {
        this(new LatestNumberHistory(settings, history, translator));
    }

    TicketNumberHistory(NumberHistory base) {
        super(base.settings, base.history, base.translator);
        this.base = base;
    }

    /** Sets the ticket to add as the next draw; null shows the history without a ticket. */
    public void setTicket(TicketNumbers ticket) {
        if (null == ticket) {
            drawn = null;
            return;
        }
        drawn = new boolean[translator.getNumberRange()];
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            mark(ticket.getNumberAt(i), ticket.getConfig().getMainNumberPoolId(i));
        }
        for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
            mark(ticket.getBonusAt(i), ticket.getConfig().getBonusNumberPoolId(i));
        }
    }

    private void mark(int number, String poolId) {
        int num = translator.translate(number, poolId);
        if (num >= 0 && num < drawn.length) {
            drawn[num] = true;
        }
    }

    @Override
    int getHistory(int level, int translatedNumber) {
        if (null == drawn) {
            return base.getHistory(level, translatedNumber);
        }
        if (drawn[translatedNumber]) {
            return level == 0 ? 1 : base.getHistory(level - 1, translatedNumber) + 1;
        }
        return base.getHistory(level, translatedNumber) + 1;
    }
}
