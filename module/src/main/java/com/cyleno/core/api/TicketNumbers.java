package com.cyleno.core.api;

/**
 * Simplifies managing numbers of a ticket.
 * Note: Some implementation may 'mask' main numbers. Masked numbers 
 * are available to the outside as getNumberAt(i).
 *
 */
public interface TicketNumbers {
    
    /**
     * Returns the constant count of accessible main numbers of the implementing class.
     * @return value greater or equal to one
     */
    public int getMainNumberCount();
    
    
    /**
     * Returns the constant count of accessible bonus numbers of the implementing class.
     * @return value greater or equal to zero
     */
    public int getBonusNumberCount();
    

    /**
     * Returns the main number at a certain position
     * @param index An non-negative index smaller than <code>this.getMainNumberCount()</code>
     * @return number
     */
    public int getNumberAt(int index);
    
    
    /**
     * Returns the bonus number at a certain position
     * @param index An non-negative index smaller than <code>this.getBonusNumberCount()</code>
     * @return number
     */    
    public int getBonusAt(int index);
    
    /**
     * Returns true if the number on position index is masked
     */
    public boolean isMaskedAt(int index);
    
    /**
     * Returns additional information represented by bit flags.
     * @return Bit set
     */
    public int getFlags();

    /**
     * @return Returns configuration used by the ticket
     */
    public TicketConfig getConfig();
}
