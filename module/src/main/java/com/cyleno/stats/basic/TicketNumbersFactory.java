/*
 * Counts how often each main number appears, for single-pool configurations only. AnalyzerImpl
 * maps each unmasked number to an index offset from the pool's lowest number, and the translator
 * from IndexTranslator.create turns indexes back into main numbers.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketNumbersFactory extends IndexAnalyzerFactory{
	public TicketNumbersFactory() {
		super(NbBundle.getMessage(TicketNumbersFactory.class, "Analyzer_TICKET_NUMBERS"), 
			NbBundle.getMessage(TicketNumbersFactory.class, "Analyzer_Descr_TICKET_NUMBERS"), 
			new HelpCtx("com.cyleno.stats.basic.TicketNumbersFactory"));
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		// Only configurations with a single main pool are supported, since every main number is
		// mapped through the one minNumber offset.
		return config.isSingleMainPool();
	}

	@Override
	public IndexAnalyzer createAnalyzer(TicketConfig config) {
		return new AnalyzerImpl(this, config);
	}
	private static class AnalyzerImpl extends SingleIndexAnalyzer{
		private final int minNumber;
		public AnalyzerImpl(TicketNumbersFactory factory, TicketConfig config) {
			super(factory, config);
			this.minNumber = config.getMinNumber();
		}

		@Override
		protected void index(TicketNumbers tn) {
			// With a minimum of 1, the number 7 goes to index 6. Masked positions add nothing, so
			// a ticket can add fewer values than getValuesPerTicket reports.
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					addIndex(0,tn.getNumberAt(i) - minNumber);
			}
		}

		@Override
		protected int getPropertySize() {
			// Uses one slot for each possible main number, matching the offsets from minNumber.
			return getTicketConfig().getNumberRange();
		}

		@Override
		protected int getValuesPerTicket() {
			return getTicketConfig().getMainNumberCount();
		}

		@Override
		protected IndexTranslator createTranslator() throws IOException {
			return IndexTranslator.create(NbBundle.getMessage(TicketNumbersFactory.class, "Lbl_MAIN_NUMBER"), getTicketConfig(), "main");
		}	
	}
}
