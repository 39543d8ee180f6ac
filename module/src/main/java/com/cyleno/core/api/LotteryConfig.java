package com.cyleno.core.api;

/**
 * Holds lottery configuration details.
 */
public class LotteryConfig {
    /** Ticket config. */
    private final TicketConfig pkgConfig;
    /** Winning numbers config. */
    private final TicketConfig wnConfig;
    /** Other details, depend on lottery type. */
    private final Comparable otherConfig;
    
    /**
     * All three parts must be non-null, since both comparisons dereference them. The last must be
     * comparable to the other config's own.
     */
    LotteryConfig(TicketConfig pkg, TicketConfig wn, Comparable otherConfig) {
        this.pkgConfig = pkg;
        this.wnConfig = wn;
        this.otherConfig = otherConfig;
    }
    
    /**
     * Compares configurations for equality.
     */
    public boolean isEqualTo(LotteryConfig config) {
        // The argument must be non-null.
        if (!pkgConfig.isEqualTo(config.pkgConfig))
            return false;
        if (!wnConfig.isEqualTo(config.wnConfig))
            return false;
        return this.otherConfig.compareTo(config.otherConfig) == 0;
    }
    
    /**
     * Checks whether two configurations are compatible. Both ticket and
     * winning numbers configurations must be compatible, and the other
     * details of this configuration must not compare greater than those
     * of the given one.
     */
    public boolean isCompatibleWith(LotteryConfig config) {
        if (!pkgConfig.isCompatibleWith(config.pkgConfig))
            return false;
        if (!wnConfig.isCompatibleWith(config.wnConfig))
            return false;
        // One-directional: a config whose details compare lower is compatible with a higher one,
        // not the reverse.
        return this.otherConfig.compareTo(config.otherConfig) <= 0;
    }
}
