/*
 * Scores a ticket by the largest number of its unmasked main numbers that land in one row, or in
 * one column, of a single ticket panel layout. prepare sizes a per-slot counter, and toIndex
 * clears and refills that counter for each ticket, so prepare has to run first. toIndex stores the
 * maximum less one, and toValue adds the one back.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.ticketpanel.TicketPanelLayout;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class TicketPanelIndexEvaluator extends IndexEvaluator {

	private final boolean evalRows;
	private final TicketPanelLayout panelLayout;
	
	private int[] counter;

    public TicketPanelIndexEvaluator(
    	EvaluatorFactory factory, TicketConfig config, boolean evalRows, int maxValue, 
    	TicketPanelLayout panelLayout) {

    	super(	
    		factory, 
    		evalRows ? NbBundle.getMessage(TicketPanelIndexEvaluator.class, "Lbl_MAX_IN_ROW", panelLayout.toString()) :  //NO18N
    			NbBundle.getMessage(TicketPanelIndexEvaluator.class, "Lbl_MAX_IN_COLUMN", panelLayout.toString()), //NO18N
    			config, 
    			maxValue);
    	
    	this.evalRows = evalRows;
    	this.panelLayout = panelLayout;
    }
    
    @Override
    public void prepare(Lookup lookup) throws IOException {
    	super.prepare(lookup);
    	// There is one slot per row or column plus one spare slot; a slot index that the layout
    	// reports outside this range is skipped.
    	counter = new int[(evalRows ? panelLayout.getRowCount() : panelLayout.getColumnCount()) + 1];
    }
    
    @Override
    protected int toIndex(TicketNumbers ticket) {
    	Arrays.fill(counter, 0);
    	
    	TicketConfig config = ticket.getConfig();
    	
    	int size = ticket.getMainNumberCount();
    	for (int i = 0; i < size; i++)
    		if (!ticket.isMaskedAt(i)) {
    			int num = ticket.getNumberAt(i);
    			int index = evalRows ? 
    					panelLayout.getRowForNumber(num, config.getMainNumberPoolId(i)) :
    					panelLayout.getColumnForNumber(num, config.getMainNumberPoolId(i));
    			
    			if (index >= 0 && index < counter.length)
    				counter[index]++;
    		}
    		
    	int max = 0;
    	for (int c : counter)
    		if (c > max)
    			max = c;

    	// With numbers in rows 0, 0 and 2 the counts are 2, 0, 1, so the index is 1 and toValue
    	// reports 2; if every number is masked the result is -1.
    	return max - 1;
    }

	@Override
	protected Comparable toValue(int valueIndex) {
		return valueIndex + 1;
	}
	
}
