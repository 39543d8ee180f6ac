/*
 * Supplies a placeholder analyzer factory labeled as unrecognized. isSupported returns false for
 * every configuration, yet createAnalyzer still returns a working analyzer that does nothing. That
 * analyzer has one property and one value per ticket, ignores every ticket it is given to index,
 * and its translator maps any value index to ValueSupport.NA.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.api.SingleIndexAnalyzer;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Fallback factory standing in for an analyzer that cannot be recognized.
 */
public class DummyIndexAnalyzerFactory extends IndexAnalyzerFactory {

    public DummyIndexAnalyzerFactory() {
        super(
                NbBundle.getMessage(DummyIndexAnalyzerFactory.class, "Lbl_UNRECOGNIZED_ANALYZER"),
                NbBundle.getMessage(DummyIndexAnalyzerFactory.class, "Descr_UNRECOGNIZED_ANALYZER"),
                HelpCtx.DEFAULT_HELP
        );
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        // A new analyzer is returned on each call, even though isSupported rejects every
        // configuration.
        return new DummyIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return false;
    }

    private static class DummyIndexAnalyzer extends SingleIndexAnalyzer {

        public DummyIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
            super(factory, config);
        }

        @Override
        protected int getPropertySize() {
            // One property with one value per ticket gives the analyzer the smallest shape it can
            // have.
            return 1;
        }

        @Override
        protected int getValuesPerTicket() {
            return 1;
        }

        @Override
        protected IndexTranslator createTranslator() throws IOException {
            return new DummyIndexTranslator();
        }

        @Override
        protected void index(TicketNumbers tn) throws IOException {
            // ignored
        }

    }

    private static class DummyIndexTranslator extends IndexTranslator {

        public DummyIndexTranslator() {
            super(NbBundle.getMessage(DummyIndexAnalyzerFactory.class, "<UNRECOGNIZED>"));
        }

        @Override
        public Comparable index2value(int valueIndex) {
            // Every index, in range or not, maps to the same not-available value.
            return ValueSupport.NA;
        }

    }
}
