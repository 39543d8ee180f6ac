package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Configuration for one kind of ticket. This class is the information holder
 * for configuration properties used by tickets.
 */
public final class TicketConfig
{
    /**
     * Minimum value for main numbers of a ticket.
     */
    private final int minMainNumber;

    /**
     * Inclusive upper bound; the constructor requires it to be strictly above minMainNumber.
     */
    private final int maxMainNumber;

    private final int mainCount;

    private final boolean singleMainPool;

    /**
     * Indexed by bonus position and parallel to maxBonusNumbers and bonusPools; all three have the
     * same length.
     */
    private final int[] minBonusNumbers;

    private final int[] maxBonusNumbers;

    private final boolean numbersAreSorted;

    /**
     * Pool id per bonus position; SINGLE_MAIN_POOL_ID means the bonus comes from the main pool.
     * Ids may repeat.
     */
    private final String[] bonusPools;

    /**
     * Distinct ids other than SINGLE_MAIN_POOL_ID, in order of first appearance in bonusPools.
     */
    private final List<String> separateBonusPools;

    private final Map<String, String> bonusPoolId2BonusLabel;

    private final boolean isDrawConfig;

    /**
     * Not final and not part of equals or hashCode; -1 until setMaskedNumber is called.
     */
    protected int maskedNumber = -1;

    /**
     * Set only on configs returned by makeBonusAsMain.
     */
    private boolean isBonusAsMain = false;

    public static final String SINGLE_MAIN_POOL_ID = "main";

    /**
     * TicketConfig constructor.
     *
     * @param singleMainPool
     *      True means numbers are taken from single pool and there are no restrictions
     *      what values regardless the position order. False means main numbers 
     *      are taken from multiple pools and the value of 'main' number on position i
     *      is independent from value of 'main' number on position j.
     * @param bonusPools
     *      Pools for each of bonus numbers.
     * @param bonusLabels
     *      Bonus labels for every bonus pool except default 'main' pool.
     * @param isDrawConfig
     *      True: tickets created with this configuration are going to be winning number sets.
     *      False: winning numbers sets cannot be created with this configuration.
     */
    TicketConfig( int minMainNumber, int maxMainNumber, int mainCount, boolean singleMainPool,
                    int [] minBonusNumbers, int [] maxBonusNumbers, String[] bonusPools,
                    Map<String, String> bonusLabels,
                    boolean numbersAreSorted, boolean isDrawConfig  )
    {
        super();
        if ( minMainNumber < 0 )
        {
            throw new IllegalArgumentException( "Invalid minMainNumber value: " + minMainNumber ); //NO I18N
        }
        // Requires at least two possible main values; equal bounds are rejected.
        if ( maxMainNumber <= minMainNumber )
        {
            throw new IllegalArgumentException( "Invalid maxMainNumber must be greater then minMainNumber: " + maxMainNumber ); //NO I18N
        }
        if ( mainCount < 1 )
        {
            throw new IllegalArgumentException( "Invalid count of main numbers:: " + mainCount ); //NO I18N
        }
        Parameters.notNull( "minBonusNumbers", minBonusNumbers ); //NO I18N
        Parameters.notNull( "maxBonusNumbers", maxBonusNumbers ); //NO I18N
        // The three bonus arrays are parallel, so their lengths must match before the per-position
        // checks below index them together.
        if ( maxBonusNumbers.length != minBonusNumbers.length )
        {
            throw new IllegalArgumentException( "minBonusNumbers and maxBonusNumbers must have equal length." ); //NO I18N
        }
        Parameters.notNull( "bonusPools", bonusPools ); //NO I18N
        if ( bonusPools.length != minBonusNumbers.length )
        {
            throw new IllegalArgumentException( "bonusPools and minBonusNumbers must have equal length" ); //NO I18N
        }
        Parameters.notNull( "bonusLabels", bonusLabels ); //NO I18N
        for ( int i = 0; i < bonusPools.length; i++ )
        {
            Parameters.notNull( "bonusPools[" + i + "]", bonusPools[i] ); //NO I18N
            if ( bonusPools[i].length() == 0 )
            {
                throw new IllegalArgumentException( "bonusPools value cannot be empty: " + i ); //NO I18N
            }
        }
        for ( int i = 0; i < minBonusNumbers.length; i++ )
        {
            if ( minBonusNumbers[i] < 0 )
            {
                throw new IllegalArgumentException( "minBonusNumber value cannot be negative: " + i ); //NO I18N
            }
            if ( maxBonusNumbers[i] <= minBonusNumbers[i] )
            {
                throw new IllegalArgumentException( "maxBonusNumber must be greater than minBonusNumber: " + i ); //NO I18N
            }
        }
        this.minMainNumber = minMainNumber;
        this.maxMainNumber = maxMainNumber;
        this.mainCount = mainCount;
        this.singleMainPool = singleMainPool;
        // Arrays are copied so later changes to the caller's arrays do not alter this config.
        this.minBonusNumbers = new int[minBonusNumbers.length];
        System.arraycopy( minBonusNumbers, 0, this.minBonusNumbers, 0, minBonusNumbers.length );
        this.maxBonusNumbers = new int[maxBonusNumbers.length];
        System.arraycopy( maxBonusNumbers, 0, this.maxBonusNumbers, 0, maxBonusNumbers.length );
        this.numbersAreSorted = numbersAreSorted;
        this.bonusPools = new String[bonusPools.length];
        System.arraycopy( bonusPools, 0, this.bonusPools, 0, bonusPools.length );

        separateBonusPools = new ArrayList<String>( bonusPools.length );
        for ( String poolId : bonusPools )
        {
            // Collects each non-main pool id once and requires a label for it. Example: pools
            // {"main", "x", "x"} give separateBonusPools ["x"], which needs a label for "x".
            if ( !SINGLE_MAIN_POOL_ID.equals( poolId ) && !separateBonusPools.contains( poolId ) )
            {
                separateBonusPools.add( poolId );
                if ( null == bonusLabels.get( poolId ) )
                {
                    throw new IllegalArgumentException( "No bonus label for pool id: " + poolId ); //NO I18N
                }
            }
        }
        // Every separate pool already has a label, so a size mismatch means extra labels,
        // including one keyed by the main pool id.
        if ( bonusLabels.size() != separateBonusPools.size() )
        {
            throw new IllegalArgumentException( separateBonusPools.size() + " bonus labels expected, "
                            + bonusLabels.size() + " bonus labels received." ); //NO I18N
        }
        // Copied so the caller's map cannot change the labels afterwards.
        bonusPoolId2BonusLabel = new HashMap<String, String>( bonusLabels );
        this.isDrawConfig = isDrawConfig;
    }

