package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.UnsupportedLotteryException;

/**
* Klasse dient zur Implementierung weiterer Methoden, die nicht Bestandteil der
* API sind, aber zwischen den Teilmodulen benötigt werden.
* Da diese Klasse im selben Package wie TicketPackage liegt, besteht Zugriff auf die internen Methoden
* in der Klasse TicketPackage
*
*/

class AccessorImpl extends com.cyleno.core.impl.PkgAccessor {

	@Override
	public TicketPackage createTicketPackage( org.openide.util.Lookup lkp ) throws UnsupportedLotteryException {
		// Lets other modules create a TicketPackage through the PkgAccessor base; may throw
		// UnsupportedLotteryException for the given lookup.
		return new TicketPackage( lkp );
		}

	@Override
	public com.cyleno.core.api.LotteryService getLotteryService( TicketPackage pkg ) throws UnsupportedLotteryException {
		return pkg.getLotteryService();
		}
}
