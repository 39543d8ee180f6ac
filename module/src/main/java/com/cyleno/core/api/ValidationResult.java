package com.cyleno.core.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Collects ticket validation messages. These are general ones plus ones keyed by main or bonus
 * number position.
 */
public final class ValidationResult {
    
    /**
     * All three containers stay null until their first message is added. isValid() relies on that
     * null state.
     */
    private List<String> errorMessages;
    private Map<Integer, List<String>> mainNumberErrors;
    private Map<Integer, List<String>> bonusNumberErrors;
    
    //
    // Class management
    //
    
    /**
     * Checks if the ticket is valid. 
     * 
     * @return true if there are no messages added
     */
    public boolean isValid() {
        // A container is only created just before a message goes into it, so non-null means at
        // least one message.
        return null == errorMessages && null == mainNumberErrors && null == bonusNumberErrors;
    }
    
    //
    // Instance management
    //
    
    /**
     * Adds a general message not related to specific numbers.
     * 
     * @param errorMessage !null string
     * @throws IllegalArgumentException
     */
    public void addError(String errorMessage) {
        Parameters.notNull("errorMessage", errorMessage);//NOI18N
        if (null == errorMessages) {
            // The list is created lazily, so a result that stays valid allocates nothing.
            errorMessages = new ArrayList<String>(5);
        }
        errorMessages.add(errorMessage);
    }
    
    /**
     * Adds a testing result for a ticket's main number.
     * 
     * @param position position of the number
     * @param errorMessage non-null info about the testing results
     */
    public void addMainNumberError(int position, String errorMessage) {
        // Positions are zero-based indexes. Negative ones are rejected before any state changes.
        if (position< 0) {
            throw new IllegalArgumentException("Invalid ticket number postion: " + position);//NOI18N
        }
        Parameters.notNull("errorMessage", errorMessage);//NOI18N
        if (null == mainNumberErrors) {
            mainNumberErrors = new HashMap<Integer, List<String>>(20);
        }
        // Several messages may pile up for one position. A duplicate message is kept again, not
        // merged.
        List<String> entry = mainNumberErrors.get(position);
        if (null == entry) {
            entry = new ArrayList<String>(3);
            mainNumberErrors.put(position, entry);
        }
        entry.add(errorMessage);
    }
    
    /**
     * Adds a testing result for a ticket's bonus number.
     * 
     * @param position position of the number
     * @param errorMessage non-null info about the testing results
     */
    public void addBonusNumberError(int position, String errorMessage) {
        // Bonus positions are zero-based and kept separate from main positions, so index 0 may
        // appear in both.
        if (position< 0) {
            throw new IllegalArgumentException("Invalid bonus number position: " + position);//NOI18N
        }
        Parameters.notNull("errorMessage", errorMessage);//NOI18N
        if (null == bonusNumberErrors) {
            bonusNumberErrors = new HashMap<Integer, List<String>>(5);
        }
        List<String> entry = bonusNumberErrors.get(position);
        if (null == entry) {
            entry = new ArrayList<String>(3);
            bonusNumberErrors.put(position, entry);
        }
        entry.add(errorMessage);
    }
    
