/*
 * Builds analyzers of consecutive runs for one fixed run length, with one factory per length from
 * pairs to pentads created through the static methods. The label, description and default filter
 * settings id all carry the length as a suffix, so each length is kept apart. The factory decides
 * which ticket configurations get the analyzer and, for longer runs, whether the license allows
 * it.
 */
package com.cyleno.stats.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CombosSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {
    private final int comboSize;
    
    /**
     * Private, so the length can come only from the four static methods.
     */
    private CombosSingleIndexAnalyzerFactory(int comboSize) {
        super(   NbBundle.getMessage(CombosSingleIndexAnalyzerFactory.class, "LBL_CombosSingleIndexAnalyzerFactory_"+comboSize),
                 NbBundle.getMessage(CombosSingleIndexAnalyzerFactory.class, "Descr_CombosSingleIndexAnalyzerFactory_"+comboSize),
                 new HelpCtx(CombosSingleIndexAnalyzerFactory.class.getName()));
        this.comboSize = comboSize;
    }
    
    @Override
    protected String getDefaultFilterSettingsId() {
        // Appending the length gives each run length its own default filter settings id.
        return super.getDefaultFilterSettingsId()+comboSize;
    }
    
    public static IndexAnalyzerFactory createPairsFactory() {
        return new CombosSingleIndexAnalyzerFactory(2);
    }    
        
    public static IndexAnalyzerFactory createTripletsFactory() {
        return new CombosSingleIndexAnalyzerFactory(3);
    }    
    
    public static IndexAnalyzerFactory createQuadsFactory() {
        return new CombosSingleIndexAnalyzerFactory(4);
    }    

    public static IndexAnalyzerFactory createPentadsFactory() {
        return new CombosSingleIndexAnalyzerFactory(5);
    }    

    
    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new CombosSingleIndexAnalyzer(this, config, comboSize);
    }

    public boolean isSupported(TicketConfig config) {
        // Requires more main numbers than the run length: with 6 numbers, pentads are allowed but
        // a run of 6 would not be.
        return  config.isSingleMainPool() && 
                config.getMainNumberCount() > comboSize;
    }

    /** For the groups larger than three the license must be checked.
     */    
    @Override
    public boolean checkLicense() {
        // Quads and pentads ask License.isValid about the current time; pairs and triplets defer
        // to the base class check.
        if (comboSize > 3) {
            return License.isValid(System.currentTimeMillis());
        } else {
            return super.checkLicense();        
        }
    }
}
