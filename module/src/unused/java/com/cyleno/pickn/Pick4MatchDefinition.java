/*
 * Lists the Pick-4 outcome kinds as an enum and pairs one kind with a label to form a match
 * definition. The enum turns hyphenated configuration keys into constants and renders each
 * constant as localized text from the class's resource bundle. Definitions compare equal when they
 * are the same class with the same kind, whatever their labels.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

class Pick4MatchDefinition extends MatchDefinition {
    /**
     * The constants fall into straight kinds, box kinds, any-count kinds, single-position kinds
     * and NoMatch, and the Pick-4 matchers give each constant its own test.
     */
    public enum Type {
        Straight, Straight4Way, Straight6Way, Straight12Way, Box24Way,
        Box12Way, Box6Way, Box4Way, TripletAny, PairAny, Digit1,
        Digit2, Digit3, Digit4, DigitAny, NoMatch;
        
        /**
         * Matches the whole key case-sensitively, with one fixed key for each of the 16 constants,
         * and returns null for any other text. "12-way-straight" gives Straight12Way and
         * "any-triplet" gives TripletAny, while "12-Way-Straight" gives null. A null value throws
         * NullPointerException from value.equals.
         */
        public static Type fromString(String value) {
            if (value.equals("straight")) {
                return Straight;
            }
            if (value.equals("4-way-straight")) {
                return Straight4Way;
            }
            if (value.equals("6-way-straight")) {
                return Straight6Way;
            }
            if (value.equals("12-way-straight")) {
                return Straight12Way;
            }
            if (value.equals("24-way-box")) {
                return Box24Way;
            }
            if (value.equals("12-way-box")) {
                return Box12Way;
            }
            if (value.equals("6-way-box")) {
                return Box6Way;
            }
            if (value.equals("4-way-box")) {
                return Box4Way;
            }
            
            if (value.equals("any-triplet")) {
                return TripletAny;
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
            if (value.equals("fourth-digit")) {
                return Digit4;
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
         * Returns bundle text under a P4_ key instead of the constant's name, so display text and
         * name() can differ; TripletAny, for instance, reads the P4_Any_Three_Numbers key.
         */
        public String toString() {
            switch (this) {
                case Straight:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Straight");
                case Straight4Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_4-Way_Straight");
                case Straight6Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_6-Way_Straight");
                case Straight12Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_12-Way_Straight");
                case Box24Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_24-Way_Box");
                case Box12Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_12-Way_Box");
                case Box6Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_6-Way_Box");
                case Box4Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_4-Way_Box");
                case TripletAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Any_Three_Numbers");
                case PairAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Any_Pair");
                case Digit1:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_First_Digit");
                case Digit2:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Second_Digit");
                case Digit3:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Third_Digit");
                case Digit4:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Fourth_Digit");
                case DigitAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_Any_Single_Digit");
                case NoMatch:
                    return NbBundle.getMessage(Pick4MatchDefinition.class,"P4_No_Match");
                // Reached only if a constant lacks a case above; assertions then fail, or an empty
                // string is returned when they are off.
                default: 
                    assert false;
                    return "";
            }
        }
    }
    /**
     * Set once in the constructor and never null afterwards.
     */
    private final Type type;
    
    public Pick4MatchDefinition(Pick4MatchDefinition.Type t, String label) {
        super(label);
        // Keeps getType non-null; the matchers switch on it, and switching on a null enum value
        // throws NullPointerException.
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
        final Pick4MatchDefinition other = (Pick4MatchDefinition) obj;
        // Identity comparison suffices because enum constants are singletons, and the label is not
        // compared.
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only the type, matching equals; the null branch cannot occur after construction.
        hash = 79 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }
    
}
