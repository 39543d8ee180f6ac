/*
 * Gathers statistics on runs of consecutive numbers in lottery tickets and draws. doStart sizes
 * the per-ticket histograms and creates two HitAndSkipStats, one indexed by the lowest number of
 * each adjacent pair and one by the lowest number of each adjacent triple. Both doUpdate overloads
 * and doFilter scan a number array for neighbours that differ by one, feed those stats, and (in
 * the doUpdate passes) split the numbers into non-overlapping runs of four, three or two. doFinish
 * closes the winning-number side of both stats, and getDisplayers shows the results as tables and
 * charts that read the same fields through the inner provider and format classes.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.util.UtilFactory;

import java.util.Arrays;
import java.util.List;

public class SuccNumbersStatsModule extends AbstractStatsModule {

    /**
     * Element k counts the tickets that held exactly k pair runs as classified by the run scan;
     * the next two arrays do the same for triples and quadruples.
     */
    long[] twosomesInTicket;
    long[] threesomesInTicket;
    long[] foursomesInTicket;
    /**
     * Sums of all run counts across every ticket fed to doUpdate, alongside the per-ticket
     * histograms.
     */
    long twosomesTotal;
    long threesomesTotal;
    long foursomesTotal;
    
    /**
     * Slot i covers the pair whose lower number is minNumber + i; tripletStats uses the same
     * offset for the lowest number of a triple.
     */
    private HitAndSkipStats pairStats;    
    private HitAndSkipStatsFormat pairFormat = new ComboSizeFormat(2); 
    
    private HitAndSkipStats tripletStats;
    private HitAndSkipStatsFormat tripletFormat = new ComboSizeFormat(3);    

    private static String[] strings;

    // Strings are stored XOR-encoded and decoded when the class is loaded.
    static {
        int[] key = {64, 78, 3, 56, 59};
        strings = new String[] {
            decode("", key),
            decode("", key),
            decode("", key),
            decode("", key),
            decode("", key),
            decode("", key),
            decode("", key)
        };
    }

    /**
     * XORs each character with key[i % 5], so the key needs at least five entries; the result is
     * interned so equal strings share one instance.
     */
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
    
    public SuccNumbersStatsModule() {
        super(1300);
    }

    protected void doStart(List data) {
        // Histograms are sized for the larger of the ticket size and the winning-number count so
        // run counts from either kind of array fit.
        int numberCount = ticketNumberCount;

        if (wnTicketNumberCount > numberCount)
            numberCount = wnTicketNumberCount;

        // With N numbers at most N/2 pairs, N/3 triples or N/4 quadruples fit without overlapping,
        // so N/k + 1 slots cover counts 0 to N/k; N = 6 gives sizes 4, 3 and 2.
        int size = numberCount / 2 + 1;    
        
        this.twosomesInTicket = new long[size];                
        this.threesomesInTicket = new long[numberCount / 3 + 1];
        this.foursomesInTicket = new long[numberCount / 4 + 1];
        
        Arrays.fill(this.twosomesInTicket, 0);
        Arrays.fill(this.threesomesInTicket, 0);
        Arrays.fill(this.foursomesInTicket, 0);

        this.twosomesTotal = 0;
        this.threesomesTotal = 0;
        this.foursomesTotal = 0;            
        
        // One slot per possible lowest number of a pair (minNumber to maxNumber - 1) and of a
        // triple (minNumber to maxNumber - 2).
        pairStats = new HitAndSkipStats(maxNumber - minNumber);
        tripletStats = new HitAndSkipStats(maxNumber - minNumber - 1);
    }
    
    /**
     * Counts runs in one ticket, skipping positions whose hit flag is set, then adds them to the
     * totals and to the matching histogram slots.
     */
    protected void doUpdate(int[] numbers, int[] supportingNumbers, boolean[] hitFlags, long numberMask) {        
       
    	int twosomesInTicket = 0;
        int threesomesInTicket = 0;
        int foursomesInTicket = 0;
        
        // index at which the next run of consecutive numbers may start
        int pp = 0;
        
        // Stops before the last index because every check looks at least one position ahead.
        for (int j = 0; j < numbers.length - 1; j++) {     

            // A flagged position is ignored and moves the next allowed run start forward by one.
            if (hitFlags[j]) {
                pp++;
                continue;
            }
            
            int n = numbers[j];
            
            // Pairs and triples are recorded at every position, so they overlap: 3,4,5 records
            // pairs at 3 and 4 and a triple at 3.
            if (n + 1 == numbers[j + 1]) {
                
                pairStats.hitTotal(n - minNumber);
                
                if (j < numbers.length - 2 && n + 2 == numbers[j + 2]) 
                    tripletStats.hitTotal(n - minNumber);
            }
            
            // Run classification only happens at pp, so numbers already inside a counted run are
            // not counted again.
            if (j != pp) {
                continue;
            }
            pp++;
            
            // The longest match wins and pp jumps past it. For 3,4,5,9,10,20: j=0 finds a triple
            // and pp becomes 3, j=1 and j=2 are skipped, j=3 finds the pair 9,10 and pp becomes 5,
            // giving one triple and one pair.
            if (j < numbers.length - 3 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2
                    && numbers[j + 3] == n + 3) {
                foursomesInTicket++;
                pp = j + 4;
                continue;
            } 
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2) {
                threesomesInTicket++;
                pp = j + 3;
                continue;
            }
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    ) {
                twosomesInTicket++;
                pp = j + 2;
                continue;
            }
            
            if (j < numbers.length - 1 
                    && numbers[j + 1] == n + 1 
                    ) {
                twosomesInTicket++;
                pp = j + 2;  
                continue;
            }
            
        }

        twosomesTotal += twosomesInTicket;
        threesomesTotal += threesomesInTicket;
        foursomesTotal += foursomesInTicket;

        // Each per-ticket count selects a histogram slot; the sizing in doStart keeps these
        // indices in range.
        this.foursomesInTicket[foursomesInTicket]++;
        this.threesomesInTicket[threesomesInTicket]++;
        this.twosomesInTicket[twosomesInTicket]++;
    }

    /**
     * Runs the same scan as the first doUpdate over a ticket, recording adjacent pairs and triples
     * into the total counters of pairStats and tripletStats.
     */
    protected void doFilter(int[] numbers, int[] supportingNumbers, boolean[] hitFlags, long numberMask) {        
       
    	int twosomesInTicket = 0;
        int threesomesInTicket = 0;
        int foursomesInTicket = 0;
        
        int pp = 0;
        
        for (int j = 0; j < numbers.length - 1; j ++) {
            
            if (hitFlags[j]) {
                pp++;
                continue;
            }
            
            int n = numbers[j];
            
            if (n + 1 == numbers[j + 1]) {
                
                pairStats.hitTotal(n - minNumber);
                
                if (j < numbers.length - 2 && n + 2 == numbers[j + 2]) 
                    tripletStats.hitTotal(n - minNumber);
            }
            
            if (j != pp) {
                continue;
            }
            pp++;
            
            if (j < numbers.length - 3 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2
                    && numbers[j + 3] == n + 3) {
                foursomesInTicket++;
                pp = j + 4;
                continue;
            } 
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2) {
                threesomesInTicket++;
                pp = j + 3;
                continue;
            }
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    ) {
                twosomesInTicket++;
                pp = j + 2;
                continue;
            }
            
            if (j < numbers.length - 1 
                    && numbers[j + 1] == n + 1
                    ) {
                twosomesInTicket++;
                pp = j + 2;  
                continue;
            }
            
        }
    }
    
    /**
     * Processes one draw. Numbers outside minNumber..maxNumber are skipped and advance pp. Every
     * adjacent pair and triple is recorded with hitWn. hitTotal and the run histograms are updated
     * only when wnStats is set.
     */
    protected void doUpdate(int[] numbers, int[] supportingNumbers, int wChoice) { 
        int twosomesInTicket = 0;
        int threesomesInTicket = 0;
        int foursomesInTicket = 0;
        
        int pp = 0;
        
        for (int j = 0; j < numbers.length - 1; j++) {
            
            int n = numbers[j];
            
            if (n < minNumber 
                    || n > maxNumber) {
                pp++;
                continue;
            }
            
            if (n + 1 == numbers[j + 1]) {
                
                if (wnStats) {
                    this.pairStats.hitTotal(n - minNumber);
                }
                
                pairStats.hitWn(n - minNumber);
                
                if (j < numbers.length - 2 
                        && n + 2 == numbers[j + 2]) {
                    if (wnStats) {
                        this.tripletStats.hitTotal(n - minNumber);
                    }
                   
                    tripletStats.hitWn(n - minNumber);
                }
            }
            
            // Without wnStats only the hit-and-skip stats change, so the run scan is skipped.
            if (!wnStats) {
                continue;
            }

            if (j != pp) {
                continue;
            }
            pp++;
            
            if (j < numbers.length - 3 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2
                    && numbers[j + 3] == n + 3) {
                foursomesInTicket++;
                pp = j + 4;
                continue;
            } 
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    && numbers[j + 2] == n + 2) {
                threesomesInTicket++;
                pp = j + 3;
                continue;
            }
            
            if (j < numbers.length - 2 
                    && numbers[j + 1] == n + 1 
                    ) {
                twosomesInTicket++;
                pp = j + 2;
                continue;
            }
            
            if (j < numbers.length - 1 
                    && numbers[j + 1] == n + 1 
                    ) {
                twosomesInTicket++;
                pp = j + 2;  
                continue;
            }
            
        }

        if (wnStats) {
            twosomesTotal += twosomesInTicket;
            threesomesTotal += threesomesInTicket;
            this.foursomesTotal += foursomesInTicket;
            
            this.foursomesInTicket[foursomesInTicket]++;
            this.threesomesInTicket[threesomesInTicket]++;
            this.twosomesInTicket[twosomesInTicket]++;
        }

        // Both stats are stepped once per draw, whether or not any pair or triple was found.
        pairStats.stepWn();
        tripletStats.stepWn();
    }
    
    /**
     * Called after the last draw so both stats can close their winning-number tracking.
     */
    protected void doFinish() { 
        pairStats.finishWn();
        tripletStats.finishWn();
    }
    
    public String getId() {
        return strings[0];
    }

    /**
     * Builds a summary page plus a table and a chart for pairs and for triples, all wrapped in one
     * multipage displayer. The table's last argument is the number of k-combinations of ticket
     * numbers, e.g. 15 pairs and 20 triples for six numbers, cast to int.
     */
    public StatsDisplayer[] getDisplayers() {
        StatsDisplayer[] arr = new StatsDisplayer[] {
            new SuccNumbersStatsDisplayer(this),
            
            new DefaultTableDisplayer(new ComboSizeStatsProvider(2), 
                    Messages.getString(strings[3]), 
                    strings[5],
                    true, (int)UtilFactory.calculateCombinations(Lottery.get().getTicketNumberCount(), 2)),
            
            new DefaultChartDisplayer(new ComboSizeStatsProvider(2), 
                    Messages.getString(strings[4]), strings[5]),
            
            new DefaultTableDisplayer(new ComboSizeStatsProvider(3), 
                    Messages.getString(strings[2]), 
                    strings[5],
                    true, (int)UtilFactory.calculateCombinations(Lottery.get().getTicketNumberCount(), 3)),
                    
            new DefaultChartDisplayer(new ComboSizeStatsProvider(3), 
                    Messages.getString(strings[6]), strings[5])
        };

        return new StatsDisplayer[] {
            new MultipageStatsDisplayer(getId(), Messages.getString(strings[1]), arr)
        };
    }

    public long getTwosomesTotal() {
        return twosomesTotal;
    }

    /**
     * Returns the array itself, so callers see the counts doUpdate keeps incrementing; the other
     * array getters behave the same way.
     */
    public long[] getTwosomesInTicket() {
        return twosomesInTicket;
    }
    
    public long getThreesomesTotal() {
        return threesomesTotal;
    }

    public long[] getThreesomesInTicket() {
        return threesomesInTicket;
    }
    
    public long getFoursomesTotal() {
        return foursomesTotal;
    }

    public long[] getFoursomesInTicket() {
        return foursomesInTicket;
    }

    public String getDisplayName() {
        return Messages.getString(strings[1]);
    }

    /**
     * Order is pair stats first, then triple stats.
     */
    public HitAndSkipStats[] getHitAndSkipStats() {
        return new HitAndSkipStats[] {this.pairStats, this.tripletStats};
    }
    
    /**
     * Turns a stats index back into lottery numbers for display; comboSize 2 selects pair labels
     * and any other value selects triple labels.
     */
    private static class ComboSizeFormat extends HitAndSkipStatsFormat {
        private int comboSize;
        private static String[] strings;

        static {
            int[] key = {19, 57, 126, 22, 11};
            strings = new String[] {
                decode("", key),
                decode("", key)
            };
        }

        public ComboSizeFormat( int comboSize ) { this.comboSize = comboSize; }
        
        public String getComboName() {
            return 2 == comboSize 
                ? Messages.getString(strings[1]) 
                : Messages.getString(strings[0]); 
        }

        /**
         * The index is an offset from minNumber, so index 0 shows the run starting at minNumber.
         */
        public Object formatCombo( int index, HitAndSkipStats stats ) {
            if (2 == comboSize)
                return new PairWrapper(index + minNumber);                
            else
                return new TripletWrapper(index + minNumber);
        }

        /**
         * Marks a divider where the run's starting number is a multiple of ten; with minNumber 1,
         * index 9 (number 10) is a divider.
         */
        public boolean isDividerIndex( int index, HitAndSkipStats stats ) {
            return (index + minNumber) % 10 == 0;
        }
        
        /**
         * Hidden chart entries get no annotation; visible ones use the default.
         */
        public String getChartAnnotation( int index, boolean showInChart, HitAndSkipStats stats ) {
            if (!showInChart) {
                return null;
            } else {
                return super.getChartAnnotation(index, showInChart, stats);
            }
        }
    }
    
    /**
     * Exposes one of the two stats with its matching format; comboSize 2 picks the pair objects
     * and any other value picks the triple objects.
     */
    private class ComboSizeStatsProvider implements HitAndSkipStatsProvider {
        private int comboSize;
        public ComboSizeStatsProvider( int comboSize ) { this.comboSize = comboSize; }
        public StatsModule getModule() { return SuccNumbersStatsModule.this; }
        /**
         * Appending the size keeps the pair and triple providers' ids distinct.
         */
        public String getId() { return SuccNumbersStatsModule.this.getId() + comboSize; }
        public HitAndSkipStats[] getStats() { return new HitAndSkipStats[] { 2 == comboSize ? pairStats : tripletStats }; }
        public HitAndSkipStatsFormat[] getFormat() { return new HitAndSkipStatsFormat[] { 2 == comboSize ? pairFormat : tripletFormat }; }
    }

}
