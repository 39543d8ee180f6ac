/*
 * Builds a reduced lottery definition from the current lottery's winning-number layout and the
 * position choices held in a ResizeData, then rewrites past draws into that smaller layout.
 * resize() picks the new type and kind and fills the inherited winning and bet TicketData, name,
 * schedule and panel settings. convert(List) sizes its arrays from
 * getWnConfig().getTicketConfig(), so it relies on resize() having run first with the same
 * ResizeData selections. Main positions are copied in order, and bonus positions flagged as merged
 * are appended to the main numbers instead of kept as bonuses.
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
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.NbBundle;

public class ResizeLotteryData extends LotteryData {
    /**
     * Final and handed out by getResizeData(), so callers set the kept, bonus and merged positions
     * on this instance before calling resize() and convert().
     */
    private final ResizeData resizeData = new ResizeData();

    public ResizeData getResizeData() {
        return resizeData;
    }

    /**
     * Only kinds 1 and 2 can change type here; any other kind keeps its kind and is rebuilt as
     * "Jackpot".
     */
    public void resize() {
        TicketConfig wnTicketConfig = Lottery.getCurrent().getDrawConfig();
        int currentKind = LotteryData.type2kind(Lottery.getCurrent().getType());
        int newKind = currentKind;
        String type = "Jackpot";
        if (currentKind == 1) {
            // a separate bonus pool is kept only if one of its positions is still selected
            boolean hasPowerball = false;
            boolean[] bonuses = resizeData.getBonusPositions();
            for (int i = 0; i < bonuses.length; i++) {
                if (bonuses[i] && !"main".equals(wnTicketConfig.getBonusNumberPoolId(i))) {
                    hasPowerball = true;
                    break;
                }
            }
            if (!hasPowerball) {
                newKind = 0;
                // Example: keeping 10 bet numbers out of 20 drawn gives 10 < 20 and so "Keno";
                // equal counts give "Jackpot".
                if (resizeData.getMainCount() < resizeData.getWnMainCount()) {
                    type = "Keno";
                } else {
                    type = "Jackpot";
                }
            } else {
                type = "Powerball";
            }
        } else if (currentKind == 2) {
            // the type follows the number of remaining positions
            int mainCount = resizeData.getWnMainCount();
            // Example: one remaining position turns the pick game into kind 0 "Jackpot"; 3 or 4
            // keep kind 2 as Pick3 or Pick4; 2, 5 or more become "PickN".
            if (mainCount == 1) {
                newKind = 0;
                type = "Jackpot";
            } else if (mainCount == 3) {
                type = "Pick3";
            } else if (mainCount == 4) {
                type = "Pick4";
            } else {
                type = "PickN";
            }
        }
        // reset to defaults
        setLotteryType(type);
        setKind(newKind);
        TicketData wnData = getWnConfig();
        // TicketData.resetToDefaults also empties the bonus ranges and the matching list, so the
        // winning ticket ends up with no matching rules; only the fields set below are taken from
        // the current lottery.
        wnData.resetToDefaults(Lottery.getCurrent().getType());
        wnData.setMainCount(resizeData.getWnMainCount());
        RangeData mainRange = new RangeData();
        mainRange.setMinNumber(wnTicketConfig.getMinNumber());
        mainRange.setMaxNumber(wnTicketConfig.getMaxNumber());
        mainRange.setSinglePool(newKind != 2);// kind 2 doesn't use "single pool"
        wnData.setMainRange(mainRange);
        wnData.setSortNumbers(wnTicketConfig.numbersAreSorted());
        wnData.setBonusCount(resizeData.getWnBonusCount());
        boolean[] bonuses = resizeData.getBonusPositions();
        List<RangeData> bonusRanges = new ArrayList<RangeData>(bonuses.length);
        for (int i = 0; i < bonuses.length; i++) {
            // Merged positions become main numbers in convert(), so only selected, unmerged bonus
            // positions get a range here, including those whose pool id is "main".
            if (bonuses[i] && !resizeData.getMergedPositions()[i]) {
                RangeData rangeData = new RangeData();
                rangeData.setMinNumber(wnTicketConfig.getMinBonus(i));
                rangeData.setMaxNumber(wnTicketConfig.getMaxBonus(i));
                rangeData.setPoolId(wnTicketConfig.getBonusNumberPoolId(i));
                rangeData.setLabel(wnTicketConfig.getBonusPoolLabel(wnTicketConfig.getBonusNumberPoolId(i)));
                bonusRanges.add(rangeData);
            }
        }
        wnData.setBonusRanges(bonusRanges);
        TicketData betData = getBetConfig();
        betData.resetToDefaults(Lottery.getCurrent().getType());
        mainRange = new RangeData();
        mainRange.setMinNumber(wnTicketConfig.getMinNumber());
        mainRange.setMaxNumber(wnTicketConfig.getMaxNumber());
        mainRange.setSinglePool(newKind != 2);// kind 2 doesn't use "single pool"
        betData.setMainRange(mainRange);
        betData.setSortNumbers(wnTicketConfig.numbersAreSorted());
        betData.setMainCount(resizeData.getMainCount());
        int betBonus = 0;
        bonusRanges = new ArrayList<RangeData>(10);
        for (int i = 0; i < resizeData.getBonusPositions().length; i++) {
            if (resizeData.getBonusPositions()[i] && !resizeData.getMergedPositions()[i]) {
                String poolId = wnTicketConfig.getBonusNumberPoolId(i);
                // The bet ticket leaves out bonus positions drawn from the main pool, so its bonus
                // count can be lower than the winning ticket's.
                if (!"main".equals(poolId)) {
                    betBonus++;
                    RangeData rangeData = new RangeData();
                    rangeData.setMinNumber(wnTicketConfig.getMinBonus(i));
                    rangeData.setMaxNumber(wnTicketConfig.getMaxBonus(i));
                    rangeData.setPoolId(wnTicketConfig.getBonusNumberPoolId(i));
                    rangeData.setLabel(wnTicketConfig.getBonusPoolLabel(wnTicketConfig.getBonusNumberPoolId(i)));
                    bonusRanges.add(rangeData);
                }
            }
        }
        betData.setBonusCount(betBonus);
        betData.setBonusRanges(bonusRanges);
        description.setName(Lottery.getCurrent().getDisplayName() + " " + NbBundle.getMessage(ResizeLotteryData.class, "Lbl_Resized"));
        scheduleConfig = DrawScheduleData.createFrom(Lottery.getCurrent());
        // Leaving kind 2 for kind 0, or ending in kind 2, resets the panels for the new type;
        // otherwise the current panels are copied and trimmed.
        if ((currentKind == 2 && newKind == 0) || (newKind == 2)) {
            panelConfig.resetToDefaults(type);
        } else {
            TicketConfig newWnConfig = wnData.getTicketConfig();
            // take the current panels and drop those of pools that no longer exist
            panelConfig = PanelData.createFrom(Lottery.getCurrent());
            for (SinglePanelData panelData : panelConfig.getBonusPanels()) {
                // Compared against the separate bonus pools of the new winning configuration built
                // just above, not the current lottery's.
                if (!newWnConfig.getSeparateBonusPoolIds().contains(panelData.getPoolId())) {
                    panelConfig.removePanel(panelData.getPoolId());
                }
            }
        }
    }

    /**
     * Example: kept main positions T,F,T,T,F,T, one bonus position selected and merged; old main
     * 3,7,12,20,33,41 and bonus 9 give 3,12,20,41,9, sorted to 3,9,12,20,41 with no bonus left.
     * The count of kept plus merged positions must match the new main count.
     */
    public List<Draw> convert(List<Draw> originalDraws) {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        TicketConfig currentWnConfig = getWnConfig().getTicketConfig();
        ByteTicketFactoryImpl byteFactory = new ByteTicketFactoryImpl(currentWnConfig);
        TicketFactory ticketFactory = Accessor.DEFAULT.createTicketFactory(byteFactory);
        DrawFactory drawFactory = WnAccessor.DEFAULT.createDrawFactory(ticketFactory);
        int[] newMainNumbers = new int[currentWnConfig.getMainNumberCount()];
        int[] newBonusNumbers = new int[currentWnConfig.getBonusNumberCount()];
        int[] oldMainNumbers = new int[wn.getDrawConfig().getMainNumberCount()];
        int[] oldBonusNumbers = new int[wn.getDrawConfig().getBonusNumberCount()];
        boolean[] mainPositions = resizeData.getWnPositions();
        boolean[] bonusPositions = resizeData.getBonusPositions();
        boolean[] mergedPositions = resizeData.getMergedPositions();
        ArrayList<Draw> res = new ArrayList<Draw>(originalDraws.size());
        for (Draw d : originalDraws) {
            DrawDate date = d.getDate();
            // Reassigned so that whatever array getNumbers returns is used here and passed again
            // for the next draw.
            oldMainNumbers = d.getNumbers(oldMainNumbers);
            oldBonusNumbers = d.getBonuses(oldBonusNumbers);
            int index = 0;
            for (int i = 0; i < mainPositions.length; i++) {
                if (mainPositions[i]) {
                    newMainNumbers[index++] = oldMainNumbers[i];
                }
            }
            for (int i = 0; i < bonusPositions.length; i++) {
                if (bonusPositions[i] && mergedPositions[i]) {
                    newMainNumbers[index++] = oldBonusNumbers[i];
                }
            }
            if (currentWnConfig.numbersAreSorted()) {
                Arrays.sort(newMainNumbers);
            }
            index = 0;
            for (int i = 0; i < bonusPositions.length; i++) {
                if (bonusPositions[i] && !mergedPositions[i]) {
                    newBonusNumbers[index++] = oldBonusNumbers[i];
                }
            }
            Draw newDraw = drawFactory.createDraw(date, newMainNumbers, newBonusNumbers);
            res.add(newDraw);
        }
        return res;
    }
}
