/*
 * Reads every ticket from the current package into a list of TicketSignature objects numbered in
 * read order. It also builds a CombinationTable over comboSize-of-poolSize and, when
 * MinimizerFilterModule.mode is 0, allocates one byte counter per combination. execute must finish
 * before the getters are used, since they return the fields it fills. Progress is reported one
 * step per ticket.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;

class CoverageMinimizerWorker extends Worker {

    private CombinationTable indexMapper;
    private ArrayList tickets;
    private byte[] combinations;
    private int poolSize;
    private int comboSize;
    private static String descriptionKey;
    static {
        // Decodes the description key.
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        CoverageMinimizerWorker.descriptionKey = new String(chars).intern();
    }

    public CoverageMinimizerWorker(final int poolSize, final int comboSize) {
        // The description is resolved through Messages using the key built in the static block.
        setDescription(Messages.getString(CoverageMinimizerWorker.descriptionKey));
        setIgnorePrevWorkerCancelled(false);
        this.poolSize = poolSize;
        this.comboSize = comboSize;
    }

    @Override
    protected void execute() throws ApplicationException {
        int batch = MinimizerFilterModule.mode;
        // One step per ticket lets step() in the loop report progress against the package size.
        setStepCount(TicketPackage.get().getTicketCount());
        try {
            indexMapper = new CombinationTable(comboSize, poolSize);
            tickets = new ArrayList((int) TicketPackage.get().getTicketCount());
            final long combinationCount = UtilFactory.calculateCombinations(poolSize, comboSize);
            if (batch == 0) {
                // A Java array cannot be indexed beyond Integer.MAX_VALUE, so an oversized count
                // is raised as OutOfMemoryError. It is then wrapped like a real allocation
                // failure. For example, 49 choose 6 gives 13,983,816 counters.
                if (combinationCount > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError();
                }
                combinations = new byte[(int) combinationCount];
            }
        } catch (final OutOfMemoryError error) {
            throw new InternalSystemErrorException(error);
        }
        final Ticket ticket = Lottery.get().createTicket();
        final TicketStream ticketStream = TicketPackage.get().getTickets();
        int index = 0;

        // When batch is 0 every pass reads first and the loop ends when read returns false.
        // Otherwise the first pass adds the freshly created ticket without reading, and later
        // passes read.
        for (boolean readNext = (batch != 0) ? false : true; readNext ? ticketStream.read(ticket, this) : true; readNext = true) {
            try {
                // index++ records each signature's position in read order.
                final TicketSignature signature = new TicketSignature(ticket, index++);
                tickets.add(signature);
            } catch (final OutOfMemoryError error) {
                // Dropping both large references before System.gc lets the memory be reclaimed
                // before the error propagates.
                tickets = null; // free memory
                combinations = null; // free memory
                System.gc();
                throw new InternalSystemErrorException(error);
            }
            step();
            // Cancellation only stops the loop when batch is 0.
            if (isCancelRequested() && batch == 0) {
                break;
            }
        }
        ticketStream.close();

    }

    public CombinationTable getIndexMapper() {
        return indexMapper;
    }

    public ArrayList getTickets() {
        return tickets;
    }

    public byte[] getCombinations() {
        return combinations;
    }
}
