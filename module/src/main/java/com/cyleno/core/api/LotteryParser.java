package com.cyleno.core.api;

import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.w3c.dom.Document;

/**
 * Bridge between lottery implementation XML definition and the application.
 * Implementations read the lottery XML document and populate the lottery
 * lookup with the objects it describes.
 * 
 */
public abstract class LotteryParser {
    /**
     * getServices returns this live list, not a copy, so services added later show through.
     */
    private final List<LotteryService> services = new LinkedList<LotteryService>();
    
    /**
     * Called when the corresponding lottery XML in the inner format is read from the
     * source.
     * @param lotteryDoc lottery XML document tree.
     * @param lookup lookup that must be filled up with values.
     * @param ic instance container that must be populated with objects that, if
     * appropriate, can be looked up by the given lookup instance.
     */
    public abstract void parse(Document lotteryDoc, Lookup lookup, InstanceContent ic) 
    throws UnsupportedLotteryException;

    /**
     * Adds a new service to the list of services provided by the lottery.
     * @param ls service definition.
     */
    protected final void addService(LotteryService ls) {
		// The LinkedList keeps services in the order they were added.
		services.add(ls);
	}
    
	/**
     * Returns list of services. Package-private.
     */
    final List<LotteryService> getServices() {
        return services;
    }
}
