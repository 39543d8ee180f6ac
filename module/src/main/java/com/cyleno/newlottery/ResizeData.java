/*
 * Records which positions of the current lottery's draw to keep when resizing, and which kept
 * bonus positions are moved into the main numbers. The constructor sizes all three arrays once
 * from the current draw config, and the setters copy into them rather than replacing them.
 * getWnMainCount and getWnBonusCount work out the new draw's counts from these flags. mainCount,
 * taken from the ticket config, is stored separately and is not used in that calculation.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;

import java.util.Arrays;

public final class ResizeData {

    private final boolean[] wnPositions;
    private final boolean[] bonusPositions;
    private final boolean[] mergeBonus;

    private int mainCount;

    public ResizeData() {
        // A current lottery must be set before this object is built.
        TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
        wnPositions = new boolean[wnConfig.getMainNumberCount()];
        Arrays.fill(wnPositions, true);

        bonusPositions = new boolean[wnConfig.getBonusNumberCount()];
        Arrays.fill(bonusPositions, true);

        mergeBonus = new boolean[bonusPositions.length];
        // Every position starts out kept, and no bonus position starts out merged.
        Arrays.fill(mergeBonus, false);

        TicketConfig betConfig = Lottery.getCurrent().getTicketConfig();
        mainCount = betConfig.getMainNumberCount();

    }

    public int getMainCount() {
        return mainCount;
    }

    public void setMainCount(int mainCount) {
        this.mainCount = mainCount;
    }

    /**
     * Returns the internal array, so writes to it change this object directly.
     */
    public boolean[] getWnPositions() {
        return wnPositions;
    }

    public boolean[] getBonusPositions() {
        return bonusPositions;
    }

    public boolean[] getMergedPositions() {
        return mergeBonus;
    }

    public void setWnPositions(boolean[] positions) {
        // Copies exactly as many entries as the existing array holds. A longer source is cut
        // short, and a shorter one makes System.arraycopy throw.
        System.arraycopy(positions, 0, wnPositions, 0,
                wnPositions.length);
    }

    public void setBonusPositions(boolean[] positions) {
        System.arraycopy(positions, 0, bonusPositions, 0,
                bonusPositions.length);
    }

    public void setMergeBonus(boolean[] bonus) {
        System.arraycopy(bonus, 0, mergeBonus, 0,
                mergeBonus.length);
    }

    int getWnMainCount() {
        int res = 0;
        for (boolean b : wnPositions) {
            if (b) {
                res += 1;
            }
        }
        // A bonus position counts as main only when it is both kept and merged. For example, 5
        // kept main positions plus 2 kept bonus positions with one merged gives 6 main and 1
        // bonus.
        for (int i = 0; i < bonusPositions.length; i++) {
            if (bonusPositions[i] && mergeBonus[i]) {
                res += 1;
            }
        }
        return res;
    }

    int getWnBonusCount() {
        int res = 0;
        for (int i = 0; i < bonusPositions.length; i++) {
            // A merged position is never counted as bonus, and a position that is not kept counts
            // toward neither total.
            if (bonusPositions[i] && !mergeBonus[i]) {
                res += 1;
            }
        }
        return res;
    }

}
