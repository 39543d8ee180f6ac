/*
 * Renders a string, read left to right, that shows for each ticket position whether the unmasked
 * number falls in the gap the previous draw marks out for that position. prepare fetches the draw
 * accessor and must run before evaluate. The constructor sets a monospaced font hint and a
 * horizontal alignment hint of 0.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class WnRangesPatternEvaluator extends Evaluator {

	private final PresentationHints hints = PresentationHints.create();
	
	private DrawAccessor drawAccessor;

    public WnRangesPatternEvaluator(EvaluatorFactory factory, TicketConfig config) {
    	super(
    		factory,
    		NbBundle.getMessage(WnRangesPatternEvaluator.class, "LBL_WnRangesPatternEvaluatorFactory"),
    		config
    	);
    	hints.setHint("hint_monospaced_font", Boolean.TRUE); //NOI18N
    	hints.setHint("hint_horizontal_alignment", 0); //NOI18N
    }

    @Override
    public void prepare(Lookup lookup) throws IOException {
    	super.prepare(lookup);
    	drawAccessor = lookup.lookup(DrawAccessor.class);
    }
    
    public Comparable evaluate(TicketNumbers ticket) {
    	List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(ticket);
    	// Without an earlier draw the value is reported as not available rather than as an empty
    	// pattern.
    	if (prevDraws.isEmpty())
    		return ValueSupport.NA;
    	
    	Draw prevDraw = prevDraws.get(prevDraws.size() - 1);
    	
    	int size = ticket.getMainNumberCount();

    	int drawSize = prevDraw.getMainNumberCount();
    	
    	StringBuilder res = new StringBuilder(size);
    	// The pattern has one character for each position that both ticket and draw have: a space
    	// when masked, x inside the range and a dash outside it. With draw 5, 12, 30 and ticket 3,
    	// 20, 40 it reads x-x.
    	int positions = Math.min(size, drawSize);
    	for (int i = 0; i < positions; i++) 
    		if (ticket.isMaskedAt(i))
    			res.append(' '); //NO18N
    		else {
    			int minRange = i == 0 ? Integer.MIN_VALUE : prevDraw.getNumberAt(i-1) + 1;
    			int maxRange = i == positions - 1? Integer.MAX_VALUE : prevDraw.getNumberAt(i);
    			int num = ticket.getNumberAt(i);
    			if (num >= minRange && num <= maxRange)
    				res.append('x'); //NO18N
    			else
    				res.append('-'); //NO18N
    		}
    		
    	return res.toString();
    }

	@Override
	public PresentationHints getPresentationHints() {
		return hints;
	}
	
}
