/*
 * Models one prize tier of a jackpot-style lottery as a count of matched main numbers plus a
 * matched count for each bonus pool. It turns that tier into a match element of the configuration
 * XML and into a short display string. Tiers are read from an existing lottery's match
 * configuration through createFrom, or generated for a new lottery by buildJackpotMatchList and
 * buildPowerballMatchList. bonusPoolIds and bonusCount are parallel arrays of equal length. When
 * the pool named "main" is present it sits at index 0, and getMatch and supportsBetMatching rely
 * on that because they inspect only the first slot.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.jackpot.MatchConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.w3c.dom.Document;

public class JackpotMatchingData extends MatchingData {
    /**
     * Required count of matched main numbers; every factory here overwrites the initial value of
     * 6.
     */
    private int mainCount = 6;
    /**
     * Ids of the bonus pools, index-aligned with bonusCount; an empty array means the tier has no
     * bonus requirement.
     */
    private String[] bonusPoolIds = new String[0];
    private int[] bonusCount = new int[0];
    
    /**
     * Builds one entry per item of the lottery's ticket match configuration (betConfig true) or
     * its draw match configuration. In both cases the pool ids for each entry are taken from the
     * draw config.
     */
    static List<MatchingData> createFrom(Lottery lot, boolean betConfig) {
        TicketConfig pkgConfig = lot.getTicketConfig();
        TicketConfig wnConfig = lot.getDrawConfig();
        Document doc = lot.getLookup().lookup(Document.class);
        
        MatchConfiguration matchConfig = null;
        try {
            matchConfig = betConfig 
                    ? MatchConfiguration.createTicketMatchConfiguration(pkgConfig, doc)
                    : MatchConfiguration.createDrawMatchConfiguration(pkgConfig, wnConfig, doc);
        } catch ( UnsupportedLotteryException ex) {
            // An unsupported lottery is only logged, so the caller receives an empty list instead
            // of an exception.
            Logger.getLogger(JackpotMatchingData.class.getName()).log(Level.INFO, null, ex);
        }
        
        ArrayList<MatchingData> res = new ArrayList<MatchingData>();
        if( null != matchConfig ) {
            for( MatchConfiguration.Item item : matchConfig.getItems()) {
                res.add( createFrom( item, wnConfig ));
            }
        }
        
        return res;
    }
    
    private static JackpotMatchingData createFrom( MatchConfiguration.Item item, TicketConfig wnConfig ) {
        JackpotMatchingData res = new JackpotMatchingData();
        res.mainCount = item.getMainMatchCount();
        // There is one slot per separate bonus pool, plus one extra slot when the draw config has
        // bonus numbers drawn from the main pool; for example, main bonus numbers and one separate
        // pool give two slots.
        int bonusPoolCount = wnConfig.getSeparateBonusPoolIds().size();
        if( wnConfig.getBonusNumberCount("main") > 0 )
            bonusPoolCount++;
        int[] bonusCounts = new int[bonusPoolCount];
        String[] bonusPoolIds = new String[bonusPoolCount];
        int index = 0;
        // The main-pool slot is filled first so it lands at index 0, and the separate pools follow
        // in the order the config lists them.
        if( wnConfig.getBonusNumberCount("main") > 0 ) {
            bonusCounts[0] = item.getBonusMatchCount("main");
            bonusPoolIds[0] = "main";
            index++;
        }
        for( String poolId : wnConfig.getSeparateBonusPoolIds() ) {
            bonusCounts[index] = item.getBonusMatchCount(poolId);
            bonusPoolIds[index] = poolId;
            index++;
        }
        
        res.bonusPoolIds = bonusPoolIds;
        res.bonusCount = bonusCounts;
        res.setWinLabel(item.getWinLabel());
        
        return res;
    }
    
    @Override
    public String getXMLFragment( boolean betConfig ) {
        StringBuilder buffer = new StringBuilder();
        
        buffer.append(openTag("match", 3));
        // For the ticket (bet) variant addWinLabel writes no win-label attribute, so only draw
        // configurations carry prize names.
        addWinLabel(buffer, betConfig);
        buffer.append(">");
        buffer.append(newLine);
        buffer.append(openTag("main-match",4));
        buffer.append(attribute("count", String.valueOf(mainCount)));
        buffer.append(closeTag());
        
        for( int i = 0; i < bonusCount.length; i++ ) {
            if( betConfig ) {
                // Bet match configuration does not include the special main pool.
                if( "main".equals(bonusPoolIds[i]) )
                    continue;
            }
            
            buffer.append(openTag("bonus-match",4));
            buffer.append(attribute("count", String.valueOf(bonusCount[i])));
            buffer.append(attribute("pool", bonusPoolIds[i]));
            buffer.append(closeTag());
        }
        buffer.append(endTag("match",3));
        
        return buffer.toString();
    }
    
    @Override
    public void resetToDefaults(String lotteryType) {
        // Leaves a tier of one main match and no bonus pools.
        mainCount = 1;
        bonusCount = new int[0];
        bonusPoolIds = new String[0];        
    }
    
    @Override
    public String getMatch() {
        // A tier that requires no matches at all is shown with the no-match label instead of
        // counts.
        if( isNoMatch() )
            return NbBundle.getMessage(JackpotMatchingData.class,"Lbl_NO_MATCH");
        
        // For example, mainCount 4 with bonus counts {1,0} yields the Lbl_MATCH text followed by "
        // 4+1+0", while a single "main" pool with count 0 yields just " 4".
        StringBuilder res = new StringBuilder(30);
        res.append(NbBundle.getMessage(JackpotMatchingData.class,"Lbl_MATCH"));
        res.append(" ");
        res.append(mainCount);
        
        // Bonus counts are shown unless the only pool is the main bonus pool
        // without a bonus match.
        if( bonusPoolIds.length > 0 && (!"main".equals(bonusPoolIds[0]) || bonusPoolIds.length != 1 || bonusCount[0] != 0 )) {
            for( int i = 0; i < bonusCount.length; i++ ) {
                res.append("+");
                res.append(bonusCount[i]);
            }
        }
                    
        return res.toString();
    }
    
    @Override
    public boolean supportsBetMatching() {
        if( null == bonusPoolIds || bonusPoolIds.length <= 0 ) {
            // No bonus pools configured. No restrictions.
            return super.supportsBetMatching();
        }
        
        // Bonus and main pool cannot be a bet match, but they can be a win match.
        return bonusCount[0] == 0 || !"main".equals(bonusPoolIds[0]);
    }
    
    /**
     * True only when mainCount and every bonus count are zero or below; buildPowerballMatchList
     * uses it to find the no-match entry.
     */
    private boolean isNoMatch() {
        if( mainCount > 0 )
            return false;
        for( int i = 0; i < bonusCount.length; i++ ) {
            if( bonusCount[i] > 0 )
                return false;
        }
        return true;
    }
    
    /**
     * Generates every combination of main and per-pool bonus match counts for a lottery with
     * separate bonus pools, starting from the best combination. Each combination is labelled as
     * the jackpot, a numbered prize or left unlabelled.
     */
    public static MatchingData[] buildPowerballMatchList( LotteryData config ) {
        TicketConfig tc = config.getWnConfig().getTicketConfig();
        TicketConfig pkgConfig = config.getBetConfig().getTicketConfig();
        // Main matches cannot exceed the count of main numbers on either the ticket or the draw,
        // so the smaller of the two bounds every tier.
        int mainCount = Math.min(tc.getMainNumberCount(), pkgConfig.getMainNumberCount());
        assert tc.getBonusNumberCount() > 0;
        assert !tc.getSeparateBonusPoolIds().isEmpty();
        // The draw's first bonus pool decides whether bonus numbers also come from the main pool;
        // if so, an extra field sits between the main field and the separate pools.
        boolean isMainBonus = "main".equals(tc.getBonusNumberPoolId(0));
        int fieldCount = 1;
        if( isMainBonus ) {
            fieldCount++;
        }
        fieldCount += tc.getSeparateBonusPoolIds().size();
        int[][] fields = new int[fieldCount][];

        // Each field lists the values its position can take. Main counts run downward from
        // mainCount to 0, so mainCount 5 gives {5,4,3,2,1,0}.
        fields[0] = new int[mainCount+1];
        for( int i = 0; i < fields[0].length; i++ ) {
            fields[0][i] = mainCount-i;
        }
        int bonusIndex = 1;
        if( isMainBonus ) {
            // Main-pool bonus counts run upward from 0, so the first combination pairs the full
            // main count with no main bonus match.
            fields[1] = new int[tc.getBonusNumberCount("main")+1];
            for( int i = 0; i < fields[1].length; i++ ) {
                fields[1][i] = i;
            }
            bonusIndex++;
        }
        for( String id : tc.getSeparateBonusPoolIds() ) {
            // Separate-pool counts run downward; for example, a pool with one bonus number gives
            // {1,0}.
            fields[bonusIndex] = new int[tc.getBonusNumberCount(id)+1];
            for( int i = 0; i < fields[bonusIndex].length; i++ ) {
                fields[bonusIndex][i] = fields[bonusIndex].length-1-i;
            }
            bonusIndex++;
        }
        
        int[] indexes = new int[fieldCount];
        Arrays.fill(indexes, 0);
        // Starting the last index at -1 makes the first increment produce all zeros, so the first
        // combination read takes index 0 in every field.
        indexes[indexes.length-1] = -1;
        
        ArrayList<JackpotMatchingData> res = new ArrayList<JackpotMatchingData>();
        // Walks the combinations like an odometer, with the last field changing fastest, until the
        // first field wraps around.
        while( increment(fields, indexes, indexes.length-1) ) {
            
            JackpotMatchingData md = new JackpotMatchingData();
            md.mainCount = fields[0][indexes[0]];
            
            
            int[] bonusCount = new int[fields.length-1];
            
            String[] poolIds = new String[fields.length-1];
            bonusIndex = 1;
            if( isMainBonus ) {
                bonusCount[0] = fields[1][indexes[1]];
                // A main-bonus match uses up one of the drawn main numbers, so main plus
                // main-bonus matches may not exceed mainCount. Combinations that do are dropped
                // before being added.
                if( md.mainCount+bonusCount[0] <= mainCount ) {
                    poolIds[0] = "main";
                    bonusIndex++;
                } else {
                    // Too many numbers. No win.
                    continue;
                }
            }
            for( String id : tc.getSeparateBonusPoolIds() ) {
                bonusCount[bonusIndex-1] = fields[bonusIndex][indexes[bonusIndex]];
                poolIds[bonusIndex-1] = id;
                bonusIndex++;
            }
            md.bonusCount = bonusCount;
            md.bonusPoolIds = poolIds;
            res.add(md);
            
            // The first kept combination is the jackpot, and later ones are numbered by the list
            // size at that moment. For example, mainCount 5 with one separate pool of one number
            // gives (5,1) jackpot, (5,0) prize 2, (4,1) prize 3, and so on.
            if( res.size() == 1 ) {
                md.setWinLabel(NbBundle.getMessage(JackpotMatchingData.class, "Lbl_JACKPOT"));
            } else if( md.mainCount <= 2 && (mainCount >= 5 || md.mainCount <= 0) ) {
                continue;
            } else {
                md.setWinLabel(NbBundle.getMessage(JackpotMatchingData.class, "Lbl_PRIZE",res.size()));
            }
        }
        
        // Move no-match data to the end of the list.
        JackpotMatchingData noMatch = null;
        // Every field contains 0, so the all-zero combination is generated once wherever it falls
        // in the order; it is moved to the end of the list.
        for( JackpotMatchingData md : res ) {
            if( md.isNoMatch() ) {
                noMatch = md;
                break;
            }
        }
        
        assert null != noMatch;
        
        res.remove(noMatch);
        res.add(noMatch);
        
        return res.toArray( new MatchingData[res.size()]);
    }
    
    /**
     * Advances the index at pos; when that index passes the end of its field, it resets to 0 and
     * carries into pos-1. Returns false once the carry runs past position 0. For example, fields
     * of lengths {2,2} starting at {0,-1} step through {0,0}, {0,1}, {1,0}, {1,1} and then stop.
     */
    private static boolean increment( int[][] fields, int[] indexes, int pos ) {
        if( pos < 0 )
            return false;
        
        indexes[pos]++;
        if( indexes[pos] >= fields[pos].length ) {
            indexes[pos] = 0;
            return increment( fields, indexes, pos-1 );
        }
        
        return true;
    }
    
    /**
     * Generates tiers for a lottery whose only bonus numbers come from the main pool. It covers
     * every main count from the ticket's main count down to 0, each paired with every bonus count
     * from the draw's bonus count down to 0.
     */
    public static MatchingData[] buildJackpotMatchList( LotteryData config ) {
        int mainCount = config.getBetConfig().getMainCount();
        int bonusCount = config.getWnConfig().getBonusCount();
        ArrayList<JackpotMatchingData> res = new ArrayList<JackpotMatchingData>();
        for( int main = mainCount; main >= 0; main-- ) {
            for( int bonus = bonusCount; bonus >= 0; bonus-- ) {
                // For example, mainCount 6 and bonusCount 1: 6+1 is skipped, 6+0 becomes the
                // jackpot, and 5+1 and 5+0 follow.
                if( main+bonus > mainCount ) {
                    // more matches than numbers... does not make sense.
                    continue;
                }
                
                JackpotMatchingData md = new JackpotMatchingData();
                md.mainCount = main;
                
                // With no bonus numbers drawn, the tier carries no pools, so its XML has no
                // bonus-match element.
                if( bonusCount > 0 ) {
                    md.bonusCount = new int[] {bonus};
                    md.bonusPoolIds = new String[] { "main" };
                } else {
                    md.bonusCount = new int[0];
                    md.bonusPoolIds = new String[0];
                }
                
                if( main == mainCount && bonus == 0 ) {
                    // Inserted at the front so the jackpot is the first tier whatever order the
                    // loops reach it in.
                    res.add(0,md);
                    // Jackpot.
                    md.setWinLabel(NbBundle.getMessage(JackpotMatchingData.class,"Lbl_JACKPOT"));
                } else {
                    res.add(md);
                }
            }
        }
        
        // Add prize labels.
        int prizeIndex = 2;
        // Numbering starts at 2 because the jackpot is the first prize. Labelled entries are
        // skipped, and low tiers remain unlabelled without using up a prize number.
        for( JackpotMatchingData md : res ) {
            if( null != md.getWinLabel() )
                continue;
            
            if( md.mainCount <= 2 && (mainCount >= 5 || md.mainCount <= 0 ) )
                continue;
            
            md.setWinLabel(NbBundle.getMessage(JackpotMatchingData.class,"Lbl_PRIZE",prizeIndex) );
            prizeIndex++;
        }
        
        
        return res.toArray( new MatchingData[ res.size()]);
    }
}
