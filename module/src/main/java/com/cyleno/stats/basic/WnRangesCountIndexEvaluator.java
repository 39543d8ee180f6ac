/*
 * Counts how many of a ticket's unmasked main numbers fall into the gap that the previous draw
 * marks out for their position. prepare fetches the draw accessor from the lookup and must run
 * before toIndex; the count is the index, and toValue returns it unchanged.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class WnRangesCountIndexEvaluator extends IndexEvaluator {

	private final PresentationHints hints = PresentationHints.create();
	
	private DrawAccessor drawAccessor;

    public WnRangesCountIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
    	super(
    		factory, 
    		NbBundle.getMessage(WnRangesCountIndexEvaluator.class, "LBL_WnRangesCountIndexEvaluatorFactory"), 
    		config,
    		indexSize
    	);
    }
    
    @Override
    public void prepare(Lookup lookup) throws IOException {
    	super.prepare(lookup);
    	drawAccessor = lookup.lookup(DrawAccessor.class);
    }
    
    @Override
    protected int toIndex(TicketNumbers ticket) {
    	List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(ticket);
    	// With no earlier draw there is nothing to compare against, so -1 is returned.
    	if (prevDraws.isEmpty())
    		return -1;
    	
    	Draw prevDraw = prevDraws.get(prevDraws.size() - 1);
    	
    	int size = ticket.getMainNumberCount();

    	int drawSize = prevDraw.getMainNumberCount();
    	
    	int positions = Math.min(size, drawSize);
    	
    	int count = 0;
    	for (int i = 0; i < positions; i++) 
    		if (!ticket.isMaskedAt(i)) {

    			// Position i spans the draw's number at i-1 plus one through its number at i, with
    			// no lower bound at the first position and no upper bound at the last. For draw 5,
    			// 12, 30 and ticket 3, 10, 40 the ranges are up to 5, 6 to 12 and from 13 up, so
    			// the count is 3.
    			int minRange = i == 0 ? Integer.MIN_VALUE : prevDraw.getNumberAt(i-1) + 1;
    			int maxRange = i == positions - 1? Integer.MAX_VALUE : prevDraw.getNumberAt(i);
    			int num = ticket.getNumberAt(i);

    			if (num >= minRange && num <= maxRange)
    				count++;
    		}
    		
    	return count;
    }

	@Override
	protected Comparable toValue(int valueIndex) {
		return valueIndex;
	}
	
	@Override
	public PresentationHints getPresentationHints() {
		return hints;
	}

}
