package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Instances describe characteristics of tickets in a particular lottery.
 *
 */
public final class TicketConfig {

    private final int minMainNumber;

    private final int maxMainNumber;

    private final int mainCount;

    private final boolean singleMainPool;

    private final int[] minBonusNumbers;

    private final int[] maxBonusNumbers;

    private final boolean numbersAreSorted;
    
    private final String[] bonusPools;
    
    //Separate bonus pools from bonusPools=AAAABBBBCCCDDD -> A, B, C, D (main pool excluded)
    private final List<String> separateBonusPools;
    
    /**
     * Copy of the labels given to the constructor, holding exactly one label per distinct non-main
     * bonus pool id. The main pool never has an entry here.
     */
    private final Map<String, String> bonusPoolId2BonusLabel;
    
    /**
     * -1 matches no valid number, because the constructor rejects negative minimums for both main
     * and bonus numbers.
     */
    protected int maskedNumber = -1;

    /**
     * Set only by makeBonusAsMain. It is not part of equals or hashCode.
     */
    private boolean isBonusAsMain = false;

    /**
     * A non-empty String. Host lotteries can use this String as pool id for
     * main numbers. If the same pool id identifies a main number pool and a
     * bonus number pool in a TicketConfig instance, we talk about a single main
     * pool.
     */
    public static final String SINGLE_MAIN_POOL_ID = "main";
    
    /**
     * Enforces 0 <= min < max for the main range and for every bonus position, mainCount >= 1, and
     * equal lengths for minBonusNumbers, maxBonusNumbers and bonusPools. Every bonus pool id must
     * be non-null and non-empty. Zero bonus positions are allowed.
     */
    TicketConfig(int minMainNumber, int maxMainNumber, int mainCount,
            boolean singleMainPool, int[] minBonusNumbers,
            int[] maxBonusNumbers, String[] bonusPools, 
            final Map<String, String> bonusLabels,
            final boolean numbersAreSorted) {
        
        if (minMainNumber < 0) {
            throw new IllegalArgumentException(
                    "Invalid minMainNumber value: " + minMainNumber);
        }
        if (maxMainNumber <= minMainNumber) {
            throw new IllegalArgumentException(
                    "Invalid maxMainNumber must be greater then minMainNumber: " +
                    maxMainNumber);
        }
        if (mainCount < 1) {
            throw new IllegalArgumentException(
                    "Invalid count of main numbers:: " + mainCount);
        }
        Parameters.notNull("minBonusNumbers", minBonusNumbers);
        Parameters.notNull("maxBonusNumbers", maxBonusNumbers);
        if (maxBonusNumbers.length != minBonusNumbers.length) {
            throw new IllegalArgumentException(
                    "minBonusNumbers and maxBonusNumbers must have equal length.");
        }
        Parameters.notNull("bonusPools", bonusPools);
        if (bonusPools.length != minBonusNumbers.length) {
            throw new IllegalArgumentException(
                    "bonusPools and minBonusNumbers must have equal length");
        }
        Parameters.notNull("bonusLabels", bonusLabels);
        // Later code calls equals on these ids without a null check, so null and empty ids are
        // rejected here.
        for (int i = 0; i < bonusPools.length; i++) {
            Parameters.notNull("bonusPools[" + i + "]", bonusPools[i]);
            if (bonusPools[i].length() == 0) {
                throw new IllegalArgumentException(
                        "bonusPools value cannot be empty: " + i);
            }
        }
        for (int i = 0; i < minBonusNumbers.length; i++) {
            if (minBonusNumbers[i] < 0) {
                throw new IllegalArgumentException(
                        "minBonusNumber value cannot be negative: " + i);
            }
            if (maxBonusNumbers[i] <= minBonusNumbers[i]) {
                throw new IllegalArgumentException(
                        "maxBonusNumber must be greater than minBonusNumber: " +
                        i);
            }
        }
        this.minMainNumber = minMainNumber;
        this.maxMainNumber = maxMainNumber;
        this.mainCount = mainCount;
        this.singleMainPool = singleMainPool;
        // The arrays are copied so that callers cannot change a config after it has been
        // validated.
        this.minBonusNumbers = new int[minBonusNumbers.length];
        System.arraycopy(minBonusNumbers, 0, this.minBonusNumbers, 0,
                minBonusNumbers.length);
        this.maxBonusNumbers = new int[maxBonusNumbers.length];
        System.arraycopy(maxBonusNumbers, 0, this.maxBonusNumbers, 0,
                maxBonusNumbers.length);
        this.numbersAreSorted = numbersAreSorted;
        this.bonusPools = new String[bonusPools.length];
        System.arraycopy(bonusPools, 0, this.bonusPools, 0, bonusPools.length);
        // Distinct non-main pool ids are kept in order of first appearance. For example, pools
        // {main, A, A, B} give [A, B].
        separateBonusPools = new ArrayList<String>(bonusPools.length);
        for (String poolId : bonusPools) {
            if (!SINGLE_MAIN_POOL_ID.equals(poolId) && !separateBonusPools.contains(poolId)) {
                separateBonusPools.add(poolId);
                if (null == bonusLabels.get(poolId)) {
                    throw new IllegalArgumentException(
                            "No bonus label for pool id: " + poolId);
                }
            }
        }
        // The label map must hold exactly the labels needed. An extra key, including one for
        // "main", makes the sizes differ and is rejected.
        if (bonusLabels.size() != separateBonusPools.size()) {
            throw new IllegalArgumentException(separateBonusPools.size() +
                    " bonus labels expected, " + bonusLabels.size() +
                    " bonus labels received.");
        }
        bonusPoolId2BonusLabel = new HashMap<String, String>(bonusLabels);
    }
    
    
    /**
     * Counts bonus numbers taken from the pool identified by the <code>poolId</code>
     * @param poolId
     * @return 
     */
    public int getBonusNumberCount(final String poolId) {
        // Returns 0 for an unknown or null poolId, because no stored id equals it.
        int res = 0;
        for (String id : bonusPools) {
            if (id.equals(poolId)) {
                res++;
            }
        }
        return res;
        
    }
    
