package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;

/**
 * Specifies how to create a movement pattern from a draw series
 * (series of numbers of all draws).
 */
abstract class MovementPattern {

    public static MovementPattern createNumberInstance () {
        return new NumberMovementPattern ();
    } // createNumberInstance method
    
    public static MovementPattern createDigitInstance (final boolean firstDigit) {
        return new DigitMovementPattern (firstDigit);
    } // createDigitInstance method
    
    public static MovementPattern createRangesInstance (final boolean[] selRanges) {
        return new RangesMovementPattern (selRanges);
    } // createRangesInstance method
    
    /**
     * Creates a movement pattern by comparing the {@link Draw} given with 
     * its predecessor.
     * @param d Draw to create
     * @param previousDraw Its predecesor
     * @return Pattern. Length of pattern is the same as length of the series.
     */
    public abstract String createPattern (final Draw d, final Draw previousDraw);
    
    /**
     * Creates a movement pattern by comparing the {@link TicketNumbers} given 
     * with the draw's predecessor, given in the next method argument.
     * @param t Ticket to create
     * @param previousDraw Its predecesor
     * @return Pattern. Length of pattern is the same as length of the series.
     */
    public abstract String createPattern (final TicketNumbers t, final Draw previousDraw);
 
    //CLASSES -----------------------------------------------------------------
    
    private static class NumberMovementPattern extends MovementPattern {
        /**
         * Builds one character per position: '+' if the number rose against the predecessor, '-'
         * if it fell, '=' if it stayed. For example, 5,12 against 7,12 gives "-=". previousDraw
         * needs at least as many main numbers as d.
         */
        public String createPattern (final Draw d, final Draw previousDraw) {
            final int positions = d.getMainNumberCount ();
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                final int delta = d.getNumberAt (i) - previousDraw.getNumberAt (i);
                
                if (delta < 0)
                    res.append ('-');
                else if (delta > 0)
                    res.append ('+');
                else
                    res.append ('=');
                
            } // for i
            return res.toString ();
        } // createPattern method