    /**
     *
     * @return True means that this configuration instance is used for DrawTickets creation.
     */
    public final boolean isDrawConfig()
    {
        return isDrawConfig;
    }

    /**
     * Counts the bonus positions drawn from the given pool; 0 for an unknown id.
     */
    public int getBonusNumberCount( String poolId )
    {
        int res = 0;
        for ( String id : bonusPools )
        {
            if ( id.equals( poolId ) )
            {
                res++;
            }
        }
        return res;
    }

    public int getMainNumberCount()
    {
        return mainCount;
    }

    public int getBonusNumberCount()
    {
        return bonusPools.length;
    }

    /**
     * Minimum value for main numbers on the ticket.
     */
    public int getMinNumber()
    {
        return minMainNumber;
    }

    public int getMaxNumber()
    {
        return maxMainNumber;
    }

    /**
     * @return Number of possible values for one main number on the ticket
     */
    public int getNumberRange()
    {
        // Both bounds are inclusive, e.g. 1..49 gives 49.
        return maxMainNumber - minMainNumber + 1;
    }

    /**
     * @param bonusPosition Bonus number position (0 based).
     *
     * @return Minimum value for bonus number at given position (inclusive).
     */
    public int getMinBonus( int bonusPosition )
    {
        if ( bonusPosition < 0 || bonusPosition >= minBonusNumbers.length)
        {
            throw new IllegalArgumentException( "Invalid bonus number position: " + bonusPosition ); //NO I18N
        }
        return minBonusNumbers[bonusPosition];
    }

    /**
     * @param bonusPosition Bonus number position (0 based).
     *
     * @return Maximum value for bonus number at given position (inclusive).
     */
    public int getMaxBonus( int bonusPosition )
    {
        if ( bonusPosition < 0 || bonusPosition >= maxBonusNumbers.length)
        {
            throw new IllegalArgumentException( "Invalid bonus number position: " + bonusPosition ); //NO I18N
        }
        return maxBonusNumbers[bonusPosition];
    }

