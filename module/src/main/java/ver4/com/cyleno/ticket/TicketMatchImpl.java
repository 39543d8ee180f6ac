/*
 * Maps how many numbers and bonus numbers of a ticket match to a match-class index, built once
 * from lottery properties. initialize reads ticket.match.count and then, for each class, a label
 * and an "n+b" definition. These fill a table indexed by matched numbers and matched bonuses,
 * where -1 means no class. The match methods count hits and look the count up in that table, and
 * getLabel turns an index into its text. newInstance hands the built table and labels to the copy.
 */
package ver4.com.cyleno.ticket;

import java.util.ArrayList;
import java.util.Arrays;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.util.PropertyNames;

public class TicketMatchImpl implements TicketMatch, PropertyNames {

    public TicketMatchImpl() {
    }

    public void initialize() throws ApplicationException {
        // Repeat calls on the same instance keep the first table.
        if (initialized) {
            return;
        }
        Lottery l = Lottery.get();
        // One row for each number-match count 0..N and one column for each bonus count 0..B; all
        // cells stay -1 until a definition claims them.
        matchIndexes = new int[getTicketNumberCount() + 1][getBonusNumberCount() + 1];
        for (int i = 0; i < matchIndexes.length; i++) {
            java.util.Arrays.fill(matchIndexes[i], -1);
        }

        int matchCount = l.getMandatoryInt(getMatchPropertyName() + ".count");

        matchDescriptions = new ArrayList(matchCount);

        for (int i = 0; i < matchCount; i++) {
            String propName = getMatchPropertyName() + ".label";
            // Labels and definitions are read with one-based indexes 1..count, and an empty label
            // is rejected.
            String propValue = l.getMandatory(i + 1, propName);
            if (propValue.length() == 0) {
                throw new InvalidPropertyValueException(propName, propValue);
            }
            matchDescriptions.add(propValue);

            propName = getMatchPropertyName() + ".definition";
            propValue = l.getMandatory(i + 1, propName);
            int plusIndex = propValue.indexOf('+');
            // Rejects a definition that has no '+' or starts with '+'.
            if (plusIndex <= 0) {
                throw new InvalidPropertyValueException(propName, propValue);
            }
            // Limit -1 keeps a trailing empty part, so "3+" yields an empty bonus field that fails
            // parseInt; only the first two parts are used.
            String[] splitNumbers = propValue.split("\\+", -1);
            try {
                int numberMatch = Integer.parseInt(splitNumbers[0]);
                int bonusMatch = Integer.parseInt(splitNumbers[1]);
                if (numberMatch < 0 ||
                    numberMatch > getTicketNumberCount() ||
                    bonusMatch < 0 || bonusMatch > getBonusNumberCount()) {
                    throw new InvalidPropertyValueException(propName, propValue);
                }
                // Example with one bonus number: "3+0" as class 2 sets [3][0] and, through the
                // loop below, [3][1] to 2 unless that cell was already set; a later "3+1"
                // overwrites it.
                matchIndexes[numberMatch][bonusMatch] = i;
                // higher bonus matches fall back to this class unless defined
                for (int j = bonusMatch + 1; j < matchIndexes[numberMatch].length; j++) {
                    if (matchIndexes[numberMatch][j] < 0) {
                        matchIndexes[numberMatch][j] = i;
                    }
                }
            } catch (NumberFormatException nfE) {
                throw new InvalidPropertyValueException(propName, propValue);
            }
        }
        initialized = true;
    }

    protected String getMatchPropertyName() {
        return "ticket.match";
    }

    protected int getTicketNumberCount() {
        return Lottery.get().getTicketNumberCount();
    }

    protected int getBonusNumberCount() {
        return Lottery.get().getBonusNumberCount();
    }

    /**
     * Replaces the table with a new numbers-by-bonuses array of zeros and returns it.
     */
    protected int[][] getIndexes(int numbers, int bonuses) {
        matchIndexes = new int[numbers][bonuses];
        return matchIndexes;
    }

    protected ArrayList getDescriptions(int size) {
        matchDescriptions = new ArrayList(size);
        return matchDescriptions;
    }

    public int match(Ticket t1, Ticket t2) {
        int numberMatch = 0;
        int count1 = t1.getTicketNumberCount();
        int count2 = t2.getTicketNumberCount();
        // Counts each unmasked number of t1 that appears anywhere in t2; masked slots of t1 never
        // count, and bonuses are ignored, so the lookup always uses column 0.
        for (int i = 0; i < count1; i++) {
            if (!t1.isMaskedAt(i)) {
                for (int j = 0; j < count2; j++) {
                    if (t1.getNumberAt(i) == t2.getNumberAt(j)) {
                        numberMatch++;
                        break;
                    }
                }
            }
        }
        // Gives the class index, or -1 when no definition covers that count.
        return matchIndexes[numberMatch][0];
    }

    public int match(Ticket t, boolean[] numbersToMatchWith) {
        int matchCount = 0;
        int count = t.getTicketNumberCount();
        for (int i = 0; i < count; i++) {
            if (!t.isMaskedAt(i) &&
                numbersToMatchWith[t.getNumberAt(i)]) {
                matchCount++;
            }
        }
        // A count beyond the table's rows returns -1 instead of throwing.
        if (matchCount >= matchIndexes.length) {
            return -1;
        }
        return matchIndexes[matchCount][0];
    }

    public int getZeroMatchIndex() {
        return matchIndexes[0][0];
    }

    public int size() {
        return matchDescriptions.size();
    }

    public String getLabel(int matchIndex) {
        return (String) matchDescriptions.get(matchIndex);
    }

    public TicketMatch newInstance() {
        // The copy shares the same table and label list objects, and its own initialized flag is
        // false.
        TicketMatchImpl copy = new TicketMatchImpl();
        copy.matchDescriptions = matchDescriptions;
        copy.matchIndexes = matchIndexes;
        return copy;
    }

    protected int[][] matchIndexes;
    protected ArrayList matchDescriptions;
    private boolean initialized = false;
}