    /**
     * Returns the count of main numbers in each bet.
     * @return A number greater than or equal to 1.
     */
    public int getMainNumberCount() {
        return mainCount;
    }
    
    /**
     * Returns the count of bonus numbers in each bet.
     */
    public int getBonusNumberCount() {
        return bonusPools.length;
    }

    /**
     * Returns minMainNumber value set in the lottery cfg
     * @return int value
     */
    public int getMinNumber() {
        return minMainNumber;
    }

    /**
     * Returns maxMainNumber value set in the lottery cfg
     * @return int value
     */
    public int getMaxNumber() {
        return maxMainNumber;
    }

    /**
     * Returns the number range.
     * This is equal to <code>maxNumber - minNumber + 1</code>
     * @return number range
     */
    public int getNumberRange() {
        // For example, min 1 and max 49 give a range of 49.
        return maxMainNumber - minMainNumber + 1;
    }
    
    /**
     * Returns min value for a bonus number supposed to occupy position
     * <code>bonusPosition</code> in a ticket.
     * @param bonusPosition Non-negative a number less the value
     * returned by <code>getBonusNumberCount()</code>.
     * @return minimum
     * @see getBonusNumberCount
     */
    public int getMinBonus(int bonusPosition) {
        if (bonusPosition < 0 || bonusPosition >= minBonusNumbers.length) {
            throw new IllegalArgumentException(
                    "Invalid bonus number position: " + bonusPosition);
        }
        return minBonusNumbers[bonusPosition];
    }

    /**
     * Returns max value for a bonus number supposed to occupy position
     * <code>bonusPosition</code> in a ticket.
     * @param bonusPosition
     */
    public int getMaxBonus(int bonusPosition) {
        if (bonusPosition < 0 || bonusPosition >= maxBonusNumbers.length) {
            throw new IllegalArgumentException(
                    "Invalid bonus number position: " + bonusPosition);
        }
        return maxBonusNumbers[bonusPosition];
    }

