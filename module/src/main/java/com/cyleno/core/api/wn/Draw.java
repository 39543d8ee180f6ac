package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;

import org.openide.util.Parameters;

/**
 * Represents a set of lottery drawn numbers and bonus numbers
 * with an associated {@link DrawDate}. 
 * @see DrawDate
 * @see WinningNumbers
 */
public class Draw implements Comparable<Draw> {
    
    /**
     * Snapshot of a draw's numbers: a date plus a ticket, with the config read from that ticket.
     */
    private final DrawDate date;
    private final Ticket ticket;
    private final TicketConfig config;
    
    Draw(DrawDate date,Ticket ticket){
        Parameters.notNull("data",date);  //NOI18N
        Parameters.notNull("ticket",ticket);  //NOI18N
        
        this.date = date;
        this.ticket = ticket;
        // The config always comes from the ticket here, so it cannot disagree with the drawn
        // numbers.
        config = ticket.getConfig();
    }
    
    
    /**
     * Creates a draw without a ticket, holding only the date and the config.
     */
    Draw(DrawDate date,TicketConfig config){
        Parameters.notNull("data",date);  //NOI18N
        this.date = date;
        this.ticket = null;
        this.config = config;
    }
    
    
    /**
     * Gets the {@link DrawDate} of this winning set.
     * @return the date of this winning numbers set
     */
    public final DrawDate getDate(){
        return date;
    }

    
    public final TicketConfig getConfig() {
        return config;
    }
    
    /**
     * Gets the total number of drawn main numbers.
     * @return the total number of drawn main numbers
     */
    public int getMainNumberCount(){
        return ticket.getMainNumberCount();
    }

    /**
     * Gets a drawn main number at the specified index.
     * @param index the index of the drawn number
     * @return a drawn main number
     */
    public int getNumberAt(int index){
        return ticket.getNumberAt(index);
    }
    
    /**
     * Gets the total number of drawn bonus numbers.
     * @return the total number of drawn bonus numbers
     */
    public int getBonusNumberCount(){
        return ticket.getBonusNumberCount();
    }
    
    /**
     * Gets a drawn bonus number at the specified index.
     * @param index the index of the drawn bonus number
     * @return a drawn bonus number
     */
    public int getBonusAt(int index){
        return ticket.getBonusAt(index);
    }
    
    /**
     * Gets all drawn main numbers.
     * @param dest the numbers array that will be used to store the drawn numbers
     * 
     * @return an array of drawn numbers
     */
    public int[] getNumbers(int[] dest){
        return ticket.getNumbers(dest);
    }

    /**
     * Gets all drawn bonus numbers.
     * @param dest the bonus numbers array that will be used to store the drawn bonus numbers
     * 
     * @return an array of drawn bonus numbers
     */
    public int[] getBonuses(int[] dest){
        return ticket.getBonuses(dest);
    }

    /**
     * Package-private. Subclasses of WinningNumbers outside this package reach it through
     * WinningNumbers.getTicket.
     */
    final Ticket getTicket() {
        return ticket;
    }
    
    @Override
    public String toString(){
        final StringBuilder buffer = new StringBuilder();
        buffer.append(date);
        buffer.append(' ');
        buffer.append(ticket);
        return buffer.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Draw other = (Draw) obj;

        if (this.date != other.date && (this.date == null || !this.date.equals(other.date))) {
            return false;
        }
        if (this.ticket != other.ticket && (this.ticket == null || !this.ticket.equals(other.ticket))) {
            return false;
        }

        if (this.config != other.config && (this.config == null || !this.config.equals(other.config))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With all three fields null the result is 7*53 = 371, then 371*53 = 19663, then 19663*53
        // = 1042139.
        int hash = 7;
        hash = 53 * hash + (this.date != null ? this.date.hashCode() : 0);
        hash = 53 * hash + (this.ticket != null ? this.ticket.hashCode() : 0);
        hash = 53 * hash + (this.config != null ? this.config.hashCode() : 0);
        return hash;
    }
    
    

    @Override
    public final int compareTo(Draw o) {
        return getDate().compareTo(o.getDate());
    }
    
    
}
