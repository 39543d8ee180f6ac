/*
 * Represents one possible match outcome as an ordering index and a display label, created through
 * the package-level create method. Results sort by ascending index. Equality and hash code use
 * only the index, so two results with the same index but different labels are equal and hash
 * alike.
 */
package com.cyleno.core.api;

/**
 * An object which represents a possible match result for a lottery type.
 */
public final class MatchResult implements Comparable<MatchResult>
{	
	private int orderingIndex;
	
	private String label;

	private MatchResult(int orderingIndex, String label)
	{
		assert orderingIndex >= 0;
		assert null != label;
		this.orderingIndex = orderingIndex;
		this.label = label;
	}
	
	static MatchResult create(int orderingIndex, String label)
	{
		return new MatchResult(orderingIndex, label);
	}

	@Override
	public int compareTo(MatchResult o)
	{
		return orderingIndex - o.orderingIndex;
	}	

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MatchResult other = (MatchResult)obj;
		if (this.orderingIndex != other.orderingIndex) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 13 * hash + this.orderingIndex;
		return hash;
	}	
}
