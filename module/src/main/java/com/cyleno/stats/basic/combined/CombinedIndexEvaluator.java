/*
 * Combines several index evaluators into one, so a ticket gets a single index made from each
 * sub-evaluator's index. The index works like a number in mixed bases: the first evaluator is the
 * most significant digit, and each digit is weighted by the product of the sizes of the evaluators
 * after it. toIndex builds that number and toValue takes it apart again into a CombinedValue.
 * prepare and finish are passed on to every sub-evaluator in array order.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;

class CombinedIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints = PresentationHints.create();
    /**
     * Array order fixes each evaluator's digit position, with position 0 the most significant.
     */
    private final IndexEvaluator[] evaluators;
    /**
     * Scratch buffer that each toIndex call fills and then reads, so it is reused from one call to
     * the next.
     */
    private final int[] indexes;
    /**
     * Index size of each sub-evaluator, read once here; every weight that getTotalSize returns
     * comes from these values.
     */
    private final int[] sizes;

    public CombinedIndexEvaluator(String displayName, EvaluatorFactory parent, TicketConfig config, int indexSize, IndexEvaluator[] evaluators) {
        super(parent, displayName, config, indexSize);
        this.evaluators = evaluators;
        this.indexes = new int[evaluators.length];
        this.sizes = new int[evaluators.length];
        for( int i=0; i<sizes.length; i++ ) {
            sizes[i] = ApiAccessor.DEFAULT.getIndexSize(evaluators[i]);
        }
        hints.setHint("hint_title", displayName);
    }

    @Override
    public void finish() {
        for( IndexEvaluator e : evaluators ) {
            e.finish();
        }
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        for( IndexEvaluator e : evaluators ) {
            e.prepare(lkp);
        }
    }

    /**
     * Returns -1 as soon as any slot is null or any sub-evaluator rejects the ticket. Example with
     * sizes {2,3} and sub-indexes {1,2}: 1*3 + 2*1 = 5.
     */
    protected int toIndex(TicketNumbers tn) {
        for (int i = 0; i < evaluators.length; i++) {
            IndexEvaluator e = evaluators[i];
            if( null == e ) {
                return -1;
            }
            int index = ApiAccessor.DEFAULT.toIndex(e, tn);
            if( index < 0 ) {
                return -1;
            }
            indexes[i] = index;
        }
        int index = 0;
        for( int i=0; i<indexes.length; i++ ) {
            index += getTotalSize(i) * indexes[i];
        }
        return index;
    }

    /**
     * Peels off digits from most to least significant. Example with sizes {2,3} and index 5: at
     * i=0 the weight is 3, giving digit 1 and remainder 2; at i=1 the weight is 1, giving digit 2.
     * The label becomes the two sub-values joined by " + ".
     */
    protected Comparable toValue(int index) {
        int[] evalIndexes = new int[evaluators.length];
        StringBuilder asString = new StringBuilder();
        for( int i=0; i<evalIndexes.length; i++ ) {
            int totalSize = getTotalSize(i);
            int evalIndex = index / totalSize;
            index = index % totalSize;
            evalIndexes[i] = evalIndex;
            IndexEvaluator eval = evaluators[i];
            // A digit outside its evaluator's size is shown as "n/a" instead of being passed to
            // that evaluator, but it is still kept in the CombinedValue.
            if( evalIndex < 0 || evalIndex >= sizes[i] ) {
                asString.append("n/a");
            } else {
                Comparable val = ApiAccessor.DEFAULT.toValue(eval, evalIndex);
                asString.append(val);
            }
            if( i<evalIndexes.length-1 ) {
                asString.append(" + ");
            }
        }
        return new CombinedValue(evalIndexes, asString.toString());
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }

    /**
     * Product of the sizes after the given position, and 1 for the last position. Example with
     * sizes {2,3,4}: position 0 gives 12, position 1 gives 4 and position 2 gives 1.
     */
    private int getTotalSize(int index) {
        int res = 1;
        for (int i = index + 1; i < sizes.length; i++) {
            res *= sizes[i];
        }
        return res;
    }
}
