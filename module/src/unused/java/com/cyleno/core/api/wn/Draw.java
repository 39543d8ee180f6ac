/*
 * Pairs a DrawDate with a Ticket and answers number queries by delegating to the ticket. Both
 * fields are final and set only by the package-private constructors. Equality takes both date and
 * ticket into account, while ordering looks at the date alone. The single-argument constructor
 * leaves the ticket null. Because of that, number accessors on such a draw only work when a
 * subclass overrides them, as EmptyDraw does.
 */
package com.cyleno.core.api.wn;

import com.cyleno.core.api.Ticket;

import org.openide.util.Parameters;

/**
 * A draw. Has a date and contains numbers and bonuses of a ticket.
 *
 * @see  Ticket
 */
public class Draw implements Comparable<Draw> {

    private final DrawDate date;
    private final Ticket ticket;

    Draw(DrawDate date, Ticket ticket) {
        // The date is mandatory in both constructors, so date is never null.
        Parameters.notNull("data",   date);
        Parameters.notNull("ticket", ticket);
        this.date   = date;
        this.ticket = ticket;
    }

    /**
     * Leaves ticket null; every number accessor below dereferences ticket.
     */
    Draw(DrawDate date) {
        Parameters.notNull("data",   date);
        this.date   = date;
        this.ticket = null;
    }


    /**
     * Returns the date of this draw.
     * @return  date of this draw
     */
    public final DrawDate getDate() {
        return date;
    }


    public int getMainNumberCount() {
        return ticket.getMainNumberCount();
    }

    public int getNumberAt(int position) {
        return ticket.getNumberAt(position);
    }

    public int getBonusNumberCount() {
        return ticket.getBonusNumberCount();
    }

    public int getBonusAt(int position) {
        return ticket.getBonusAt(position);
    }

    public int[] getNumbers(int[] numbers) {
        return ticket.getNumbers(numbers);
    }

    public int[] getBonuses(int[] bonuses) {
        return ticket.getBonuses(bonuses);
    }


    // Accessor
    final Ticket getTicket() {
        return ticket;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(date);
        buffer.append(' ');
        // A null ticket is appended as the text "null".
        buffer.append(ticket);
        return buffer.toString();
    }


    // Equality

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so an EmptyDraw never equals a plain Draw with the same
        // date.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final Draw other = (Draw) obj;
        if (this.date != other.date && (this.date == null || !this.date.equals(other.date))) {
            return false;
        }
        // Null-safe because draws built without a ticket hold null here; two ticket-less draws
        // with equal dates are equal.
        if (this.ticket != other.ticket && (this.ticket == null || !this.ticket.equals(other.ticket))) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 7;
        // Hashes the same fields that equals compares, so equal draws hash alike.
        hash = 53 * hash + (this.date   != null ? this.date.hashCode()   : 0);
        hash = 53 * hash + (this.ticket != null ? this.ticket.hashCode() : 0);
        return hash;
    }


    // Comparison

    @Override
    public final int compareTo(Draw o) {
        // Draws with equal dates but different tickets compare as 0 even though equals is false,
        // so sorted sets and maps keyed by this order keep only one of them.
        return getDate().compareTo(o.getDate());
    }

    
}
