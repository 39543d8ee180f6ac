/*
 * Registers the coverage optimizer as a filter module of type 3. Its nature refuses back testing,
 * compounding, file filtering and multithreading, and its panel is an OptimizerFilterPanel. The
 * module id and the display name key are built once in the static initializer. The display name is
 * looked up through Messages on each request, and asking the module for parameters always fails.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class OptimizerFilterModule extends AbstractFilterModule {

    /**
     * Overrides four DefaultNature capabilities to answer false; every other capability comes
     * unchanged from DefaultNature.
     */
    static class OptimizerNature extends AbstractFilterModule.DefaultNature {

        public boolean isBackTestingSupported() {
            return false;
        }

        public boolean isCompoundable() {
            return false;
        }

        public boolean canFilterFiles() {
            return false;
        }

        public boolean supportsMultiThreading() {
            return false;
        }
    }

    /**
     * Assigned once by the static initializer and returned by getId.
     */
    static final String moduleId;

    private static String displayNameKey;
    // decode the module id and the display name key
    static {
        // Each char is XORed with one of five keys, picked by the char's position modulo 5, and
        // the result is interned; the same key sequence is used again for moduleId below.
        char[] engChars = "".toCharArray();
        for (int i = 0, len = engChars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    engChars[i] = (char) (engChars[i] ^ 20);
                    break;
                case 1:
                    engChars[i] = (char) (engChars[i] ^ 64);
                    break;
                case 2:
                    engChars[i] = (char) (engChars[i] ^ 68);
                    break;
                case 3:
                    engChars[i] = (char) (engChars[i] ^ 127);
                    break;
                default:
                    engChars[i] = (char) (engChars[i] ^ 18);
                    break;
            }
        }
        displayNameKey = new String(engChars).intern();
        engChars = "".toCharArray();
        for (int i = 0, len = engChars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    engChars[i] = (char) (engChars[i] ^ 20);
                    break;
                case 1:
                    engChars[i] = (char) (engChars[i] ^ 64);
                    break;
                case 2:
                    engChars[i] = (char) (engChars[i] ^ 68);
                    break;
                case 3:
                    engChars[i] = (char) (engChars[i] ^ 127);
                    break;
                default:
                    engChars[i] = (char) (engChars[i] ^ 18);
                    break;
            }
        }
        moduleId = new String(engChars).intern();
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getId() {
        return moduleId;
    }

    @Override
    protected FilterNature createNature() {
        return new OptimizerNature();
    }

    /**
     * Gives the same answer as OptimizerNature.isCompoundable.
     */
    public boolean isCompoundable() {
        return false;
    }

    @Override
    public AbstractFilterPanel createFilterPanel() {
        return new OptimizerFilterPanel();
    }

    @Override
    public FilterParameters createParameters() {
        // Always throws, so code that handles this module must never ask it for a parameters
        // object.
        throw new IllegalStateException();
    }

    @Override
    public String getDisplayName() {
        // Looked up on every call rather than cached, so the text follows whatever Messages
        // returns at that moment.
        return Messages.getString(displayNameKey);
    }
}
