/*
 * Puts the number at one ticket position into consecutive bands of width range, numbered from 0.
 * Bands are upper-inclusive, so a multiple of range stays in the lower band. toValue turns a band
 * index back into a pair holding the band's first and last number. The first band is widened to
 * start at the configuration's minimum number, and the last band to end at its maximum.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import org.openide.util.NbBundle;

class NumberRangeIndexEvaluator extends IndexEvaluator {
    private final PresentationHints hints=PresentationHints.create();
    private final int position;
    private final int range;
    private final int minNumber;
    private final int maxNumber;

    public NumberRangeIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int position, int range, int indexSize) {
        super(factory, NbBundle.getMessage(NumberRangeIndexEvaluator.class, "LBL_NumberRangeIndexEvaluator", position+1, range),
                config, indexSize);
        this.position=position;
        this.range=range;
        minNumber=config.getMinNumber();
        maxNumber=config.getMaxNumber();
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        if (tn.isMaskedAt(position)) return -1;
        int num=tn.getNumberAt(position);
        // With range 10: 5 gives 0, 10 gives 1 and is then lowered to 0, 11 gives 1, and 20 ends
        // in band 1.
        int index=num/range;
        // The check index>0 keeps the number 0 in band 0 instead of letting it drop to -1.
        if (index>0 && (num%range)==0) index--;
        return index;
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // With range 10, index 1 yields the pair 11 and 20. Index 0 starts at the configuration's
        // minimum, and the last index ends at its maximum.
        int num1=valueIndex==0?minNumber:(valueIndex*range+1);
        int num2=valueIndex==getIndexSize()-1?maxNumber:((valueIndex+1)*range);
        return ValueSupport.pair(num1, num2);
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }

}
