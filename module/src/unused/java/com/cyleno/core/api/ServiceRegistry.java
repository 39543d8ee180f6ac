package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.openide.util.Lookup;

final class ServiceRegistry
{
	private final List<LotteryService> services = new LinkedList<LotteryService>();

	public void add(LotteryService s)
	{
		synchronized (services) {
			services.add(s);
		}
	}
	
	void notifyInitialize()
	{
		List<LotteryService> toNotify;
		synchronized (services) {
			// The list is copied under the lock so callbacks run without holding it; a service
			// added during notification is not notified this time.
			toNotify = new ArrayList<LotteryService>(services);
		}

		// Collect all services from the default Lookup and append to our list,
		// outside of the lock on the services field.
		toNotify.addAll(Lookup.getDefault().lookupAll(LotteryService.class));

		// Explicitly added services are notified first, then those found in the default Lookup.
		for (LotteryService s : toNotify) {
			s.initialize();
		}
	}

	void notifyTerminate()
	{
		List<LotteryService> toNotify;

		synchronized (services) {
			toNotify = new ArrayList<LotteryService>(services);
		}

		// Collect all services from the default Lookup and append to our local list.
		toNotify.addAll(Lookup.getDefault().lookupAll(LotteryService.class));

		for (LotteryService s : toNotify) {
			s.terminate();
		}
	}
}