    /**
     * Returns the bonus pool id for the bonus position <code>bonusPosition</code>.
     */
    public String getBonusNumberPoolId(int bonusPosition) {
        if (bonusPosition < 0 || bonusPosition >= bonusPools.length) {
            throw new IllegalArgumentException(
                    "Invalid bonus number position: " + bonusPosition);
        }
        return bonusPools[bonusPosition];
    }
 
    /**
     * Returns the label of the pool <code>poolId</code> from which bonus
     * numbers are chosen.
     */
    public String getBonusPoolLabel(String poolId) {
        Parameters.notNull("poolId", poolId);
        // The main pool label comes from the resource bundle, since the label map never holds
        // "main".
        if (SINGLE_MAIN_POOL_ID.equals(poolId)) 
            return NbBundle.getMessage(TicketConfig.class, "DefaultBonusPoolLabel");
        // Returns null for a pool id that no bonus position uses.
        return bonusPoolId2BonusLabel.get(poolId);
    }
    
    /**
     * Returns the poolId from which main numbers are chosen.
     * If <code>isSingleMainPool()</code> returns true numbers of each tickets
     * are taken from the pool identified by the returned poolId. If 
     * <code>isSingleMainPool()</code> does not return true, main numbers can
     * be asumed to be chosen from a separate pool. And in that case the
     * returned value will be <code>SINGLE_MAIN_POOL_ID + mainPosition</code>.
     * @param mainPosition
     * @return A non-empty string.
     */
    public String getMainNumberPoolId(int mainPosition) {
        if (mainPosition < 0 || mainPosition >= getMainNumberCount()) {
            throw new IllegalArgumentException(String.valueOf(mainPosition));
        }
        // For example, with separate pools, position 2 gives "main2".
        if (isSingleMainPool()) 
            return SINGLE_MAIN_POOL_ID;
        return SINGLE_MAIN_POOL_ID + mainPosition;     
    }
    
    /**
     * Returns true if numbers of tickets are sorted according to their
     * order in the pool.
     * @return 
     */
    public boolean numbersAreSorted() {
        return numbersAreSorted;
    }
    
    /**
     * Determines whether all main numbers are taken from the same number pool.
     * @return
     */
    public boolean isSingleMainPool() {
        return singleMainPool;
    }
    
    /**
     * Returns the list of distinct pool ids for bonus numbers.
     * @return
     */
    public List<String> getSeparateBonusPoolIds() {
        // This is a read-only view. The backing list is not changed after construction.
        return Collections.unmodifiableList(separateBonusPools);
    }
    
    /**
     * Returns minimum possible value for bonus number.
     * @param bonusPoolId The id of the pool from which number is chosen.
     */
    public int getMinBonus(String bonusPoolId) {
        // When a pool id occurs at several positions, the limits of its first position are used.
        int bonusIndex = poolId2BonusIndex(bonusPoolId);
        if (bonusIndex < 0)
            throw new IllegalArgumentException("Invalid bonus number pool id: " + bonusPoolId);
        return getMinBonus(bonusIndex);
    }

    /**
     * Returns maximum possible value for bonus number.
     * @param bonusPoolId The id of the pool from which number is chosen.
     */
    public int getMaxBonus(String bonusPoolId) {
        int bonusIndex = poolId2BonusIndex(bonusPoolId);
        if (bonusIndex < 0)
            throw new IllegalArgumentException("Invalid bonus number pool id: " + bonusPoolId);
        return getMaxBonus(bonusIndex);
    }

