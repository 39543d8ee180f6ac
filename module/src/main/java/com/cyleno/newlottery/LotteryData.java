/*
 * Holds the full configuration of a lottery being created: its type and kind plus the description,
 * ticket (bet), draw, panel and schedule sections. It is filled either from defaults for a type
 * via resetToDefaults or copied from an existing Lottery. getXMLFragment joins the sections into
 * one lottery-configuration document. Type and kind changes are announced to property change
 * listeners, and cleanup releases the attached archive's local file.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class LotteryData extends AbstractConfigData {
    /**
     * Kind constants onto which type2kind maps lottery type names.
     */
    public static final int KIND_JACKPOT_OR_KENO = 0;
    public static final int KIND_POWERBALL = 1;
    public static final int KIND_PICKX = 2;
    public static final String PROP_KIND = "lotteryKind";
    public static final String PROP_TYPE = "lotteryType";
    
    /**
     * Type name written as the type attribute of the root element.
     */
    protected String lotteryType;
    protected DescriptionData description;
    protected TicketData betConfig;
    protected TicketData wnConfig;
    protected PanelData panelConfig;
    protected DrawScheduleData scheduleConfig;
    private LotteryArchive lotteryArchive;
    /**
     * One of the KIND_ constants, derived from the type in the factories; resetToDefaults and
     * setLotteryType as shown here leave it unchanged.
     */
    protected int kind;
    protected final PropertyChangeSupport propSupport;
    
    /**
     * Fills a ResizeLotteryData from an existing lottery, reading the ticket section with the bet
     * flag true and the draw section with it false. The kind is derived from the lottery's type.
     */
    public static ResizeLotteryData createFrom( Lottery lot ) {
        ResizeLotteryData res = new ResizeLotteryData();
        res.description = DescriptionData.createFrom(lot);
        res.betConfig = TicketData.createFrom(lot, true);
        res.wnConfig = TicketData.createFrom(lot,false);
        res.panelConfig = PanelData.createFrom(lot);
        res.scheduleConfig = DrawScheduleData.createFrom(lot);
        res.lotteryType = lot.getType();
        res.kind = type2kind( res.lotteryType );
        return res;
    }
    
    /**
     * Same population as createFrom, but into a TicketIndexPosWizardData.
     */
    public static TicketIndexPosWizardData createTicketIndexPosData( Lottery lot ) {
        TicketIndexPosWizardData res = new TicketIndexPosWizardData();
        res.description = DescriptionData.createFrom(lot);
        res.betConfig = TicketData.createFrom(lot, true);
        res.wnConfig = TicketData.createFrom(lot,false);
        res.panelConfig = PanelData.createFrom(lot);
        res.scheduleConfig = DrawScheduleData.createFrom(lot);
        res.lotteryType = lot.getType();
        res.kind = type2kind( res.lotteryType );
        return res;        
    }
    
    /**
     * Defaults describe an "unknown" type of jackpot kind; the two TicketData instances differ
     * only in the bet flag.
     */
    public LotteryData() {
        lotteryType = "unknown";
        description = new DescriptionData();
        betConfig = new TicketData(true);
        wnConfig = new TicketData(false);
        panelConfig = new PanelData();
        scheduleConfig = new DrawScheduleData();
        kind = KIND_JACKPOT_OR_KENO;
        this.propSupport = new PropertyChangeSupport(this);
    }
    
    /**
     * Maps type names to kinds, for example "Pick4" to KIND_PICKX and "Powerball" to
     * KIND_POWERBALL. Null or unrecognised names fall back to KIND_JACKPOT_OR_KENO.
     */
    static int type2kind( String type ) {
        if( "Jackpot".equals(type) || "Keno".equals(type) )
            return KIND_JACKPOT_OR_KENO;
        else if( "PickN".equals(type) || "Pick3".equals(type) || "Pick4".equals(type) ) {
            return KIND_PICKX;
        } else if( "Powerball".equals(type) ) {
            return KIND_POWERBALL;
        } else {
            // Assume default settings for any unknown lottery.
            return KIND_JACKPOT_OR_KENO;
        }
    }
    
    @Override
    public String getXMLFragment() {
        StringBuilder res = new StringBuilder();
        
        // Root element at indent 0 with the type and a fixed version attribute. Sections follow in
        // the order description, bet, draw, panel, schedule, separated by blank lines.
        res.append(openTag("lottery-configuration", 0));
        res.append(attribute("type",lotteryType));
        res.append(attribute("version","1.0"));
        res.append(">");
        res.append(newLine);
        res.append(newLine);
        res.append(description.getXMLFragment());
        res.append(newLine);
        res.append(betConfig.getXMLFragment());
        res.append(newLine);
        res.append(wnConfig.getXMLFragment());
        res.append(newLine);
        res.append(panelConfig.getXMLFragment());
        res.append(newLine);
        res.append(scheduleConfig.getXMLFragment());
        res.append(endTag("lottery-configuration", 0));
        
        return res.toString();
    }

    @Override
    public void resetToDefaults(String lotteryType) {
        // Every section is reset for the new type, but kind is not touched.
        this.lotteryType = lotteryType;
        
        description.resetToDefaults(lotteryType);
        betConfig.resetToDefaults(lotteryType);
        wnConfig.resetToDefaults(lotteryType);
        panelConfig.resetToDefaults(lotteryType);
        scheduleConfig.resetToDefaults(lotteryType);
    }

    
    
    public DescriptionData getDescription() {
        return description;
    }

    public TicketData getBetConfig() {
        return betConfig;
    }

    public String getLotteryType() {
        return lotteryType;
    }

    public void setLotteryType(String newType ) {
        // Re-selecting the current type does nothing, so existing edits survive. Otherwise all
        // sections are reset before listeners hear of the change. newType must not be null.
        if( newType.equals(lotteryType))
            return;
        
        String oldType = lotteryType;
        
        lotteryType = newType;
        resetToDefaults(lotteryType);

        propSupport.firePropertyChange(PROP_TYPE, oldType, newType);
    }

    public PanelData getPanelConfig() {
        return panelConfig;
    }

    public DrawScheduleData getScheduleConfig() {
        return scheduleConfig;
    }

    public TicketData getWnConfig() {
        return wnConfig;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        int oldKind = this.kind;
        this.kind = kind;
        // PropertyChangeSupport fires no event when the old and new kind are equal.
        propSupport.firePropertyChange(PROP_KIND, oldKind, kind);
    }

    public LotteryArchive getLotteryArchive() {
        return lotteryArchive;
    }
    
    public void setLotteryArchive( LotteryArchive xmlLayerLotteryEntry ) {
        this.lotteryArchive = xmlLayerLotteryEntry;
    }
    
    public void addPropertyChangeListener( PropertyChangeListener l ) {
        propSupport.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener( PropertyChangeListener l ) {
        propSupport.removePropertyChangeListener(l);
    }
    
    void cleanup() {
        // Only an attached archive can hold a local file to delete.
        if( null != lotteryArchive )
            lotteryArchive.cleanup();
    }
    
    /**
     * Treats every type other than Jackpot, Keno and Powerball as a pick type, including unknown
     * names, whereas type2kind maps unknown names to KIND_JACKPOT_OR_KENO.
     */
    public static boolean isPickN( String type ) {
        return !"Jackpot".equals(type) && !"Keno".equals(type) && !"Powerball".equals(type);
    }
}
