package com.cyleno.pkg;

/**
 * All implementations of this interface can be registred for a
 * TicketPackage instance.
 */
public interface PackageContentListener
{
	/**
	 * Is invoked by a TicketPackage instance to inform this object about
	 * content modification.
	 * @param count Holding the new ticket count.
	 */
	public void packageContentChanged(long count);
}