    /**
     * Checks if the specified main number is valid. A number is invalid if
     * general messages or messages for the number have been added.
     * 
     * @param position index of the number 
     * @return true if the specified number is valid, false otherwise
     */
    public boolean isMainNumberValid(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("Invalid main number position: " + position);//NOI18N
        }
        // Any general message makes every main position invalid, whatever the per-number errors
        // say.
        if (null != errorMessages && errorMessages.size() > 0) {
            return false;
        }
        return null == mainNumberErrors || null == mainNumberErrors.get(position)
                || mainNumberErrors.get(position).isEmpty();
    }
    
    /**
     * Checks if the specified bonus number is valid. A number is invalid if
     * general messages or messages for the number have been added.
     * 
     * @param position index of the number
     * @return true if the specified number is valid, false otherwise
     */
    public boolean isBonusNumberValid(int position) {
        if (position < 0) {
            throw new IllegalArgumentException("Invalid bonus number position: " + position);//NOI18N
        }
        // General messages invalidate every bonus position too.
        if (null != errorMessages && errorMessages.size() > 0) {
            return false;
        }
        return null == bonusNumberErrors || null == bonusNumberErrors.get(position)
                || bonusNumberErrors.get(position).isEmpty();
    }
    
    /**
     * Returns the error message for the specified main number. Returns null if the number is valid.<br>
     * The message returned contains general messsages too (if any).
     * 
     * @param position index of the number
     * @return non-null string containing ALL messages related to the specified number; null if the number is valid
     */
    public String getMainNumberError(int position) {
        // Reusing the validity check means a general message alone still produces a non-null text
        // for any position.
        if (isMainNumberValid(position)) {
            return null;
        }
        // The result is HTML. General messages come first, then the messages for this position,
        // each ending in a line break.
        final StringBuilder res = new StringBuilder("<html>");//NOI18N
        if (null != errorMessages) {
            for (String msg : errorMessages) {
                res.append(msg);
                res.append("<br>");//NOI18N
            }
        }
        List<String> messages = null == mainNumberErrors ? null : mainNumberErrors.get(position);
        if (null != messages) {
            for (String msg : messages) {
                res.append(msg);
                res.append("<br>");//NOI18N
            }
        }
        return res.toString();
    }
    
    /**
     * Returns the error message for the specified bonus number. Returns null if the number is valid.
     * The message contains general messages too(if any).
     * 
     * @param position index of the number
     * @return non-null string containing ALL messages related to the specified number; null if the number is valid
     */
    public String getBonusNumberError(int position) {
        if (isBonusNumberValid(position)) {
            return null;
        }
        // Same layout as getMainNumberError, but with bonus messages.
        final StringBuilder res = new StringBuilder("<html>");//NOI18N
        if (null != errorMessages) {
            for (String msg : errorMessages) {
                res.append(msg);
                res.append("<br>");//NOI18N
            }
        }
        List<String> messages = null == bonusNumberErrors ? null : bonusNumberErrors.get(position);
        if (null != messages) {
            for (String msg : messages) {
                res.append(msg);
                res.append("<br>");//NOI18N
            }
        }
        return res.toString();
    }
    
    @Override
    public String toString() {
        if (isValid()) {
            return NbBundle.getMessage(ValidationResult.class, "Msg_NoErrors");//NOI18N
        }
        final StringBuilder res = new StringBuilder();
        res.append("<html>");
        if (null != errorMessages) {
            for (String msg : errorMessages) {
                res.append(msg);
                res.append("<br>");//NOI18N
            }
        }
        if (null != mainNumberErrors) {
            // Keys are sorted so positions appear in ascending order whatever the HashMap order
            // is.
            ArrayList<Integer> keys = new ArrayList<Integer>(mainNumberErrors.keySet());
            Collections.sort(keys);
            for (Integer k : keys) {
                List<String> list = mainNumberErrors.get(k);
                for (String msg : list) {
                    // Positions are shown one-based, so index 0 is reported as number 1.
                    res.append(NbBundle.getMessage(ValidationResult.class, "Msg_Number", k+1, msg));//NOI18N
                    res.append("<br>");//NOI18N
                }
            }
        }
        if (null != bonusNumberErrors) {
            ArrayList<Integer> keys = new ArrayList<Integer>(bonusNumberErrors.keySet());
            Collections.sort(keys);
            for (Integer k : keys) {
                List<String> list = bonusNumberErrors.get(k);
                for (String msg : list) {
                    // Bonus positions are one-based in the text as well.
                    res.append(NbBundle.getMessage(ValidationResult.class, "Msg_Bonus", k+1, msg));//NOI18N
                    res.append("<br>");//NOI18N
                }
            }
        }
        return res.toString();
    }
}
