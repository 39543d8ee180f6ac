package ver4.com.cyleno.ui.panel;

import java.util.Arrays;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;

/**
 * Represents the offsets for the numbers on the panel.<br>
 * <br>
 * Usually, the offset is 0, that is, a number N appears at position N.<br>
 * But sometimes a number should appear at other position. In such
 * situations the offset is set accordingly.<br>
 * The offset set for a number is added to the position of that number
 * and of every number after it.
 * 
 */
public class PanelBoxOffsets implements ShutdownHook {
    
    /**
     * Singleton object.<br>
     * The singleton that is used for the main number boxes.
     * 
     * @see #theBonusInstance
     */
    private static PanelBoxOffsets theInstance;

    /**
     * Singleton object.<br>
     * The singleton that is used for the bonus number boxes.
     * 
     * @see #theInstance
     */
    private static PanelBoxOffsets theBonusInstance;
    
    /**
     * The offsets table.
     */
    private int[] offsets;
    
    /**
     * Singleton constructor.
     * 
     * @param bonusPanel <code>true</code> if bonus numbers offsets are required,
     *                   false if regular are.
     */
    private PanelBoxOffsets(boolean bonusPanel) {
        // The instance registers itself with Main before loading, so one is registered even if the
        // later load throws.
        Main.get().register(this);
        load(bonusPanel);
    }
    
    /**
     * Default constructor.
     */
    public PanelBoxOffsets() {
        // The offsets table stays null here until load(Lottery, boolean) is called, so getOffset
        // and getMaxValue cannot be used before that.
        super();
    }

    /**
     * Singleton accessor method.
     * 
     * @param bonusPanel  <code>true</code> if bonus numbers offsets are required,
     *                    false if regular are.
     * @return the singleton instance
     */
    public static PanelBoxOffsets get(boolean bonusPanel) {
        // Main and bonus panels have separate lazily created singletons, each loaded once from the
        // lottery current at first use.
        if (bonusPanel) {
            if (null == theBonusInstance) {
                theBonusInstance = new PanelBoxOffsets(bonusPanel);
            }
            return theBonusInstance;
        }
        
        if (null == theInstance) {
            theInstance = new PanelBoxOffsets(bonusPanel);
        }
        return theInstance;        
    }
    
    public void shutdown() throws ApplicationException {
        /* ignored */
    }

    /**
     * This clears both static singletons, whichever instance it is called on, so the next get
     * reloads from the then-current lottery.
     */
    public void reset() {
        theInstance = null;
        theBonusInstance = null;
    }
    
    /**
     * Gets the offset for the requested number.
     * @param num   the number for which the offset is required.
     * @return the offset
     */
    public int getOffset(int num) {
        // Numbers outside the table, including negatives, get offset 0 rather than an exception.
        if (num >=0 && num < offsets.length)
            return offsets[num];
        return 0;
    }
    
    /**
     * Gets the biggest position, that is, the last number plus its offset.
     * 
     * @return the biggest position.
     */
    public int getMaxValue() {
        // The table holds running totals, so the last entry is the full shift; e.g. maxNumber 49
        // with a total offset of 2 gives 51.
        return offsets.length-1 + offsets[offsets.length-1];
    }
    
    /**
     * Loads the offsets data from the lottery object.
     * 
     * @param l             the lottery object
     * @param bonusPanel    <code>true</code> if bonus numbers offsets are required,
     *                      false if regular are.
     */
    public void load(Lottery l, boolean bonusPanel) {
        int minNumber, maxNumber, colCount;
        String propName;

        if (bonusPanel) {
            minNumber = l.getMinBonus();
            maxNumber = l.getMaxBonus();
            colCount = l.getInt("bonus.panel.count.columns");
            propName = "bonus.panel.offset";
        } else {
            minNumber = l.getMinNumber();
            maxNumber = l.getMaxNumber();
            colCount = l.getPanelColumnsCount();
            propName = "panel.offset";
        }
        
        // Indexed directly by number, so entries below minNumber stay 0.
        offsets = new int[maxNumber+1];
        Arrays.fill(offsets, 0);

        for (int i=minNumber; i<=maxNumber; i++) {
            int offset = l.getInt(i, propName);
            // Each per-number offset is clamped to the range 0 to colCount-1.
            if (offset < 0)
                offset = 0;
            else
            if (offset >= colCount)
                offset = colCount-1;
            
            // Offsets accumulate: 1 at number 10 and 2 at number 20 shift numbers 10-19 by 1 and
            // 20 onwards by 3.
            offsets[i] += offset;
            for (int j=i+1; j<offsets.length; j++) {
                offsets[j] += offset;
            }
        }
        
        // The lottery-wide offset is used only when it is non-zero and differs from the value
        // already at minNumber; minNumber's entry is replaced by it while every later entry gets
        // it added.
        int oldOffset = l.getInt(propName);
        if (0 != oldOffset && offsets[minNumber] != oldOffset) {
            // apply the lottery-wide offset to the offsets table
            offsets[minNumber] = oldOffset;
            for (int j=minNumber+1; j<offsets.length; j++) {
                offsets[j] += oldOffset;
            }
        }
    }
    
    /**
     * Loads the offsets from the current lottery.
     * 
     * @param bonusPanel  <code>true</code> if bonus numbers offsets are required,
     *                    false if regular are.
     */
    private void load(boolean bonusPanel) {
        load(Lottery.get(), bonusPanel);
    }
}
