/*
 * Lays out one shared grid with one cell per number in the configured range, so every main-number
 * position of a ticket is shown on the same cells. A cell index maps to a number as an offset from
 * the minimum, and every cell reports all pool ids. Cells whose number appears at any unmasked
 * ticket position are filled, and a number found at more than one such position is drawn as a
 * circle instead of a square.
 */
package com.cyleno.pickn.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

import org.openide.util.NbBundle;

public class CombinedNumberMatrixLayout extends NumberMatrixLayout{
    private final TicketConfig config;
    /**
     * Pool ids in position order, read once from the config; getPoolsAt returns this same array
     * for every cell.
     */
    private final String [] POOLS;
    
    public CombinedNumberMatrixLayout(TicketConfig cfg){
        config = cfg;
        POOLS = new String[config.getMainNumberCount()];
        
        for (int i = 0; i < POOLS.length; i++){
            POOLS[i] = config.getMainNumberPoolId(i);
        }
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getMessage(CombinedNumberMatrixLayout.class, "Lbl_COMBINED");
    }

    @Override
    public int getShapeCount(){
        return config.getNumberRange();
    }
    
    @Override
    public ShapeType getShape(int absIndex, Ticket t) {
        // Counts unmasked positions holding this cell's number; with a null ticket the count stays
        // 0, so the cell is a square.
        int count = 0;
        if (null != t){
            int number = getNumberAt(absIndex);

            for (int i = 0; i < t.getMainNumberCount(); i++){
                if (!t.isMaskedAt(i) && number == t.getNumberAt(i)){
                    count++;
                }
            }
        }

        // a number picked in more than one pool is drawn as a circle
        return count > 1 ? NumberMatrixLayout.ShapeType.Circle : NumberMatrixLayout.ShapeType.Square;
    }

    @Override
    public boolean isShapeFilled(int absIndex, Ticket t) {
        int number = getNumberAt(absIndex);

        // Stops at the first unmasked position holding the number; masked positions never fill a
        // cell.
        for (int i = 0; i < t.getMainNumberCount(); i++){
            if (!t.isMaskedAt(i) && number == t.getNumberAt(i)){
                return true;
            }
        }

        return false;
    }

    @Override
    public int[] getSeparators(){
        return new int[0];
    }
    
    @Override
    public String getDescriptionAt(int absIndex) {
        return String.valueOf(getNumberAt(absIndex));
    }
    
    @Override
    public int getNumberAt(int absIndex) {
        // Example: minimum 1 gives absIndex 0 -> 1 and absIndex 48 -> 49.
        return config.getMinNumber() + absIndex;
    }

    @Override
    public String[] getPoolsAt(int absIndex){
        return POOLS;
    }
    
    @Override
    public String getHeaderValueAt(int absIndex){
        // Only the first and last cells get headers, the minimum and maximum; all others return
        // null. With a one-number range, index 0 matches first and shows the minimum.
        String header = null;
        
        if (0 == absIndex){
            header = String.valueOf(config.getMinNumber());
        }else if(absIndex == getShapeCount() - 1){
            header = String.valueOf(config.getMaxNumber());
        }
        
        return header;
    }
    
    @Override
    public int countHighlights(Ticket t, NumberHighlightProvider hlp){
        int result = 0;
        
        // Counts per position with that position's pool id, so a number picked in two pools and
        // highlighted for both counts twice.
        for (int i = 0; i < t.getMainNumberCount(); i++){
            if (!t.isMaskedAt(i)){
                if (hlp.isHighlighted(t.getNumberAt(i), config.getMainNumberPoolId(i))){
                    result++;
                }
            }
        }
        
        return result;
    }
    
    @Override
    public int getMaxHighlightCount(){
        // The smaller of the position count and the number of cells.
        return Math.min(config.getMainNumberCount(), config.getNumberRange());
    }
}
