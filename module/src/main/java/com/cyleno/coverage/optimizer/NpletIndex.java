/*
 * Maps tuple keys of ticket numbers (pairs, triples or quadruples, per subclass) to buckets of
 * ticket indices. Buckets are registered with addNplet, then update enumerates the tuples of a
 * ticket's unmasked positions and files the ticket index into buckets whose keys already exist.
 * sort copies all buckets into sortedBuckets, smallest first; getNext, remove and removeEmpty then
 * work only on that list and leave the hashtable untouched, so sort must run before them and a
 * later sort brings every bucket back.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

abstract class NpletIndex
{

	Hashtable buckets = new Hashtable(3000);

	/**
	 * Immutable until sort replaces it with an ArrayList; the iterator removals below need that
	 * mutable list.
	 */
	List sortedBuckets = Collections.EMPTY_LIST;

	protected int minNumber;

	protected int maxNumber;

	private int combinationCount;

	protected int count;

	public NpletIndex(final int minNumber, final int maxNumber)
	{
		this.minNumber = minNumber;
		this.maxNumber = maxNumber;

		// tupleSize is called here, before subclass fields are set, so it must return a constant;
		// e.g. 6 ticket numbers and pairs give C(6,2) = 15.
		this.combinationCount = (int) UtilFactory.calculateCombinations(Lottery.get().getTicketNumberCount(), tupleSize());

		this.count = Lottery.get().getTicketNumberCount();
	}


	public abstract void update(Ticket ticket, Long ticketIndex);

	
	public void remove(final Long ticketIndex)
	{
		int removed = 0;
		for (final Iterator iterator = this.sortedBuckets.iterator(); iterator.hasNext(); )
		{
			final IndexBucket bucket = (IndexBucket) iterator.next();
			if(bucket.hasTicketIndex(ticketIndex)) {
				iterator.remove();
				removed++;
				// A ticket of n numbers sits in at most C(n, k) buckets of tuple size k, so once
				// that many matches are removed the rest of the scan is skipped.
				if(removed >= this.combinationCount)
					break;
			}
		}
	}

	public void remove(final IndexBucket inum)
	{
		this.sortedBuckets.remove(inum);
	}

	protected void addIndex(final Object key, final Long ticket)
	{
		final IndexBucket bucket = (IndexBucket) this.buckets.get(key);
		// Keys never registered through addNplet are ignored, so only those tuples collect
		// indices.
		if (bucket == null)
			return;

		bucket.addTicketIndex(ticket);
	}


	protected void addNplet(final Object key)
	{
		final IndexBucket bucket = new IndexBucket();
		this.buckets.put(key, bucket);
	}

	public void removeEmpty()
	{
		for (final Iterator iterator = this.sortedBuckets.iterator(); iterator.hasNext(); )
		{
			final IndexBucket bucket = (IndexBucket) iterator.next();
			if(bucket.isEmpty())
			{
				iterator.remove();
			}
		}
	}

	public boolean isEmpty()
	{
		return sortedBuckets.isEmpty();
	}

	public int getSize()
	{
		return sortedBuckets.size();
	}
	
	public IndexBucket getNext()
	{
		// After sort this is the bucket with the fewest indices; on an empty list get throws
		// IndexOutOfBoundsException.
		return (IndexBucket) sortedBuckets.get(0);
	}
	
	public void sort() {
		this.sortedBuckets = new ArrayList(buckets.values());
		Collections.sort(sortedBuckets);	
	}
	
	abstract int tupleSize();

	static class PairIndex extends NpletIndex
	{

		public PairIndex(final int minNumber, final int maxNumber)
		{
			super(minNumber, maxNumber);
		}

		int tupleSize() {
			return 2;
		}
		
		public void update(final Ticket ticket, final Long ticketIndex)
		{
			for (int i = 0; i < this.count - 1; i++)
			{
				final int ii = i + 1;

				for (int j = ii; j < this.count; j++)
				{
					// A masked first position ends the inner loop, so no pair starts there; a
					// masked second position only skips that one pair.
					if(ticket.isMaskedAt(i))
						break;
					
					if(ticket.isMaskedAt(j))
						continue;

					final Object key = PairIndex.getKey(ticket.getNumberAt(i), ticket.getNumberAt(j));
					addIndex(key, ticketIndex);
				}
			}
		}


		public static Object getKey(final int a, final int b)
		{
			// Packs two numbers into one base-256 value, e.g. 3 and 17 give 3 * 256 + 17 = 785.
			final short key = (short) (a * 256 + b);
			return new Short(key);
		}

	}

	static class QuadrupleIndex extends NpletIndex
	{

		public QuadrupleIndex(final int minNumber, final int maxNumber)
		{
			super(minNumber, maxNumber);
		}

		int tupleSize() {
			return 4;
		}
		public void update(final Ticket ticket, final Long ticketIndex)
		{
			for (int i = 0; i < this.count - 3; i++)
				for (int j = i + 1; j < this.count - 2; j++)
					for (int k = j + 1; k < this.count - 1; k++)
						for (int l = k + 1; l < this.count; l++)
						{
							if(ticket.isMaskedAt(i))
								break;
							
							if(ticket.isMaskedAt(j))
								continue;

							if(ticket.isMaskedAt(k))
								continue;

							if(ticket.isMaskedAt(l))
								continue;

							final Object key = QuadrupleIndex.getKey(ticket.getNumberAt(i), ticket.getNumberAt(j), ticket.getNumberAt(k), ticket.getNumberAt(l));
							addIndex(key, ticketIndex);
						}
		}


		public static Object getKey(final int a, final int b, final int c, final int d)
		{
			// Base-256 packing done in int arithmetic, then widened to long; e.g. 1, 2, 3, 4 give
			// 16909060.
			final long key = a * 256 * 256 * 256 + b * 256 * 256 + c * 256 + d;
			return new Long(key);
		}
	}

	static class TripleIndex extends NpletIndex
	{

		public TripleIndex(final int minNumber, final int maxNumber)
		{
			super(minNumber, maxNumber);
		}

		int tupleSize() {
			return 3;
		}
		public void update(final Ticket ticket, final Long ticketIndex)
		{
			for (int i = 0; i < this.count - 2; i++)
			{
				for (int j = i + 1; j < this.count - 1; j++)
				{
					for (int k = j + 1; k < this.count; k++)
					{
						if(ticket.isMaskedAt(i))
							break;
						
						if(ticket.isMaskedAt(j))
							continue;

						if(ticket.isMaskedAt(k))
							continue;

						final Object key = TripleIndex.getKey(ticket.getNumberAt(i), ticket.getNumberAt(j), ticket.getNumberAt(k));
						addIndex(key, ticketIndex);
					}
				}
			}
		}


		public static Object getKey(final int a, final int b, final int c)
		{
			// Base-256 packing, e.g. 1, 2, 3 give 65536 + 512 + 3 = 66051.
			final int key = a * 256 * 256 + b * 256 + c;
			return new Integer(key);
		}
	}
}
