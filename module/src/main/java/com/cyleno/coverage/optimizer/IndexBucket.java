/*
 * Groups the ticket indices that share one tuple key, keeps the first index added as the bucket's
 * pick, and compares buckets by how many indices they hold.
 */
package com.cyleno.coverage.optimizer;

import java.util.HashMap;

class IndexBucket implements Comparable
{
	HashMap ticketIndices = new HashMap();

	private Long chosenTicketIndex;

	public IndexBucket() {}

	public int getSize() {
		return ticketIndices.size();
	}
	
	public boolean hasTicketIndex(final Long ticketIndex) {
		if(this.ticketIndices.get(ticketIndex) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	void addTicketIndex(final Long ticketIndex) {
		this.ticketIndices.put(ticketIndex, ticketIndex);

		// Later additions never change the pick, so it stays the first index added.
		if(this.chosenTicketIndex==null)
			this.chosenTicketIndex = ticketIndex;
	}

	public int compareTo(final Object object)
	{
		final IndexBucket other = (IndexBucket) object;
		// Ascending by size, so sorting puts the bucket with the fewest indices first.
		return this.getSize() - other.getSize();
	}

	
	public Long chooseTicketIndex()
	{
		if (this.ticketIndices.isEmpty())
			return null;

		return this.chosenTicketIndex;
	}

	public boolean isEmpty() {
		return this.ticketIndices.isEmpty();
	}
}