        public String createPattern (final TicketNumbers t, final Draw previousDraw) {
            // Uses the shorter of the two counts, so both getNumberAt calls stay in range.
            final int positions = Math.min (t.getMainNumberCount (), previousDraw.getMainNumberCount ());
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                
                // A masked position always yields '-', so it only matches past patterns where that
                // position fell.
                if (t.isMaskedAt (i)) {
                    
                    //We do not accept numbers which are not relevant here
                    res.append ('-');
                } else {
                    final int delta = t.getNumberAt (i) - previousDraw.getNumberAt (i);

                    if (delta < 0)
                        res.append ('-');
                    else if (delta > 0)
                        res.append ('+');
                    else
                        res.append ('=');
                } // else
            } // for i
            return res.toString ();
        } // createPattern method
    } // NumberMovementPattern class

    /**
     * Creates movement pattern by comparing the first/second digit of 
     * {@link TicketNumbers} (depending on parameter to constructor)
     * with the same digit of the previous draw.
     */
    private static class DigitMovementPattern extends MovementPattern {
        private final boolean firstDigit;
        
        public DigitMovementPattern (final boolean firstDigit) {
            this.firstDigit = firstDigit;
        } // DigitMovementPattern constructor
        
        public String createPattern (final Draw d, final Draw previousDraw) {
            final int positions = d.getMainNumberCount ();
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                // firstDigit compares the tens digit (n / 10), otherwise the units digit (n % 10).
                // For example, 37 against 41 gives '-' for tens (3 < 4) and '+' for units (7 > 1).
                final int digit1 = firstDigit ? d.getNumberAt (i) / 10 : d.getNumberAt (i) % 10;
                final int digit2 = firstDigit ? previousDraw.getNumberAt (i) / 10 : previousDraw.getNumberAt (i) % 10;
                final int delta = digit1 - digit2;
                
                if (delta < 0)
                    res.append ('-');
                else if (delta > 0)
                    res.append ('+');
                else
                    res.append ('=');
            } // for i
            return res.toString ();
        } // createPattern method
        
        public String createPattern (final TicketNumbers t, final Draw previousDraw) {
            final int positions = Math.min (t.getMainNumberCount (), previousDraw.getMainNumberCount ());
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                
                if (t.isMaskedAt (i)) {
                    
                    //We do not accept numbers which are not relevant here
                    res.append ('-');
                } else {
                    final int digit1 = firstDigit ? t.getNumberAt (i) / 10 : t.getNumberAt (i) % 10;
                    final int digit2 = firstDigit ? previousDraw.getNumberAt (i) / 10 : previousDraw.getNumberAt (i) % 10;
                    final int delta = digit1 - digit2;

                    if (delta < 0)
                        res.append ('-');
                    else if (delta > 0)
                        res.append ('+');
                    else
                        res.append ('=');
                } // else
            } // for i
            return res.toString ();
        } // createPattern method
    } // DigitMovementPattern class

    /**
     * Creates movement pattern by checking whether each number falls into
     * the range bounded by the neighbouring numbers of the previous draw.
     * Positions not selected (see parameter to constructor) are ignored.
     */
    private static class RangesMovementPattern extends MovementPattern {
        
        private final boolean[] selRanges;
        
        public RangesMovementPattern (final boolean[] selRanges) {
            // The array is kept by reference, so changes made to it later affect new patterns.
            this.selRanges = selRanges;
        } // RangesMovementPattern constructor
        
        public String createPattern (final Draw d, final Draw previousDraw) {
            final int positions = d.getMainNumberCount ();
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                
                // Unselected positions give '*' in both draw and ticket patterns, so they always
                // agree. A null array, or a position past its end, counts as selected.
                if (null != selRanges && i < selRanges.length && !selRanges [i]) {
                    
                    //Ignore this position
                    res.append ('*');
                } else {
                    // Position i must lie in prev[i-1]+1 .. prev[i], with no lower bound at the
                    // first position and no upper bound at the last. For example, with a previous
                    // draw of 5,12,30, a 9 at position 1 is in 6..12 and gives 'x', while 13 gives
                    // '-'.
                    final int minRange = i == 0 ? Integer.MIN_VALUE : previousDraw.getNumberAt (i - 1) + 1;
                    final int maxRange = i == positions - 1 ? Integer.MAX_VALUE : previousDraw.getNumberAt (i);
                    final int num = d.getNumberAt (i);
                    
                    if (num >= minRange && num <= maxRange)
                        res.append ('x');
                    else
                        res.append ('-');
                } // else
            } // for i
            return res.toString ();
        } // createPattern method
        
        public String createPattern (final TicketNumbers t, final Draw previousDraw) {
            final int positions = Math.min (t.getMainNumberCount (), previousDraw.getMainNumberCount ());
            final StringBuilder res = new StringBuilder (positions);
            
            for (int i = 0; i < positions; i++) {
                
                if (null != selRanges && i < selRanges.length && !selRanges [i]) {
                    
                    //Ignore this position
                    res.append ('*');
                } else if (t.isMaskedAt (i)) {
                    
                    //We do not accept numbers which are not relevant here
                    res.append ('-');
                } else {
                    final int minRange = i == 0 ? Integer.MIN_VALUE : previousDraw.getNumberAt (i - 1) + 1;
                    // Here positions is the shorter count, so the last compared position is
                    // unbounded above even if the draw has more numbers.
                    final int maxRange = i == positions - 1 ? Integer.MAX_VALUE : previousDraw.getNumberAt (i);
                    final int num = t.getNumberAt (i);
                    
                    if (num >= minRange && num <= maxRange)
                        res.append ('x');
                    else
                        res.append ('-');
                } // else
            } // for i
            return res.toString ();
        } // createPattern method
    } // RangesMovementPattern class
    
} // MovementPattern class
