package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.SumHistory;
import com.cyleno.history.api.TicketSumHistory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * For a ticket, how many history levels have an odd sum (the others have an even one): a drawn
 * ticket with the sums after its draw, any other ticket with the sums it gives as the next draw.
 */
class OddEvenSumIndexEvaluator extends IndexEvaluator {
    private TicketSumHistory history;
    private HistoryCalculator hc;
    private DrawAccessor drawAccessor;

    public OddEvenSumIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int indexSize) {
        super(factory, NbBundle.getMessage(OddEvenSumIndexEvaluator.class, "LBL_OddEvenSumIndexEvaluator"), config, indexSize);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
        hc = HistoryCalculator.create(drawAccessor, Settings.getCurrent());
        history = hc.getLatestSums();
    }

    protected int toIndex(TicketNumbers tn) {
        int index = drawAccessor.indexOf(tn);
        SumHistory sh = history;
        if (index < 0) {
            history.setTicket(tn);
        } else {
            sh = hc.getSums(index);
        }
        int odd = 0;
        for (int i = 0; i < sh.getDepth(); i++) {
            odd += sh.getSum(i) % 2;
        }
        return odd;
    }

    protected Comparable toValue(int valueIndex) {
        return valueIndex;
    }

    public void finish() {
        hc = null;
        history = null;
    }
}