    /**
     * Retrieves the id of the pool used for generating bonus numbers at specified position.
     *
     * @param bonusPosition The index of the bonus whose pool id is to be retrieved.
     *
     * @return The id of pool used for generating bonus number.
     * @see TicketConfig#SINGLE_MAIN_POOL_ID
     */
    public String getBonusNumberPoolId( int bonusPosition )
    {
        if ( bonusPosition < 0 || bonusPosition >= bonusPools.length )
        {
            throw new IllegalArgumentException( "Invalid bonus number position: " + bonusPosition ); //NO I18N
        }
        return bonusPools[bonusPosition];
    }

    /**
     * Retrieves the label for the bonus pool with the specified id.
     *
     * @param poolId Id of the pool whose label is to be returned.
     *
     * @return Bonus label for the pool with the specified id.
     */
    public String getBonusPoolLabel( String poolId )
    {
        Parameters.notNull( "poolId", poolId ); //NO I18N
        // The main pool label comes from the resource bundle, since bonusLabels holds no entry for
        // it.
        if ( SINGLE_MAIN_POOL_ID.equals( poolId ) )
        {
            return NbBundle.getMessage( TicketConfig.class, "DefaultBonusPoolLabel" );
        }
        else
        {
            // Null for an unknown pool id.
            return bonusPoolId2BonusLabel.get( poolId );
        }
    }

    public String getMainNumberPoolId( int mainPosition )
    {
        // with multiple main pools, the pool id is the single pool id followed by the position
        if ( mainPosition < 0 || mainPosition >= getMainNumberCount() )
        {
            throw new IllegalArgumentException( String.valueOf( mainPosition ) );
        }
        else if ( !isSingleMainPool() )
        {
            // E.g. position 2 gives "main2".
            return SINGLE_MAIN_POOL_ID + mainPosition;
        }
        else
        {
            return SINGLE_MAIN_POOL_ID;
        }
    }

    public boolean numbersAreSorted()
    {
        return numbersAreSorted;
    }

    public boolean isSingleMainPool()
    {
        return singleMainPool;
    }

    public List<String> getSeparateBonusPoolIds()
    {
        return Collections.unmodifiableList( separateBonusPools );
    }

    /**
     * Retrieves the minimum generated value for the bonus pool with the specified id.
     *
     * @return Minimum generated bonus value for the specified pool.
     *
     * @throws IllegalArgumentException if no bonus pool with the specified id exists.
     */
    public int getMinBonus( String poolId )
    {
        // Uses the first bonus position with this pool id; if several positions share the pool,
        // only the first one's bounds are returned.
        int bonusIndex = poolId2BonusIndex( poolId );
        if ( bonusIndex < 0 )
        {
            throw new IllegalArgumentException( "Invalid bonus number pool id: " + poolId ); //NO I18N
        }
        return getMinBonus( bonusIndex );
    }

    /**
     * Retrieves the maximum generated value for the bonus pool with the specified id.
     *
     * @return Maximum generated bonus value for the specified pool.
     *
     * @throws IllegalArgumentException if no bonus pool with the specified id exists.
     */
    public int getMaxBonus( String poolId )
    {
        int bonusIndex = poolId2BonusIndex( poolId );
        if ( bonusIndex < 0 )
        {
            throw new IllegalArgumentException( "Invalid bonus number pool id: " + poolId ); //NO I18N
        }
        return getMaxBonus( bonusIndex );
    }

