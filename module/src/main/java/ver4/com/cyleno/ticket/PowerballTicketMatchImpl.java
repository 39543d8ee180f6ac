/*
 * Scores two tickets by counting their shared main numbers, skipping the first ticket's masked
 * positions, and their shared bonuses. The two counts then index the inherited matchIndexes table.
 */
package ver4.com.cyleno.ticket;

public class PowerballTicketMatchImpl extends TicketMatchImpl {

    public int match(Ticket t1, Ticket t2) {

        int numberMatch = 0;

        int count1 = t1.getTicketNumberCount();
        int count2 = t2.getTicketNumberCount();

        for (int i = 0; i < count1; i++){
            if ( t1.isMaskedAt(i)) continue;
            for (int j = 0; j < count2; j++){
                if ( t1.getNumberAt(i) == t2.getNumberAt(j) ){
                    numberMatch++;
                    break;
                }
            }
        }

        int bonusMatch = 0;

        count1 = t1.getBonusNumberCount();
        count2 = t2.getBonusNumberCount();

        for (int i = 0; i < count1; i++){
            for (int j = 0; j < count2; j++){
                if ( t1.getBonusAt(i) == t2.getBonusAt(j) ){
                    bonusMatch++;
                    break;
                }
            }
        }

        // For example, three matching numbers and one matching bonus return matchIndexes[3][1].
        return matchIndexes[numberMatch][bonusMatch];
    }

    @Override
    public TicketMatch newInstance() {
        PowerballTicketMatchImpl copy = new PowerballTicketMatchImpl();

        // The copy shares this instance's description and index arrays instead of duplicating
        // them.
        copy.matchDescriptions = this.matchDescriptions;
        copy.matchIndexes = this.matchIndexes;

        return copy;
    }
}
