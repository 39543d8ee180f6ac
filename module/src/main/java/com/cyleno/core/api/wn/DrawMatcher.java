package com.cyleno.core.api.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.Accessor;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

public abstract class DrawMatcher {
    
    
    
    /**
     * Returns a DrawMatcher that configured to match a draws of the {@code Lottery.getCurrent().getDrawConfig()}.
     * @return default DrawMatcher, or a NullObject DrawMatcher
     * @deprecated use {@code createDefault(TicketConfig drawConfig)} defines which kind of draws to match.
     */
    @Deprecated
    public static DrawMatcher createDefault(){
        // Uses the current lottery's draw config, so the kind of draw matched changes with the
        // current lottery.
        return createDefault(Lottery.getCurrent().getDrawConfig());
    }
    
    /**
     * Never returns null. A missing factory or an UnsupportedLotteryException is logged as a
     * warning, and a no-op matcher is returned instead.
     */
    public static DrawMatcher createDefault(TicketConfig drawConfig){
        final Lottery lot = Lottery.getCurrent();
        final Factory factory = lot.getLookup().lookup(Factory.class);
        
        DrawMatcher result = null;
        if(null == factory){   
            Logger.getLogger(DrawMatcher.class.getName()).log(Level.WARNING,
                    "Draw Matcher Factory not available."); //NOI18N
        }else{
            try {
                // The lottery lookup and its ticket config come from the same Lottery instance as
                // drawConfig's caller context.
                result = factory.createDrawMatcher(lot.getLookup(), drawConfig, lot.getTicketConfig());
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(DrawMatcher.class.getName()).log(Level.WARNING, 
                        "Error while creating Draw Matcher.",ex); //NOI18N
            }
        }
        
        if(null == result){
            //Null Object Pattern implementation
            result = new DrawMatcher(){
                @Override
                public MatchResult match(Draw draw, TicketNumbers tn) {
                    return null;
                }

                @Override
                public List<? extends MatchResult> getAllMatchResults() {
                    return Collections.emptyList();
                }

                @Override
                public List<? extends MatchResult> getWinningMatchResults() {
                    return Collections.emptyList();
                }

                @Override
                public boolean isWinning(MatchResult matchResult) {
                    return false;
                }
            };
        }
        
        return result;
    }
    
    
    
    
    /**
     * Matches the ticket numbers against the draw.
     * @param draw non-null
     * @param ticketNumbers non-null
     * @return MatchResult or null
     */
    public abstract MatchResult match(Draw draw,TicketNumbers ticketNumbers);
    
    
    /**
     * Gets all possible {@code MatchResult} instances.
     * @return all possible {@code MatchResult} instances.
     */
    public abstract List<? extends MatchResult> getAllMatchResults();

    
    /**
     * Gets the winning {@code MatchResult} instances.
     * @return the winning {@code MatchResult} instances.
     */
    public abstract List<? extends MatchResult> getWinningMatchResults();

    
    /**
     * 
     * @param matchResult the non-null match result
     * @return {@code true} if this matchResult is a winning one
     */
    public abstract boolean isWinning(MatchResult matchResult);

    
    /**
     * Goes through Accessor.DEFAULT, so MatchResult instances are only created by the core
     * implementation.
     */
    protected final MatchResult createMatchResult(int orderingIndex,String label){
        return Accessor.DEFAULT.createMatchResult(orderingIndex, label);
    }
    
    protected final MatchResult createMatchResult(int orderingIndex,int matchListSize,String label){
        return Accessor.DEFAULT.createMatchResult(orderingIndex, matchListSize, label);
    }

    /**
     * Looked up in the current lottery's lookup by createDefault. Only the first instance found is
     * used.
     */
    public interface Factory {
        
        DrawMatcher createDrawMatcher(Lookup lookup,TicketConfig drawConfig,TicketConfig ticketConfig) throws UnsupportedLotteryException;
        
    }

}