    /**
     * Determines whether this configuration is compatible with the
     * given configuration <code>cfg</code>.
     * Compatible configurations have the same main pool type, the same number
     * of main and bonus numbers and the same bonus pools, and the number
     * ranges of <code>cfg</code> cover the ranges of this configuration.
     * No null is accepted as parameter value.
     * @param cfg A configuration.
     * @return
     */
    boolean isCompatibleWith(TicketConfig cfg) {
        // cfg must not be null. Unlike isEqualTo, numbersAreSorted is not compared here, while the
        // main and bonus ranges of cfg only have to contain ours.
        if (cfg.isSingleMainPool() != isSingleMainPool()) 
            return false;
        if (cfg.getMainNumberCount() != getMainNumberCount()) 
            return false;
        if (cfg.getMinNumber() > getMinNumber()) 
            return false;
        if (cfg.getMaxNumber() < getMaxNumber()) 
            return false;
        if (cfg.getBonusNumberCount() != getBonusNumberCount()) 
            return false;
        for (int i = 0; i < getBonusNumberCount(); i++) {
            if (cfg.getMinBonus(i) > getMinBonus(i)) 
                return false;
            if (cfg.getMaxBonus(i) < getMaxBonus(i)) 
                return false;
            if (!cfg.getBonusNumberPoolId(i).equals(getBonusNumberPoolId(i))) 
                return false;
        }
        return true;
    }
    
    /**
     * Returns <code>true</code> if this object and <code>cfg</code> represent
     * the same characteristics.
     * @param cfg
     * @return
     */
    boolean isEqualTo(TicketConfig cfg) {
        // Labels and the masked number are not compared.
        if (cfg.isSingleMainPool() != isSingleMainPool()) 
            return false;
        if (cfg.numbersAreSorted() != numbersAreSorted()) 
            return false;
        if (cfg.getMainNumberCount() != getMainNumberCount()) 
            return false;
        if (cfg.getMinNumber() != getMinNumber())
            return false;
        if (cfg.getMaxNumber() != getMaxNumber()) 
            return false;
        if (cfg.getBonusNumberCount() != getBonusNumberCount()) 
            return false;
        for (int i = 0; i < getBonusNumberCount(); i++) {
            if (cfg.getMinBonus(i) != getMinBonus(i)) 
                return false;
            if (cfg.getMaxBonus(i) != getMaxBonus(i)) 
                return false;
            if (!cfg.getBonusNumberPoolId(i).equals(getBonusNumberPoolId(i))) 
                return  false;
        }
        return true;
    }
    
    /**
     * Returns the index of the given bonus pool or -1 if not found.
     * @param poolId
     */
    int poolId2BonusIndex(String poolId) {
        for (int i = 0; i < bonusPools.length; i++) {
            if (bonusPools[i].equals(poolId)) 
                return i;
        }
        return -1;
    }
    
    /**
     * Marks a number as masked.
     * @param n
     */
    void setMaskedNumber(int n) {
        // No range check is made, so any value is stored as given.
        this.maskedNumber = n;
    }
    
    public int getMaskedNumber() {
        return maskedNumber;
    }
    
    public boolean isMaskedNumber(int n) {
        return n == maskedNumber;
    }
    
    /**
     * Constructs a bonus as main TicketConfig.
     * @return A TicketConfig instance in which the leading bonus numbers taken
     * from the main pool are counted as main numbers.
     */
    TicketConfig makeBonusAsMain() {
        // Only the leading run of "main" bonus pools moves into the main count. For example, pools
        // {main, main, A} with mainCount 5 give mainCount 7 and bonus pools {A}. With no leading
        // "main" pool, the result has the same layout with only the flag set.
        int mainBonusCount = 0;
        for (int i = 0; i < bonusPools.length && SINGLE_MAIN_POOL_ID.equals(bonusPools[i]); i++) 
            mainBonusCount++;
        int newMainCount = mainCount + mainBonusCount;
        int[] newMinBonus = new int[minBonusNumbers.length - mainBonusCount];
        int[] newMaxBonus = new int[newMinBonus.length];
        String[] newPools = new String[newMinBonus.length];
        System.arraycopy(minBonusNumbers, mainBonusCount, newMinBonus, 0, newMinBonus.length);
        System.arraycopy(maxBonusNumbers, mainBonusCount, newMaxBonus, 0, newMinBonus.length);
        System.arraycopy(bonusPools, mainBonusCount, newPools, 0, newMinBonus.length);
        // The same labels stay valid, because removing "main" positions leaves the set of distinct
        // non-main pools unchanged.
        TicketConfig res = new TicketConfig(minMainNumber, maxMainNumber, newMainCount, 
                singleMainPool, newMinBonus, newMaxBonus, newPools, bonusPoolId2BonusLabel, numbersAreSorted);
        // Set after construction, because the constructor has no parameter for it.
        res.isBonusAsMain = true;
        return res;
    }
    
