/*
 * Holds the four bounds of a distance filter, checks them, renders them as a short summary, and
 * turns them into a DistanceTicketFilter. DistanceFilterPanel reads and writes them through the
 * getters and setters.
 */
package com.cyleno.filter.distance;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class NumberDistanceFilterParameters extends AbstractFilterParameters {
	private int minPosition;
	private int maxPosition;
	private int minDistance;
	private int maxDistance;
	
	/**
	 * Message key placed between the two ranges in format, decoded once at class load.
	 */
	private static String labelKey = decode("");

	// Reverses the XOR encoding of the string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * All four bounds start at 0, which validate rejects, since minPosition stays below 1 until a
	 * setter fills it.
	 */
	public NumberDistanceFilterParameters() {
	}
	
	NumberDistanceFilterParameters(NumberDistanceFilterParameters parameters) {
		// Hands the base state to the superclass, then copies the four ints, so later setters on
		// either object leave the other unchanged.
		super(parameters);
		this.minPosition = parameters.minPosition;
		this.maxPosition = parameters.maxPosition;
		this.minDistance = parameters.minDistance;
		this.maxDistance = parameters.maxDistance;
	}

	public boolean validate() {
		// Position bounds must lie between 1 and the ticket number count minus one and be in
		// order. Distances must be in order with a minimum of at least 1. For example, a
		// maxPosition of 6 fails on a 6-number ticket.
		if (minPosition < 1) {
			return false;
		}
		
		if (maxPosition > Lottery.get().getTicketNumberCount() - 1) {
			return false;
		}
		
		if (minPosition > maxPosition) {
			return false;
		}
		
		if (minDistance > maxDistance) {
			return false;
		}
		
		if (minDistance < 1) {
			return false;
		}
		
		return true;
	}
	
	public String format() {
		// Produces the position min-max, the localized separator, then the distance min-max, such
		// as 1-5, the label text, then 2-10.
		StringBuffer sb = new StringBuffer();
		
		sb.append(minPosition);
		sb.append('-');
		sb.append(maxPosition);
		sb.append(Messages.getString(labelKey));
		sb.append(minDistance);
		sb.append('-');
		sb.append(maxDistance);
		
		return sb.toString();
	}
	
	protected TicketFilter doGetFilter() {
		return new DistanceTicketFilter(minPosition, maxPosition, minDistance, maxDistance);
	}
	
	public AbstractFilterPanel createCustomizerPanel() {
		return new DistanceFilterPanel();
	}

	public FilterParameters copy() {
		return new NumberDistanceFilterParameters(this);
	}

	public int getMaxDistance() {
		return maxDistance;
	}

	public int getMaxPosition() {
		return maxPosition;
	}

	public int getMinDistance() {
		return minDistance;
	}

	public int getMinPosition() {
		return minPosition;
	}

	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	public void setMaxPosition(int maxPosition) {
		this.maxPosition = maxPosition;
	}

	public void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	public void setMinPosition(int minPosition) {
		this.minPosition = minPosition;
	}

}
