/*
 * Lists the Pick-3 outcome kinds as an enum and pairs one kind with a label to form a match
 * definition. The enum turns hyphenated configuration keys into constants and renders each
 * constant as localized text from the class's resource bundle. Two definitions are equal exactly
 * when they are the same class and carry the same kind, and the label plays no part in equality or
 * hashing.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

class Pick3MatchDefinition extends MatchDefinition {
    public enum Type {
        Straight, Straight3Way, Box6Way, Box3Way,
        PairFront, PairBack, PairSplit, PairAny,
        Digit1, Digit2, Digit3, DigitAny, NoMatch;
        
        /**
         * Compares the whole key case-sensitively against one fixed key for each of the 13
         * constants and returns null for anything else, so callers must handle null. For example
         * "3-way-box" gives Box3Way while "3-Way-Box" gives null. A null value throws
         * NullPointerException from value.equals.
         */
        public static Type fromString(String value) {
            if (value.equals("straight")) {
                return Straight;
            }
            if (value.equals("3-way-straight")) {
                return Straight3Way;
            }
            if (value.equals("6-way-box")) {
                return Box6Way;
            }
            if (value.equals("3-way-box")) {
                return Box3Way;
            }
            if (value.equals("front-pair")) {
                return PairFront;
            }
            if (value.equals("back-pair")) {
                return PairBack;
            }
            if (value.equals("split-pair")) {
                return PairSplit;
            }
            if (value.equals("any-pair")) {
                return PairAny;
            }
            if (value.equals("first-digit")) {
                return Digit1;
            }
            if (value.equals("second-digit")) {
                return Digit2;
            }
            if (value.equals("third-digit")) {
                return Digit3;
            }
            if (value.equals("any-single-digit")) {
                return DigitAny;
            }
            if (value.equals("no-match")) {
                return NoMatch;
            }
            
            return null;
        }
        
        /**
         * Replaces the default toString with bundle text under a P3_ key, so display text can
         * differ from name(), which valueOf still relies on.
         */
        public String toString() {
            switch (this) {
                case Straight:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Straight");
                case Straight3Way:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_3-Way_Straight");
                case Box6Way:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_6-Way_Box");
                case Box3Way:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_3-Way_Box");
                case PairFront:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Front_Pair");
                case PairBack:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Back_Pair");
                case PairSplit:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Split_Pair");
                case PairAny:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Any_Pair");
                case Digit1:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_First_Digit");
                case Digit2:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Second_Digit");
                case Digit3:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Third_Digit");
                case DigitAny:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_Any_Single_Digit");
                case NoMatch:
                    return NbBundle.getMessage(Pick3MatchDefinition.class,"P3_No_Match");
                // Reached only if a constant lacks a case above; with assertions enabled it fails,
                // otherwise it yields an empty string.
                default: 
                    assert false;
                    return "";
            }
        }
    }
    
    /**
     * Set once in the constructor and never null.
     */
    private final Type type;
    
    public Pick3MatchDefinition(Pick3MatchDefinition.Type t, String label) {
        super(label);
        // Rejecting null here keeps getType non-null, which matters because a switch over a null
        // enum value throws NullPointerException.
        Parameters.notNull("type", t);
        type = t;
    }
    
    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pick3MatchDefinition other = (Pick3MatchDefinition) obj;
        // Enum constants are singletons, so identity comparison decides equality.
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hashes only the type, consistent with equals; the null branch cannot be taken once the
        // constructor has run.
        hash = 59 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }
    
}