    boolean isBonusAsMain() {
        return isBonusAsMain;
    }
    
    /**
     * Returns true if there is at least one bonus number taken from the main
     * pool and all such bonus numbers precede bonus numbers of other pools,
     * false otherwise.
     */
    boolean isBonusAsMainSupported() {
        // With no bonus numbers there is nothing to count as main.
        if (getBonusNumberCount() == 0) 
            return false;
        boolean wasDifferentPool = false;
        boolean hasMainBonus = false;
        for (int i = 0; i < getBonusNumberCount(); i++) {
            if (SINGLE_MAIN_POOL_ID.equals(getBonusNumberPoolId(i))) {
                if (wasDifferentPool)
                    return false;
                else 
                    hasMainBonus = true;
            } else
                wasDifferentPool = true;
        }
        return hasMainBonus;
    }

    /**
     * Takes the largest of the main maximum and every bonus maximum.
     */
    int getHighestPossibleNumber() {
        int res = getMaxNumber();
        for (int max : maxBonusNumbers) {
            if (max > res)
                res = max;
        }
        return res;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Compares ranges, counts, sort flag and pool ids. maskedNumber, isBonusAsMain and labels
        // are ignored, so configs that differ only in those are equal.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TicketConfig other = (TicketConfig) obj;
        if (this.mainCount != other.mainCount) {
            return false;
        }
        if (this.singleMainPool != other.singleMainPool) {
            return false;
        }
        if (this.minMainNumber != other.minMainNumber) {
            return false;
        }
        if (this.maxMainNumber != other.maxMainNumber) {
            return false;
        }
        if (this.minBonusNumbers.length != other.minBonusNumbers.length) {
            return false;
        }
        for (int i = 0; i < this.minBonusNumbers.length; i++) {
            if (this.minBonusNumbers[i] != other.minBonusNumbers[i]) {
                return false;
            }
        }
        if (this.maxBonusNumbers.length != other.maxBonusNumbers.length) {
            return false;
        }
        for (int i = 0; i < this.maxBonusNumbers.length; i++) {
            if (this.maxBonusNumbers[i] != other.maxBonusNumbers[i]) {
                return false;
            }
        }
        if (this.numbersAreSorted != other.numbersAreSorted) {
            return false;
        }
        if (this.bonusPools.length != other.bonusPools.length) {
            return false;
        }
        for (int i = 0; i < this.bonusPools.length; i++) {
            if (!(this.bonusPools[i].equals(other.bonusPools[i]))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, keeping the two consistent. Integer
        // overflow simply wraps.
        int hash = 7;
        hash = 37 * hash + this.minMainNumber;
        hash = 37 * hash + this.maxMainNumber;
        hash = 37 * hash + this.mainCount;
        hash = 37 * hash + (this.singleMainPool ? 1 : 0);
        hash = 37 * hash + this.minBonusNumbers.length;
        for (int n : minBonusNumbers) {
            hash = 37 * hash + n;
        }
        hash = 37 * hash + this.maxBonusNumbers.length;
        for (int n : maxBonusNumbers) {
            hash = 37 * hash + n;
        }
        hash = 37 * hash + (this.numbersAreSorted ? 1 : 0);
        hash = 37 * hash + bonusPools.length;
        for (String s : bonusPools) {
            hash = 37 * hash + s.hashCode();
        }
        return hash;
    }
}
