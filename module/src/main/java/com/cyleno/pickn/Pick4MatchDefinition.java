/*
 * Describes one Pick 4 winning category: a Type naming how a ticket must match, plus the win label
 * handed to MatchDefinition. Type converts three ways: fromString reads a stable id, toId writes
 * the same id back, and toString gives a localized display name from the package resource bundle.
 * Definitions compare equal by Type alone, and hashCode is built from that same field, so
 * definitions of one category collide as hash keys whatever their labels.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public class Pick4MatchDefinition extends MatchDefinition {
    
    /**
     * The sixteen Pick 4 match kinds; Digit1 to Digit4 map to the ids first-digit to fourth-digit.
     */
    public static enum Type {
        Straight, Straight4Way, Straight6Way, Straight12Way, Box24Way, Box12Way,
        Box6Way, Box4Way, TripletAny, PairAny, Digit1, Digit2, Digit3, Digit4,
        DigitAny, NoMatch;

        /**
         * Inverse of toId: each of the sixteen ids maps back to its constant, so
         * fromString(t.toId()) returns t for every Type. Matching is exact and case-sensitive. An
         * unknown id returns null rather than throwing, so callers must check the result. A null
         * value throws NullPointerException from value.equals.
         */
        public static Type fromString(String value) {
            if (value.equals("straight")) {
                return Straight;
            } else if (value.equals("4-way-straight")) {
                return Straight4Way;
            } else if (value.equals("6-way-straight")) {
                return Straight6Way;
            } else if (value.equals("12-way-straight")) {
                return Straight12Way;
            } else if (value.equals("24-way-box")) {
                return Box24Way;
            } else if (value.equals("12-way-box")) {
                return Box12Way;
            } else if (value.equals("6-way-box")) {
                return Box6Way;
            } else if (value.equals("4-way-box")) {
                return Box4Way;
            } else if (value.equals("any-triplet")) {
                return TripletAny;
            } else if (value.equals("any-pair")) {
                return PairAny;
            } else if (value.equals("first-digit")) {
                return Digit1;
            } else if (value.equals("second-digit")) {
                return Digit2;
            } else if (value.equals("third-digit")) {
                return Digit3;
            } else if (value.equals("fourth-digit")) {
                return Digit4;
            } else if (value.equals("any-single-digit")) {
                return DigitAny;
            } else if (value.equals("no-match")) {
                return NoMatch;
            } else {
                return null;
            }
        }
        
        @Override
        public String toString() {
            switch (this) {
                case Straight:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Straight");
                case Straight4Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_4-Way_Straight");
                case Straight6Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_6-Way_Straight");
                case Straight12Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_12-Way_Straight");
                case Box24Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_24-Way_Box");
                case Box12Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_12-Way_Box");
                case Box6Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_6-Way_Box");
                case Box4Way:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_4-Way_Box");
                case TripletAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Any_Three_Numbers");
                case PairAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Any_Pair");
                case Digit1:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_First_Digit");
                case Digit2:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Second_Digit");
                case Digit3:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Third_Digit");
                case Digit4:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Fourth_Digit");
                case DigitAny:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_Any_Single_Digit");
                case NoMatch:
                    return NbBundle.getMessage(Pick4MatchDefinition.class, "P4_No_Match");
                default:
                    // Not reached while every constant has a case; with assertions disabled an
                    // empty string is returned.
                    assert false;
                    return "";
            }
        }
        
        /**
         * Stable, locale-independent id, the counterpart of fromString; the two switches must stay
         * in step when a constant is added.
         */
        public String toId() {
            switch (this) {
                case Straight:
                    return "straight";
                case Straight4Way:
                    return "4-way-straight";
                case Straight6Way:
                    return "6-way-straight";
                case Straight12Way:
                    return "12-way-straight";
                case Box24Way:
                    return "24-way-box";
                case Box12Way:
                    return "12-way-box";
                case Box6Way:
                    return "6-way-box";
                case Box4Way:
                    return "4-way-box";
                case TripletAny:
                    return "any-triplet";
                case PairAny:
                    return "any-pair";
                case Digit1:
                    return "first-digit";
                case Digit2:
                    return "second-digit";
                case Digit3:
                    return "third-digit";
                case Digit4:
                    return "fourth-digit";
                case DigitAny:
                    return "any-single-digit";
                case NoMatch:
                    return "no-match";
                default:
                    assert false;
                    return "";
            }
        }
    }

    /**
     * Never null, because the constructor rejects null before assigning it.
     */
    private final Type type;
    
    public Pick4MatchDefinition(Type type, String winLabel) {
        super(winLabel);
        // Checked after super(winLabel) because the super call must come first; a null type fails
        // here with an exception naming the parameter.
        Parameters.notNull("type", type);
        this.type = type;
    }
    
    public Type getType() {
        return type;
    }

    /**
     * Only type is compared, so two definitions with the same Type and different win labels are
     * equal. The exact-class test keeps a subclass instance from equalling a plain
     * Pick4MatchDefinition.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pick4MatchDefinition other = (Pick4MatchDefinition) obj;
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 7/79 combination over the one field equals uses; with type never null this is 7 * 79 +
        // type.hashCode(), that is 553 + type.hashCode().
        int hash = 7;
        hash = 79 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }
    
}
