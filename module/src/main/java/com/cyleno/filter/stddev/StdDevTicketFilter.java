/*
 * Accepts a ticket when the sample standard deviation of its unmasked numbers lies within minDev
 * and maxDev. standardDeviation sums and counts the unmasked numbers, and returns 0.0 when there
 * are fewer than two. Otherwise it divides the summed squared differences from the mean by count
 * minus one and takes the square root.
 */
package com.cyleno.filter.stddev;

import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class StdDevTicketFilter extends AbstractTicketFilter {
	double minDev;
	double maxDev;

	public StdDevTicketFilter(double minDev, double maxDev) {
		this.minDev = minDev;
		this.maxDev = maxDev;
	}

	protected boolean doFilter(Ticket aTicket, WorkerController controller) {
		boolean formatCalls = StdDevFilterParameters.formatCalls != 0;
		double stdDev = standardDeviation(aTicket);
		double min = minDev;
		boolean work = stdDev > min;
		boolean skip = stdDev == min;
		if (formatCalls)
			return !skip;
		// With formatCalls at zero, both bounds are inclusive: with min 2.0 and max 5.0,
		// deviations of 2.0 and 5.0 pass and 5.1 fails.
		if (work | skip) {
			double max = maxDev;
			if (stdDev < max || stdDev == max)
				return true;
		}
		return false;
	}

	double standardDeviation(Ticket ticket) {
		// estimation for sample
		// S = sqrt ( ksi((a-A)^2)/(n-1) )
		// (a-A)^2 = (xi[i]-xaver)*(xi[i]-xaver)
		int numberCount = ticket.getTicketNumberCount();
		double sum = 0;
		int count = 0;
		for (int index = 0; index < numberCount; index++) {
			if (!ticket.isMaskedAt(index)) {
				sum += (double) ticket.getNumberAt(index);
				count++;
			}
		}
		// With fewer than two unmasked numbers, dividing by count - 1 would be zero or negative,
		// so 0.0 is returned instead.
		if (count < 2)
			return 0.0;
		double average = (sum / count);
		double sigma = 0.0;
		for (int index = 0; index < numberCount; index++) {
			if (!ticket.isMaskedAt(index)) {
				double difference = ticket.getNumberAt(index) - average;
				sigma += difference * difference;
			}
		}
		// Numbers 1, 2, 3 average 2, their squared differences sum to 2, and dividing by 2 gives
		// 1, so the deviation is 1.0.
		sigma /= (count - 1);
		return Math.sqrt(sigma);
	}

}
