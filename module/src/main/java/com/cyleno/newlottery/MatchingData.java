/*
 * Base for one prize tier of a lottery configuration, holding its optional win label. Subclasses
 * produce XML for either the ticket or the draw section, plus a display string.
 */
package com.cyleno.newlottery;

public abstract class MatchingData extends AbstractConfigData {
    private String winLabel;

    protected void addWinLabel( StringBuilder buffer, boolean betConfig ) {
        // A null label or bet output writes nothing, so labels appear only in draw output.
        if( null == winLabel || betConfig )
            return;
        buffer.append(attribute("win-label", winLabel));
        
    }
    
    @Override
    public final String getXMLFragment() {
        throw new IllegalStateException();
    }
    
    public abstract String getXMLFragment( boolean betConfig );
    public abstract String getMatch();
    
    public boolean supportsBetMatching() {
        return true;
    }

    public String getWinLabel() {
        return winLabel;
    }
    
    public void setWinLabel( String winLabel ) {
        this.winLabel = winLabel;
    }
}
