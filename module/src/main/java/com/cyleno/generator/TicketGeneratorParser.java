/*
 * Lottery parser step that adds the ticket-generator factory matching the lottery's type to the
 * lottery's lookup content. Jackpot and Keno share one factory, Pick3, Pick4 and PickN share
 * another, and Powerball has its own. Any other type gets no factory, and that is only logged.
 */
package com.cyleno.generator;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.LotteryParser;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.generator.jackpot.JackpotGenerators;
import com.cyleno.generator.pickn.PickNGenerators;
import com.cyleno.generator.powerball.PowerballGenerators;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.w3c.dom.Document;

public final class TicketGeneratorParser extends LotteryParser {

    private TicketGeneratorParser() {
    }

    public static TicketGeneratorParser create() {
        // Holder idiom: the instance is created when Holder is first loaded, on the first create
        // call, and class loading makes that thread-safe.
        return Holder.theInstance;
    }

    public void parse(Document doc, Lookup lkp, InstanceContent content)
            throws UnsupportedLotteryException {
        LotteryDescription ld = lkp.lookup(LotteryDescription.class);
        if (null == ld) {
            // A lookup without a LotteryDescription is left unchanged.
            return;
        }
        if ("Jackpot".equals(ld.getLotteryType()) || "Keno".equals(ld.getLotteryType())) {
            content.add(new JackpotGenerators());
        } else if ("Pick3".equals(ld.getLotteryType()) || "Pick4".equals(ld.getLotteryType())
                || "PickN".equals(ld.getLotteryType())) {
            content.add(new PickNGenerators());
        } else if ("Powerball".equals(ld.getLotteryType())) {
            content.add(new PowerballGenerators());
        } else {
            // An unknown type throws nothing and adds nothing; it only logs at CONFIG.
            Logger.getLogger(TicketGeneratorParser.class.getName()).log(Level.CONFIG,
                    "No TicketGeneratorFactory for lottery type: " + ld.getLotteryType());
        }
    }
    private static class Holder {

        private static final TicketGeneratorParser theInstance = new TicketGeneratorParser();
    }
}
