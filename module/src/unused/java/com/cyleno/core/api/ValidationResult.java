package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Class used for storing results of validation process.
 * If some set of tickets is successfully processed then this object has no any error messages.
 * Otherwise it stores validation failures that have occurred for ticket fields.
 * 
 */
public final class ValidationResult {
    /**
     * These stay null until the first error of their kind is added. isValid treats null as "no
     * errors", so they must not be created eagerly or emptied to mark success.
     */
    private List<String> errorMessages;
    private Map<Integer, List<String>> mainNumberErrors;
    private Map<Integer, List<String>> bonusNumberErrors;
    
    /**
     * Returns true if contains no errors.
     * Otherwise returns false.
     */
    public boolean isValid(){
        // An empty but non-null collection would count as invalid here. The add methods avoid this
        // by always adding an entry right after creating a collection.
        return null == errorMessages && null == mainNumberErrors && null == bonusNumberErrors;
    }
    
    /**
     * Adds an error that affects all ticket fields.
     */
    public void addError(String errorMessage){
        Parameters.notNull("errorMessage", errorMessage);
        
        if(null == errorMessages){
            errorMessages = new ArrayList<>(5);
        }
        errorMessages.add(errorMessage);
    }
    
    /**
     * Adds an error associated with particular ticket number.
     * @param position zero-based index of ticket number
     */
    public void addMainNumberError(int position, String errorMessage){
        if(position < 0){
            throw new IllegalArgumentException("Invalid ticket number postion: " + position);
        }
        Parameters.notNull("errorMessage", errorMessage);
        
        if(null == mainNumberErrors){
            mainNumberErrors = new HashMap<>(20);
        }
        // Several messages can pile up for one position, and duplicates are kept.
        List<String> entry = mainNumberErrors.get(position);
        if(null == entry){
            entry = new ArrayList<>(3);
            mainNumberErrors.put(position, entry);
        }
        entry.add(errorMessage);
    }
    
    /**
     * Adds an error associated with particular bonus number.
     * @param position zero-based index of bonus number
     */
    public void addBonusNumberError(int position, String errorMessage){
        if(position < 0){
            throw new IllegalArgumentException("Invalid bonus number position: " + position);
        }
        Parameters.notNull("errorMessage", errorMessage);
        
        if(null == bonusNumberErrors){
            bonusNumberErrors = new HashMap<>(5);
        }
        List<String> entry = bonusNumberErrors.get(position);
        if(null == entry){
            entry = new ArrayList<>(3);
            bonusNumberErrors.put(position, entry);
        }
        entry.add(errorMessage);
    }    
    
    /**
     * Returns true if main number with given position is valid.
     * 
     * @param position zero-based index of main number field
     */
    public boolean isMainNumberValid(int position){
        if(position < 0){
            throw new IllegalArgumentException("Invalid main number position: " + position);
        }
        
        // A general error makes every field invalid, so it is checked before the per-position
        // errors.
        if(null != errorMessages && errorMessages.size() > 0){
            return false;
        }
        
        return null == mainNumberErrors
                || null == mainNumberErrors.get(position)
                || mainNumberErrors.get(position).isEmpty();
    }
    
    /**
     * Returns true if bonus number with given position is valid.
     * 
     * @param position zero-based index of bonus number field
     */    
    public boolean isBonusNumberValid(int position){
        if(position < 0){
            throw new IllegalArgumentException("Invalid bonus number position: " + position);
        }
        
        if(null != errorMessages && errorMessages.size() > 0){
            return false;
        }
        
        return null == bonusNumberErrors
                || null == bonusNumberErrors.get(position)
                || bonusNumberErrors.get(position).isEmpty();
    }   
    
    /**
     * Returns error message for specified main number.
     * 
     * @see #isMainNumberValid(int) 
     * @return error message or null
     */
    public String getMainNumberError(int position){
        // Returns null both when the position has no entry and when there are no errors at all.
        if(isMainNumberValid(position)){
            return null;
        }
        // A leading "<html>" makes Swing components render the "<br>" separators as line breaks.
        StringBuilder res = new StringBuilder("<html>");
        // General errors come first, then the position's own. Every message is followed by "<br>",
        // the last one included.
        if(null != errorMessages)
            for(String msg: errorMessages){
                res.append(msg);
                res.append("<br>");
            }
        // A position can be invalid from general errors alone, so its own list may be missing
        // here.
        List<String> messages = null == mainNumberErrors ? null : mainNumberErrors.get(position);
        if(null != messages){
            for(String msg: messages){
                res.append(msg);
                res.append("<br>");
            }
        }
        
        return res.toString();
    }
    
    /**
     * Returns error message for specified bonus number.
     * 
     * @see #isBonusNumberValid(int)
     * @return error message or null
     */
    public String getBonusNumberError(int position){
        if(isBonusNumberValid(position)){
            return null;
        }
        StringBuilder res = new StringBuilder("<html>");
        if(null != errorMessages)
            for(String msg: errorMessages){
                res.append(msg);
                res.append("<br>");
            }
        List<String> messages = null == bonusNumberErrors ? null : bonusNumberErrors.get(position);
        if(null != messages){
            for(String msg: messages){
                res.append(msg);
                res.append("<br>");
            }
        }
        
        return res.toString();
    }  
    
    /**
     * Formats object data in form:
     * <code>
     * "<html>
     * Msg_Number_1
     * Msg_Number_2
     * Msg_Bonus_1"
     * </code>
     */
    @Override
    public String toString(){
        if(isValid()){
            return NbBundle.getMessage(ValidationResult.class, "Msg_NoErrors"); //NOI18N
        }
        
        StringBuilder res = new StringBuilder();
        res.append("<html>");
        if(null != errorMessages)
            for(String msg: errorMessages){
                res.append(msg);
                res.append("<br>");
            }
        
        if(null != mainNumberErrors){
            // HashMap iteration order is unspecified, so the keys are sorted to list positions in
            // ascending order.
            ArrayList<Integer> keys = new ArrayList(mainNumberErrors.keySet());
            Collections.sort(keys);
            for(Integer k: keys){
                List<String> list = mainNumberErrors.get(k);
                for(String msg: list){
                    // Positions are shown one-based, so key 0 appears as number 1.
                    res.append(NbBundle.getMessage(ValidationResult.class, "Msg_Number", k + 1, msg));
                    res.append("<br>");
                }
            }
        }
        
        if(null != bonusNumberErrors){
            ArrayList<Integer> keys = new ArrayList(bonusNumberErrors.keySet());
            Collections.sort(keys);
            for(Integer k: keys){
                List<String> list = bonusNumberErrors.get(k);
                for(String msg: list){
                    // One-based as for main numbers. Bonus errors always follow all main number
                    // errors.
                    res.append(NbBundle.getMessage(ValidationResult.class, "Msg_Bonus", k + 1, msg));
                    res.append("<br>");
                }
            }
        }
        
        return res.toString();
    }
}
