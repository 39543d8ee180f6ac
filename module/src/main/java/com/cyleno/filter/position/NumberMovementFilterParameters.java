/*
 * Holds the settings of a position-based ticket filter that compares tickets with a chosen set of
 * drawn tickets. The settings are per-position bounds, an optional bound on totals, an optional
 * bound over a span of positions, and a draw selection held as a WnFilter. validate checks that
 * the bounds are consistent and that the selection matches at least one draw. doGetFilter fetches
 * the matching draws from the lottery's winning numbers and passes them, with every setting, to a
 * PositionCompareFilter. format builds a readable summary from localized messages, and the
 * accessors pass arrays and the WnFilter through UtilFactory.copyArray or WnFilter.copy.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class NumberMovementFilterParameters extends AbstractPositionFilterParameters {
    
    /**
     * Draw selection; starts as a DrawWnFilterImpl and may be set to null through setWnFilter, in
     * which case format returns null.
     */
    private WnFilter winningFilter = new DrawWnFilterImpl();
    
    /**
     * Per-position lower and upper bounds, indexed the same way as usePosition; format reads entry
     * i for each position i that is switched on.
     */
    int[] minRange;
    int[] maxRange;
    
    /**
     * minTotal and maxTotal take part in validate and format only while checkTotals is true.
     */
    boolean checkTotals;
    int minTotal;
    int maxTotal;
    
    /**
     * The span fields take part in validate and format only while checkPosRanges is true.
     */
    boolean checkPosRanges;
    int posFrom;
    int posTo;
    int posMinRange;
    int posMaxRange;
    
    boolean allDrawMustPass;
    
    public NumberMovementFilterParameters() {
        
    }
    
    /**
     * Used by copy(). When the source has no WnFilter, this field keeps its initializer, so the
     * new instance gets a fresh DrawWnFilterImpl rather than null.
     */
    NumberMovementFilterParameters(NumberMovementFilterParameters copy) {
        super(copy);
        if (copy.winningFilter != null) {
            winningFilter = copy.winningFilter.copy(); 
        }
        minRange = UtilFactory.copyArray(copy.minRange);
        maxRange = UtilFactory.copyArray(copy.maxRange);
        
        checkTotals = copy.checkTotals;
        minTotal = copy.minTotal;
        maxTotal = copy.maxTotal;
        
        checkPosRanges = copy.checkPosRanges;
        posFrom = copy.posFrom;
        posTo = copy.posTo;
        posMinRange = copy.posMinRange;
        posMaxRange = copy.posMaxRange;
        
        allDrawMustPass = copy.allDrawMustPass;
    }
    
    /**
     * Fails when usePosition is missing or its length differs from the lottery's ticket number
     * count, when any per-position minimum exceeds its maximum, or when an enabled total or span
     * bound is inverted. Otherwise it passes only if the selection matches at least one draw. For
     * example, minRange {3,1} with maxRange {5,0} fails at index 1.
     */
    public boolean validate() {
        if ((usePosition == null) || 
                (usePosition.length != Lottery.get().getTicketNumberCount())) {
            return false;
        }
        
        // Walks the length of minRange and reads maxRange at the same index, so maxRange needs at
        // least as many entries.
        for (int i = 0; i < minRange.length;) {
            if (minRange[i] > maxRange[i]) {
                return false;
            }
            i++;
        }
        
        if (checkTotals) {
            if (minTotal > maxTotal) {
                return false;
            }
        }
        
        if (checkPosRanges) {
            if (posFrom > posTo) {
                return false;
            }
        }
        
        if (checkPosRanges) {
            if (posMinRange > posMaxRange) {
                return false;
            }
        }
        
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        // The filter is passed as a copy, so countTickets works on its own instance and not on the
        // stored one.
        return wn.countTickets(winningFilter.copy()) > 0;
    }
    
    /**
     * Fetches the draws that match the selection at call time and hands them to
     * PositionCompareFilter, together with the bounds and the inherited min/max-to-pass settings.
     */
    protected TicketFilter doGetFilter() {
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        List ticketNumberSequences = wn.getTickets(winningFilter.copy());
        return new PositionCompareFilter(ticketNumberSequences, 
                usePosition, andCondition, minRange, maxRange, checkTotals, minTotal, 
                maxTotal, checkPosRanges, posFrom, posTo, posMinRange, posMaxRange, 
                isCheckMinMaxToPass(), getMinToPass(), getMaxToPass(), allDrawMustPass);
    }
    
    // Reverses the XOR obfuscation applied to the stored message keys.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, chosen by its index modulo 5, so indexes
        // 0, 5 and 10 share a key; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * As used by format: entry 0 is the total clause, 1 and 2 are the connectors chosen when
     * andCondition is false or true, 3 is the draw-count clause, 4 is the span clause and 5 is the
     * per-position clause.
     */
    private static String[] messageKeys = {
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
        decode(""), 
    };
    
    /**
     * Returns null when the selection, either range array or usePosition is null. Otherwise it
     * writes one clause per used position, then the total clause, then the span clause, followed
     * by the min/max-to-pass text and the number of matching draws.
     */
    public String format() {
        if ((winningFilter == null) || 
                (minRange == null) || maxRange == null ||
                (usePosition == null)) {
            return null;
        }
        
        StringBuffer out = new StringBuffer();
        boolean append = false;
        // i is advanced by hand in both branches, so a skipped position must still step forward.
        for (int i = 0; i < usePosition.length;) {
            if (!usePosition[i]) {
                i++;
                continue;
            }
            if (append) {
                out.append(' ');
                // Only the connector between position clauses depends on andCondition; the total
                // and span clauses below always use entry 2.
                out.append(andCondition ? 
                    Messages.getString(messageKeys[2]) : 
                        Messages.getString(messageKeys[1]));
                out.append(' ');
            }
            // append records that a clause has already been written, so a connector goes only
            // between clauses and never at the start.
            append = true;
            // Positions are shown 1-based: with usePosition {false,true}, minRange[1]=2 and
            // maxRange[1]=7, the clause receives 2, 2 and 7.
            out.append(Messages.format(messageKeys[5], 
                new Integer(i + 1), 
                new Integer(minRange[i]), 
                new Integer(maxRange[i])));
            i++;
        }
        if (checkTotals) {
            if (append) {
                out.append(' ');
                out.append(Messages.getString(messageKeys[2]));
                out.append(' ');
            }
            append = true;
            out.append(Messages.format(messageKeys[0], 
                new Integer(minTotal), 
                new Integer(maxTotal)));
        }
            
        if (checkPosRanges) {
            if (append) {
                out.append(' ');
                out.append(Messages.getString(messageKeys[2]));
                out.append(' ');
            }
            append = true;
            out.append(Messages.format(messageKeys[4], 
                new Integer(posFrom), 
                new Integer(posTo), 
                new Integer(posMinRange), 
                new Integer(posMaxRange)));
        }
        
        out.append(formatMinMaxToPass());
        
        // The draw count is recomputed from the current winning numbers on every call.
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        Long totalCount = new Long(wn.countTickets(winningFilter.copy()));
        out.append(' ');
        out.append(Messages.format(messageKeys[3], totalCount));
        return out.toString();
    }
    
    public AbstractFilterPanel createCustomizerPanel() {
        return new NumberMovementFilterPanel();
    }
    
    public FilterParameters copy() {
        return new NumberMovementFilterParameters(this);
    }
    
    public FilterNature createNature() {
        return new NumberMovementFilterModule.NumberMovementNature();
    }
    
    /**
     * The range getters and setters pass arrays through UtilFactory.copyArray in both directions.
     */
    public int[] getMinRange() {
        return UtilFactory.copyArray(minRange);
    }
    public void setMinRange(int[] minRange) {
        this.minRange = UtilFactory.copyArray(minRange);
    }
    
    public int[] getMaxRange() {
        return UtilFactory.copyArray(maxRange);
    }
    public void setMaxRange(int[] maxRange) {
        this.maxRange = UtilFactory.copyArray(maxRange);
    }
    
    public boolean isCheckPosRanges() {
        return checkPosRanges;
    }
    public void setCheckPosRanges(boolean checkPosRanges) {
        this.checkPosRanges = checkPosRanges;
    }
    
    public boolean isCheckTotals() {
        return checkTotals;
    }
    public void setCheckTotals(boolean checkTotals) {
        this.checkTotals = checkTotals;
    }
    
    public int getMaxTotal() {
        return maxTotal;
    }
    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }
    
    public int getMinTotal() {
        return minTotal;
    }
    public void setMinTotal(int minTotal) {
        this.minTotal = minTotal;
    }

    public int getPosFrom() {
        return posFrom;
    }
    public void setPosFrom(int posFrom) {
        this.posFrom = posFrom;
    }

    public int getPosMaxRange() {
        return posMaxRange;
    }
    public void setPosMaxRange(int posMaxRange) {
        this.posMaxRange = posMaxRange;
    }

    public int getPosMinRange() {
        return posMinRange;
    }
    public void setPosMinRange(int posMinRange) {
        this.posMinRange = posMinRange;
    }

    public int getPosTo() {
        return posTo;
    }
    public void setPosTo(int posTo) {
        this.posTo = posTo;
    }
    
    /**
     * Ticket numbers play no part in these parameters: the getter returns null and the setter
     * ignores its argument.
     */
    public int[] getTicketNumbers() {
        return null;
    }
    public void setTicketNumbers(int[] ticketNumbers) {
    }
    
    /**
     * Hands out a copy of the stored selection, or null when none is set.
     */
    public WnFilter getWnFilter() {
        if (winningFilter == null) {
            return null;
        }
        return winningFilter.copy();
    }
    /**
     * Stores a copy of the given selection; passing null clears it, after which format returns
     * null.
     */
    public void setWnFilter(WnFilter wnFilter) {
        if (wnFilter != null) {
            this.winningFilter = wnFilter.copy();
        }
        else {
            winningFilter = null;
        }
    }

    public boolean isAllDrawMustPass() {
        return allDrawMustPass;
    }
    public void setAllDrawMustPass(boolean allDrawMustPass) {
        this.allDrawMustPass = allDrawMustPass;
    }
    
}
