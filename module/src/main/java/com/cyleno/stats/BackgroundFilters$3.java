package com.cyleno.stats;

/**
 * Tells the consumer that the filter colors are ready.
 */
class BackgroundFilters$3 implements Runnable {
    final BackgroundFilters.FiltersOwner owner;
    private final BackgroundFilters.Consumer consumer;

    BackgroundFilters$3(BackgroundFilters.FiltersOwner owner, BackgroundFilters.Consumer consumer) {
        this.owner = owner;
        this.consumer = consumer;
    }

    public void run() {
        consumer.colorsAreReady();
    }
}
