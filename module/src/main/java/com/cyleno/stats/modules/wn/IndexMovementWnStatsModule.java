/*
 * Measures how far each ticket moves from the next ticket in the list. It maps both number sets to
 * their combination index and divides the absolute difference by the total number of combinations.
 * The Combinator and the combination count are shared fields, built when mode is 0 on the update
 * for ticket 0, so that update must run first. The last ticket has no following ticket and gets
 * NaValue.NA. Stored and predicted values are both shown through DoubleWrapper3, right-aligned.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.predictor.PredictedValue;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.Combinator;
import com.cyleno.util.DoubleWrapper3;
import com.cyleno.util.NaValue;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;

import javax.swing.SwingConstants;

public class IndexMovementWnStatsModule extends AbstractPredictableWnStatsModule {
    private Combinator combinator;
    /**
     * Number of possible combinations of wnTicketNumberCount numbers from the lottery's number
     * range. It is held as a double so the division yields a fraction.
     */
    private double combinationCount;
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode("")
        };
    }

    // strings are stored scrambled with a repeating five-value XOR key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public IndexMovementWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    public void update(int[] ticketNumbers, int[] bonusNumbers, int ticketIndex) {
        // set combinator
        if (AbstractWnStatsModule.mode == 0 && ticketIndex == 0) {
            combinator = new Combinator(wnTicketNumberCount, Lottery.get().getNumberRange());
            combinationCount = UtilFactory.calculateCombinations(Lottery.get().getNumberRange(), wnTicketNumberCount);
        }
        
        // The last entry has no ticket at index + 1, so it gets NA instead of a distance.
        if (ticketIndex == wnTickets.size() - 1) {
            setValue(ticketIndex, NaValue.NA);
        } else {
            WnTicket prevTick = (WnTicket)wnTickets.get(ticketIndex+1);
            int[] nextTicketNumbers = getTicketNumbers(prevTick);
            
            long indexNext = combinator.combination2Index(nextTicketNumbers);
            long indexCompare = combinator.combination2Index(ticketNumbers);
            // Example: with 1000 combinations and indices 370 and 120, the stored value is 250 /
            // 1000 = 0.25. Swapping the two tickets gives the same value because of abs.
            DoubleWrapper3 um = new DoubleWrapper3(Math.abs(indexCompare-indexNext)/combinationCount);
            setValue(ticketIndex, um);
        }
    }
    
    
    public String getHeaderValue() {
        return Messages.getString(strings[0]);
    }
  
    
    public String getId() {
        return strings[1]; 
    }
    
    
    public int getHorizontalTextAlignment() {
        return SwingConstants.RIGHT;
    }
    
    
    public String convert(PredictedValue predictedValue) {
        // Predicted values are wrapped the same way as stored ones so they display alike.
        return new DoubleWrapper3(predictedValue.doubleValue()).toString();
    }

}
