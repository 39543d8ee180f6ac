/*
 * Holds the lowest and highest number of one range, either the main range or a bonus pool, and
 * writes it as a main-range or bonus-range element. A null poolId marks the main range.
 * createMainRange leaves it null and createBonusFrom sets it. The main range writes the
 * single-pool flag, while a bonus range writes its pool id and, where present, its label.
 * resetToDefaults picks the bounds from the lottery type.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.NbBundle;

public class RangeData extends AbstractConfigData {

    private int minNumber;
    private int maxNumber;
    // for main only
    private boolean singlePool;
    // for bonus only
    private String label;
    private String poolId;

    static RangeData createMainRange(TicketConfig config) {
        RangeData res = new RangeData();
        res.minNumber = config.getMinNumber();
        res.maxNumber = config.getMaxNumber();
        res.singlePool = config.isSingleMainPool();
        return res;
    }

    static RangeData createBonusFrom(TicketConfig config, String poolId) {
        RangeData res = new RangeData();
        res.minNumber = config.getMinBonus(poolId);
        res.maxNumber = config.getMaxBonus(poolId);
        res.label = config.getBonusPoolLabel(poolId);
        res.poolId = poolId;
        return res;
    }

    @Override
    public String getXMLFragment() {
        StringBuilder buffer = new StringBuilder();
        // The kind of range is decided only by poolId being null, so calling setPoolId(null) makes
        // a bonus range write as the main range.
        String tag = null == poolId ? "main-range" : "bonus-range";
        buffer.append(openTag(tag, 3));
        buffer.append(attribute("min", String.valueOf(minNumber)));
        buffer.append(attribute("max", String.valueOf(maxNumber)));
        if (null == poolId) {
            // single-pool is only written for the main range
            buffer.append(attribute("single-pool", singlePool?"true":"false"));
        } else {
            buffer.append(attribute("pool", poolId));
            // The label is left out when it is null, or when the pool id is "main", even though
            // the tag is still bonus-range.
            if (null != label && !"main".equals(poolId)) {
                buffer.append(attribute("label", label));
            }
        }
        buffer.append(closeTag());
        return buffer.toString();
    }

    @Override
    public void resetToDefaults(String lotteryType) {
        // The general default is 1 to 49 in one pool. Keno widens this to 1 to 80, and pick types
        // use digits 0 to 9 with singlePool false.
        minNumber = 1;
        maxNumber = 49;
        singlePool = true;
        if (isKeno(lotteryType)) {
            maxNumber = 80;
        } else if (isPickX(lotteryType)) {
            minNumber = 0;
            maxNumber = 9;
            singlePool = false;
        }
        // The label is set even for a main range. getXMLFragment writes it only when a pool id is
        // present.
        label = NbBundle.getMessage(RangeData.class, "Lbl_BONUS");
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
    }

     public String getPoolId() {
        return poolId;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public boolean isSinglePool() {
        return singlePool;
    }

    public void setSinglePool(boolean singlePool) {
        this.singlePool = singlePool;
    }

}
