/*
 * Supplies the panel row and column evaluators for a ticket configuration, two for each panel
 * layout listed for it: the row evaluator at even positions and the column evaluator right after
 * it. The class is built only through its two static methods, one returning the factory itself and
 * one wrapping a new instance for analysis.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.ticketpanel.LayoutRepository;
import com.cyleno.ui.ticketpanel.TicketPanelLayout;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketPanelIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

	private TicketPanelIndexEvaluatorFactory() {

        super(
        	NbBundle.getMessage(TicketPanelIndexEvaluatorFactory.class, "LBL_TicketPanelIndexEvaluatorFactory"), //NO18N
        	NbBundle.getMessage(TicketPanelIndexEvaluatorFactory.class, "Descr_TicketPanelIndexEvaluatorFactory"), //NO18N
        	new HelpCtx("com.cyleno.stats.basic.TicketPanelIndexEvaluatorFactory") //NO18N
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
    	
    	List<TicketPanelLayout> layouts = LayoutRepository.getDefault().list(config);
    	// A configuration with no layout is treated as an error rather than yielding an empty
    	// array.
    	if (layouts.isEmpty())
    		throw new IllegalStateException("Ticket panel layout not available."); //NO18N

    	IndexEvaluator[] evaluators = new IndexEvaluator[layouts.size() * 2];
    	for (int i = 0; i < layouts.size(); i++) {
    		TicketPanelLayout layout = layouts.get(i);
    	
    		// A row holds at most one number per column, and a ticket holds no more than its main
    		// number count; with 5 columns, 10 rows and 6 numbers, rowMax is 5 and colMax is 6.
    		int rowMax = Math.min(layout.getColumnCount(), config.getMainNumberCount());
    		int colMax = Math.min(layout.getRowCount(), config.getMainNumberCount());
    		
    		evaluators[2 * i] = 
    				new TicketPanelIndexEvaluator(this, config, true, rowMax, layout);

    		evaluators[2 * i + 1] = 
    				new TicketPanelIndexEvaluator(this, config, false, colMax, layout);
    	}
    	
    	return evaluators;
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
    	// Support depends on the current lottery offering a panel setup, not on the configuration
    	// passed in.
    	return Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class) != null; 
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
       return new TicketPanelIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
    	return EvaluatorAnalyzerFactory.create(new TicketPanelIndexEvaluatorFactory());
    }

}
