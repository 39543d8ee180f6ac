package com.cyleno.wn.history.filter;

import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SegmentIndex;
import com.cyleno.wn.history.SegmentsValue;
import com.cyleno.wn.history.SummaryWnHistory;

/**
 * This filter provides a matching criterion based on a specific segment
 * of the historic hits: a ticket matches if the segment's identification
 * is enabled in a mask, either for one specific historic hit or for a
 * number of historic hits.
 */
class SegmentFilter extends AbstractTicketFilter {
	
	private DrawWnHistory history;
	private SegmentIndex segmentIndex;
	private boolean[] mask;
	private int position;
	private boolean matchAll;
	private int minCount;
	private int maxCount;
	private int start;
	private int end;
	private boolean[] segmentFlags;
	
	/**
	 * Constructor
	 * @param history A {@link DrawWnHistory} instance
	 * @param mask A mask of booleans defining those identifications of a history segment
	 * which result in a match of the condition
	 * @param position The WN history hit's index offset to match (a negative value
	 * matches against the historic hits selected in <code>segmentFlags</code>) 
	 * @param matchAll Whether the number of matching historic hits has to lie between
	 * <code>minCount</code> and <code>maxCount</code>; otherwise a single match suffices
	 * @param minCount The minimum number of historic hits which have to match 
	 * @param maxCount The maximum number of historic hits which have to match
	 * @param start The segment's start number index
	 * @param end The segment's end number index 
	 * @param segmentFlags Defines for each of the historic draws whether the hit within the segment
	 * that is to be matched is part of the data taken into account while filtering
	 */
	public SegmentFilter(DrawWnHistory history, boolean[] mask, int position,
			boolean matchAll, int minCount, int maxCount, int start, int end, boolean[] segmentFlags) {
		this.segmentIndex = SegmentIndex.getDefault();
		this.history = history.getCopy();
		this.history.setUseSimulation( false );
		this.mask = mask;
		this.position = position;
		this.matchAll = matchAll;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.start = start;
		this.end = end;
		this.segmentFlags = segmentFlags;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.cyleno.filter.AbstractTicketFilter#doFilter(com.cyleno.ticket.Ticket, com.cyleno.WorkerController)
	 */
	protected boolean doFilter(Ticket ticket, WorkerController controller) throws ApplicationException {
		if ( this.position >= 0 ) {
			SegmentsValue segments = this.history.getSegments(
					this.position, ticket, this.start, this.end );
			int index = this.segmentIndex.getIndex( segments ); 
			return ( ( index >= 0 ) && ( index < this.mask.length ) && this.mask[index] );
		}
		int count = 0;
		for ( int i = 0; i < SummaryWnHistory.getHistoryCount(); i++ ) {
			if ( this.segmentFlags[i] ) {
				SegmentsValue segments = this.history.getSegments(
						i, ticket, this.start, this.end );
				int index = this.segmentIndex.getIndex( segments ); 
				if ( ( index < 0 ) || ( index >= this.mask.length ) )
					continue;
				if ( this.mask[index] ) {
					++count;
				}
			}
		}
		if ( this.matchAll )
			return ( ( count >= this.minCount ) &&
					( count <= this.maxCount ) );
		return ( count > 0 );
	}
	
}
