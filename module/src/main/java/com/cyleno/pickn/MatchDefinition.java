package com.cyleno.pickn;

/**
 * One match definition parsed from a matching configuration
 * file or explicitly provided to one of DrawMatcherFactory.getMatcher()
 * methods.
 */
public class MatchDefinition {

    /**
     * Null for ticket matches, the win category name for draw matches. Pick3MatchDefinition.equals
     * ignores it.
     */
    private final String label;

    /**
     * Create a match definition.
     * 
     * @param label Not null for match definitions for draw results
     *              configuraitons (it is the name of a win category),
     *              needs to be null for draw tickets.
     */
    public MatchDefinition(String label) {
        this.label = label;
    }

    /**
     * The name of a win category.
     *
     * @return Null if this is a ticket match, not null for a draw match.
     */
    public String getWinLabel(){
        return this.label;
    }

}
