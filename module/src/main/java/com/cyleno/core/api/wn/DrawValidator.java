package com.cyleno.core.api.wn;

import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.ValidationResult;

import org.openide.util.Lookup;

/**
 * Abstract check of a draw, giving either a boolean or a detailed ValidationResult. Factory builds
 * one from a Lookup.
 */
public abstract class DrawValidator {

    public abstract boolean isValid(Draw d);

    public abstract ValidationResult validate(Draw d);


    public interface Factory {
        public DrawValidator createValidator(Lookup lookup) throws UnsupportedLotteryException;
    }

}