    /**
     *
     * @return true if tickets created with this config can be compared with tickets created with specified cfg.
     */
    boolean isCompatibleWith( TicketConfig cfg )
    {
        // Not symmetric: true when cfg's ranges contain this config's ranges and the counts and
        // pool ids match. Sortedness and the draw flag are not compared.
        if ( cfg.isSingleMainPool() != this.isSingleMainPool() )
        {
            return false;
        }
        if ( cfg.getMainNumberCount() != this.getMainNumberCount() )
        {
            return false;
        }
        if ( cfg.getMinNumber() > this.getMinNumber() )
        {
            return false;
        }
        if ( cfg.getMaxNumber() < this.getMaxNumber() )
        {
            return false;
        }
        if ( cfg.getBonusNumberCount() != this.getBonusNumberCount() )
        {
            return false;
        }
        for ( int i = 0; i < this.getBonusNumberCount(); i++ )
        {
            if ( cfg.getMinBonus( i ) > this.getMinBonus( i ) )
            {
                return false;
            }
            if ( cfg.getMaxBonus( i ) < this.getMaxBonus( i ) )
            {
                return false;
            }
            if ( !cfg.getBonusNumberPoolId( i ).equals( this.getBonusNumberPoolId( i ) ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact counterpart of isCompatibleWith; unlike equals it ignores isDrawConfig, but it does
     * compare sortedness.
     */
    boolean isEqualTo( TicketConfig cfg )
    {
        if ( cfg.isSingleMainPool() != this.isSingleMainPool() )
        {
            return false;
        }
        if ( cfg.numbersAreSorted() != this.numbersAreSorted() )
        {
            return false;
        }
        if ( cfg.getMainNumberCount() != this.getMainNumberCount() )
        {
            return false;
        }
        if ( cfg.getMinNumber() != this.getMinNumber() )
        {
            return false;
        }
        if ( cfg.getMaxNumber() != this.getMaxNumber() )
        {
            return false;
        }
        if ( cfg.getBonusNumberCount() != this.getBonusNumberCount() )
        {
            return false;
        }
        for ( int i = 0; i < this.getBonusNumberCount(); i++ )
        {
            if ( cfg.getMinBonus( i ) != this.getMinBonus( i ) )
            {
                return false;
            }
            if ( cfg.getMaxBonus( i ) != this.getMaxBonus( i ) )
            {
                return false;
            }
            if ( !cfg.getBonusNumberPoolId( i ).equals( this.getBonusNumberPoolId( i ) ) )
            {
                return false;
            }
        }
        return true;
    }

    int poolId2BonusIndex( String poolId )
    {
        for ( int i = 0; i < bonusPools.length; i++ )
        {
            if ( bonusPools[i].equals( poolId ) )
            {
                return i;
            }
        }
        // -1 means no bonus position uses the pool; the callers check for it.
        return -1;
    }

    void setMaskedNumber( int maskedNumber )
    {
        // Can change after construction, so all code sharing this config sees the new value.
        this.maskedNumber = maskedNumber;
    }

    public int getMaskedNumber()
    {
        return maskedNumber;
    }

    public boolean isMaskedNumber( int number )
    {
        return number == maskedNumber;
    }

    /**
     * @return Transformed configuration where the leading bonus numbers taken
     * from the main pool are considered main numbers.
     */
    TicketConfig makeBonusAsMain()
    {
        //count the leading bonuses that are main
        int mainBonusCount = 0;
        // Counts only the leading run of main-pool bonuses and stops at the first other pool.
        // Example: pools ["main", "main", "x"] with mainCount 6 give newMainCount 8 and remaining
        // bonus pools ["x"].
        for ( int i = 0; i < bonusPools.length; i++ )
        {
            if ( SINGLE_MAIN_POOL_ID.equals( bonusPools[i] ) )
            {
                mainBonusCount++;
            }
            else
            {
                break;
            }
        }
        // The moved bonuses take the main range; their own min and max bonus values are dropped.
        int newMainCount = mainCount + mainBonusCount;
        int[] newMinBonus = new int[minBonusNumbers.length - mainBonusCount];
        int[] newMaxBonus = new int[newMinBonus.length];
        String[] newPools = new String[newMinBonus.length];
        System.arraycopy( minBonusNumbers, mainBonusCount, newMinBonus, 0, newMinBonus.length );
        System.arraycopy( maxBonusNumbers, mainBonusCount, newMaxBonus, 0, newMinBonus.length );
        System.arraycopy( bonusPools, mainBonusCount, newPools, 0, newMinBonus.length );
        // The full label map stays valid because only main-pool ids were removed, so the set of
        // separate pools, and with it the label count check, is unchanged.
        TicketConfig res = new TicketConfig( minMainNumber, maxMainNumber, newMainCount, singleMainPool,
            newMinBonus, newMaxBonus, newPools, bonusPoolId2BonusLabel, numbersAreSorted, isDrawConfig );
        res.isBonusAsMain = true;
        return res;
    }

    /**
     * Tells whether this is already a config transformed with {@link #makeBonusAsMain}.
     *
     * @return True if this is a transformed config.
     */
    boolean isBonusAsMain()
    {
        return isBonusAsMain;
    }

    /**
     * Tells whether it is logical to make a transformed configuration with {@link #makeBonusAsMain}.
     * It is supported only when there is at least one bonus number from the main pool
     * and no bonus number from the main pool comes after a bonus number from another pool.
     *
     * @return True if this config can be transformed to bonus as main config with {@link #makeBonusAsMain}.
     */
    boolean isBonusAsMainSupported()
    {
        // With no bonuses there is nothing to move into the main numbers.
        if ( getBonusNumberCount() == 0 )
        {
            return false;
        }
        boolean wasDifferentPool = false;
        boolean hasMainBonus = false;
        for( int i = 0; i < getBonusNumberCount(); i++ )
        {
            if ( SINGLE_MAIN_POOL_ID.equals( getBonusNumberPoolId( i ) ) )
            {
                // A main-pool bonus after another pool could not be moved by makeBonusAsMain,
                // which only takes the leading run.
                if ( wasDifferentPool )
                {
                    return false;
                }
                hasMainBonus = true;
            }
            else
            {
                wasDifferentPool = true;
            }
        }
        return hasMainBonus;
    }

    /**
     * @return Highest possible value for a number on a ticket with this config.
     * It is either the max number or one of the max bonuses.
     */
    int getHighestPossibleNumber()
    {
        // Highest of the main maximum and every bonus maximum, whatever the bonus pool.
        int res = getMaxNumber();
        for ( int max : maxBonusNumbers )
        {
            if ( max > res )
            {
                res = max;
            }
        }
        return res;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( null == obj )
        {
            return false;
        }
        if ( getClass() != obj.getClass() )
        {
            return false;
        }
        final TicketConfig other = (TicketConfig) obj;
        // Labels, maskedNumber and isBonusAsMain are not compared.
        if ( this.mainCount != other.mainCount )
        {
            return false;
        }
        if ( this.singleMainPool != other.singleMainPool )
        {
            return false;
        }
        if ( this.minMainNumber != other.minMainNumber )
        {
            return false;
        }
        if ( this.maxMainNumber != other.maxMainNumber )
        {
            return false;
        }
        if ( this.minBonusNumbers.length != other.minBonusNumbers.length )
        {
            return false;
        }
        for ( int i = 0; i < this.minBonusNumbers.length; i++ )
        {
            if ( this.minBonusNumbers[i] != other.minBonusNumbers[i] )
            {
                return false;
            }
        }
        if ( this.maxBonusNumbers.length != other.maxBonusNumbers.length )
        {
            return false;
        }
        for ( int i = 0; i < this.maxBonusNumbers.length; i++ )
        {
            if ( this.maxBonusNumbers[i] != other.maxBonusNumbers[i] )
            {
                return false;
            }
        }
        if ( this.numbersAreSorted != other.numbersAreSorted )
        {
            return false;
        }
        if ( this.isDrawConfig != other.isDrawConfig )
        {
            return false;
        }
        if ( this.bonusPools.length != other.bonusPools.length )
        {
            return false;
        }
        for ( int i = 0; i < this.bonusPools.length; i++ )
        {
            if ( !this.bonusPools[i].equals( other.bonusPools[i] ) )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields compared by equals, so equal configs get equal hashes.
        int hash = 7;
        hash = 37 * hash + this.minMainNumber;
        hash = 37 * hash + this.maxMainNumber;
        hash = 37 * hash + this.mainCount;
        hash = 37 * hash + ( this.singleMainPool ? 1 : 0 );
        hash = 37 * hash + this.minBonusNumbers.length;
        for ( int n : this.minBonusNumbers )
        {
            hash = 37 * hash + n;
        }
        hash = 37 * hash + this.maxBonusNumbers.length;
        for ( int n : this.maxBonusNumbers )
        {
            hash = 37 * hash + n;
        }
        hash = 37 * hash + ( this.numbersAreSorted ? 1 : 0 );
        hash = 37 * hash + ( this.isDrawConfig ? 1 : 0 );
        hash = 37 * hash + this.bonusPools.length;
        for ( String s : this.bonusPools )
        {
            hash = 37 * hash + s.hashCode();
        }
        return hash;
    }
}
