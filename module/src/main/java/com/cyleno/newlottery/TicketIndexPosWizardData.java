/*
 * Turns the current lottery into a "PickN" game whose positions hold the decimal digits of each
 * draw's ticket index. convert() builds the winning and bet configurations as digit positions 0 to
 * 9, unsorted, with no bonus numbers, and resets the panels. convert(List) then maps each old draw
 * to its index through TicketIndexCalculator and spreads the digits over those positions. It sizes
 * its output from getWnConfig(), so convert() must run first.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.ui.support.TicketIndexCalculator;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.NbBundle;

public class TicketIndexPosWizardData extends LotteryData {

    public void convert() {
        TicketConfig wnTicketConfig = Lottery.getCurrent().getDrawConfig();
        // The position count is the digit count of the largest index plus one. Example: a maximum
        // index of 999 gives "1000", so 4 positions.
        int posCount = String.valueOf(TicketIndexCalculator.getMaxIndex(wnTicketConfig) + 1L).length();
        String type = "PickN";
        int newKind = LotteryData.type2kind(type);
        setLotteryType(type);
        setKind(newKind);
        TicketData wnData = getWnConfig();
        wnData.resetToDefaults("PickN");
        wnData.setMainCount(posCount);
        RangeData mainRange = new RangeData();
        mainRange.setMinNumber(0);
        mainRange.setMaxNumber(9);
        // Each position holds one digit and is its own pool, with sorting off, so the digit order
        // of the index is kept.
        mainRange.setSinglePool(false);
        wnData.setMainRange(mainRange);
        wnData.setSortNumbers(false);
        wnData.setBonusCount(0);

        TicketData betData = getBetConfig();
        betData.resetToDefaults("PickN");
        mainRange = new RangeData();
        mainRange.setMinNumber(0);
        mainRange.setMaxNumber(9);
        mainRange.setSinglePool(false);
        betData.setMainRange(mainRange);
        betData.setSortNumbers(false);
        betData.setMainCount(posCount);
        betData.setBonusCount(0);
        description.setName(Lottery.getCurrent().getDisplayName() + " "
                + NbBundle.getMessage(TicketIndexPosWizardData.class, "Lbl_TicketIndexPos"));
        scheduleConfig = DrawScheduleData.createFrom(Lottery.getCurrent());

        panelConfig.resetToDefaults(type);
    }

    public List<Draw> convert(List<Draw> originalDraws) {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        TicketConfig currentWnConfig = getWnConfig().getTicketConfig();
        ByteTicketFactoryImpl byteFactory = new ByteTicketFactoryImpl(currentWnConfig);
        TicketFactory ticketFactory = Accessor.DEFAULT.createTicketFactory(byteFactory);
        DrawFactory drawFactory = WnAccessor.DEFAULT.createDrawFactory(ticketFactory);
        // Built from the current lottery's draw configuration, the layout of the draws being
        // converted.
        TicketIndexCalculator calculator = TicketIndexCalculator.create(Lottery.getCurrent().getDrawConfig());

        int[] newMainNumbers = new int[currentWnConfig.getMainNumberCount()];
        // Empty because the new layout has no bonus numbers.
        int[] newBonusNumbers = new int[0];
        int[] oldMainNumbers = new int[wn.getDrawConfig().getMainNumberCount()];
        int[] oldBonusNumbers = new int[wn.getDrawConfig().getBonusNumberCount()];

        ArrayList<Draw> res = new ArrayList<Draw>(originalDraws.size());
        for (Draw d : originalDraws) {
            DrawDate date = d.getDate();
            oldMainNumbers = d.getNumbers(oldMainNumbers);
            oldBonusNumbers = d.getBonuses(oldBonusNumbers);
            // Cleared for every draw so that a shorter index is padded with leading zeros.
            Arrays.fill(newMainNumbers, 0);
            // The plus one matches the plus one used for the position count. Example: index 41
            // becomes 42, which with 4 positions gives 0,0,4,2.
            long ticketIndex = calculator.toIndex(oldMainNumbers) + 1L;
            String strIndex = String.valueOf(ticketIndex);
            // digits of the index fill the positions from the right
            for (int i = 0; i < strIndex.length() && i < newMainNumbers.length; i++) {
                int num = strIndex.charAt(strIndex.length() - 1 - i) - '0';
                newMainNumbers[newMainNumbers.length - i - 1] = num;
            }
            Draw newDraw = drawFactory.createDraw(date, newMainNumbers, newBonusNumbers);
            res.add(newDraw);
        }

        return res;
    }
}
