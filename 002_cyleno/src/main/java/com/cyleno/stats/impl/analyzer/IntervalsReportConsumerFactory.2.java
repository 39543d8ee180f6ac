package com.cyleno.stats.impl.analyzer;

import org.openide.util.Parameters;

/**
 * Base class for all interval sequences report consumers.
 */
public abstract class IntervalsReportConsumerFactory {

    private final String displayName;

    protected IntervalsReportConsumerFactory(String displayName) {
        // Rejects a null or empty name, because toString returns it as the factory's only label.
        Parameters.notEmpty("displayName", displayName);
        this.displayName = displayName;
    }

    @Override
    public final String toString() {
        return this.displayName;
    }

    /**
     * Is report consumer supported with given arguments.
     */
    public abstract boolean isSupported(boolean summary, int propCardinality, int ticketCount);

    /**
     * Return concrete report consumer.
     */
    public abstract IntervalsReportConsumer createConsumer();

}
