/*
 * Lays out one block of cells per main-number position, each block covering the whole number
 * range, placed one after another. An absolute index splits into a pool index (absIndex / range)
 * and a number (minimum + absIndex % range), and every method that takes an index relies on this
 * split. Separators mark where blocks start, and headers label each block's first and last number.
 * A cell is filled when the ticket's unmasked value at that block's position equals the cell's
 * number.
 */
package com.cyleno.pickn.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;
import com.cyleno.ui.api.NumberMatrixLayout;

import org.openide.util.NbBundle;

public class DefaultNumberMatrixLayout extends NumberMatrixLayout{
    private final TicketConfig config;
    private final int[] separators;
    
    public DefaultNumberMatrixLayout(TicketConfig cfg){
        config = cfg;
        
        separators = new int[config.getMainNumberCount() - 1];
        
        // one separator between the number blocks of consecutive pools
        for (int i = 0; i < separators.length; i++){
            // Example: range 49 with 3 pools gives separators 49 and 98, the first indexes of the
            // second and third blocks; one pool gives an empty array.
            separators[i] = (i + 1) * config.getNumberRange();
        }
    }

    @Override
    public String getDisplayName() {
        return NbBundle.getMessage(DefaultNumberMatrixLayout.class, "Lbl_DEFAULT");
    }
    
    @Override
    public int getShapeCount(){
        // Example: 3 pools over a range of 49 give 147 cells.
        return config.getMainNumberCount() * config.getNumberRange();
    }
    
    @Override
    public ShapeType getShape(int absIndex, Ticket t) {
        return NumberMatrixLayout.ShapeType.Square;
    }

    @Override
    public boolean isShapeFilled(int absIndex, Ticket t) {
        int number = getNumberAt(absIndex);
        // Example: range 49 and absIndex 50 give pool 1 and the number minimum + 1.
        int poolIndex = absIndex / config.getNumberRange();
        
        return !t.isMaskedAt(poolIndex) && (number == t.getNumberAt(poolIndex));
    }

    @Override
    public int[] getSeparators(){
        // The same array built in the constructor is returned on every call.
        return separators;
    }
    
    @Override
    public String getDescriptionAt(int absIndex) {
        return String.valueOf(getNumberAt(absIndex));
    }
    
    @Override
    public int getNumberAt(int absIndex) {
        return config.getMinNumber() + (absIndex % config.getNumberRange());
    }

    @Override
    public String[] getPoolsAt(int absIndex){
        // Each cell belongs to exactly one pool, the one of its block.
        return new String[] { config.getMainNumberPoolId(absIndex / config.getNumberRange()) };
    }
    
    @Override
    public String getHeaderValueAt(int absIndex){
        String header = null;
        
        // Example: range 49 puts headers on indexes 0, 48, 49, 97 and so on; other cells return
        // null.
        if ((absIndex % config.getNumberRange() == 0) || 
            (absIndex % config.getNumberRange() == (config.getNumberRange() - 1))){
            header = getDescriptionAt(absIndex);
        }
        
        return header;
    }
    
    @Override
    public int countHighlights(Ticket t, NumberHighlightProvider hlp){
        int result = 0;
        
        // At most one highlight per unmasked position, checked against that position's pool id.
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
        return config.getMainNumberCount();
    }

    /**
     * Returns the position whose pool id equals id, or -1 if none matches, after the assert when
     * assertions are enabled.
     */
    private int toPoolIndex(String id){
        for (int i = 0; i < config.getMainNumberCount(); i++){
            if (config.getMainNumberPoolId(i).equals(id)){
                return i;
            }
        }
        assert(false);
        return -1;
    }
}
