/*
 * Counts which main numbers follow a ticket's announcers, the numbers it shares with the latest
 * draw. onPrepare fetches the DrawAccessor from the context and records the latest draw's numbers
 * by position and as a set, state that index relies on, so it must run first. index takes the
 * first draw after each ticket, tallies its number at each position where the ticket matches the
 * latest draw, and adds all its numbers to a trailing summary column once per announcer.
 */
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

class NumbersIndexAnalyzer extends IndexAnalyzer {
    /**
     * Latest draw's numbers by position; slots the draw does not fill stay 0.
     */
    private final int[] latestNumbers;
    /**
     * Same numbers as a set, for position-free lookups; staying empty means no latest draw was
     * loaded.
     */
    private final Set<Integer> setOfLatestNumbers;
    private DrawAccessor drawAccessor;
    /**
     * Subtracted from each follower so the lowest number maps to slot 0.
     */
    private final int minNumber;

    public NumbersIndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
        super(factory, config);
        latestNumbers = new int[config.getMainNumberCount()];
        setOfLatestNumbers = new HashSet<Integer>(config.getMainNumberCount());
        minNumber = config.getMinNumber();
    }

    @Override
    protected int getPropertyCount() {
        // One column per main-number position, plus the summary column whose index equals the
        // main-number count.
        return getTicketConfig().getMainNumberCount() + 1;
    }

    @Override
    protected int getPropertySize(int propertyIndex) {
        return getTicketConfig().getNumberRange();
    }

    @Override
    protected int getValuesPerTicket(int propertyIndex) {
        return getTicketConfig().getMainNumberCount();
    }

    @Override
    protected String getPropertyLabel(int propertyIndex) {
        if(propertyIndex >= getTicketConfig().getMainNumberCount()) {
            return NbBundle.getMessage(NumbersIndexAnalyzer.class,"Lbl_SUMMARY");
        }
        // Positions are shown one-based, so column 0 is labelled position 1.
        String label = NbBundle.getMessage(NumbersIndexAnalyzer.class,"Lbl_POSITION", propertyIndex + 1);

        // The announcer is appended only once onPrepare has loaded a latest draw.
        if(!setOfLatestNumbers.isEmpty()) {
            label += NbBundle.getMessage(NumbersIndexAnalyzer.class,"Lbl_ANNOUNCER", latestNumbers[propertyIndex]);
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

                int[] mainNumbers = latest.getNumbers(null);
                for(int i=0; i<mainNumbers.length; i++) {
                    // Numbers beyond the configured count are dropped so the array index stays in
                    // range.
                    if(i >= latestNumbers.length) break;

                    latestNumbers[i] = mainNumbers[i];
                    setOfLatestNumbers.add(latestNumbers[i]);
                }
            }
        }
    }

    @Override
    protected void index(TicketNumbers tn) throws IOException {
        // Get the next draw following this ticket
        final List<? extends Draw> after = drawAccessor.getDrawsAfter(tn);

        // A ticket with no later draw has no follower and adds nothing.
        if(after.isEmpty()) return;

        final Draw followingDraw = after.get(0);

        final int[] followers = followingDraw.getNumbers(null);

        int num;
        int follower;

        int announcerCount = 0;

        int size = tn.getMainNumberCount();

        for(int i=0; i<size; i++) {
            // Skip a number if it is masked
            if(tn.isMaskedAt(i)) continue;

            num = tn.getNumberAt(i);

            // Check last draw numbers in the same position directly
            if(i < latestNumbers.length && num == latestNumbers[i]) {

                if(i < followers.length) {
                    follower = followers[i];

                    // With minNumber 1, a follower of 7 lands in slot 6.
                    addIndex(i, follower - minNumber);
                }
            }

            // Also count any latest numbers that show up anywhere
            if(setOfLatestNumbers.contains(num)) {
                // Counted per position, so two positions holding latest-draw numbers give an
                // announcerCount of 2.
                announcerCount++;
            }
        }

        // Each follower, made zero-based, is added once per announcer
        // to the summary column (rightmost)
        if(announcerCount > 0) {
            int summaryIndex = getPropertyCount() - 1;

            // Example: with announcerCount 2 and a following draw of 5 numbers, the summary column
            // receives 10 additions.
            for(int i=0; i<followers.length; i++) {
                for(int j=0; j<announcerCount; j++) {
                    addIndex(summaryIndex, followers[i] - minNumber);
                }
            }
        }
    }

    @Override
    protected IndexTranslator createTranslator(int propertyIndex) throws IOException {
        final String label = getPropertyLabel(propertyIndex);

        String poolId = null;

        if(propertyIndex >= getTicketConfig().getMainNumberCount()) {
            // The summary column uses the first pool
            poolId = getTicketConfig().getMainNumberPoolId(0);
        } else {
            poolId = getTicketConfig().getMainNumberPoolId(propertyIndex);
        }

        return IndexTranslator.create(label, getTicketConfig(), poolId);
    }
}
