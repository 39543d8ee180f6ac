/*
 * Pick 3 match definitions: a required type from the thirteen-value Type enum, plus the optional
 * win label kept by MatchDefinition. Type maps between three forms of a match kind. fromString
 * reads the configuration identifiers, and toId writes the same identifiers back, so each constant
 * round-trips. toString gives a localised display name from the class's NbBundle resources.
 * Equality and hashing use only the type, which is how the configuration parser detects duplicate
 * entries.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * This class represents the match definitions for Pick 3, e.g. 6-ways,
 * 3-ways, Straight, etc.
 */
public class Pick3MatchDefinition extends MatchDefinition {

    /**
     * Represents a match definition for Pick 3.
     */
    public static enum Type {
        Straight,
        Straight3Way,
        Box6Way,
        Box3Way,
        PairFront,
        PairBack,
        PairSplit,
        PairAny,
        Digit1,
        Digit2,
        Digit3,
        DigitAny,
        NoMatch;

        /**
         * Matches the exact, case-sensitive identifiers used in configuration files. It returns
         * null rather than throwing for anything unknown, including the empty string, and callers
         * must handle that null.
         */
        public static Type fromString(String value) {
            if(value.equals("straight"))
                return Straight;
            if(value.equals("3-way-straight"))
                return Straight3Way;
            if(value.equals("6-way-box"))
                return Box6Way;
            if(value.equals("3-way-box"))
                return Box3Way;
            if(value.equals("front-pair"))
                return PairFront;
            if(value.equals("back-pair"))
                return PairBack;
            if(value.equals("split-pair"))
                return PairSplit;
            if(value.equals("any-pair"))
                return PairAny;
            if(value.equals("first-digit"))
                return Digit1;
            if(value.equals("second-digit"))
                return Digit2;
            if(value.equals("third-digit"))
                return Digit3;
            if(value.equals("any-single-digit"))
                return DigitAny;
            if(value.equals("no-match"))
                return NoMatch;
            return null;
        }

        /**
         * Looks up display text under keys such as "P3_Straight" in the bundle next to this class.
         * The default branch is reachable only if a constant is added without a case here.
         */
        @Override
        public String toString() {
            switch(this){
            case Straight:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Straight");
            case Straight3Way:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_3-Way_Straight");
            case Box6Way:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_6-Way_Box");
            case Box3Way:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_3-Way_Box");
            case PairFront:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Front_Pair");
            case PairBack:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Back_Pair");
            case PairSplit:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Split_Pair");
            case PairAny:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Any_Pair");
            case Digit1:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_First_Digit");
            case Digit2:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Second_Digit");
            case Digit3:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Third_Digit");
            case DigitAny:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_Any_Single_Digit");
            case NoMatch:
                return NbBundle.getMessage(Pick3MatchDefinition.class, "P3_No_Match");
            default:
                assert false;
                return "";
            }
        }

        /**
         * Produces the string fromString accepts for the same constant, so fromString(t.toId()) ==
         * t for all thirteen constants.
         */
        public String toId() {
            switch(this){
            case Straight:
                return "straight";
            case Straight3Way:
                return "3-way-straight";
            case Box6Way:
                return "6-way-box";
            case Box3Way:
                return "3-way-box";
            case PairFront:
                return "front-pair";
            case PairBack:
                return "back-pair";
            case PairSplit:
                return "split-pair";
            case PairAny:
                return "any-pair";
            case Digit1:
                return "first-digit";
            case Digit2:
                return "second-digit";
            case Digit3:
                return "third-digit";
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
     * Never null, because the constructor rejects a null type.
     */
    private final Type type;

    /**
     * Create a Pick 3 match definition.
     * 
     * @param t The type of the definition.
     * @param label Not null for match definitions for draw results
     *              configuraitons (it is the name of a win category),
     *              needs to be null for draw tickets.
     */
    public Pick3MatchDefinition(Type t, String label) {
        super(label);
        // Parameters.notNull throws for a null type. The label may be null, and is null for
        // bet-ticket definitions.
        Parameters.notNull("type", t);
        this.type = t;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * The win label is deliberately left out, so a 3-way box labelled for one win category equals
     * a 3-way box with another or no label.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // getClass rather than instanceof keeps equality symmetric: a subclass instance never
        // equals a plain Pick3MatchDefinition.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pick3MatchDefinition other = (Pick3MatchDefinition) obj;
        if (this.type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hashes only the type, consistent with equals, so labels do not affect placement in
        // hash-based collections.
        hash = 59 * hash + (this.type != null ? this.type.hashCode() : 0);
        return hash;
    }
    
}
