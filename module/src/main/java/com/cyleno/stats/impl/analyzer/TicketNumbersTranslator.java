/*
 * Turns a counter index into a ticket number of one pool by adding that pool's minimum number. The
 * constructor looks for the pool id first among the main number pools, then among the separate
 * bonus pools, and throws IllegalArgumentException if neither has it. It also sets presentation
 * hints naming the value type and pool, which table code reads to treat the values as ticket
 * numbers.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.Parameters;

/**
 * Translates counter index to ticket number value having associated ticket
 * number pool.
 * <p>
 * The translator returns Integer values starting at the pool's minimum number.
 * </p>
 */
public class TicketNumbersTranslator extends IndexTranslator {

    private final String poolId;
    private final int minNumber;
    private final PresentationHints hints = PresentationHints.create();

    /**
     * Creates new translator for specified ticket configuration.
     */
    public TicketNumbersTranslator(String title, TicketConfig config, String poolId) {
        super(title);
        Parameters.notNull("ticket config", config);
        Parameters.notEmpty("pool id", poolId);

        // -1 means "not found", so a pool whose minimum is negative would also be rejected.
        int min = -1;
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            if (poolId.equals(config.getMainNumberPoolId(i))) {
                min = config.getMinNumber();
                break;
            }
        }
        if (min < 0) {
            // The label lets the break leave the search as soon as the bonus pool matches.
            search:
            {
                for (String id : config.getSeparateBonusPoolIds()) {
                    if (id.equals(poolId)) {
                        min = config.getMinBonus(poolId);
                        break search;
                    }
                }
            }
        }
        if (min < 0) {
            throw new IllegalArgumentException("Invalid number pool id: \""
                    + poolId + "\"");
        }
        this.poolId = poolId;
        this.minNumber = min;

        hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER);
        hints.setHint("hint_number_pool_id", poolId);
    }

    @Override
    public Comparable index2value(int valueIndex) {
        // For example, with minimum 1, index 0 gives 1 and index 9 gives 10.
        return (valueIndex + minNumber);
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
