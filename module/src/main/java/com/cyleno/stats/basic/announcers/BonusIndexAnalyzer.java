package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexTranslator;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Tallies the bonus numbers of the draw that follows each ticket, for tickets whose bonus at a
 * position matches the latest draw's bonus at that position. There is one column per bonus
 * position, plus a trailing summary column fed by announcers at any position.
 */
class BonusIndexAnalyzer extends IndexAnalyzer {
    private final int[] latestBonuses;
    private final Set<Integer> setOfLatestBonuses;
    private DrawAccessor drawAccessor;

    public BonusIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        latestBonuses = new int[config.getBonusNumberCount()];
        
        setOfLatestBonuses = new HashSet<Integer>(config.getBonusNumberCount());
    }
    
    @Override
    protected int getPropertyCount() {
        // The extra column is the summary, and its index equals the bonus count.
        return getTicketConfig().getBonusNumberCount() + 1;
    }

    @Override
    protected int getPropertySize(int propertyIndex) {
        // The summary column takes the range of bonus position 0.
        if(propertyIndex >= getTicketConfig().getBonusNumberCount()) propertyIndex = 0;
        // The bonus range is inclusive, so a bonus range of 1..10 gives 10 values.
        return getTicketConfig().getMaxBonus(propertyIndex) - getTicketConfig().getMinBonus(propertyIndex) + 1;
    }

    @Override
    protected int getValuesPerTicket(int propertyIndex) {
        return getTicketConfig().getBonusNumberCount();
    }

    @Override
    protected String getPropertyLabel(int propertyIndex) {
        if(propertyIndex >= getTicketConfig().getBonusNumberCount()) {
            return NbBundle.getMessage(BonusIndexAnalyzer.class,"Lbl_SUMMARY");
        }
        String label = NbBundle.getMessage(BonusIndexAnalyzer.class,"Lbl_Bonus_POSITION", propertyIndex);
        
        // An empty set means no latest draw was loaded, so the label leaves out the announcer
        // value.
        if(!setOfLatestBonuses.isEmpty()) {
            label += NbBundle.getMessage(BonusIndexAnalyzer.class,"Lbl_ANNOUNCER", latestBonuses[propertyIndex]);
        }
        
        return label;
    }

    @Override
    protected void onPrepare(Lookup context) throws IOException {
        super.onPrepare(context);
        
        drawAccessor = context.lookup(DrawAccessor.class);
        
        if(null != drawAccessor) {
            List<? extends Draw> draws = drawAccessor.getDraws();

            if(!draws.isEmpty()) {
                Draw latest = draws.get(draws.size() - 1);

                int[] bonuses = latest.getBonuses(null);
                for(int i=0; i<bonuses.length; i++) {
                    // Bonuses beyond the configured bonus count are dropped.
                    if(i >= latestBonuses.length) break;
                    
                    latestBonuses[i] = bonuses[i];
                    setOfLatestBonuses.add(latestBonuses[i]);
                }
            }
        }
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        // Get the next draw following this ticket
        final List<? extends Draw> after = drawAccessor.getDrawsAfter(tn);

        // A ticket with no later draw adds nothing.
        if(after.isEmpty()) return;

        final Draw followingDraw = after.get(0);

        final int[] followers = followingDraw.getBonuses(null);

        int num;
        int follower;

        int announcerCount = 0;

        int size = tn.getBonusNumberCount();

        for(int i=0; i<size; i++) {
            num = tn.getBonusAt(i);

            // Check last draw bonuses directly
            if(i < latestBonuses.length && num == latestBonuses[i]) {
                
                if(i < followers.length) {
                    follower = followers[i];

                    // Followers are stored zero-based, so with minimum 1 a follower of 7 lands
                    // in slot 6.
                    addIndex(i, follower - getTicketConfig().getMinBonus(i));
                }
            }

            // Also count any latest bonuses that show up anywhere
            if(setOfLatestBonuses.contains(num)) {
                // Each ticket position holding any latest bonus counts once, whatever its
                // position.
                announcerCount++;
            }
        }

        // Each follower, made zero-based, is added once per announcer
        // to the summary column (rightmost)
        if(announcerCount > 0) {
            int summaryIndex = getPropertyCount() - 1;

            for(int i=0; i<followers.length; i++) {
                for(int j=0; j<announcerCount; j++) {
                    // Each follower is weighted by the announcer count, so two announcers with
                    // followers {3, 5} add both 3 and 5 twice.
                    addIndex(summaryIndex, followers[i] - getTicketConfig().getMinBonus(0));
                }
            }
        }
    }

    @Override
    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        // The label is built when this is called, so it shows the announcer only if onPrepare
        // found draws.
        final String label = getPropertyLabel(propertyIndex);

        // The summary column uses the pool of bonus position 0.
        final String poolId = getTicketConfig().getBonusNumberPoolId(
                propertyIndex < getTicketConfig().getBonusNumberCount() ? propertyIndex : 0);

        return IndexTranslator.create(label, getTicketConfig(), poolId);
    }
}
