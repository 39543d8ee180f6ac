/*
 * Records which tens digits and which units digits occur among a ticket's unmasked main numbers,
 * as two properties with ten slots each. index clears two flag arrays, marks the digits of each
 * number, and then reports each marked digit once through addIndex. The translator maps a slot
 * index straight back to the digit. The flag arrays are instance fields reused on every call, so
 * one instance must not index two tickets at the same time.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;
import java.util.Arrays;

import org.openide.util.NbBundle;

class DigitsIndexAnalyzer extends IndexAnalyzer {

    /**
     * Slot d is true when some unmasked number on the current ticket has tens digit d; lastDigits
     * does the same for units digits.
     */
    private final boolean[] firstDigits = new boolean[10];
    private final boolean[] lastDigits = new boolean[10];

    public DigitsIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
    }

    @Override
    protected int getPropertyCount() {
        // Property 0 holds first (tens) digits and property 1 holds last (units) digits, matching
        // getPropertyLabel and createTranslator.
        return 2;
    }

    @Override
    protected int getPropertySize(int propertyIndex) {
        return 10;
    }

    @Override
    protected int getValuesPerTicket(int propertyIndex) {
        return 1;
    }

    @Override
    protected String getPropertyLabel(int propertyIndex) {
        if ( propertyIndex == 0 ) {
            return NbBundle.getMessage(DigitsIndexAnalyzer.class, "Lbl_FIRST_DIGITS");
        }
        return NbBundle.getMessage(DigitsIndexAnalyzer.class, "Lbl_LAST_DIGITS");
    }

    @Override
    protected void index( TicketNumbers tn ) throws IOException {
        // Clearing is required because the arrays still hold the marks from the previous ticket.
        Arrays.fill(firstDigits, false);
        Arrays.fill(lastDigits, false);

        int size = tn.getMainNumberCount();
        for( int i = 0; i < size; i++ ) {
            if ( tn.isMaskedAt(i) ) {
                continue;
            }
            int num = tn.getNumberAt(i);
            // Example: 37 gives first digit 3 and last digit 7, and 5 gives first digit 0. The
            // factory allows only maximum numbers from 10 to 99, which keeps both digits within
            // 0..9.
            int firstDigit = num / 10;
            int lastDigit = num % 10;
            firstDigits[ firstDigit ] = true;
            lastDigits[ lastDigit ] = true;
        }

        // Duplicates collapse here: 31 and 35 both mark tens digit 3, yet addIndex(0, 3) is called
        // once.
        for( int i = 0; i < firstDigits.length; i++ ) {
            if ( firstDigits[i] ) {
                addIndex(0, i);
            }
            if ( lastDigits[i] ) {
                addIndex(1, i);
            }
        }
    }

    @Override
    protected IndexTranslator createTranslator( int propertyIndex ) throws IOException {
        return new IndexTranslatorImpl(propertyIndex);
    }

    private static class IndexTranslatorImpl extends IndexTranslator {
        private final PresentationHints hints = PresentationHints.create();

        public IndexTranslatorImpl( int propertyIndex ) {
            super( NbBundle.getMessage(DigitsIndexAnalyzer.class, propertyIndex == 0 ? "Lbl_FIRST_DIGITS" : "Lbl_LAST_DIGITS") );
        }

        /**
         * The slot index is the digit itself, so it is returned unchanged as the value.
         */
        public Comparable index2value(int valueIndex) {
            return valueIndex;
        }

        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
