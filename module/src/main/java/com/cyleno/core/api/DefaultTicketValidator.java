/*
 * Checks a ticket's main and bonus numbers against a TicketConfig, rejecting values outside the
 * configured range and values repeated within one number pool. The constructor builds one boolean
 * flag array per pool id, indexed by the number itself. isValid and validate clear these arrays,
 * mark each accepted number, and treat an already-marked index as a repeat. isValid stops at the
 * first failure, while validate records an error per position and keeps going.
 */
package com.cyleno.core.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Validates ticket numbers against the ticket configuration: range checks
 * and repeating numbers within the same pool.
 */
class DefaultTicketValidator extends TicketValidator {
    private final TicketFactory factory;
    private final TicketConfig config;
    /**
     * Scratch flags keyed by pool id and shared by every call on this instance; an array's index
     * is a ticket number, and true means that number was already seen in the pool during the
     * current check.
     */
    private final Map<String, boolean[]> repeats;
    
    public DefaultTicketValidator(TicketFactory factory) {
        this.factory = factory;
        this.config = factory.getTicketConfig();
        repeats = new HashMap<>(config.getMainNumberCount() + config.getBonusNumberCount());
        
        // Initialize repeat arrays:
        for (int i=0; i<config.getMainNumberCount(); ++i) {
            String poolId = config.getMainNumberPoolId(i);
            // Several main positions can share one pool id, so only the first occurrence creates
            // an array and later ones reuse it.
            if (null != repeats.get(poolId))
                continue;
            // Length is max+1 so a number indexes its own slot directly; with a maximum of 49 the
            // array has 50 slots, 0 to 49.
            boolean[] numbers = new boolean[config.getMaxNumber()+1];
            repeats.put(poolId, numbers);
        }
        // Only separate bonus pools get their own arrays here; a bonus whose pool id equals a main
        // pool id later uses that main array, so it is checked against the main numbers already
        // marked.
        for (String poolId : config.getSeparateBonusPoolIds()) {
            if (null != repeats.get(poolId))
                continue;
            boolean[] numbers = new boolean[config.getMaxBonus(poolId)+1];
            repeats.put(poolId, numbers);
        }
    }
    
    @Override
    public boolean isValid(TicketNumbers tn) throws IllegalArgumentException {
        // Count mismatches throw instead of counting as an invalid ticket; only range and repeat
        // failures produce false.
        if (tn.getMainNumberCount() != config.getMainNumberCount())
            throw new IllegalArgumentException("Invalid count of main numbers, " +
                "expected: " + config.getMainNumberCount() + 
                ", received: " + tn.getMainNumberCount());
        if (tn.getBonusNumberCount() != config.getBonusNumberCount())
            throw new IllegalArgumentException("Invalid count of bonus numbers, " +
                "expected: " + config.getBonusNumberCount() + 
                ", received: " + tn.getBonusNumberCount());

        // The arrays are reused across calls, so the lock keeps concurrent checks from clearing or
        // marking each other's flags, and clearing first drops marks left by the previous ticket.
        synchronized (repeats) {
            // Clear repeats:
            for (String id : repeats.keySet()) {
                boolean[] numbers = repeats.get(id);
                Arrays.fill(numbers, false);
            }
            int minNumber = config.getMinNumber();
            int maxNumber = config.getMaxNumber();
            
            int count = tn.getMainNumberCount();
            for (int i=0; i<count; ++i) {
                int num = tn.getNumberAt(i);
                // Masked positions are neither range-checked nor marked, so they never collide
                // with another number in the pool.
                if (tn.isMaskedAt(i)) {
                    continue;
                }
                // The range check must come before indexing reps, since an out-of-range value
                // would fall outside the array.
                if (num < minNumber || num > maxNumber)
                    return false;
                boolean[] reps = repeats.get(config.getMainNumberPoolId(i));
                if (reps[num])
                    return false;
                reps[num] = true;
            }
            
            count = tn.getBonusNumberCount();
            for (int i=0; i<count; ++i) {
                int num = tn.getBonusAt(i);
                // Each bonus position has its own limits from the config rather than the single
                // main range.
                if (num < config.getMinBonus(i) || num > config.getMaxBonus(i))
                    return false;
                boolean[] reps = repeats.get(config.getBonusNumberPoolId(i));
                if (reps[num])
                    return false;
                reps[num] = true;
            }
            
            return true;
        }        
    }

    @Override
    public ValidationResult validate(TicketNumbers tn) {
        if (tn.getMainNumberCount() != config.getMainNumberCount())
            throw new IllegalArgumentException("Invalid count of main numbers, " +
                "expected: " + config.getMainNumberCount() + 
                ", received: " + tn.getMainNumberCount());
        if (tn.getBonusNumberCount() != config.getBonusNumberCount())
            throw new IllegalArgumentException("Invalid count of bonus numbers, " +
                "expected: " + config.getBonusNumberCount() + 
                ", received: " + tn.getBonusNumberCount());

        ValidationResult result = new ValidationResult();
        synchronized (repeats) {
            // Clear repeats:
            for (String id : repeats.keySet()) {
                boolean[] numbers = repeats.get(id);
                Arrays.fill(numbers, false);
            }
            int minNumber = config.getMinNumber();
            int maxNumber = config.getMaxNumber();
            
            int count = tn.getMainNumberCount();
            for (int i=0; i<count; ++i) {
                int num = tn.getNumberAt(i);
                if (tn.isMaskedAt(i)) {
                    continue;
                }
                // An error is recorded for this position and the loop moves on; an out-of-range
                // number is not marked, so it cannot cause a repeat error later.
                if (num < minNumber || num > maxNumber) {
                    result.addMainNumberError(i, NbBundle.getMessage(DefaultTicketValidator.class, "Err_NumOutOfRange"));
                    continue;
                }
                boolean[] reps = repeats.get(config.getMainNumberPoolId(i));
                if (reps[num]) {
                    // Only the second and later occurrences of a number get this error; the first
                    // stays marked and unflagged.
                    result.addMainNumberError(i, NbBundle.getMessage(DefaultTicketValidator.class, "Err_RepeatingNumber", Integer.valueOf(num)));
                    continue;
                }
                reps[num] = true;
            }
            
            count = tn.getBonusNumberCount();
            for (int i=0; i<count; ++i) {
                int num = tn.getBonusAt(i);
                minNumber = config.getMinBonus(i);
                maxNumber = config.getMaxBonus(i);
                if (num < minNumber || num > maxNumber) {
                    result.addBonusNumberError(i, NbBundle.getMessage(DefaultTicketValidator.class, "Err_NumOutOfRange"));
                    continue;
                }
                
                boolean[] reps = repeats.get(config.getBonusNumberPoolId(i));
                if (null != reps && reps[num]) {
                    result.addBonusNumberError(i, NbBundle.getMessage(DefaultTicketValidator.class, "Err_RepeatingNumber", Integer.valueOf(num)));
                    continue;
                }
                reps[num] = true;
            }
        }
        return result;
    }
    
    static class Factory implements TicketValidator.Factory {
        @Override
        public TicketValidator createValidator(Lookup lkp) 
        throws UnsupportedLotteryException {
            // The validator needs a TicketFactory for its config, so a lookup without one means
            // the lottery is unsupported.
            TicketFactory f = lkp.lookup(TicketFactory.class);
            if (null == f)
                throw new UnsupportedLotteryException("No TicketFactory found.");
            return new DefaultTicketValidator(f);
        }
    }
}
