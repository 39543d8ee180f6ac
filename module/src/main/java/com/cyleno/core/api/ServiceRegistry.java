/*
 * Holds the lottery services that LotteryProvider registers while building a lottery, and sends
 * initialize or terminate to them and to every LotteryService in the global default lookup. Each
 * notify method copies the list under its lock and then calls the services outside it, so other
 * threads can still add services while the callbacks run.
 */
package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

final class ServiceRegistry {
    private final List<LotteryService> services;
    
    public ServiceRegistry() {
        this.services = new LinkedList<LotteryService>();
    }

    public void add(LotteryService s) {
        synchronized(services) {
            services.add(s);
        }
    }
    
    void notifyInitialize() {
        List<LotteryService> toNotify;
        
        synchronized(services) {
            toNotify = new ArrayList<LotteryService>(services);
        }
        
        // Global services are appended after the local ones, so they are notified last.
        toNotify.addAll(Lookup.getDefault().lookupAll(LotteryService.class));
        
        for(LotteryService s : toNotify) {
            s.initialize();
        }
    }
    
    void notifyTerminate() {
        List<LotteryService> toNotify;
        
        synchronized(services) {
            toNotify = new ArrayList<LotteryService>(services);
        }
        
        toNotify.addAll(Lookup.getDefault().lookupAll(LotteryService.class));
        
        for(LotteryService s : toNotify) {
            s.terminate();
        }
    }
}
