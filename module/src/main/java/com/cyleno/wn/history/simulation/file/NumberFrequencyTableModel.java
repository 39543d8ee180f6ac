/*
 * Counts how often each lottery number appears across the tickets passed to countTicket, and shows
 * the counts as a read-only two-column table of number and frequency. Row indices map to numbers
 * by offset from the lottery minimum, after getRealRowIndex turns view rows into model rows.
 * sortByFrequency fills sortedNumbers and must run before countMatches. countMatches then counts
 * how many of the reference ticket's unmasked numbers fall in the top frequency groups.
 * getCellColor highlights rows whose number the reference ticket contains.
 */
package com.cyleno.wn.history.simulation.file;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.util.SortableTableModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.UIManager;

class NumberFrequencyTableModel extends SortableTableModel{

    /**
     * Reference ticket used for matching and highlighting; getCellColor allows it to be null.
     */
    private Ticket ticket;
    /**
     * counts[i] is the frequency of number minNumber+i, so a lottery from 1 to 49 uses slots 0 to
     * 48.
     */
    private int[] counts;
    /**
     * Lottery numbers, not indices, ordered by descending count; stays null until sortByFrequency
     * runs.
     */
    private int[] sortedNumbers;
    /**
     * Static, so a single lazily resolved class is shared by every column and every instance.
     */
    static Class columnClass;

    public Object getValueAt(int row, int column){
        // Maps the view row through the sorting layer first, so values follow the displayed order.
        int trueRow = getRealRowIndex(row);
        switch(column){
            case 0:
                return new Integer(trueRow+Lottery.get().getMinNumber());
            case 1:
                return new Integer(counts[trueRow]);
            default:
                return null;
        }
    }

    public int getColumnCount(){
        return 2;
    }

    /**
     * Get the column name, for UI purposes
     */
    public String getColumnName(int column){
        switch(column){
            case 0:
                return Messages.getString(strings[3]);
            case 1:
                return Messages.getString(strings[2]);
        }
        return super.getColumnName(column);
    }


    public NumberFrequencyTableModel(Ticket ticket) {
        super();
        this.ticket = ticket;
        int numberCount = Lottery.get().getMaxNumber()-Lottery.get().getMinNumber()+1;
        counts = new int[numberCount];
    }

    public int getRowCount(){
        return (counts == null) ? 0 : counts.length;
    }

    /**
     * Adds one to the slot of each unmasked number; counts accumulate over calls and are never
     * reset. A number outside the lottery range throws ArrayIndexOutOfBoundsException.
     */
    void countTicket(Ticket ticket) {
        for(int i=0; i < ticket.getTicketNumberCount(); i++) {
            if(!ticket.isMaskedAt(i)) {
                counts[ticket.getNumberAt(i)-Lottery.get().getMinNumber()]++;
            }
        }
    }

    /**
     * Sorts indices 0..n-1 by descending count, then adds the minimum to turn them back into
     * numbers. Collections.sort is stable, so equal counts keep ascending number order.
     */
    void sortByFrequency() {
        sortedNumbers = new int[counts.length];

        ArrayList list = new ArrayList(counts.length);
        for(int i=0; i < counts.length; i++) {
            list.add(new Integer(i));
        }
        Collections.sort(list, new FrequencyComparator());
        for(int i=0; i < counts.length; i++) {
            sortedNumbers[i] = ((Integer) list.get(i)).intValue()+Lottery.get().getMinNumber();
        }
    }

    private class FrequencyComparator implements Comparator{

        public int compare(Object o1, Object o2) {
            int indexA = ((Integer) o1).intValue();
            int indexB = ((Integer) o2).intValue();
            int countA = counts[indexA];
            int countB = counts[indexB];
            // Both counts are non-negative, so the subtraction cannot overflow, and a larger count
            // sorts first.
            return countB - countA;
        }
    }

    public Class getColumnClass(int columnIndex) {
        // Resolved once and cached; a failed lookup is rethrown as NoClassDefFoundError.
        if(null == columnClass) {
            try {
                columnClass = Class.forName(strings[0]);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        return columnClass;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Returns the number of unmasked ticket numbers found among the most frequent numbers.
     * Numbers are taken in order of frequency until the given count of distinct
     * frequencies has been reached.
     * @param consideredFrequentNumbers count of distinct frequencies to consider
     * @return number of matches
     */
    int countMatches(int consideredFrequentNumbers) {
        int hitCount = 0;
        // Holds the count of the current group, not a lottery number; -1 never equals a count, so
        // the first entry always opens a group.
        int number = -1;
        int distinctCount = 0;
        int minNumber = Lottery.get().getMinNumber();
        // Stops before a new group would exceed the limit. For counts 5,5,4,3 and limit 2, the
        // numbers counted 5, 5 and 4 are checked, and the one counted 3 is not.
        for(int i=0; i< sortedNumbers.length && distinctCount < consideredFrequentNumbers; i++) {
            if(number != counts[sortedNumbers[i]-minNumber]) {
                number = counts[sortedNumbers[i]-minNumber];
                distinctCount++;
            }
            for(int j=0; j < ticket.getTicketNumberCount(); j++) {
                if(!ticket.isMaskedAt(j)) {
                    if(ticket.getNumberAt(j) == sortedNumbers[i]) {
                        hitCount++;
                        // Stops after the first hit, so a number repeated on the ticket is counted
                        // only once.
                        break;
                    }
                }
            }
        }
        return hitCount;
    }

    Ticket getTicket() {
            return ticket;
    }

    Color getCellColor(int row, int column) {
        // With no ticket, every row uses the default colour.
        if(ticket == null) {
            return UIManager.getColor(strings[1]);
        }
        int number = Lottery.get().getMinNumber()+getRealRowIndex(row);
        if(ticket.hasNumber(number)) {
            return highlightColor;
        }
        return UIManager.getColor(strings[1]);
    }

    /**
     * Light red, used for rows whose number is on the ticket.
     */
    private static Color highlightColor = new Color(255, 192, 192);
    private static String[] strings;
    // strings are stored XOR-masked
    static {
        int[] key = {28, 112, 100, 2, 66};
        String[] encoded = {"", "", "", ""};
        strings = new String[encoded.length];
        // Each character is XORed with the key entry at its position modulo the key length.
        for(int n=0; n < encoded.length; n++) {
            char[] t = encoded[n].toCharArray();
            for(int i=0; i < t.length; i++) {
                t[i] = (char) (t[i] ^ key[i % key.length]);
            }
            strings[n] = new String(t).intern();
        }
    }
}
