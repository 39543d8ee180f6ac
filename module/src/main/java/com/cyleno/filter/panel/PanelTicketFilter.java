/*
 * Tests one ticket against the panel's row and column limits. The constructor copies the settings
 * and takes the lottery's number count, column count and box offsets. doFilter places each
 * unmasked number at the position number plus its box offset. It then finds the largest group per
 * checked axis and compares it with that axis's min and max. When copyCount is nonzero, doFilter
 * returns checkRow without counting anything.
 */
package com.cyleno.filter.panel;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.panel.PanelBoxOffsets;

class PanelTicketFilter extends AbstractTicketFilter {

	boolean checkRow;
	boolean checkCol;
	int maxInRow;
	int maxInCol;
	int minInRow;
	int minInCol;
	
	int ticketNumberCount;
	int panelColumnsCount;
	
	PanelBoxOffsets boxOffsets;
	
	public PanelTicketFilter(boolean checkRow, boolean checkCol, int minInRow, int maxInRow, int minInCol, int maxInCol) {
		this.checkRow = checkRow;
		this.checkCol = checkCol;
		this.minInRow = minInRow;
		this.maxInRow = maxInRow;
		this.minInCol = minInCol;
		this.maxInCol = maxInCol;
		this.ticketNumberCount = Lottery.get().getTicketNumberCount();
		this.panelColumnsCount = Lottery.get().getPanelColumnsCount();
		this.boxOffsets = PanelBoxOffsets.get(Boolean.FALSE.booleanValue());
	}
	
	protected boolean doFilter(Ticket ticket, WorkerController controller) {
		int c = PanelFilterParameters.copyCount;
		// ok starts true, so an axis that is not checked never rejects the ticket.
		boolean ok = true;
		boolean result = checkRow;
		if (c == 0) {
			if (checkRow) {
				// largest count of unmasked numbers sharing one panel row
				int cnt = 0;
				// The outer loop stops one short of the last index. If only one index exists or
				// all numbers are masked, cnt stays 0, and any minimum of 1 or more then fails.
				for (int i = 0; i < ticketNumberCount - 1; i++) {
					if (ticket.isMaskedAt(i) == false) {
						int nr = ticket.getNumberAt(i);
						int numberOffset = nr + boxOffsets.getOffset(nr);
						
						int inRow = 1;
						// h is the 1-based row, rounded up. With 10 columns, offset 12 gives 1
						// remainder 2, so h is 2. Offset 20 gives exactly 2. In both cases the
						// bound below is 20.
						int h = numberOffset / panelColumnsCount;
						int rem = numberOffset % panelColumnsCount;
						if (rem > 0) {
							h = h + 1;
						}
						
						for (int k = i + 1; k < ticketNumberCount; k++) {
							if (ticket.isMaskedAt(k) == false) {
								int l = ticket.getNumberAt(k) + boxOffsets.getOffset(ticket.getNumberAt(k));
								// Counts each later unmasked number whose position is at or below
								// the last position of row h.
								if (l <= h * panelColumnsCount) {
									inRow += 1;
								}
							}
						}
						if (inRow > cnt) {
							cnt = inRow;
						}
					}
				}
				ok = (cnt >= minInRow) && (cnt <= maxInRow);
			}
			result = checkCol;
		}
		
		if (c == 0) {
			if (result) {
				// largest count of unmasked numbers sharing one panel column
				int cnt = 0;
				for (int i = 0; i < ticketNumberCount - 1; i++) {
					if (ticket.isMaskedAt(i) == false) {
						int col = 1;
						// The column key is the position modulo the column count. With 10 columns,
						// positions 3 and 13 both give 3, and position 10 gives 0.
						int col0 = (ticket.getNumberAt(i) + boxOffsets.getOffset(ticket.getNumberAt(i))) % panelColumnsCount;
						for (int k = i + 1; k < ticketNumberCount; k++) {
							if (ticket.isMaskedAt(k) == false) {
								int l = (ticket.getNumberAt(k) + boxOffsets.getOffset(ticket.getNumberAt(k))) % panelColumnsCount;
								if (l == col0) {
									col += 1;
								}
							}
						}
						if (col > cnt) {
							cnt = col;
						}
					}
				}
				// Combined with the row result, so the ticket passes only when every checked axis
				// is within its range.
				ok = ok && (cnt >= minInCol) && (cnt <= maxInCol);
			}
			result = ok;
		}
		return result;
	}
}
