/*
 * Runs every statistics module over every ticket in the current package, dividing the modules
 * among one or more threads that each open the package's ticket stream. execute picks the thread
 * count (stepSize), starts one TicketProcessor per slot, waits for all of them and then rethrows
 * the first stored error by thread index. Each processor reads tickets in buffered batches,
 * unpacks numbers, mask and bonuses into reused arrays, and passes them to its share of modules.
 * Only thread 0 advances the package action counters, while every thread reports progress to the
 * runner through step.
 */
package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.OutOfResourcesException;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.AppProperties;
import ver4.com.cyleno.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Map;

class StatsRunner extends Worker {
    /**
     * Shared by all processors; thread i updates indexes i, i+stepSize, i+2*stepSize and so on.
     */
    private StatsModule[] modules;
    /**
     * Receives the module whose update ran out of memory; the list itself is supplied by the
     * caller.
     */
    private ArrayList failedModules;
    /**
     * Number of processor threads and also the stride through modules; stays 1 unless the checks
     * in execute pass.
     */
    private int stepSize = 1;
    private static String[] strings;
    /**
     * Handed only to the first processor, so action and total counts rise once per ticket rather
     * than once per thread.
     */
    private PackageActionResults results;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(final String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters; the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public StatsRunner(final PackageActionResults results, final ArrayList failedModules) {
        super();
        this.modules = StatsManager.get().getModules();
        this.failedModules = failedModules;
        this.results = results;
        // Progress total is one step per ticket; processors report their share of it through step.
        this.setStepCount(TicketPackage.get().getTicketCount());
    }

    protected void execute() throws ApplicationException {
        // more than one worker thread only when licensed and enabled
        if (LicenseVerifier.isLicensed((Map) null, StatsRunner.strings[3])
                && StatsRunner.strings[4].equals(LicenseVerifier.lookupProperty(StatsRunner.strings[0], StatsRunner.strings[2]))
                && AppProperties.get().getBoolean(StatsRunner.strings[1], true)) {
            // Defaults to two threads when the property is absent; values outside 1 to 10000 fall
            // back to a single thread.
            this.stepSize = AppProperties.get().getInt(StatsRunner.strings[5], 2);
            if (this.stepSize < 1 || this.stepSize > 10000) {
                this.stepSize = 1;
            }
        }
        final StatsRunner.TicketProcessor[] array = new StatsRunner.TicketProcessor[this.stepSize];
        for (int n2 = 0; n2 < array.length; n2++) {
            // Thread n2 starts at module n2; for example, with stepSize 2 and five modules, thread
            // 0 updates 0, 2 and 4 while thread 1 updates 1 and 3.
            array[n2] = new StatsRunner.TicketProcessor(this, n2, (n2 == 0) ? this.results : null);
            array[n2].start();
        }
        // All threads are joined before any error is examined, so no processor is still updating
        // modules when execute returns or throws.
        for (int n2 = 0; n2 < array.length; n2++) {
            try {
                array[n2].join();
            }
            catch (InterruptedException ex2) {
                // An interrupted join is logged and the loop moves on to the next thread without
                // waiting again.
                ErrorLogger.log(ex2);
            }
        }
        // Only the first failing thread by index is reported; errors stored by later threads are
        // dropped.
        for (int n2 = 0; n2 < array.length; n2++) {
            if (array[n2].error != null) {
                throw array[n2].error;
            }
        }
    }
    
    static class TicketProcessor extends Thread
    {
        final StatsRunner runner;
        private ApplicationException error;
        /**
         * Count of tickets this thread has passed to its modules, given to update as the ticket's
         * position in the stream.
         */
        private long ticketsProcessed;
        // index of the first module this thread updates
        private int firstModuleIndex;
        private PackageActionResults actionResults;
        private ArrayList tickets;
        private int[] ticketNumbers;
        private int[] bonusNumbers;
        /**
         * Sized like ticketNumbers and refilled from each ticket's mask.
         */
        private boolean[] numberMask;
        private static String[] strings;
        
        static {
            TicketProcessor.strings = new String[] {
                decode(""),
                decode("")
            };
        }

        // XOR-decodes an obfuscated string literal
        private static String decode(final String encoded) {
            final char[] chars = encoded.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 125;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            return new String(chars).intern();
        }
        
        public TicketProcessor(final StatsRunner runner, final int firstModuleIndex, final PackageActionResults actionResults) {
            super();
            this.runner = runner;
            this.ticketsProcessed = 0L;
            this.firstModuleIndex = firstModuleIndex;
            final Lottery lottery = Lottery.get();
            this.ticketNumbers = new int[lottery.getTicketNumberCount()];
            this.bonusNumbers = new int[lottery.getBonusNumberCount()];
            this.numberMask = new boolean[lottery.getTicketNumberCount()];
            // Batch size for readTickets, default 1000; values below 1 are replaced by 1000.
            int bufferSize = AppProperties.get().getInt(TicketProcessor.strings[1], 1000);
            if (bufferSize < 1 || bufferSize > Integer.MAX_VALUE) {
                bufferSize = 1000;
            }
            this.tickets = new ArrayList<Ticket>(1000);
            for (int n = 0; n < bufferSize; n++) {
                // Ticket objects are created once here and refilled by every read, so reading a
                // batch allocates no new tickets.
                this.tickets.add(lottery.createTicket());
            }
            this.actionResults = actionResults;
        }
        
        @Override
        public void run() {
            try {
                final TicketStream tickets = TicketPackage.get().getTickets();
                int nonEmpty;
                // A return of 0 means the stream had nothing left and ends the loop; a short final
                // batch is still processed in full.
                while ((nonEmpty = this.readTickets(tickets)) > 0) {
                    for (int n = 0; n < nonEmpty; n++) {
                        final Ticket ticket = (Ticket) this.tickets.get(n);
                        ticket.getNumbers(this.ticketNumbers);
                        ticket.getMask(this.numberMask);
                        // Bonus extraction is skipped for lotteries with no bonus numbers, leaving
                        // the zero-length array untouched.
                        if (this.bonusNumbers.length > 0) {
                            ticket.getBonuses(this.bonusNumbers);
                        }
                        // Checked before any module sees the ticket, so a cancelled ticket is
                        // never applied to only some of this thread's modules.
                        if (this.runner.isCancelRequested()) {
                            break;
                        }
                        // each thread updates every stepSize-th module
                        for (int j = this.firstModuleIndex; j < this.runner.modules.length; j += this.runner.stepSize) {
                            try {
                                this.runner.modules[j].update(this.ticketNumbers, this.bonusNumbers, this.numberMask, this.ticketsProcessed, false);
                            }
                            catch (OutOfMemoryError outOfMemoryError) {
                                // The collector is asked to reclaim memory, the module is recorded
                                // as failed, and this thread's pass stops with a resource error
                                // naming that module.
                                System.gc();
                                this.runner.failedModules.add(this.runner.modules[j]);
                                throw new OutOfResourcesException(Messages.format(TicketProcessor.strings[0], this.runner.modules[j].getDisplayName()));
                            }
                        }
                        if (this.actionResults != null) {
                            this.actionResults.stepActionCount();
                            this.actionResults.stepTotalCount();
                        }
                        // Incremented only after all of this thread's modules have seen the
                        // ticket, so the first ticket is passed as 0.
                        ++this.ticketsProcessed;
                    }
                    if (this.runner.isCancelRequested()) {
                        break;
                    }
                    // Each thread reports its batch divided by stepSize, so together the threads
                    // add roughly one batch; with three threads and 1000 tickets each reports 333.
                    this.runner.step(nonEmpty / this.runner.stepSize);
                }
                // Reached after the stream ends or on cancellation; an exception jumps past it to
                // the catch.
                tickets.close();
            }
            catch (ApplicationException error) {
                // Kept for execute to rethrow after the join.
                this.error = error;
            }
        }
        
        // fills the ticket buffer from the stream, returns the number of tickets read
        private int readTickets(final TicketStream ticketStream) throws ApplicationException {
            int n = 0;
            for (int i = 0; i < this.tickets.size(); i++) {
                final Ticket ticket = (Ticket) this.tickets.get(i);
                // read fills the given ticket in place; false marks the end, and the count read so
                // far is returned.
                if (!ticketStream.read(ticket, this.runner)) {
                    return n;
                }
                ++n;
            }
            return n;
        }
    }
}
